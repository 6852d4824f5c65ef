/*
 * Stores study plans, the word parts each plan covers and per-group progress in the plans,
 * part_of_plan and schedules tables through the inherited sqLiteDatabase, and counts a plan's
 * words in the words table. Enum fields are written as ordinals and rebuilt through valueOf(int)
 * or values(), so stored numbers depend on the order of the enum constants. planValues and
 * readPlan must name the same columns for a plan to round-trip. Each query closes its cursor in a
 * finally block.
 */
package com.spark.word.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.spark.word.database.DataBaseHelper;
import com.spark.word.model.PartOfPlan;
import com.spark.word.model.Plan;
import com.spark.word.model.Schedule;
import com.spark.word.model.StudyState;
import com.spark.word.model.WordLevel;
import com.spark.word.model.WordPart;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习计划、计划包含的部分和学习进度
 */
public class PlanDao extends DataBaseHelper {

	public PlanDao(Context context) {
		super(context);
	}

	/**
	 * Returns 0 when no plan has this id, so a missing plan looks the same as one with a daily
	 * count of 0.
	 */
	public int getPlanDailyCount(Long planId) {
		Plan plan = getPlanById(planId);
		return plan == null ? 0 : plan.getDailyCount();
	}

	public List<Plan> getAllPlan() {
		List<Plan> plans = new ArrayList<>();
		// Returns plans in planId order, and an empty list when the table is empty.
		Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM plans ORDER BY planId", null);
		try {
			while (cursor.moveToNext()) {
				plans.add(readPlan(cursor));
			}
		} finally {
			cursor.close();
		}
		return plans;
	}

	/**
	 * 该级别已有计划包含的部分
	 */
	public List<WordPart> getAlreadyExistsPart(WordLevel wordLevel) {
		List<WordPart> parts = new ArrayList<>();
		// DISTINCT collapses parts shared by several plans, so each part of the level appears
		// once, sorted by its stored ordinal.
		Cursor cursor = sqLiteDatabase.rawQuery("SELECT DISTINCT wordPart FROM part_of_plan WHERE wordLevel = ? ORDER BY wordPart",
				new String[] { String.valueOf(wordLevel.ordinal()) });
		try {
			while (cursor.moveToNext()) {
				parts.add(WordPart.valueOf(cursor.getInt(0)));
			}
		} finally {
			cursor.close();
		}
		return parts;
	}

	public void insertPlan(Plan plan) {
		// On a constraint conflict the existing row is replaced instead of the insert failing, so
		// saving a plan that clashes with a stored row overwrites that row.
		sqLiteDatabase.insertWithOnConflict("plans", null, planValues(plan), SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void insertPartOfPlan(List<PartOfPlan> partOfPlans) {
		// All rows go in one transaction and are committed only if the loop finishes. An exception
		// ends the transaction without marking it successful, which rolls every row back.
		sqLiteDatabase.beginTransaction();
		try {
			for (PartOfPlan partOfPlan : partOfPlans) {
				ContentValues values = new ContentValues();
				values.put("planId", partOfPlan.getPlanId());
				values.put("wordLevel", partOfPlan.getWordLevel().ordinal());
				values.put("wordPart", partOfPlan.getWordPart().ordinal());
				sqLiteDatabase.insert("part_of_plan", null, values);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
	}

	public Plan getPlanById(long planId) {
		Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM plans WHERE planId = ?",
				new String[] { String.valueOf(planId) });
		try {
			// Only the first matching row is read; the result is null when there is none.
			return cursor.moveToNext() ? readPlan(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	public void updatePlan(Plan plan) {
		sqLiteDatabase.update("plans", planValues(plan), "planId = ?", new String[] { String.valueOf(plan.getPlanId()) });
	}

	/**
	 * 同一计划、天、组只保留一行
	 */
	public void updateSchedule(Schedule schedule) {
		ContentValues values = new ContentValues();
		values.put("planId", schedule.getPlanId());
		values.put("dayIndex", schedule.getDayIndex());
		values.put("groupIndex", schedule.getGroupIndex());
		values.put("studyState", schedule.getStudyState().ordinal());
		values.put("dateTime", schedule.getDateTime());
		// Replacement is what keeps that single row: a later state and time overwrite the earlier
		// ones.
		sqLiteDatabase.insertWithOnConflict("schedules", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * 第 dayIndex 天的每一组都已完成。计划的单词按部分、序号排好，每天 dailyCount 个，每组 10 个；
	 * groupIndex 为 -1 的周练习不算在内。
	 */
	public boolean isScheduleDone(Plan plan, int dayIndex) {
		int totalWords = countPlanWords(plan);
		// Words left for this day, clamped to the range 0 to dailyCount, then rounded up to
		// groups. With 95 words and a dailyCount of 20, day 4 has 95 - 80 = 15 words, giving (15 +
		// 9) / 10 = 2 groups. Day 5 gives max(0, -5) = 0 groups, and 0 >= 0 reports it as done.
		int dayWords = Math.max(0, Math.min(plan.getDailyCount(), totalWords - dayIndex * plan.getDailyCount()));
		int groupCount = (dayWords + 9) / 10;
		Cursor cursor = sqLiteDatabase.rawQuery("SELECT COUNT(*) FROM schedules WHERE planId = ? AND dayIndex = ?"
				+ " AND groupIndex >= 0 AND groupIndex < ? AND studyState = ?",
				new String[] { String.valueOf(plan.getPlanId()), String.valueOf(dayIndex), String.valueOf(groupCount),
						String.valueOf(StudyState.完成.ordinal()) });
		try {
			cursor.moveToNext();
			// Only finished rows inside the day's group range are counted, so rows with a
			// groupIndex beyond the day's groups cannot make the day done.
			return cursor.getInt(0) >= groupCount;
		} finally {
			cursor.close();
		}
	}

	public void deletePlan(long planId) {
		String[] args = { String.valueOf(planId) };
		// Removes the plan row first, then its part rows and schedule rows, all by the same id.
		sqLiteDatabase.delete("plans", "planId = ?", args);
		sqLiteDatabase.delete("part_of_plan", "planId = ?", args);
		sqLiteDatabase.delete("schedules", "planId = ?", args);
	}

	public List<PartOfPlan> getPartsOfPlan(long planId) {
		List<PartOfPlan> parts = new ArrayList<>();
		Cursor cursor = sqLiteDatabase.rawQuery("SELECT planId, wordLevel, wordPart FROM part_of_plan WHERE planId = ? ORDER BY wordPart",
				new String[] { String.valueOf(planId) });
		try {
			while (cursor.moveToNext()) {
				parts.add(new PartOfPlan(cursor.getLong(0), WordLevel.valueOf(cursor.getInt(1)), WordPart.valueOf(cursor.getInt(2))));
			}
		} finally {
			cursor.close();
		}
		return parts;
	}

	public List<Schedule> getSchedules(long planId) {
		List<Schedule> schedules = new ArrayList<>();
		Cursor cursor = sqLiteDatabase.rawQuery("SELECT planId, dayIndex, groupIndex, studyState, dateTime FROM schedules"
				+ " WHERE planId = ? ORDER BY dayIndex, groupIndex", new String[] { String.valueOf(planId) });
		try {
			while (cursor.moveToNext()) {
				Schedule schedule = new Schedule();
				schedule.setPlanId(cursor.getLong(0));
				schedule.setDayIndex(cursor.getInt(1));
				schedule.setGroupIndex(cursor.getInt(2));
				// The stored number indexes StudyState.values(), so a value outside that range
				// throws ArrayIndexOutOfBoundsException.
				schedule.setStudyState(StudyState.values()[cursor.getInt(3)]);
				schedule.setDateTime(cursor.getString(4));
				schedules.add(schedule);
			}
		} finally {
			cursor.close();
		}
		return schedules;
	}

	/**
	 * 计划的单词数：该级别中属于计划所含部分的单词
	 */
	private int countPlanWords(Plan plan) {
		// Counts words of the plan's level whose part is one of the plan's parts; a plan with no
		// part rows counts 0.
		Cursor cursor = sqLiteDatabase.rawQuery("SELECT COUNT(*) FROM words WHERE level = ?"
				+ " AND part IN (SELECT wordPart FROM part_of_plan WHERE planId = ?)",
				new String[] { String.valueOf(plan.getWordLevel().ordinal()), String.valueOf(plan.getPlanId()) });
		try {
			cursor.moveToNext();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}

	private ContentValues planValues(Plan plan) {
		ContentValues values = new ContentValues();
		values.put("planId", plan.getPlanId());
		values.put("name", plan.getName());
		values.put("wordLevel", plan.getWordLevel().ordinal());
		values.put("currentPart", plan.getCurrentPart().ordinal());
		values.put("startDate", plan.getStartDate());
		values.put("endDate", plan.getEndDate());
		values.put("dailyCount", plan.getDailyCount());
		values.put("dailyGroups", plan.getDailyGroups());
		values.put("totalDays", plan.getTotalDays());
		values.put("totalWords", plan.getTotalWords());
		values.put("currentDayIndex", plan.getCurrentDayIndex());
		return values;
	}

	private Plan readPlan(Cursor cursor) {
		Plan plan = new Plan();
		// Columns are found by name, so the column order of SELECT * does not matter. A missing
		// column makes getColumnIndex return -1, and the read then fails.
		plan.setPlanId(cursor.getLong(cursor.getColumnIndex("planId")));
		plan.setName(cursor.getString(cursor.getColumnIndex("name")));
		plan.setWordLevel(WordLevel.valueOf(cursor.getInt(cursor.getColumnIndex("wordLevel"))));
		plan.setCurrentPart(WordPart.valueOf(cursor.getInt(cursor.getColumnIndex("currentPart"))));
		plan.setStartDate(cursor.getString(cursor.getColumnIndex("startDate")));
		plan.setEndDate(cursor.getString(cursor.getColumnIndex("endDate")));
		plan.setDailyCount(cursor.getInt(cursor.getColumnIndex("dailyCount")));
		plan.setDailyGroups(cursor.getInt(cursor.getColumnIndex("dailyGroups")));
		plan.setTotalDays(cursor.getInt(cursor.getColumnIndex("totalDays")));
		plan.setTotalWords(cursor.getInt(cursor.getColumnIndex("totalWords")));
		plan.setCurrentDayIndex(cursor.getInt(cursor.getColumnIndex("currentDayIndex")));
		return plan;
	}
}
