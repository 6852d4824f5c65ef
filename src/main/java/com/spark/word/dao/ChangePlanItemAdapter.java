/*
 * Draws each plan as an item_change_plan row showing its name, and marks the row selected when its
 * planId matches mSelectedPlan's. setSelectedPlan only swaps the reference, so rows change when
 * the list next redraws them. The selected plan must be non-null whenever rows are drawn, since
 * getView reads its id.
 */
package com.spark.word.dao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.spark.word.R;
import com.spark.word.model.Plan;
import com.spark.word.model.ViewHolder;

import java.util.List;

/**
 * ChangePlanItemView 的计划项：显示计划名，选中的计划处于 selected 状态
 */
public class ChangePlanItemAdapter extends CommonAdapter<Plan> {

    private Plan mSelectedPlan;

    public ChangePlanItemAdapter(Context context, List<Plan> plans, Plan selected, PlanDao planDao) {
        super(context, plans);
        mSelectedPlan = selected;
    }

    public void setSelectedPlan(Plan plan) {
        mSelectedPlan = plan;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, position, convertView, parent, R.layout.item_change_plan);
        Plan plan = mDatas.get(position);
        viewHolder.setText(R.id.change_plan_item_name, plan.getName());
        viewHolder.getConvertView().setSelected(plan.getPlanId() == mSelectedPlan.getPlanId());
        return viewHolder.getConvertView();
    }
}
