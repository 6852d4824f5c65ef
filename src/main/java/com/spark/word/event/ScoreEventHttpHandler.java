/*
 * On a successful score-event reply, parses data as a PointHistory and copies its totalPoint into
 * the stored user's LevelAndGroup point. It then saves the user back and hands the record to the
 * subclass through afterEvent. Failures go to the inherited HttpResponseHandler.failure.
 */
package com.spark.word.event;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.model.PointHistory;
import com.spark.word.model.User;

/**
 * 积分事件应答：把服务器返回的总积分存入本地用户，再把积分记录交给 afterEvent
 */
public abstract class ScoreEventHttpHandler extends HttpResponseHandler {

    protected Context context;

    public ScoreEventHttpHandler(Context context) {
        this.context = context;
    }

    @Override
    public void success(Object data) {
        PointHistory pointHistory = JSON.parseObject(data.toString(), PointHistory.class);
        User user = UserInfoManager.getUser(context);
        user.getLevelAndGroupObject().setPoint(pointHistory.getTotalPoint());
        // Saving before afterEvent means a subclass that reads UserInfoManager.getUser already
        // sees the new total.
        UserInfoManager.saveUserInfo(user, context);
        afterEvent(pointHistory);
    }

    public abstract void afterEvent(PointHistory pointHistory);
}
