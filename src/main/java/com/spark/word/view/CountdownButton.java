/*
 * Attaches to a button so that a click runs buttonOnClick and, when that returns true, starts a
 * countdown that disables the button and shows the seconds left. The constructor replaces any
 * click listener already on the button.
 */
package com.spark.word.view;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

/**
 * 倒计时按钮：buttonOnClick 返回 true 时按钮变灰，显示“n秒”倒数，结束后恢复原文字
 */
public abstract class CountdownButton {

    private Button mButton;
    private int mSeconds;
    private CharSequence mOriginalText;

    public CountdownButton(Button button, int seconds) {
        mButton = button;
        mSeconds = seconds;
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonOnClick(v)) {
                    startCountdown();
                }
            }
        });
    }

    public abstract boolean buttonOnClick(View v);

    private void startCountdown() {
        // The label is saved at each start, so whatever text the button has at that moment is
        // restored at the end.
        mOriginalText = mButton.getText();
        // Disabling blocks further clicks, so a second countdown cannot start while one is
        // running.
        mButton.setEnabled(false);
        mButton.setText(mSeconds + "秒");
        new CountDownTimer(mSeconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so the label does not drop too early: with 59,980 ms left it shows
                // 60秒, not 59秒.
                mButton.setText((millisUntilFinished + 999) / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                mButton.setText(mOriginalText);
                mButton.setEnabled(true);
            }
        }.start();
    }
}
