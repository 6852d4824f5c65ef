/*
 * Question kinds in fixed order; valueOf(int) indexes values(), so an ordinal outside 0 to 5
 * throws.
 */
package com.spark.word.model;

/**
 * 题型。四种选项题在听写练习之前，听写练习及其后的都是拼写题。
 */
public enum ChoiceTip {
	听音释义, 单词汉译英, 单词英译汉, 场景释义, 听写练习, 拼写单词;

	public static ChoiceTip valueOf(int ordinal) {
		return values()[ordinal];
	}
}
