/*
 * Writes any object to the debug log under one tag; null is logged as "null".
 */
package com.spark.word.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "spark";

    public static void d(Object message) {
        Log.d(TAG, String.valueOf(message));
    }
}
