/*
 * Parameter holder naming a level and a part; part is a plain int, so callers convert to and from
 * WordPart themselves.
 */
package com.spark.word.model;

/**
 * 视频单词页的参数：级别和部分
 */
public class ScanVideoModel {

	private WordLevel wordLevel;
	private int part;

	public ScanVideoModel() {
	}

	public ScanVideoModel(WordLevel wordLevel, int part) {
		this.wordLevel = wordLevel;
		this.part = part;
	}

	public WordLevel getWordLevel() {
		return wordLevel;
	}

	public void setWordLevel(WordLevel wordLevel) {
		this.wordLevel = wordLevel;
	}

	public int getPart() {
		return part;
	}

	public void setPart(int part) {
		this.part = part;
	}
}
