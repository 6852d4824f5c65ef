/*
 * Progress record for one study group of a plan, keyed by planId, day index and group index, with
 * its StudyState and a date-time string.
 */
package com.spark.word.model;

/**
 * 学习进度：计划第 dayIndex 天第 groupIndex 组的状态。groupIndex 为 -1 表示周练习。
 */
public class Schedule {

	private long planId;
	private int dayIndex;
	/**
	 * Code that indexes an array by groupIndex must first exclude -1.
	 */
	private int groupIndex;
	private StudyState studyState;
	/**
	 * Stored as text; no format is enforced here.
	 */
	private String dateTime;

	public long getPlanId() {
		return planId;
	}

	public void setPlanId(long planId) {
		this.planId = planId;
	}

	public int getDayIndex() {
		return dayIndex;
	}

	public void setDayIndex(int dayIndex) {
		this.dayIndex = dayIndex;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	public StudyState getStudyState() {
		return studyState;
	}

	public void setStudyState(StudyState studyState) {
		this.studyState = studyState;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
}
