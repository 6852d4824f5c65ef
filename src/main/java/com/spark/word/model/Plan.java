/*
 * Serializable bean for one study plan: its level and current part, the date range, daily pacing,
 * totals and the current day index. It only stores values, and nothing here derives one field from
 * another, so callers keep them consistent.
 */
package com.spark.word.model;

import java.io.Serializable;

/**
 * 学习计划。日期格式为 "yyyy-MM-dd"。
 */
public class Plan implements Serializable {

	private long planId;
	private String name;
	private WordLevel wordLevel;
	private WordPart currentPart;
	/**
	 * Dates are kept as text, so comparing dates or counting days needs parsing with the
	 * yyyy-MM-dd pattern.
	 */
	private String startDate;
	private String endDate;
	private int dailyCount;// 每天单词数
	/**
	 * At 10 words per group, dailyCount 30 matches dailyGroups 3; this class does not enforce the
	 * match.
	 */
	private int dailyGroups;// 每天组数，每组10个单词
	private int totalDays;
	private int totalWords;
	/**
	 * Day position within the plan, set by callers; it defaults to 0.
	 */
	private int currentDayIndex;

	public long getPlanId() {
		return planId;
	}

	public void setPlanId(long planId) {
		this.planId = planId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public WordLevel getWordLevel() {
		return wordLevel;
	}

	public void setWordLevel(WordLevel wordLevel) {
		this.wordLevel = wordLevel;
	}

	public WordPart getCurrentPart() {
		return currentPart;
	}

	public void setCurrentPart(WordPart currentPart) {
		this.currentPart = currentPart;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getDailyCount() {
		return dailyCount;
	}

	public void setDailyCount(int dailyCount) {
		this.dailyCount = dailyCount;
	}

	public int getDailyGroups() {
		return dailyGroups;
	}

	public void setDailyGroups(int dailyGroups) {
		this.dailyGroups = dailyGroups;
	}

	public int getTotalDays() {
		return totalDays;
	}

	public void setTotalDays(int totalDays) {
		this.totalDays = totalDays;
	}

	public int getTotalWords() {
		return totalWords;
	}

	public void setTotalWords(int totalWords) {
		this.totalWords = totalWords;
	}

	public int getCurrentDayIndex() {
		return currentDayIndex;
	}

	public void setCurrentDayIndex(int currentDayIndex) {
		this.currentDayIndex = currentDayIndex;
	}
}
