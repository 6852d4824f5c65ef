/*
 * Shows a one-time guide dialog for a page and records its key as true in preferences.
 */
package com.spark.word.service;

import android.app.AlertDialog;
import android.content.Context;

import com.spark.word.utils.PreferenceUtils;

/**
 * 首次进入某个页面时的操作提示，显示一次后记入偏好
 */
public class UserGuideManager {

	public static void showPrompt(Context context, String key) {
		// guide_review_word5：选择模块页；guide_review_word6：制定计划页
		String message = "guide_review_word5".equals(key)
				? "点击选择要背的模块，可以选多个（初中一次只能选一个），选好后点击下一步"
				: "滑动选择计划完成的日期，每天背的单词数会自动算出，点击制定计划就可以开始背单词了";
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("知道了", null).show();
		// The flag is written as soon as show() returns, not on dismiss, so the prompt counts as
		// seen once displayed; any key other than guide_review_word5 gets the plan-page text.
		PreferenceUtils.modifyBooleanValueInPreferences(context, key, true);
	}
}
