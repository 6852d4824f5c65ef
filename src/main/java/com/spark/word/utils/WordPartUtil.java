/*
 * Maps a level and part number to the part's display name through WordPart.
 */
package com.spark.word.utils;

import com.spark.word.model.WordLevel;
import com.spark.word.model.WordPart;

public class WordPartUtil {

    public static String getPartName(WordLevel level, int part) {
        return WordPart.getStringValue(level, WordPart.valueOf(part));
    }
}
