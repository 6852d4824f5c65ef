/*
 * Plain bean for one leaderboard row; rank holds the position and wordTotalAmt an int total, and
 * both are 0 until set.
 */
package com.spark.word.model;

/**
 * 排行榜的一行
 */
public class Rank {

	private int rank;
	private String nickname;
	/**
	 * The avatar is kept as a string, as User.avatar is.
	 */
	private String avatar;
	private int wordTotalAmt;

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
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

	public int getWordTotalAmt() {
		return wordTotalAmt;
	}

	public void setWordTotalAmt(int wordTotalAmt) {
		this.wordTotalAmt = wordTotalAmt;
	}
}
