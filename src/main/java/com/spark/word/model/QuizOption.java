/*
 * Read-only option entry for a choice question, combining a drawable, the option text and its
 * letter; all three are fixed in the constructor.
 */
package com.spark.word.model;

import android.graphics.drawable.Drawable;

/**
 * 选择题的一个选项，optionIndex 为 "A"、"B" 或 "C"
 */
public class QuizOption {

	private Drawable blank;
	private String option;
	private String optionIndex;

	public QuizOption(Drawable blank, String option, String optionIndex) {
		this.blank = blank;
		this.option = option;
		this.optionIndex = optionIndex;
	}

	public Drawable getBlank() {
		return blank;
	}

	public String getOption() {
		return option;
	}

	public String getOptionIndex() {
		return optionIndex;
	}
}
