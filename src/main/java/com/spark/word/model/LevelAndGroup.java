/*
 * Plain bean for the user's group and points; after each successful score event, point is
 * overwritten with PointHistory.totalPoint and the user is saved again.
 */
package com.spark.word.model;

/**
 * 用户等级与积分
 */
public class LevelAndGroup {

	private int groupLevelIndex;
	private int point;
	private String groupName;

	public int getGroupLevelIndex() {
		return groupLevelIndex;
	}

	public void setGroupLevelIndex(int groupLevelIndex) {
		this.groupLevelIndex = groupLevelIndex;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
