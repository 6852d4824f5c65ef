package com.spark.word.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.spark.word.R;

/**
 * 分享方式选择框：四个按钮的点击都交给 shareButtonClick，由调用方按 id 分享
 */
public abstract class ShareDialog {

    private Dialog mDialog;

    public ShareDialog(Context context, String shareTitle) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        ((TextView) view.findViewById(R.id.share_dialog_title)).setText(shareTitle);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareButtonClick(v);
            }
        };
        view.findViewById(R.id.share_pengyouquan).setOnClickListener(listener);
        view.findViewById(R.id.share_weixin).setOnClickListener(listener);
        view.findViewById(R.id.share_weibo).setOnClickListener(listener);
        view.findViewById(R.id.share_qq).setOnClickListener(listener);
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
    }

    public abstract void shareButtonClick(View v);

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
