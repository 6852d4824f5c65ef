/*
 * Level constants stored by ordinal; valueOf(int) indexes values(), so 0 gives 大学四级 and 12 gives
 * 六级巧记, and any value outside 0 to 12 throws.
 */
package com.spark.word.model;

/**
 * 单词级别。数据库和 Intent 里保存的是 ordinal()，所以常量顺序不能改。
 */
public enum WordLevel {
	大学四级, 大学六级, 考研, 初中, 高中, 四级乱序, 六级乱序, 四级词网, 六级词网, 四级词网2017, 六级词网2017, 四级巧记, 六级巧记;

	public static WordLevel valueOf(int ordinal) {
		return values()[ordinal];
	}

	public static String getStringValue(WordLevel level) {
		return level.name();
	}
}
