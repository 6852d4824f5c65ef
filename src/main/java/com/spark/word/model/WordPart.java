/*
 * Names the four parts a word list is split into and turns a part into a display label that
 * depends on the word level. valueOf(int) maps stored integers to parts, and getStringValue picks
 * a per-level helper, several of which reuse each other's labels.
 */
package com.spark.word.model;

public enum WordPart {
	核心词汇, 熟词生义, 认知词汇, 补漏词汇;

	/**
	 * Maps 0 to 3 to the constants in declaration order; any other integer falls back to 核心词汇
	 * rather than throwing.
	 */
	public static WordPart valueOf(int value) {
		WordPart part = 核心词汇;
		switch (value) {
		case 0:
			part = 核心词汇;
			break;
		case 1:
			part = 熟词生义;
			break;
		case 2:
			part = 认知词汇;
			break;
		case 3:
			part = 补漏词汇;
			break;
		}
		return part;
	}

	/**
	 * Levels without a case return an empty string, as do parts that a level's helper leaves out,
	 * and a null level or part throws NullPointerException from the switch. For example, (大学六级,
	 * 核心词汇) passes through getCet6StringValue and getCet4StringValue to getPostgraduateStringValue
	 * and yields 核心词汇.
	 */
	public static String getStringValue(WordLevel level, WordPart part) {
		String result = "";
		switch (level) {
		case 大学四级:
			result = getCet4StringValue(part);
			break;
		case 大学六级:
			result = getCet6StringValue(part);
			break;
		case 考研:
			result = getPostgraduateStringValue(part);
			break;
		case 初中:
			result = getJuniorStringValue(part);
			break;
		case 高中:
			result = getSeniorStringValue(part);
			break;
		default:
			break;
		}
		return result;
	}

	private static String getPostgraduateStringValue(WordPart part) {
		String result = "";
		switch (part) {
		case 核心词汇:
			result = "核心词汇";
			break;
		case 熟词生义:
			result = "熟词生义词汇";
			break;
		case 认知词汇:
			result = "认知词汇";
			break;
		default:
			break;
		}
		return result;
	}

	private static String getCet4StringValue(WordPart part) {
		String result = "";
		switch (part) {
		case 核心词汇:
		case 熟词生义:
		case 认知词汇:
			result = getPostgraduateStringValue(part);
			break;
		case 补漏词汇:
			result = "补漏词汇";
			break;
		default:
			break;
		}
		return result;
	}

	private static String getCet6StringValue(WordPart part) {
		String result = "";
		switch (part) {
		case 核心词汇:
		case 认知词汇:
		case 补漏词汇:
			result = getCet4StringValue(part);
			break;
		case 熟词生义:
			result = "六级中的 四级高频词汇";
			break;
		default:
			break;
		}
		return result;
	}

	private static String getJuniorStringValue(WordPart part) {
		String result = "";
		switch (part) {
		case 核心词汇:
			result = "抗遗忘速记掌中宝中考英语词汇";
			break;
		case 熟词生义:
			result = "同步词汇短语句型语法七年级词汇";
			break;
		case 认知词汇:
			result = "同步词汇短语句型语法八年级词汇";
			break;
		case 补漏词汇:
			result = "同步词汇短语句型语法九年级词汇";
			break;
		default:
			break;
		}
		return result;
	}

	private static String getSeniorStringValue(WordPart part) {
		String result = "";
		switch (part) {
		case 核心词汇:
			result = "抗遗忘速记掌中宝高考英语词汇";
			break;
		default:
			break;
		}
		return result;
	}
}
