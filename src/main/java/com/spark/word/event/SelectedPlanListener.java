package com.spark.word.event;

import com.spark.word.model.Plan;

/**
 * 计划选择监听器，plan 为 null 表示新建计划
 */
public interface SelectedPlanListener {

    void selectPlan(Plan plan);
}
