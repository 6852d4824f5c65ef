/*
 * Study states in fixed order: 未开始, then 复习, then 完成; ordinal() follows this order.
 */
package com.spark.word.model;

public enum StudyState {
	未开始, 复习, 完成
}
