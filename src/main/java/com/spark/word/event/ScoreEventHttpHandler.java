package com.spark.word.event;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.model.PointHistory;

/**
 * 积分事件应答：把服务器返回的积分记录交给 afterEvent
 */
public abstract class ScoreEventHttpHandler extends HttpResponseHandler {

    protected Context context;

    public ScoreEventHttpHandler(Context context) {
        this.context = context;
    }

    @Override
    public void success(Object data) {
        afterEvent(JSON.parseObject(data.toString(), PointHistory.class));
    }

    public abstract void afterEvent(PointHistory pointHistory);
}
