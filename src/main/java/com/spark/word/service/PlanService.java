/*
 * Process-wide singleton that finds the current plan by reading the stored plan id from
 * preferences and loading that plan through a new PlanDao on the application context.
 */
package com.spark.word.service;

import android.content.Context;

import com.spark.word.application.SparkApplication;
import com.spark.word.dao.PlanDao;
import com.spark.word.model.Plan;
import com.spark.word.utils.PreferenceUtils;

public class PlanService {

	private static final PlanService INSTANCE = new PlanService();

	public static PlanService getInstance() {
		return INSTANCE;
	}

	/**
	 * 偏好 "planID" 对应的计划
	 */
	public Plan getCurrentPlan() {
		Context context = SparkApplication.getInstance();
		return new PlanDao(context).getPlanById(PreferenceUtils.getPlanId(context));
	}

	public int getDailyCount() {
		// Goes through getCurrentPlan each time, so preferences and the database are read again on
		// every call.
		return getCurrentPlan().getDailyCount();
	}

	public int getWordNetDailyWord(Plan plan) {
		return plan.getDailyCount();
	}
}
