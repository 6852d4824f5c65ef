/*
 * Turns an end date chosen on a date wheel into a study plan and stores it. The word level, the
 * selected part codes (as strings) and the total word count arrive as intent extras. The schedule
 * assumes 5 study days in every 7 calendar days. init derives a default date from a per-level
 * daily count through getFinishedPlanDate, which also sets mTotalReciteDays and mTotalDays. Each
 * wheel change goes through setDate, which recomputes the daily count and may move the date.
 * makePlan inserts the plan and its parts through PlanDao, saves it to preferences, opens
 * SparkActivity_ and closes this activity and the two chooser activities.
 */
package com.spark.word.controller;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.model.PartOfPlan;
import com.spark.word.model.Plan;
import com.spark.word.model.WordLevel;
import com.spark.word.model.WordPart;
import com.spark.word.service.UserGuideManager;
import com.spark.word.utils.DateUtils;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.PromptUtils;
import com.spark.word.view.DateWheelView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;
import org.joda.time.Days;

@EActivity(R.layout.activity_make_plan)
public class MakePlanActivity extends BaseActivity {

	public static MakePlanActivity instance;

	@ViewById(R.id.custom_datetime)
	LinearLayout customDateTimeLayout;

	@ViewById(R.id.make_plan_enddate)
	TextView endDateView;

	@ViewById(R.id.make_plan_dailycount)
	TextView dailyCountView;

	@ViewById(R.id.make_plan_totaldays)
	TextView totalDaysView;

	@SystemService
	LayoutInflater inflater;

	private WordLevel mWordLevel;

	private List<String> mWordParts;

	/**
	 * Default daily count: 60, lowered in init to 20 for 初中 when the first part code is not "0",
	 * and to 50 for 四级乱序 or 六级乱序.
	 */
	private int DEF_DAILY_COUNT = 60;

	private int mTotalDays;

	private int mTotalWordCount;

	private int mDailyCount;

	private DateTime mEndDate;

	private int mTotalReciteDays;

	DateTime now;
	
	DateWheelView dateWheelView;
	
	@AfterViews
	void initUserGuide() {
		if (!PreferenceUtils.getBOOLValue(this, "guide_review_word6")){
			UserGuideManager.showPrompt(this, "guide_review_word6");
		}
	}
	
	@AfterViews
	void init() {

		initActionBar(R.layout.title_bar, R.id.title, R.id.title_back,
				R.id.title_menu);

		setTitle("制定计划");

		initData();
		if (mWordLevel == WordLevel.初中 && !"0".equals(mWordParts.get(0))) {
			DEF_DAILY_COUNT = 20;
		}
		if(mWordLevel == WordLevel.四级乱序 || mWordLevel == WordLevel.六级乱序){
			DEF_DAILY_COUNT  = 50;
		}
		// Besides returning the date, this sets mTotalReciteDays and mTotalDays. Example: 1000
		// words at 60 a day gives 17 study days (1000/60 rounded up) and 25 total days, so the
		// default date is today plus 24.
		DateTime defaultDate = getFinishedPlanDate(now, DEF_DAILY_COUNT);

		mDailyCount = DEF_DAILY_COUNT;
		// Relies on mTotalDays having just been set by getFinishedPlanDate.
		mEndDate = now.plusDays(mTotalDays - 1);

		refreshTextView(mEndDate);

		if(mWordLevel==WordLevel.初中&&!"0".equals(mWordParts.get(0))){
			// For this case the plan is made at once with the default values, before the date
			// wheel is built.
			makePlan();
		}
		dateWheelView = new DateWheelView(this, defaultDate);
		dateWheelView.addDateChangedListener(new DateWheelView.DateChangedListener() {
			@Override
			public void dateChanged(DateTime dateTime) {
				setDate(dateTime);
			}
		});
		customDateTimeLayout.addView(dateWheelView.getView());
	}

	void initData() {
		now = new DateTime().withTimeAtStartOfDay();
		mWordLevel = WordLevel.valueOf(getIntent().getExtras().getInt("wordLevel"));
		mWordParts = getIntent().getExtras().getStringArrayList("selectedParts");
		mTotalWordCount = getIntent().getExtras().getInt("totalWordCount");
	}

	private void setDate(DateTime dateTime) {
		// Counts days inclusively, so choosing today gives 1.
		mTotalDays = Days.daysBetween(now, dateTime).toPeriod().getDays() + 1;
		// A trailing partial week of 1 or 2 days would give getReciteDaysByTotalDays 0 or fewer
		// extra days, so it is raised to 3. Example: 8 or 9 days become 10.
		if (mTotalDays % 7 == 1 || mTotalDays % 7 == 2) {
			mTotalDays = mTotalDays + 3 - mTotalDays % 7;
		}
		// Example: 10 total days give 10/7*5 + 3 - 2 = 6 study days.
		mTotalReciteDays = getReciteDaysByTotalDays(mTotalDays);
		// When the count is clamped, getDailyCount resets mTotalDays through getFinishedPlanDate.
		// The lines below then move the wheel to the date the clamped count needs.
		mDailyCount = getDailyCount(mTotalReciteDays);

		DateTime estimatedDateTime = now.plusDays(mTotalDays - 1);
		dateWheelView.setDate(estimatedDateTime);
		mEndDate = now.plusDays(mTotalDays - 1);

		refreshTextView(mEndDate);
	}

	private void refreshTextView(DateTime date) {
		// Java's toString with a pattern formats the date with spaces around the dashes, e.g.
		// "2000 - 01 - 31".
		endDateView.setText(date.toString("yyyy - MM - dd"));
		dailyCountView.setText(String.valueOf(mDailyCount));
		totalDaysView.setText(String.valueOf(mTotalDays));
	}

	public void onBackClicked(View view) {
		finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("制定计划");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("制定计划");
		MobclickAgent.onPause(this);
	}

	@Click(R.id.make_plan_make_button_new)
	protected void makePlan() {
		// The id is the creation time as a 14-digit number, which fits in a long.
		long planId = Long.parseLong(DateUtils.formatDate(new DateTime(),
				"yyyyMMddHHmmss"));
		Plan plan = new Plan();
		plan.setPlanId(planId);
		plan.setName(getPlanName());
		plan.setWordLevel(mWordLevel);
		plan.setCurrentPart(getCurrentPart());
		plan.setStartDate(new DateTime().toString("yyyy-MM-dd"));
		plan.setEndDate(mEndDate.toString("yyyy-MM-dd"));
		plan.setDailyCount(mDailyCount);
		// Groups of ten words, rounded up: 65 a day gives 7 groups, 60 gives 6.
		plan.setDailyGroups((mDailyCount % 10 == 0 ? mDailyCount / 10 : mDailyCount / 10 + 1));
		plan.setTotalDays(mTotalDays);
		plan.setTotalWords(mTotalWordCount);
		plan.setCurrentDayIndex(0);

		getPlanDao().insertPlan(plan);
		// 插入该计划包含的每个部分的信息
		List<PartOfPlan> partOfPlanList = getPartOfPlanList(planId, mWordLevel);
		getPlanDao().insertPartOfPlan(partOfPlanList);

		// 保存制定的计划
		PreferenceUtils.savePlan(this, plan);
		// Sets SparkActivity's static tab index to 0 before that activity is started.
		SparkActivity.INDEXOFTAB = 0;
		Intent intent = new Intent(this, SparkActivity_.class);
		startActivity(intent);
		this.finish();
		// Depends on the static instance fields of both chooser activities having been set;
		// closing them keeps Back from returning to them.
		ChooseLevelActivity.instance.finish();
		ChoosePartActivity.instance.finish();
	}

	/**
	 * 生成计划名称
	 */
	private String getPlanName() {
		StringBuilder stringBuilder = new StringBuilder();
		getUnOrderedPart(stringBuilder);
		// Each "词汇" becomes "/", the trailing character is dropped and "词汇" is appended. Example:
		// parts "核心词汇认知词汇" become "L-核心/认知词汇" for a level named L.
		StringBuilder planName = new StringBuilder(String.format("%s-%s",WordLevel.getStringValue(mWordLevel),stringBuilder.toString().replace("词汇", "/")));
		planName.delete(planName.length()-1, planName.length());
		planName.append("词汇");
		return planName.toString();
	}

	/**
	 * The first of codes "0", "1", "2" found in the selection decides; with none of them it falls
	 * back to 补漏词汇.
	 */
	private WordPart getCurrentPart() {
		return mWordParts.contains("0") ? WordPart.核心词汇
				: mWordParts.contains("1") ? WordPart.熟词生义
						: mWordParts.contains("2") ? WordPart.认知词汇
								: WordPart.补漏词汇;
	}

	/**
	 * 生成计划包含的各部分
	 */
	private List<PartOfPlan> getPartOfPlanList(long planId, WordLevel wordLevel) {
		List<WordPart> wordParts = new ArrayList<WordPart>(mWordParts.size());
		for (String value : mWordParts) {
			// Each code is parsed as an int and mapped through WordPart.valueOf; a non-numeric
			// code throws NumberFormatException.
			wordParts.add(WordPart.valueOf(Integer.parseInt(value)));
		}
		List<PartOfPlan> partOfPlanList = new ArrayList<PartOfPlan>(
				wordParts.size());

		for (WordPart wordPart : wordParts) {
			partOfPlanList
					.add(new PartOfPlan(planId, wordLevel, wordPart));
		}
		return partOfPlanList;
	}

	private int getTotalDaysByReciteDays(int reciteDays) {
		// Adds 2 weekend days per full 5 study days and 2 more for a partial week. Example: 7
		// study days give 7/5*2 + 7 + 2 = 11 days.
		return reciteDays % 5 == 0 ? reciteDays / 5 * 2 + reciteDays : reciteDays / 5 * 2 + reciteDays + 2;
	}

	/**
	 * 根据总的學习天数（包含周末）来确定背单词天数（去掉周末）
	 * 
	 * @param totalDays
	 *            当前计划天数
	 */
	private int getReciteDaysByTotalDays(int totalDays) {
		// Inverse of getTotalDaysByReciteDays. Example: 11 total days give 11/7*5 + 4 - 2 = 7, and
		// 14 give 10.
		return totalDays % 7 == 0 ? totalDays / 7 * 5 : totalDays / 7 * 5 + totalDays % 7 - 2;
	}

	private int getDailyCount(int reciteDays) {
		// 根据背单词天数算出每天学习的单词数，限制在20到300之间
		int dailyCount;
		int totalWords = getTotalWords();
		// Integer division drops the remainder, e.g. 1000 words over 6 days gives 166.
		dailyCount = totalWords / reciteDays;

		if (dailyCount > 300) {
			PromptUtils.show(this, "每天的单词量不能超过300");
			// The returned date is ignored; the call is made only to reset mTotalReciteDays and
			// mTotalDays for the clamped count.
			getFinishedPlanDate(now, 300);
			dailyCount = 300;
		} else if (dailyCount < 20) {
			PromptUtils.show(this, "每天的单词量不能低于20");
			getFinishedPlanDate(now, 20);
			dailyCount = 20;
		}
		return dailyCount;
	}

	private int getTotalWords() {
		return mTotalWordCount;
	}

	/**
	 * 根据每天的单词数计算总天数，返回计划结束日期
	 * 
	 * @param pDailyCount
	 *            每天的单词数
	 */
	private DateTime getFinishedPlanDate(DateTime from, int pDailyCount) {
		DateTime date = from.withTimeAtStartOfDay();
		// Division rounded up, so a last partial day still counts as a study day.
		mTotalReciteDays = mTotalWordCount % pDailyCount == 0 ? mTotalWordCount
				/ pDailyCount : mTotalWordCount / pDailyCount + 1;
		mTotalDays = getTotalDaysByReciteDays(mTotalReciteDays);
		return date.plusDays(mTotalDays - 1);
	}

	/**
	 * 非四六级词汇（固定顺序）制定计划时按正常顺序给Plan命名
	 * @param stringBuilder
	 * @return
	 */
	private StringBuilder getUnOrderedPart(StringBuilder stringBuilder) {
		// For these two levels the codes map to 0 核心, 1 认知 and 2 补漏, in the order of the selection
		// list. A code string containing several of these digits appends several names.
		if (mWordLevel == WordLevel.四级乱序 || mWordLevel == WordLevel.六级乱序) {
			for (int i = 0; i < mWordParts.size(); i++) {
				if (mWordParts.get(i).contains("0"))
					stringBuilder.append("核心词汇");
				if (mWordParts.get(i).contains("1"))
					stringBuilder.append("认知词汇");
				if (mWordParts.get(i).contains("2"))
					stringBuilder.append("补漏词汇");
			}
		} else {
			// For other levels the names come from WordPart.getStringValue, always in code order 0
			// to 3, whatever the selection order.
			if (mWordParts.contains("0"))
				stringBuilder.append(WordPart.getStringValue(mWordLevel,WordPart.核心词汇));
			if (mWordParts.contains("1"))
				stringBuilder.append(WordPart.getStringValue(mWordLevel,WordPart.熟词生义));
			if (mWordParts.contains("2"))
				stringBuilder.append(WordPart.getStringValue(mWordLevel,WordPart.认知词汇));
			if (mWordParts.contains("3"))
				stringBuilder.append(WordPart.getStringValue(mWordLevel,WordPart.补漏词汇));
		}
		return stringBuilder;

	}

}
