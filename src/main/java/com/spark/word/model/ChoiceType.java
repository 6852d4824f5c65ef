/*
 * Question types by ordinal: valueOf(int) maps 0 to 选择 and 1 to 拼写, and any other value throws.
 */
package com.spark.word.model;

public enum ChoiceType {
	选择, 拼写;

	public static ChoiceType valueOf(int ordinal) {
		return values()[ordinal];
	}
}
