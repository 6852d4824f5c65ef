/*
 * Turns a plan into a study schedule. The words of the plan's parts are loaded into one list, cut
 * into days of dailyCount words, and each day is cut into groups of GROUP_SIZE. The first day not
 * marked done in PlanDao is the current one. goOnSchedule ties these together: it finds the
 * current day and its lowest group without a completed schedule, then starts the practice screen
 * with that group's choices. Every slice reloads the plan's words, so each call queries the DAOs
 * again.
 */
package com.spark.word.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.spark.word.controller.practice.PracticeActivity_;
import com.spark.word.dao.PlanDao;
import com.spark.word.dao.WordDao;
import com.spark.word.model.PartOfPlan;
import com.spark.word.model.Plan;
import com.spark.word.model.Schedule;
import com.spark.word.model.StudyState;
import com.spark.word.model.Word;
import com.spark.word.model.WordPart;
import com.spark.word.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 计划的学习安排：计划的单词按部分、序号排好，第 d 天是 [d*dailyCount, (d+1)*dailyCount)，
 * 一天中的第 g 组是 [g*10, (g+1)*10)。
 */
public class WordService extends BaseService {

	/**
	 * Words per group; getGroupWords, getGroupCount and goOnSchedule all depend on this value.
	 */
	private static final int GROUP_SIZE = 10;

	private Context context;
	private PlanDao mPlanDao;
	private WordDao mWordDao;

	public WordService(Context context) {
		this.context = context;
		mPlanDao = new PlanDao(context);
		mWordDao = new WordDao(context);
	}

	public List<Word> getWordsByPlan(Plan plan) {
		List<WordPart> parts = new ArrayList<>();
		for (PartOfPlan partOfPlan : mPlanDao.getPartsOfPlan(plan.getPlanId())) {
			parts.add(partOfPlan.getWordPart());
		}
		// Day and group slices are indexes into this list, so its order must stay the same between
		// calls for a day to keep the same words.
		return mWordDao.getWordsByLevelAndParts(plan.getWordLevel(), parts);
	}

	public List<Word> getWordsByPlanAndDayWords(Plan plan, int day) {
		// Example: with dailyCount 30, day 2 gives words 60 to 89; a day past the end gives an
		// empty list.
		return slice(getWordsByPlan(plan), day * plan.getDailyCount(), plan.getDailyCount());
	}

	public List<Word> getGroupWords(Plan plan, int day, int group) {
		return slice(getWordsByPlanAndDayWords(plan, day), group * GROUP_SIZE, GROUP_SIZE);
	}

	public int getGroupCount(Plan plan, int day) {
		// Ceiling division: a day of 25 words gives (25 + 9) / 10 = 3 groups, the last holding 5;
		// an empty day gives 0.
		return (getWordsByPlanAndDayWords(plan, day).size() + GROUP_SIZE - 1) / GROUP_SIZE;
	}

	/**
	 * 第一个没有完成的天；计划全部完成时为最后一天之后的那天
	 */
	public int getCurrentDayIndex(Plan plan) {
		int totalWords = getWordsByPlan(plan).size();
		int day = 0;
		// Stops at the first day not marked done, or at the first day that starts past the last
		// word. For example, 95 words at 30 a day with days 0 to 3 done ends at day 4, one past
		// the last day.
		while (day * plan.getDailyCount() < totalWords && mPlanDao.isScheduleDone(plan, day)) {
			day++;
		}
		return day;
	}

	/**
	 * 打开今天下一个未完成组的练习；计划已全部完成时什么也不做
	 */
	public void goOnSchedule(Plan plan) {
		int day = getCurrentDayIndex(plan);
		List<Word> dayWords = getWordsByPlanAndDayWords(plan, day);
		// An empty day means the index ran past every word, so all days are done and there is
		// nothing to open.
		if (dayWords.isEmpty()) {
			return;
		}
		List<Integer> doneGroups = getDoneGroups(plan, day);
		int group = 0;
		// Picks the lowest group number not done, not the one after the highest: with done groups
		// {0, 2} it opens group 1.
		while (doneGroups.contains(group)) {
			group++;
		}
		List<Word> groupWords = slice(dayWords, group * GROUP_SIZE, GROUP_SIZE);

		// The day is saved under "dayIndex" before the screen starts; PreferenceUtils.deletePlan
		// removes this key together with the plan id.
		PreferenceUtils.modifyIntValueInPreferences(context, "dayIndex", day);
		Intent intent = new Intent(context, PracticeActivity_.class);
		intent.putExtra("choices", JSONArray.toJSONString(mWordDao.getChoicesOfWords(groupWords)));
		intent.putExtra("groupIndex", group);
		intent.putExtra("count", groupWords.size());
		// Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
		// an Activity, and throws without it.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 第 day 天已完成的组
	 */
	public List<Integer> getDoneGroups(Plan plan, int day) {
		List<Integer> doneGroups = new ArrayList<>();
		for (Schedule schedule : mPlanDao.getSchedules(plan.getPlanId())) {
			// Only schedules of the given day in the 完成 state count, so groups in other states are
			// treated as not done.
			if (schedule.getDayIndex() == day && schedule.getStudyState() == StudyState.完成) {
				doneGroups.add(schedule.getGroupIndex());
			}
		}
		return doneGroups;
	}

	private List<Word> slice(List<Word> words, int from, int count) {
		// Both ends are clamped to the list size, so an out-of-range day or group gives an empty
		// list instead of throwing. The range is also copied, so callers can change the result
		// without touching the source list. Example: with 25 words, from 20 and count 10 gives
		// indexes 20 to 24.
		int start = Math.min(from, words.size());
		int end = Math.min(from + count, words.size());
		return new ArrayList<>(words.subList(start, end));
	}
}
