/*
 * A share picker built on the dialog_share layout. It sets the title text and routes clicks on its
 * four buttons to shareButtonClick. The subclass tells the buttons apart by the view's id and
 * calls dismiss when it is done.
 */
package com.spark.word.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.spark.word.R;

/**
 * 分享方式选择框：四个按钮的点击都交给 shareButtonClick，由调用方按 id 分享
 */
public abstract class ShareDialog extends DialogView {

    public ShareDialog(Activity activity, String shareTitle) {
        super(activity, R.layout.dialog_share);
        ((TextView) dialogView.findViewById(R.id.share_dialog_title)).setText(shareTitle);
        // A single listener serves all four buttons; the clicked view is passed through unchanged
        // so its id identifies the choice.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareButtonClick(v);
            }
        };
        dialogView.findViewById(R.id.share_pengyouquan).setOnClickListener(listener);
        dialogView.findViewById(R.id.share_weixin).setOnClickListener(listener);
        dialogView.findViewById(R.id.share_weibo).setOnClickListener(listener);
        dialogView.findViewById(R.id.share_qq).setOnClickListener(listener);
    }

    public abstract void shareButtonClick(View v);

    public void dismiss() {
        dialog.dismiss();
    }
}
