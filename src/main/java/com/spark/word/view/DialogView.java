/*
 * Wraps an Android Dialog with no title bar around a view inflated from a layout id; subclasses
 * look up controls in dialogView and attach handlers before show() is called.
 */
package com.spark.word.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * 以布局为内容的对话框，子类在 dialogView 里找控件
 */
public class DialogView {

    View dialogView;
    Activity activity;
    Dialog dialog;

    public DialogView(Activity activity, int layoutId) {
        this.activity = activity;
        dialogView = LayoutInflater.from(activity).inflate(layoutId, null);
        dialog = new Dialog(activity);
        // Android needs window features requested before content is set, so this call must stay
        // ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
    }

    public void show() {
        dialog.show();
    }
}
