/*
 * Stores spelling questions (Choice objects) as rows in the SPELLS table and reads them back by a
 * word id range. Insert flattens each Choice into column values and writes its three enum fields
 * as ordinal integers. getSpells rebuilds Choice objects from the same columns and turns those
 * integers back into enums through each enum's valueOf(int). Both methods use the sqLiteDatabase
 * inherited from DataBaseHelper, so that database must be open before either is called.
 */
package com.spark.word.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.spark.word.log.Logger;
import com.spark.word.model.Choice;
import com.spark.word.model.ChoiceTip;
import com.spark.word.model.ChoiceType;
import com.spark.word.model.WordLevel;

import java.util.ArrayList;
import java.util.List;

public class SpellDB extends DataBaseHelper{
	private static final Logger LOGGER = Logger.getLogger(SpellDB.class);
	private static final String TABLE_NAME = "SPELLS";
	private static final String Column_WORDID = "wordId";// 单词编号
	private static final String Column_TYPE = "type";// 拼写类型
	private static final String Column_STEM = "stem";// 单词中文
	private static final String Column_ANSWER = "answer";// 单词英文
	private static final String Column_HINT = "hint";// 单词词源
	private static final String Column_KEYWORD = "keyWord";// 单词关键字
	private static final String Column_AUDIO = "audio";// 单词音频路径
	private static final String Column_WORDTYPE = "wordType";// 单词级别
	private static final String Column_PART = "part";// 单词节点
	private static final String Column_TIP = "tip";// 智能提示
	
	
	public SpellDB(Context context) {
		super(context);
	}

	/**
	 * getType, getWordType and getTip must be non-null, because ordinal() is called on each.
	 * Ordinals follow declaration order, so reordering those enums changes what new rows store and
	 * how older rows read back.
	 */
	public void Insert(Choice spell) {
		ContentValues values = new ContentValues();
		values.put(Column_WORDID, spell.getWordId());
		values.put(Column_TYPE, spell.getType().ordinal());
		values.put(Column_STEM, spell.getStem());
		values.put(Column_ANSWER, spell.getAnswer());
		values.put(Column_HINT, spell.getHint());
		values.put(Column_KEYWORD, spell.getKeyWord());
		values.put(Column_AUDIO, spell.getAudio());
		values.put(Column_WORDTYPE, spell.getWordType().ordinal());
		values.put(Column_PART, spell.getPart());
		values.put(Column_TIP, spell.getTip().ordinal());
		sqLiteDatabase.insert(TABLE_NAME, null, values);
		LOGGER.method("insert").debug("insert " + spell + "success!");
	}

	/**
	 * Returns the rows whose wordId lies in the half-open range (begin, end]: begin 0 and end 20
	 * yields ids 1 through 20, and begin >= end gives an empty list.
	 */
	public List<Choice> getSpells(int begin,int end){
		List<Choice> spells= new ArrayList<>();
		Cursor cursor = null;
		try {
			String[] columns = { Column_WORDID,Column_TYPE,Column_STEM,Column_ANSWER,Column_HINT,Column_KEYWORD,
					Column_AUDIO,Column_WORDTYPE,Column_PART,Column_TIP};
			String selection = "wordId> ? and wordId <= ?";
			// No ORDER BY is passed, so the query does not fix the order of the list.
			cursor = sqLiteDatabase.query(TABLE_NAME, columns, selection, new String[]{String.valueOf(begin),String.valueOf(end)}, null, null, null);
			while(cursor.moveToNext()){
				Choice spell = new Choice();
				spell.setWordId(cursor.getInt(cursor.getColumnIndex(Column_WORDID)));
				spell.setType(ChoiceType.valueOf(cursor.getInt(cursor.getColumnIndex(Column_TYPE))));
				spell.setStem(cursor.getString(cursor.getColumnIndex(Column_STEM)));
				spell.setAnswer(cursor.getString(cursor.getColumnIndex(Column_ANSWER)));
				spell.setHint(cursor.getString(cursor.getColumnIndex(Column_HINT)));
				spell.setKeyWord(cursor.getString(cursor.getColumnIndex(Column_KEYWORD)));
				spell.setAudio(cursor.getString(cursor.getColumnIndex(Column_AUDIO)));
				spell.setWordType(WordLevel.valueOf(cursor.getInt(cursor.getColumnIndex(Column_WORDTYPE))));
				spell.setPart(cursor.getInt(cursor.getColumnIndex(Column_PART)));
				spell.setTip(ChoiceTip.valueOf(cursor.getInt(cursor.getColumnIndex(Column_TIP))));
				spells.add(spell);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return spells;
	}
}
