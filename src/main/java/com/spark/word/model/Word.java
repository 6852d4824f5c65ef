/*
 * Serializable bean for one vocabulary word with its text, pronunciation and media paths. level,
 * part and orderNumber give its position, the same triple WordNote and WrongWord use to point at a
 * word.
 */
package com.spark.word.model;

import java.io.Serializable;

public class Word implements Serializable {

	private int id;
	private String word;
	private String symbol;// 音标
	private String translate;// 释义
	/**
	 * Sound and video are kept as path strings; nothing here checks that the files exist.
	 */
	private String sound;// 发音路径
	private String video;// 视频路径
	private WordLevel level;
	private WordPart part;
	/**
	 * id and orderNumber are separate ints, so a word can be identified either by id or by level,
	 * part and order.
	 */
	private int orderNumber;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getTranslate() {
		return translate;
	}

	public void setTranslate(String translate) {
		this.translate = translate;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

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
