/*
 * Bean for the signed-in user, which UserInfoManager stores in preferences as JSON and parses back
 * in getUser. Besides profile fields and win and lose counts, it carries a LevelAndGroup whose
 * point total is updated by score events.
 */
package com.spark.word.model;

import java.util.ArrayList;
import java.util.List;

public class User {

	private long userId;
	private String nickname;
	private String avatar;
	private String phone;
	private String grade;
	private int win;
	private int lose;
	private LevelAndGroup levelAndGroupObject;
	private List<UserAuth> userAuthList;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public int getWin() {
		return win;
	}

	public void setWin(int win) {
		this.win = win;
	}

	public int getLose() {
		return lose;
	}

	public void setLose(int lose) {
		this.lose = lose;
	}

	public LevelAndGroup getLevelAndGroupObject() {
		return levelAndGroupObject;
	}

	public void setLevelAndGroupObject(LevelAndGroup levelAndGroupObject) {
		this.levelAndGroupObject = levelAndGroupObject;
	}

	/**
	 * Creates an empty list on first access, so callers never get null even when the JSON had no
	 * userAuthList; the new list is kept, so items added through the returned list stay in this
	 * object.
	 */
	public List<UserAuth> getUserAuthList() {
		if (userAuthList == null) {
			userAuthList = new ArrayList<UserAuth>();
		}
		return userAuthList;
	}

	public void setUserAuthList(List<UserAuth> userAuthList) {
		this.userAuthList = userAuthList;
	}
}
