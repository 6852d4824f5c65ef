/*
 * A one-shot dialog built from a given layout, whose master_dialog_ok control dismisses it. That
 * layout must contain the control, or the lookup returns nothing and the constructor fails.
 */
package com.spark.word.view;

import android.app.Activity;
import android.view.View;

import com.spark.word.R;

/**
 * 一次性提示对话框（认识单词、错词入错词本），布局里的 master_dialog_ok 关闭它
 */
public class MasterAlertDialogView extends DialogView {

    public MasterAlertDialogView(Activity activity, int layoutId) {
        super(activity, layoutId);
        dialogView.findViewById(R.id.master_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
