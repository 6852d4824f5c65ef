/*
 * Moves plan and vocabulary data between the server, through SparkClient, and local storage,
 * through PlanDao, WordDao and PreferenceUtils. Plan data arrives as a planInfo JSON array, and
 * savePlanInfo writes each entry's plan, parts and schedules; savePlan also stores the last plan
 * as the current plan, while syncPlan does not. Local changes go the other way: resetPlan writes
 * locally and then posts, while deletePlan only posts.
 */
package com.spark.word.event;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.spark.word.application.SparkApplication;
import com.spark.word.dao.PlanDao;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.http.SparkClient;
import com.spark.word.model.PartOfPlan;
import com.spark.word.model.Plan;
import com.spark.word.model.Schedule;
import com.spark.word.model.WordLevel;
import com.spark.word.service.BaseService;
import com.spark.word.utils.PreferenceUtils;

import java.util.List;

/**
 * 计划与词库：本地表和服务器之间的同步
 */
public class PlanManager {

    /**
     * 本地没有该级别的单词，或没有记录词库版本时需要下载
     */
    public static boolean isNeedToDownVocabulary(Context context, WordLevel wordLevel) {
        return !BaseService.wordDao().hasWords(wordLevel)
                || PreferenceUtils.getVocabularyVersion(context, wordLevel) == 0;
    }

    public static void fetchVocabularyUrl(Context context, WordLevel wordLevel, HttpResponseHandler handler) {
        // This makes the same request as updateVocabulary, and the result goes only to the
        // handler.
        SparkClient.tryFetchVocabularyUrl(wordLevel, handler, context);
    }

    /**
     * 取最新词库地址，调用方比较地址中的版本号决定是否下载
     */
    public static void updateVocabulary(Context context, WordLevel wordLevel, HttpResponseHandler handler) {
        SparkClient.tryFetchVocabularyUrl(wordLevel, handler, context);
    }

    /**
     * 取服务器上的计划存入本地表，不改变当前计划；失败时继续用本地计划
     */
    public static void syncPlan(final Context context) {
        SparkClient.tryGetUserPlanInfo(new HttpResponseHandler() {
            @Override
            public void success(Object data) {
                // The response data is turned into text with toString and parsed as the planInfo
                // array.
                savePlanInfo(data.toString(), context);
            }

            @Override
            public void failure(Object error) {
            }
        }, context);
    }

    /**
     * 保存登录应答中的 planInfo，最后一个计划作为当前计划
     */
    public static void savePlan(String planInfoJson, Context context) {
        Plan lastPlan = savePlanInfo(planInfoJson, context);
        // lastPlan is null when the array is empty, in which case the stored current plan is left
        // unchanged.
        if (lastPlan != null) {
            PreferenceUtils.savePlan(context, lastPlan);
        }
    }

    /**
     * planInfo: [{"plan":Plan,"partOfPlans":[PartOfPlan],"schedules":[Schedule]}]。
     * 本地已有的计划只更新计划本身，学习记录保留；返回最后一个计划
     */
    private static Plan savePlanInfo(String planInfoJson, Context context) {
        PlanDao planDao = SparkApplication.getInstance().getPlanDao(context);
        JSONArray planInfos = JSON.parseArray(planInfoJson);
        Plan plan = null;
        for (int i = 0; i < planInfos.size(); i++) {
            JSONObject planInfo = planInfos.getJSONObject(i);
            plan = planInfo.getObject("plan", Plan.class);
            // A plan id not yet stored gets its plan row and part list inserted. For a known id
            // only the plan row is updated, so its stored parts stay as they were.
            if (planDao.getPlanById(plan.getPlanId()) == null) {
                planDao.insertPlan(plan);
                planDao.insertPartOfPlan(JSON.parseArray(planInfo.getString("partOfPlans"), PartOfPlan.class));
            } else {
                planDao.updatePlan(plan);
            }
            // The schedules of every entry, new or known, are passed one by one to updateSchedule.
            List<Schedule> schedules = JSON.parseArray(planInfo.getString("schedules"), Schedule.class);
            for (Schedule schedule : schedules) {
                planDao.updateSchedule(schedule);
            }
        }
        return plan;
    }

    /**
     * 修改计划：先改本地，再提交服务器
     */
    public static void resetPlan(Context context, Plan plan) {
        PlanDao planDao = SparkApplication.getInstance().getPlanDao(context);
        // The local row is updated before the request is sent, and the success handler is empty,
        // so the server's reply is not written back and nothing here undoes the local change if
        // the post fails.
        planDao.updatePlan(plan);
        RequestParams params = new RequestParams();
        params.put("planJson", JSON.toJSONString(plan));
        // The parts are read back from PlanDao by plan id and sent alongside the plan JSON.
        params.put("partOfPlanJson", JSON.toJSONString(planDao.getPartsOfPlan(plan.getPlanId())));
        SparkClient.tryCreatePlan(new HttpResponseHandler() {
            @Override
            public void success(Object data) {
            }
        }, params, context);
    }

    /**
     * 删除服务器上的计划，本地删除由 handler 完成
     */
    public static void deletePlan(Context context, HttpResponseHandler handler, Plan plan) {
        RequestParams params = new RequestParams();
        params.put("planId", plan.getPlanId());
        SparkClient.tryDeletePlan(handler, params, context);
    }
}
