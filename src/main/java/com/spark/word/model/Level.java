/*
 * Plain bean that gets its values through setters; levelIndex is a WordLevel enum, and
 * wordPartList holds Part entries, each with its word count.
 */
package com.spark.word.model;

import java.util.List;

/**
 * 级别或品牌，由服务器的 JSON 解析而来
 */
public class Level {

	private WordLevel levelIndex;
	private String name;
	private List<Part> wordPartList;
	/**
	 * An int resource id that stays 0 until it is set.
	 */
	private int imageResource;

	public WordLevel getLevelIndex() {
		return levelIndex;
	}

	public void setLevelIndex(WordLevel levelIndex) {
		this.levelIndex = levelIndex;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Part> getWordPartList() {
		return wordPartList;
	}

	public void setWordPartList(List<Part> wordPartList) {
		this.wordPartList = wordPartList;
	}

	public int getImageResource() {
		return imageResource;
	}

	public void setImageResource(int imageResource) {
		this.imageResource = imageResource;
	}
}
