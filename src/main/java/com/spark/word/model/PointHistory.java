/*
 * Result of one score event, parsed from the reply's data. ScoreEventHttpHandler copies totalPoint
 * into the stored user, while the other fields are left for afterEvent to use.
 */
package com.spark.word.model;

/**
 * 积分事件的结果
 */
public class PointHistory {

	private String eventName;
	private int point;
	private int totalPoint;
	private String message;

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public int getTotalPoint() {
		return totalPoint;
	}

	public void setTotalPoint(int totalPoint) {
		this.totalPoint = totalPoint;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
