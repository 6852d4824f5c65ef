/*
 * Keeps a single static progress dialog, shown with a default or a custom message.
 */
package com.spark.word.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载对话框，同一时间只有一个
 */
public class LoadingUtils {

    private static ProgressDialog sDialog;

    public static void show(Context context) {
        show(context, "加载中...");
    }

    public static void show(Context context, String message) {
        // Dismissing first keeps at most one dialog on screen; dismiss does nothing when no dialog
        // is held.
        dismiss();
        sDialog = ProgressDialog.show(context, null, message);
    }

    public static void dismiss() {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
    }
}
