/*
 * Fills the inherited confirm-alert layout with a message from a string resource and wires its two
 * buttons; subclasses supply the confirm action.
 */
package com.spark.word.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.spark.word.R;

/**
 * 确认对话框：确定先回调 confirmListener 再关闭，取消直接关闭
 */
public abstract class ConfirmAlertDialogView extends DialogView {

    public ConfirmAlertDialogView(Activity activity, int stringResId) {
        // dialogView and dialog are inherited from DialogView and are used as soon as the super
        // constructor returns.
        super(activity, R.layout.dialog_confirm_alert);
        TextView message = (TextView) dialogView.findViewById(R.id.confirm_alert_message);
        message.setText(stringResId);
        dialogView.findViewById(R.id.confirm_alert_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm action runs while the dialog is still showing; if it throws, dismiss
                // is skipped and the dialog stays open.
                confirmListener(v);
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.confirm_alert_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Called on a confirm click with the clicked button view.
     */
    public abstract void confirmListener(View v);
}
