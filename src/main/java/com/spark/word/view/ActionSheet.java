/*
 * Inflates a layout into a title-less dialog pinned to the bottom of the window at full width,
 * wires its controls with one shared listener, and returns the shown dialog so callers can close
 * it. Touching outside cancels the dialog and calls cancelListener. A click on sansui_cancel
 * dismisses it without cancelling, so cancelListener is not called then.
 */
package com.spark.word.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.spark.word.R;

/**
 * 从底部弹出的选择框。布局里每个带 id 的可点击控件都回调 onClick(id)，sansui_cancel 还会关闭它
 */
public class ActionSheet {

    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }

    public static Dialog showSheet(Context context, int layoutId,
            final OnActionSheetSelected actionSheetSelected,
            DialogInterface.OnCancelListener cancelListener) {
        final Dialog dialog = new Dialog(context);
        // requestWindowFeature must run before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layout = LayoutInflater.from(context).inflate(layoutId, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dismiss, so for the cancel button it still sees the
                // dialog showing.
                actionSheetSelected.onClick(v.getId());
                if (v.getId() == R.id.sansui_cancel) {
                    dialog.dismiss();
                }
            }
        };
        // Clickability is read from the freshly inflated views, so a view made clickable later in
        // code is not wired.
        setClickListener(layout, listener);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    private static void setClickListener(View view, View.OnClickListener listener) {
        // A view needs both an id and clickability, from android:clickable or a type clickable by
        // default such as Button. Containers are searched even when they are not wired themselves.
        if (view.getId() != View.NO_ID && view.isClickable()) {
            view.setOnClickListener(listener);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setClickListener(group.getChildAt(i), listener);
            }
        }
    }
}
