/*
 * Opens the app's SQLite database and creates its tables on first use. DAO classes extend it and
 * run their SQL through the protected sqLiteDatabase handle.
 */
package com.spark.word.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库 spark_word.db。所有枚举字段都按 ordinal() 保存。
 * 单词、练习题、生词和错词通过 (级别, 部分, 序号) 对应同一个单词。
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "spark_word.db";
	private static final int DB_VERSION = 1;

	/**
	 * Opened in the constructor, so each DAO instance holds its own helper and handle.
	 */
	protected SQLiteDatabase sqLiteDatabase;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		// getWritableDatabase runs onCreate when the file does not exist yet, so the tables are in
		// place before any DAO method runs. It works on the calling thread and throws if the
		// database cannot be opened.
		sqLiteDatabase = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Word ids are stored as given by the imported vocabulary, while choices get AUTOINCREMENT
		// ids.
		db.execSQL("CREATE TABLE words (id INTEGER PRIMARY KEY, word TEXT, symbol TEXT, translate TEXT,"
				+ " sound TEXT, video TEXT, level INTEGER, part INTEGER, orderNumber INTEGER)");
		db.execSQL("CREATE TABLE choices (id INTEGER PRIMARY KEY AUTOINCREMENT, wordId INTEGER, type INTEGER,"
				+ " tip INTEGER, stem TEXT, answer TEXT, hint TEXT, keyWord TEXT, audio TEXT, opa TEXT, opb TEXT,"
				+ " opc TEXT, wordType INTEGER, part INTEGER, orderNumber INTEGER)");
		db.execSQL("CREATE TABLE plans (planId INTEGER PRIMARY KEY, name TEXT, wordLevel INTEGER,"
				+ " currentPart INTEGER, startDate TEXT, endDate TEXT, dailyCount INTEGER, dailyGroups INTEGER,"
				+ " totalDays INTEGER, totalWords INTEGER, currentDayIndex INTEGER)");
		db.execSQL("CREATE TABLE part_of_plan (planId INTEGER, wordLevel INTEGER, wordPart INTEGER)");
		db.execSQL("CREATE TABLE schedules (planId INTEGER, dayIndex INTEGER, groupIndex INTEGER,"
				+ " studyState INTEGER, dateTime TEXT, PRIMARY KEY (planId, dayIndex, groupIndex))");
		// word_notes and wrong_words are keyed on the (level, part, orderNumber) triple, so each
		// word appears at most once in either list.
		db.execSQL("CREATE TABLE word_notes (level INTEGER, part INTEGER, orderNumber INTEGER,"
				+ " PRIMARY KEY (level, part, orderNumber))");
		db.execSQL("CREATE TABLE wrong_words (level INTEGER, part INTEGER, orderNumber INTEGER,"
				+ " PRIMARY KEY (level, part, orderNumber))");
		db.execSQL("CREATE TABLE SPELLS (wordId INTEGER, type INTEGER, stem TEXT, answer TEXT, hint TEXT,"
				+ " keyWord TEXT, audio TEXT, wordType INTEGER, part INTEGER, tip INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
