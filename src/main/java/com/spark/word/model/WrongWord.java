/*
 * Same three fields as WordNote but a distinct type; UserInfoManager hands lists of both types to
 * WordDao in one call, word notes before wrong words.
 */
package com.spark.word.model;

/**
 * 错词本中的一个单词，按级别、部分和序号对应单词
 */
public class WrongWord {

	private WordLevel level;
	private WordPart part;
	private int orderNumber;

	public WordLevel getLevel() {
		return level;
	}

	public void setLevel(WordLevel level) {
		this.level = level;
	}

	public WordPart getPart() {
		return part;
	}

	public void setPart(WordPart part) {
		this.part = part;
	}

	public int getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}
}
