/*
 * Builds its children from a ChangePlanItemAdapter, so child i is the adapter's view for plan i
 * and one extra child at the end starts a new plan. Selecting a plan first updates the adapter's
 * selected plan, then rebinds every plan child in place by passing it back to getView as
 * convertView, then informs the listener. Child indexes must keep matching adapter positions for
 * that rebinding to hit the right views.
 */
package com.spark.word.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.dao.ChangePlanItemAdapter;
import com.spark.word.event.SelectedPlanListener;
import com.spark.word.model.Plan;

/**
 * 横向排列的计划列表，最后一项是“新建计划”。点中一项即选中它并通知监听者（新建计划传 null）
 */
public class ChangePlanItemView extends LinearLayout {

    private ChangePlanItemAdapter mAdapter;
    private SelectedPlanListener mSelectedPlanListener;

    public ChangePlanItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ChangePlanItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(ChangePlanItemAdapter adapter) {
        mAdapter = adapter;
        // Old children are removed so that child indexes line up with adapter positions again.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item captures its own plan, so each click reports the plan it was built for.
            final Plan plan = adapter.getItem(i);
            View item = adapter.getView(i, null, this);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyPlanSelectedPlanListener(plan);
                }
            });
            addView(item);
        }
        // Inflated with attachToRoot false, so the addView below adds it exactly once, after all
        // plan views.
        View newPlanItem = LayoutInflater.from(getContext()).inflate(R.layout.item_change_plan, this, false);
        ((TextView) newPlanItem.findViewById(R.id.change_plan_item_name)).setText("新建计划");
        newPlanItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyPlanSelectedPlanListener(null);
            }
        });
        addView(newPlanItem);
    }

    public void setSelectedPlanListener(SelectedPlanListener selectedPlanListener) {
        mSelectedPlanListener = selectedPlanListener;
    }

    public void notifyPlanSelectedPlanListener(Plan plan) {
        // A null plan, from the new-plan item, leaves the current selection and the plan views
        // unchanged.
        if (plan != null) {
            mAdapter.setSelectedPlan(plan);
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // The returned view is discarded, so getView must update the passed convertView in
                // place for the highlight to change.
                mAdapter.getView(i, getChildAt(i), this);
            }
        }
        // setSelectedPlanListener must have been called before any item is clicked.
        mSelectedPlanListener.selectPlan(plan);
    }
}
