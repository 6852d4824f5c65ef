/*
 * Returns the platform default typeface for phonetic symbols; the context is not used.
 */
package com.spark.word.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtils {

    /**
     * 音标字体；没有随应用附带字体文件，使用系统默认字体
     */
    public static Typeface getSymbolTypeFace(Context context) {
        return Typeface.DEFAULT;
    }
}
