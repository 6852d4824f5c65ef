package com.spark.word.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.spark.word.R;

/**
 * 一次性提示对话框（认识单词、错词入错词本），布局里的 master_dialog_ok 关闭它
 */
public class MasterAlertDialogView {

    private Dialog mDialog;

    public MasterAlertDialogView(Context context, int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        view.findViewById(R.id.master_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    public void show() {
        mDialog.show();
    }
}
