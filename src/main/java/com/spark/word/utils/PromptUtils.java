/*
 * Shows short toasts from a string or a string resource, or with the application context when no
 * context is given.
 */
package com.spark.word.utils;

import android.content.Context;
import android.widget.Toast;

import com.spark.word.application.SparkApplication;

/**
 * 提示信息
 */
public class PromptUtils {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(String message) {
        // The application context lets non-UI code show a toast, but the call must still run on a
        // thread with a Looper, usually the main thread.
        show(SparkApplication.getInstance(), message);
    }
}
