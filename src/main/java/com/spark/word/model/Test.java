/*
 * Holds one word's display data: the word text, its symbol and translation strings, and two
 * drawables for a speaker and a more icon, with plain getters and setters.
 */
package com.spark.word.model;

import android.graphics.drawable.Drawable;

public class Test {

	private String word;
	private String symbol;
	private String translate;
	private Drawable speaker;
	private Drawable getMore;

	/**
	 * Short form for entries that show only the word and the more icon; symbol, translate and
	 * speaker stay null until they are set.
	 */
	public Test(String word, Drawable getMore) {
		this.word = word;
		this.getMore = getMore;
	}

	public Test(String word, String symbol, String translate,
			Drawable speaker, Drawable getMore) {
		this.word = word;
		this.symbol = symbol;
		this.translate = translate;
		this.speaker = speaker;
		this.getMore = getMore;
	}

	public Drawable getSpeaker() {
		return speaker;
	}

	public void setSpeaker(Drawable speaker) {
		this.speaker = speaker;
	}

	public Drawable getGetMore() {
		return getMore;
	}

	public void setGetMore(Drawable getMore) {
		this.getMore = getMore;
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

}
