/*
 * Links one level-and-part pair to a plan by planId. The empty constructor leaves planId at 0 and
 * both enums null until the setters run, while the other constructor sets all three fields at
 * once.
 */
package com.spark.word.model;

/**
 * 计划包含的一个部分
 */
public class PartOfPlan {

	private long planId;
	private WordLevel wordLevel;
	private WordPart wordPart;

	public PartOfPlan() {
	}

	public PartOfPlan(long planId, WordLevel wordLevel, WordPart wordPart) {
		this.planId = planId;
		this.wordLevel = wordLevel;
		this.wordPart = wordPart;
	}

	public long getPlanId() {
		return planId;
	}

	public void setPlanId(long planId) {
		this.planId = planId;
	}

	public WordLevel getWordLevel() {
		return wordLevel;
	}

	public void setWordLevel(WordLevel wordLevel) {
		this.wordLevel = wordLevel;
	}

	public WordPart getWordPart() {
		return wordPart;
	}

	public void setWordPart(WordPart wordPart) {
		this.wordPart = wordPart;
	}
}
