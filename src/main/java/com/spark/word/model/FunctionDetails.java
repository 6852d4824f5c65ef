/*
 * Read-only holder whose icon, title and value are set once in the constructor; there are no
 * setters.
 */
package com.spark.word.model;

import android.graphics.drawable.Drawable;

/**
 * “更多”页的一个功能入口
 */
public class FunctionDetails {

	private Drawable icon;
	private String title;
	private String value;

	public FunctionDetails(Drawable icon, String title, String value) {
		this.icon = icon;
		this.title = title;
		this.value = value;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}
}
