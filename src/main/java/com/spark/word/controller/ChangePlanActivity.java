/*
 * Lets the user pick one of the locally stored study plans, reshape it by choosing an end date on
 * a date wheel, and then save or delete it. init loads the plans, selects the one whose id matches
 * the stored current plan id, or else the first, and wires two listeners. The date listener
 * recomputes total days, study days and daily word count into the selected plan. The plan-list
 * listener swaps the selected plan. Both listeners and the helper methods read and overwrite the
 * shared fields mTotalDays, mTotalReciteDays and mStartDate.
 */
package com.spark.word.controller;

import android.content.Intent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.application.SparkApplication;
import com.spark.word.dao.ChangePlanItemAdapter;
import com.spark.word.dao.PlanDao;
import com.spark.word.event.PlanManager;
import com.spark.word.event.SelectedPlanListener;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.log.Logger;
import com.spark.word.model.Plan;
import com.spark.word.utils.DateUtils;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.PromptUtils;
import com.spark.word.view.ChangePlanItemView;
import com.spark.word.view.ConfirmAlertDialogView;
import com.spark.word.view.DateWheelView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;
import org.joda.time.Days;

@EActivity(R.layout.activity_change_plan)
public class ChangePlanActivity extends BaseActivity {
	private static final Logger LOGGER = Logger
			.getLogger(ChangePlanActivity.class);

	@ViewById(R.id.change_plan_dailycount)
	TextView dailyCountView;
	@ViewById(R.id.plan_scroll_view)
	HorizontalScrollView horizontalScrollView;
	@ViewById(R.id.change_plan_enddate)
	TextView endDateView;
	@ViewById(R.id.change_plan_item_list)
	ChangePlanItemView planItemView;
	@ViewById(R.id.custom_datetime)
	LinearLayout customDateTimeLayout;
	@ViewById(R.id.total_days)
	TextView totalDaysView;

	/**
	 * Calendar days the plan spans, counted inclusively; resetPlanWithDailyCount can overwrite it
	 * when the daily count is clamped.
	 */
	int mTotalDays;
	/**
	 * Study days derived from mTotalDays by the five-of-seven rule in getReciteDaysByTotalDays.
	 */
	int mTotalReciteDays;
	DateTime mStartDate;
	DateTime mDefaultReciteDate;
	DateWheelView dateWheelView;
	List<Plan> planList;
	Plan selectedPlan;

	@Override
	protected void onResume() {
		super.onResume();
		PlanManager.syncPlan(this);
	}

	@AfterViews
	void init() {
		initActionBar(R.layout.title_bar, R.id.title, R.id.title_back,
				R.id.title_menu);
		setRightMenuIcon(R.drawable.icon_delete);
		PlanDao planDao = getPlanDao();
		planList = planDao.getAllPlan();

		// The return matters: without it the code below would call planList.get(0) on an empty
		// list.
		if (planList == null || planList.size() == 0) {
			PromptUtils.show(this, "您没有创建学习计划,请先创建学习计划");
			jumpToCreatePlan();
			return;
		}
		Long currentPlanId = PreferenceUtils.getPlanId(getBaseContext());
		LOGGER.method("init").debug("current plan id", currentPlanId);
		for (Plan plan : planList) {
			LOGGER.method("init").debug("plan id " + plan.getPlanId());
			if (currentPlanId.equals(plan.getPlanId())) {
				selectedPlan = plan;
				break;
			}
		}
		// 没有当前计划或不在本地计划中时，显示第一个计划
		if (selectedPlan == null) {
			selectedPlan = planList.get(0);
		}
		LOGGER.method("init").debug("current plan ", selectedPlan);
		mTotalDays = selectedPlan.getTotalDays();
		mTotalReciteDays = getReciteDaysByTotalDays(mTotalDays);
		mStartDate = DateUtils.dateTimeFromString(selectedPlan.getStartDate());
		mDefaultReciteDate = DateUtils
				.dateTimeFromString(selectedPlan.getEndDate());
		dateWheelView = new DateWheelView(this, mDefaultReciteDate);
		dateWheelView
				.addDateChangedListener(new DateWheelView.DateChangedListener() {
					@Override
					public void dateChanged(DateTime date) {
						// 结束日期不早于计划的开始日期
						if (date.isBefore(mStartDate)) {
							date = mStartDate;
						}
						// The day count is inclusive of both ends, so a start on the 1st and an
						// end on the 10th gives 9 + 1 = 10 days.
						mTotalDays = (Days.daysBetween(
								DateUtils.dateTimeFromString(selectedPlan
										.getStartDate()), date).toPeriod()
								.getDays() + 1);
						// A trailing remainder of 1 or 2 days would give r - 2 = -1 or 0 study
						// days in getReciteDaysByTotalDays, so the span is rounded up to remainder
						// 3. For example 15 days (remainder 1) becomes 15 + 3 - 1 = 17, which is 2
						// * 5 + 3 - 2 = 11 study days.
						if (mTotalDays % 7 == 1 || mTotalDays % 7 == 2) {
							mTotalDays = ((mTotalDays + 3) - mTotalDays % 7);
						}
						mTotalReciteDays = getReciteDaysByTotalDays(mTotalDays);
						// When the count is clamped to 20 or 300, getDailyCount overwrites
						// mTotalDays as a side effect. The end date on the next line must be
						// computed after this call to pick up that change.
						int dailyCount = getDailyCount(mTotalReciteDays);
						// This is the inverse of the inclusive count: start + (days - 1) is the
						// last day.
						DateTime estimatedDateTime = mStartDate
								.plusDays(mTotalDays - 1);
						// Moves the wheel to the adjusted end date, which may differ from the date
						// the user picked.
						dateWheelView.setDate(estimatedDateTime);
						selectedPlan
								.setStartDate(DateUtils.formatDate(mStartDate));
						selectedPlan.setTotalDays(mTotalDays);
						selectedPlan.setDailyCount(dailyCount);
						selectedPlan.setEndDate(DateUtils
								.formatDate(estimatedDateTime));
						refreshTextView();
					}
				});
		customDateTimeLayout.addView(dateWheelView.getView());
		planItemView.setAdapter(new ChangePlanItemAdapter(this, planList,
				selectedPlan, getPlanDao()));
		// A null plan from the item view means the user asked for a new plan rather than an
		// existing one.
		planItemView.setSelectedPlanListener(new SelectedPlanListener() {
			@Override
			public void selectPlan(Plan plan) {
				if (plan == null) {
					jumpToCreatePlan();
					return;
				}
				setSelectedPlan(plan);
				mTotalDays = plan.getTotalDays();
				mStartDate = DateUtils.dateTimeFromString(plan.getStartDate());
				mTotalReciteDays = getReciteDaysByTotalDays(plan.getTotalDays());
				refreshTextView();
				dateWheelView.setDate(DateUtils.dateTimeFromString(plan
						.getEndDate()));
			}
		});
		refreshTextView();
	}

	private void setSelectedPlan(Plan selectedPlan) {
		this.selectedPlan = selectedPlan;
	}

	/**
	 * End date and daily count come from selectedPlan, but total days come from the field, so both
	 * must be updated before this is called.
	 */
	private void refreshTextView() {
		endDateView.setText(selectedPlan.getEndDate());
		dailyCountView.setText(String.valueOf(selectedPlan.getDailyCount()));
		totalDaysView.setText(String.valueOf(mTotalDays));
	}

	/**
	 * Opens level selection and closes this screen immediately.
	 */
	private void jumpToCreatePlan() {
		Intent intent = new Intent(getBaseContext(), ChooseLevelActivity_.class);
		startActivityForResult(intent, 1001);
		finish();
	}

	/**
	 * 根据自然天数 获取学习天数,一周学习5天,2天为休息天
	 */
	private int getReciteDaysByTotalDays(int totalDays) {
		int reciteDays;
		if (totalDays % 7 == 0) // 整周
			reciteDays = totalDays / 7 * 5;
		else {
			// In a partial week of r days, only r - 2 days count as study days. For example 10
			// days gives 1 * 5 + 3 - 2 = 6.
			reciteDays = totalDays / 7 * 5 + totalDays % 7 - 2;
		}
		return reciteDays;
	}

	/**
	 * Inverse of getReciteDaysByTotalDays: each full 5 study days adds 2 rest days, and a partial
	 * week adds 2 more. For example 11 gives 11 / 5 * 2 + 11 + 2 = 17, which maps back to 11.
	 */
	private int getTotalDaysByReciteDays(int reciteDays) {
		int totalDays;
		if (reciteDays % 5 == 0) // 整周
			totalDays = reciteDays / 5 * 2 + reciteDays;
		else {
			totalDays = reciteDays / 5 * 2 + reciteDays + 2;
		}
		return totalDays;
	}

	/**
	 * Returns the inclusive span up to date, or, when the implied words per day fall outside
	 * 20..300, shows a tip and returns ceil(totalWords / limit). For example 3000 words over 5
	 * days is 600 per day, so it returns 3000 / 300 = 10.
	 */
	private int getTotalReciteDays(DateTime date) {
		int reciteDays = Days.daysBetween(mStartDate, date).toPeriod().getDays() + 1;// 默认day
		int totalWords = getTotalWords();
		int dailyCount = totalWords / reciteDays;
		int minCount = 20;
		int maxCount = 300;
		if (dailyCount > maxCount) {// 超过最大值
			PromptUtils.show(getBaseContext(), R.string.plan_tip_max_word);
			reciteDays = totalWords % maxCount == 0 ? totalWords / maxCount
					: (totalWords / maxCount + 1);
		} else if (dailyCount < minCount) {// 低于最小值
			PromptUtils.show(getBaseContext(), R.string.plan_tip_min_word);
			reciteDays = totalWords % minCount == 0 ? totalWords / minCount
					: (totalWords / minCount + 1);
		}
		return reciteDays;
	}

	private int getTotalWords() {
		return selectedPlan.getTotalWords();
	}

	/**
	 * Integer words per study day, clamped to 20..300. For example 4000 words over 11 days gives
	 * 363, which clamps to 300.
	 */
	private int getDailyCount(int reciteDays) {
		int totalWords = getTotalWords();
		int dailyCount = totalWords / reciteDays;
		if (dailyCount > 300) {
			dailyCount = 300;
			resetPlanWithDailyCount(dailyCount);
		} else if (dailyCount < 20) {
			dailyCount = 20;
			resetPlanWithDailyCount(dailyCount);
		}
		return dailyCount;
	}

	private void resetPlanWithDailyCount(int pDailyCount) {
		// Ceiling division. With 4000 words at 300 per day this gives 14 study days, and
		// getTotalDaysByReciteDays turns that into 2 * 2 + 14 + 2 = 20 total days.
		mTotalReciteDays = selectedPlan.getTotalWords() % pDailyCount == 0 ? selectedPlan
				.getTotalWords() / pDailyCount
				: (selectedPlan.getTotalWords() / pDailyCount + 1);
		mTotalDays = getTotalDaysByReciteDays(mTotalReciteDays);
	}

	@Override
	public PlanDao getPlanDao() {
		return SparkApplication.getInstance().getPlanDao(this);
	}

	@Click(R.id.btn_save)
	public void savePlan() {
		// Sends selectedPlan with whatever fields the date listener last wrote into it.
		PlanManager.resetPlan(this, selectedPlan);
		PromptUtils.show(getBaseContext(), "修改计划成功");
	}

	public void onBackClicked(View v) {
		finish();
	}

	/**
	 * Asks for confirmation, then sends the delete through PlanManager. The handler updates the
	 * local list, the DAO and the stored current plan only when the server reports success.
	 */
	public void onMenuClicked(View v) {
		new ConfirmAlertDialogView(this, R.string.change_plan_delete_confirm) {
			@Override
			public void confirmListener(View v) {
				HttpResponseHandler responseHandler = new HttpResponseHandler() {
					@Override
					public void success(Object data) {
						// Removing the plan first lets the size checks below see only the
						// remaining plans.
						planList.remove(selectedPlan);
						SparkApplication.getInstance()
								.getPlanDao(getBaseContext())
								.deletePlan(selectedPlan.getPlanId());
						Long currentPlanId = PreferenceUtils
								.getPlanId(getBaseContext());
						// Only when the deleted plan was the stored current plan is the preference
						// cleared and replaced with the first remaining plan.
						if (currentPlanId.equals(selectedPlan.getPlanId())) {
							PreferenceUtils.deletePlan(getBaseContext());
							if (planList.size() > 0) {
								PreferenceUtils.savePlan(getBaseContext(),
										planList.get(0));
							}
						}
						if (planList.size() == 0) {
							finish();
							return;
						} else {
							selectedPlan = planList.get(0);
							planItemView.removeAllViews();
							planItemView.setAdapter(new ChangePlanItemAdapter(
									getBaseContext(), planList, selectedPlan,
									SparkApplication.getInstance().getPlanDao(
											getBaseContext())));
							// Asks the item view to notify its selection listener with the new
							// first plan.
							planItemView
									.notifyPlanSelectedPlanListener(selectedPlan);
						}
					}

					@Override
					public void failure(Object error) {
						PromptUtils.show(ChangePlanActivity.this, "网络异常，请检查");
					}
				};
				PlanManager.deletePlan(getBaseContext(), responseHandler,
						selectedPlan);
				// This prompt is shown as soon as the request is issued, before success or failure
				// is known.
				PromptUtils.show(getBaseContext(), "删除计划成功");
			}
		}.show();
	}
}
