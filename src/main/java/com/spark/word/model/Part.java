/*
 * Plain bean pairing a WordPart with its display name and word count; Level.wordPartList holds
 * these.
 */
package com.spark.word.model;

/**
 * 级别下的一个部分及其单词数
 */
public class Part {

	private WordPart wordPart;
	private String name;
	/**
	 * A count, not an index; it is 0 until set.
	 */
	private int wordCount;

	public WordPart getWordPart() {
		return wordPart;
	}

	public void setWordPart(WordPart wordPart) {
		this.wordPart = wordPart;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getWordCount() {
		return wordCount;
	}

	public void setWordCount(int wordCount) {
		this.wordCount = wordCount;
	}
}
