/*
 * Wraps one private SharedPreferences file for local settings: typed getters and setters, the
 * current plan id, vocabulary versions per word level, and a capped search history stored as JSON.
 * Every write uses commit, so it reaches disk before the method returns. clear wipes the file but
 * carries the server address across.
 */
package com.spark.word.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.spark.word.application.SparkApplication;
import com.spark.word.model.Plan;
import com.spark.word.model.Word;
import com.spark.word.model.WordLevel;

import java.util.List;

/**
 * 本地配置（SharedPreferences "spark_word"）
 */
public class PreferenceUtils {

    private static final String PREFERENCES_NAME = "spark_word";
    /**
     * The most entries kept in the search history.
     */
    private static final int SEARCH_HISTORY_SIZE = 10;

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringValue(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void modifyStringValueInPreferences(Context context, String key, String value) {
        // commit writes synchronously and returns whether it succeeded; the result is ignored
        // here.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static void modifyStringValueInPreferences(String key, String value) {
        // Uses the application context, for callers that have no context at hand.
        modifyStringValueInPreferences(SparkApplication.getInstance(), key, value);
    }

    public static boolean getBOOLValue(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void modifyBooleanValueInPreferences(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static int getIntValue(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void modifyIntValueInPreferences(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    /**
     * 当前计划ID，没有计划时为0
     */
    public static Long getPlanId(Context context) {
        // The id is stored as a string: a missing key gives 0, and a stored non-numeric value
        // makes parseLong throw NumberFormatException.
        return Long.parseLong(getStringValue(context, "planID", "0"));
    }

    public static void savePlan(Context context, Plan plan) {
        modifyStringValueInPreferences(context, "planID", String.valueOf(plan.getPlanId()));
    }

    public static void deletePlan(Context context) {
        // Removes the plan id together with the day index that WordService stores under
        // "dayIndex".
        getPreferences(context).edit().remove("planID").remove("dayIndex").commit();
    }

    public static long getVocabularyVersion(Context context, WordLevel level) {
        // Keys use the level's ordinal, for example "vocabularyVersion_2" for the third WordLevel
        // constant, so reordering those constants would point levels at other stored versions.
        return getPreferences(context).getLong("vocabularyVersion_" + level.ordinal(), 0);
    }

    public static void saveVocabularyVersion(Context context, WordLevel level, long version) {
        getPreferences(context).edit().putLong("vocabularyVersion_" + level.ordinal(), version).commit();
    }

    /**
     * 查词历史，最新的在前
     */
    public static List<Word> getSaveWordSearchHistory(Context context) {
        // A missing key parses as an empty list; a malformed stored value makes fastjson throw.
        return JSON.parseArray(getStringValue(context, "searchHistory", "[]"), Word.class);
    }

    public static void saveWordToSearchHistory(Context context, Word word) {
        List<Word> history = getSaveWordSearchHistory(context);
        // Walks backward so that removing an entry does not shift entries still to be checked;
        // every earlier entry with the same spelling is dropped.
        for (int i = history.size() - 1; i >= 0; i--) {
            if (history.get(i).getWord().equals(word.getWord())) {
                history.remove(i);
            }
        }
        // Example: history [b, a] with a searched again becomes [a, b]; an eleventh distinct word
        // pushes the oldest off the end.
        history.add(0, word);
        while (history.size() > SEARCH_HISTORY_SIZE) {
            history.remove(history.size() - 1);
        }
        modifyStringValueInPreferences(context, "searchHistory", JSON.toJSONString(history));
    }

    /**
     * Removes every stored value except the server address, which belongs to the installation and
     * not to the signed-in user.
     */
    public static void clear(Context context) {
        String serverUrl = getStringValue(context, "server_url", null);
        // The address is read before clearing because Android applies clear first at commit,
        // whatever the order on the editor, so putting it back on the same editor keeps it.
        SharedPreferences.Editor editor = getPreferences(context).edit().clear();
        if (serverUrl != null) {
            editor.putString("server_url", serverUrl);
        }
        editor.commit();
    }
}
