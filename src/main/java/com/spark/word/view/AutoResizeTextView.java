/*
 * Shrinks the text size in one-pixel steps until the text fits on one line in the width between
 * paddings, starting each time from the size the view had at construction. A refit runs whenever
 * the text changes or the width changes.
 */
package com.spark.word.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 文字放不下一行时逐步缩小字号，最小到 MIN_TEXT_SIZE_SP
 */
public class AutoResizeTextView extends TextView {

    private static final float MIN_TEXT_SIZE_SP = 10;

    private float mMaxTextSize;
    private float mMinTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The size from XML, or the default, becomes the ceiling; every refit starts from it, so
        // text grows back after a shorter string.
        mMaxTextSize = getTextSize();
        // The minimum is converted to pixels for this screen, for example 10sp at a scaled density
        // of 2 gives 20px.
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width changes matter, because the fit is measured against width alone.
        if (w != oldw) {
            refitText(getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Before the first layout getWidth is 0, so refitText returns early and the first real fit
        // comes from onSizeChanged.
        refitText(text.toString(), getWidth());
    }

    private void refitText(String text, int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        if (available <= 0) {
            return;
        }
        // A copy of the paint is measured, so trial sizes do not touch the view's own paint.
        TextPaint paint = new TextPaint(getPaint());
        float size = mMaxTextSize;
        paint.setTextSize(size);
        // Example: with max 40px, min 20px and text measuring 300px in 250px of space, the size
        // steps down to about 33px, the first size where the text fits. It stops at 20px if even
        // that is too wide.
        while (size > mMinTextSize && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        // setTextSize does not change the text, so it does not call onTextChanged again and this
        // does not loop.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
