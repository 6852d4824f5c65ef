/*
 * Holds all SQL over the words, choices, word_notes and wrong_words tables on the database opened
 * by DataBaseHelper. importVocabulary loads a level's vocabulary in one transaction. Queries read
 * words and choices back by column position through queryWords and queryChoices, whose order is
 * fixed by WORD_COLUMNS and CHOICE_COLUMNS. The word note and wrong word tables hold only (level,
 * part, orderNumber) keys: insertKey and deleteKey write them, and reads join them to words or
 * choices on that triple.
 */
package com.spark.word.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.spark.word.database.DataBaseHelper;
import com.spark.word.model.Choice;
import com.spark.word.model.ChoiceTip;
import com.spark.word.model.ChoiceType;
import com.spark.word.model.Word;
import com.spark.word.model.WordLevel;
import com.spark.word.model.WordNote;
import com.spark.word.model.WordPart;
import com.spark.word.model.WrongWord;
import com.spark.word.model.WrongWordLevelAndPart;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词、练习题、生词本和错词本。生词和错词按 (级别, 部分, 序号) 对应单词。
 */
public class WordDao extends DataBaseHelper {

	/**
	 * Package visible so that PracticeDao builds its SELECTs from the same list. queryChoices
	 * reads index 1 as wordId through index 14 as orderNumber, so adding or moving a column here
	 * means changing those indexes too.
	 */
	static final String CHOICE_COLUMNS = "c.id, c.wordId, c.type, c.tip, c.stem, c.answer, c.hint, c.keyWord, c.audio,"
			+ " c.opa, c.opb, c.opc, c.wordType, c.part, c.orderNumber";
	/**
	 * This is the column order queryWords depends on, from index 0 as id to index 8 as
	 * orderNumber.
	 */
	private static final String WORD_COLUMNS = "w.id, w.word, w.symbol, w.translate, w.sound, w.video, w.level, w.part, w.orderNumber";

	public WordDao(Context context) {
		super(context);
	}

	/**
	 * 用新词库替换该级别的全部单词和练习题
	 */
	public void importVocabulary(WordLevel level, List<Word> words, List<Choice> choices) {
		// Enums are stored by ordinal, so a level whose ordinal is 2 is written and matched as the
		// string "2".
		String[] levelArg = { String.valueOf(level.ordinal()) };
		// Deletes and inserts share one transaction. If any insert throws,
		// setTransactionSuccessful is never reached and endTransaction rolls back, leaving the
		// level's old vocabulary intact.
		sqLiteDatabase.beginTransaction();
		try {
			sqLiteDatabase.delete("words", "level = ?", levelArg);
			sqLiteDatabase.delete("choices", "wordType = ?", levelArg);
			for (Word word : words) {
				ContentValues values = new ContentValues();
				values.put("id", word.getId());
				values.put("word", word.getWord());
				values.put("symbol", word.getSymbol());
				values.put("translate", word.getTranslate());
				values.put("sound", word.getSound());
				values.put("video", word.getVideo());
				values.put("level", level.ordinal());
				values.put("part", word.getPart().ordinal());
				values.put("orderNumber", word.getOrderNumber());
				// Word ids come from the input, and with REPLACE a word whose id already exists
				// under another level is overwritten and moves to this level instead of failing.
				sqLiteDatabase.insertWithOnConflict("words", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			for (Choice choice : choices) {
				ContentValues values = new ContentValues();
				// No id is put, so each choice gets a fresh autoincrement id; its level comes from
				// the level argument, not from the choice.
				values.put("wordId", choice.getWordId());
				values.put("type", choice.getType().ordinal());
				values.put("tip", choice.getTip().ordinal());
				values.put("stem", choice.getStem());
				values.put("answer", choice.getAnswer());
				values.put("hint", choice.getHint());
				values.put("keyWord", choice.getKeyWord());
				values.put("audio", choice.getAudio());
				values.put("opa", choice.getOpa());
				values.put("opb", choice.getOpb());
				values.put("opc", choice.getOpc());
				values.put("wordType", level.ordinal());
				values.put("part", choice.getPart());
				values.put("orderNumber", choice.getOrderNumber());
				sqLiteDatabase.insert("choices", null, values);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
	}

	public boolean hasWords(WordLevel level) {
		return getWordCount(level.ordinal()) > 0;
	}

	public int getWordCount(int level) {
		Cursor cursor = sqLiteDatabase.rawQuery("SELECT COUNT(*) FROM words WHERE level = ?",
				new String[] { String.valueOf(level) });
		try {
			// COUNT(*) always yields exactly one row, so the result of moveToNext is not checked.
			cursor.moveToNext();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}

	/**
	 * 该级别中属于这些部分的单词，按部分、序号排序
	 */
	public List<Word> getWordsByLevelAndParts(WordLevel level, List<WordPart> parts) {
		// The IN list gets one placeholder per part: for parts with ordinals 0 and 3 the SQL ends
		// with IN (?, ?) and the args are [level, "0", "3"].
		StringBuilder sql = new StringBuilder("SELECT " + WORD_COLUMNS + " FROM words w WHERE w.level = ? AND w.part IN (");
		String[] args = new String[parts.size() + 1];
		args[0] = String.valueOf(level.ordinal());
		for (int i = 0; i < parts.size(); i++) {
			sql.append(i == 0 ? "?" : ", ?");
			args[i + 1] = String.valueOf(parts.get(i).ordinal());
		}
		sql.append(") ORDER BY w.part, w.orderNumber");
		return queryWords(sql.toString(), args);
	}

	/**
	 * 这些单词的练习题，按单词的顺序
	 */
	public List<Choice> getChoicesOfWords(List<Word> words) {
		List<Choice> choices = new ArrayList<>();
		// One query runs per word, so the result follows the order of the given words and, within
		// a word, the order of the choice ids.
		for (Word word : words) {
			choices.addAll(getChoiceByWordId(word.getId()));
		}
		return choices;
	}

	public List<Choice> getChoiceByWordId(int id) {
		return queryChoices("SELECT " + CHOICE_COLUMNS + " FROM choices c WHERE c.wordId = ? ORDER BY c.id",
				new String[] { String.valueOf(id) });
	}

	public Word getWordWithId(int id) {
		List<Word> words = queryWords("SELECT " + WORD_COLUMNS + " FROM words w WHERE w.id = ?",
				new String[] { String.valueOf(id) });
		// id is the primary key, so there is at most one row; null is returned when there is none.
		return words.isEmpty() ? null : words.get(0);
	}

	public Word getWordByLevelAndPartAndWord(int level, int part, String word) {
		List<Word> words = queryWords("SELECT " + WORD_COLUMNS + " FROM words w WHERE w.level = ? AND w.part = ? AND w.word = ?",
				new String[] { String.valueOf(level), String.valueOf(part), word });
		// When several rows share level, part and spelling, only the first returned row is used;
		// null is returned when none match.
		return words.isEmpty() ? null : words.get(0);
	}

	/**
	 * 以该文字开头的单词，供查词输入提示
	 */
	public List<String> getWordLike(String text) {
		List<String> result = new ArrayList<>();
		// The text is used as a LIKE prefix, so a % or _ in it acts as a wildcard and SQLite's
		// LIKE ignores ASCII case. DISTINCT keeps a spelling found in several levels once, and at
		// most 20 suggestions are returned.
		Cursor cursor = sqLiteDatabase.rawQuery("SELECT DISTINCT word FROM words WHERE word LIKE ? ORDER BY word LIMIT 20",
				new String[] { text + "%" });
		try {
			while (cursor.moveToNext()) {
				result.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	public List<Word> getWordByWordString(String word) {
		return queryWords("SELECT " + WORD_COLUMNS + " FROM words w WHERE w.word = ? ORDER BY w.level, w.part, w.orderNumber",
				new String[] { word });
	}

	public List<Word> getVideoWords(WordLevel level) {
		// Both NULL and empty video values are excluded, so only words with a video address
		// remain.
		return queryWords("SELECT " + WORD_COLUMNS + " FROM words w WHERE w.level = ? AND w.video IS NOT NULL AND w.video <> ''"
				+ " ORDER BY w.part, w.orderNumber", new String[] { String.valueOf(level.ordinal()) });
	}

	/**
	 * 练习题中出现的级别 (ordinal)
	 */
	public List<Integer> getLevelFromChoice() {
		List<Integer> levels = new ArrayList<>();
		// Each level appears once, in ascending order; the list is empty when the choices table
		// has no rows.
		Cursor cursor = sqLiteDatabase.rawQuery("SELECT DISTINCT wordType FROM choices ORDER BY wordType", null);
		try {
			while (cursor.moveToNext()) {
				levels.add(cursor.getInt(0));
			}
		} finally {
			cursor.close();
		}
		return levels;
	}

	public List<Word> findAllWordsInWordNote() {
		// A note whose key has no matching word row drops out of the inner join.
		return queryWords("SELECT " + WORD_COLUMNS + " FROM words w JOIN word_notes n"
				+ " ON w.level = n.level AND w.part = n.part AND w.orderNumber = n.orderNumber"
				+ " ORDER BY w.level, w.part, w.orderNumber", null);
	}

	public void deleteWordNote(Word word) {
		deleteKey("word_notes", word.getLevel().ordinal(), word.getPart().ordinal(), word.getOrderNumber());
	}

	public void replaceWordNotes(List<WordNote> wordNotes) {
		sqLiteDatabase.beginTransaction();
		try {
			// The whole table is cleared and refilled in one transaction, so a failure part way
			// through leaves the previous notes in place.
			sqLiteDatabase.delete("word_notes", null, null);
			for (WordNote wordNote : wordNotes) {
				insertKey("word_notes", wordNote.getLevel().ordinal(), wordNote.getPart().ordinal(), wordNote.getOrderNumber());
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
	}

	public void replaceWrongWords(List<WrongWord> wrongWords) {
		sqLiteDatabase.beginTransaction();
		try {
			// This is the same all-or-nothing replacement as replaceWordNotes, applied to
			// wrong_words.
			sqLiteDatabase.delete("wrong_words", null, null);
			for (WrongWord wrongWord : wrongWords) {
				insertKey("wrong_words", wrongWord.getLevel().ordinal(), wrongWord.getPart().ordinal(), wrongWord.getOrderNumber());
			}
			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
		}
	}

	public void insertWrongWord(Choice choice) {
		// The key is the choice's level, part and order number rather than its word id, and
		// recording the same word twice is ignored by insertKey.
		insertKey("wrong_words", choice.getWordType().ordinal(), choice.getPart(), choice.getOrderNumber());
	}

	public void removeWordFromWrongWords(Choice choice) {
		// This removes the whole word from the wrong word list, so every choice of that word drops
		// out of getChoiceListInWrongWordByLevelAndPart.
		deleteKey("wrong_words", choice.getWordType().ordinal(), choice.getPart(), choice.getOrderNumber());
	}

	/**
	 * 错词本中出现的 (级别, 部分)
	 */
	public List<WrongWordLevelAndPart> getWrongWordLevelAndPart() {
		List<WrongWordLevelAndPart> result = new ArrayList<>();
		Cursor cursor = sqLiteDatabase.rawQuery("SELECT DISTINCT level, part FROM wrong_words ORDER BY level, part", null);
		try {
			while (cursor.moveToNext()) {
				WrongWordLevelAndPart levelAndPart = new WrongWordLevelAndPart();
				// The level is rebuilt from its stored ordinal; the part stays an int.
				levelAndPart.setWordLevel(WordLevel.valueOf(cursor.getInt(0)));
				levelAndPart.setWordPart(cursor.getInt(1));
				result.add(levelAndPart);
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * 该级别、部分的错词的全部练习题
	 */
	public List<Choice> getChoiceListInWrongWordByLevelAndPart(int level, int part) {
		// Each wrong word key joins every choice sharing its level, part and order number, so one
		// wrong word may yield several choices, ordered by order number and then by id.
		return queryChoices("SELECT " + CHOICE_COLUMNS + " FROM choices c JOIN wrong_words ww"
				+ " ON c.wordType = ww.level AND c.part = ww.part AND c.orderNumber = ww.orderNumber"
				+ " WHERE ww.level = ? AND ww.part = ? ORDER BY c.orderNumber, c.id",
				new String[] { String.valueOf(level), String.valueOf(part) });
	}

	private void insertKey(String table, int level, int part, int orderNumber) {
		ContentValues values = new ContentValues();
		values.put("level", level);
		values.put("part", part);
		values.put("orderNumber", orderNumber);
		// IGNORE, together with the (level, part, orderNumber) primary key of word_notes and
		// wrong_words, turns a repeated insert into a no-op instead of an error.
		sqLiteDatabase.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	private void deleteKey(String table, int level, int part, int orderNumber) {
		sqLiteDatabase.delete(table, "level = ? AND part = ? AND orderNumber = ?",
				new String[] { String.valueOf(level), String.valueOf(part), String.valueOf(orderNumber) });
	}

	private List<Word> queryWords(String sql, String[] args) {
		List<Word> words = new ArrayList<>();
		Cursor cursor = sqLiteDatabase.rawQuery(sql, args);
		try {
			// Columns are read by position, so the sql must select WORD_COLUMNS in order; enum
			// columns are rebuilt from ordinals through valueOf(int).
			while (cursor.moveToNext()) {
				Word word = new Word();
				word.setId(cursor.getInt(0));
				word.setWord(cursor.getString(1));
				word.setSymbol(cursor.getString(2));
				word.setTranslate(cursor.getString(3));
				word.setSound(cursor.getString(4));
				word.setVideo(cursor.getString(5));
				word.setLevel(WordLevel.valueOf(cursor.getInt(6)));
				word.setPart(WordPart.valueOf(cursor.getInt(7)));
				word.setOrderNumber(cursor.getInt(8));
				words.add(word);
			}
		} finally {
			cursor.close();
		}
		return words;
	}

	/**
	 * sql 须按 CHOICE_COLUMNS 的顺序取列
	 */
	static List<Choice> queryChoices(SQLiteDatabase db, String sql, String[] args) {
		// Static and package visible so that PracticeDao can pass its own database handle; the
		// cursor is closed in finally even if mapping throws.
		List<Choice> choices = new ArrayList<>();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				Choice choice = new Choice();
				choice.setWordId(cursor.getInt(1));
				choice.setType(ChoiceType.valueOf(cursor.getInt(2)));
				choice.setTip(ChoiceTip.valueOf(cursor.getInt(3)));
				choice.setStem(cursor.getString(4));
				choice.setAnswer(cursor.getString(5));
				choice.setHint(cursor.getString(6));
				choice.setKeyWord(cursor.getString(7));
				choice.setAudio(cursor.getString(8));
				choice.setOpa(cursor.getString(9));
				choice.setOpb(cursor.getString(10));
				choice.setOpc(cursor.getString(11));
				choice.setWordType(WordLevel.valueOf(cursor.getInt(12)));
				choice.setPart(cursor.getInt(13));
				choice.setOrderNumber(cursor.getInt(14));
				choices.add(choice);
			}
		} finally {
			cursor.close();
		}
		return choices;
	}

	private List<Choice> queryChoices(String sql, String[] args) {
		return queryChoices(sqLiteDatabase, sql, args);
	}
}
