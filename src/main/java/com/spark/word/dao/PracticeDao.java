/*
 * Reads practice questions of one level from the choices table, either one seventh of the ordered
 * set per week for series tests or ten random translation questions for PK, both mapped to Choice
 * through WordDao.queryChoices.
 */
package com.spark.word.dao;

import android.content.Context;

import com.spark.word.database.DataBaseHelper;
import com.spark.word.model.Choice;
import com.spark.word.model.ChoiceTip;

import java.util.ArrayList;
import java.util.List;

/**
 * 丛书配套测试和 PK 的练习题
 */
public class PracticeDao extends DataBaseHelper {

	public PracticeDao(Context context) {
		super(context);
	}

	/**
	 * 该级别的练习题按部分、序号排好后平均分成 7 周，week 为 0 到 6
	 */
	public List<Choice> getSeriesChoices(int level, int week) {
		List<Choice> choices = WordDao.queryChoices(sqLiteDatabase, "SELECT " + WordDao.CHOICE_COLUMNS
				+ " FROM choices c WHERE c.wordType = ? ORDER BY c.part, c.orderNumber, c.id",
				new String[] { String.valueOf(level) });
		// This rounds up so seven weeks cover every question: 20 questions give (20 + 6) / 7 = 3,
		// so week 6 takes indexes 18 to 19, while 8 questions give 2 per week and weeks 4 to 6
		// come back empty.
		int weekSize = (choices.size() + 6) / 7;
		int from = Math.min(week * weekSize, choices.size());
		int to = Math.min(from + weekSize, choices.size());
		return new ArrayList<>(choices.subList(from, to));
	}

	/**
	 * 该级别随机 10 道英译汉或汉译英的题
	 */
	public List<Choice> getPKChoice(int level) {
		// Fewer than 10 rows come back when the level has fewer matching questions.
		return WordDao.queryChoices(sqLiteDatabase, "SELECT " + WordDao.CHOICE_COLUMNS
				+ " FROM choices c WHERE c.wordType = ? AND c.tip IN (?, ?) ORDER BY RANDOM() LIMIT 10",
				new String[] { String.valueOf(level), String.valueOf(ChoiceTip.单词英译汉.ordinal()),
						String.valueOf(ChoiceTip.单词汉译英.ordinal()) });
	}
}
