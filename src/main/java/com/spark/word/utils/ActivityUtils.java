/*
 * Signs the user out by wiping local user info, preferences and every stored plan, then opens the
 * login screen in a new task and finishes the current activity.
 */
package com.spark.word.utils;

import android.app.Activity;
import android.content.Intent;

import com.spark.word.controller.LoginActivity_;
import com.spark.word.dao.PlanDao;
import com.spark.word.event.UserInfoManager;
import com.spark.word.model.Plan;

public class ActivityUtils {

    /**
     * 退出登录：清除本地用户和计划信息，回到登录页
     */
    public static void logout(Activity activity) {
        UserInfoManager.clear(activity);
        // PreferenceUtils.clear keeps the server address, so the next login uses the same server.
        PreferenceUtils.clear(activity);
        PlanDao planDao = new PlanDao(activity);
        for (Plan plan : planDao.getAllPlan()) {
            planDao.deletePlan(plan.getPlanId());
        }
        Intent intent = new Intent(activity, LoginActivity_.class);
        // CLEAR_TASK with NEW_TASK removes every activity in the task, so Back cannot return to
        // screens of the signed-out user.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
