package com.minemex.ipemotion.views.customView;

import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text when the text is too wide or too high for the view. The size
 * set with setTextSize is the largest size used; the text is fitted again whenever the text or
 * the view's size changes.
 */
public class IPEmotionAutoResizeTextView extends TextView {

    /**
     * The text size asked for, in pixels; the shown size never exceeds it.
     */
    private float mMaxTextSize;

    /**
     * Paint used only for measuring, so the view's own paint is changed once per fit.
     */
    private final TextPaint mTestPaint = new TextPaint();

    /**
     * Set while this class changes the text size itself, so that change is not taken as the new
     * largest size.
     */
    private boolean mFitting = false;

    public IPEmotionAutoResizeTextView(Context context) {
        super(context);
        mMaxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (!mFitting) {
            mMaxTextSize = getTextSize();
            fitText(getWidth(), getHeight());
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            fitText(w, h);
        }
    }

    /**
     * Picks the largest size up to mMaxTextSize at which the text fits the given view size less
     * padding. Before layout (size 0) nothing is changed.
     */
    private void fitText(int viewWidth, int viewHeight) {
        // Called from the TextView constructor (through onTextChanged) before the fields exist.
        if (mTestPaint == null || mMaxTextSize <= 0) {
            return;
        }
        int availableWidth = viewWidth - getPaddingLeft() - getPaddingRight();
        int availableHeight = viewHeight - getPaddingTop() - getPaddingBottom();
        if (availableWidth <= 0 || availableHeight <= 0) {
            return;
        }
        String text = getText().toString();
        mTestPaint.set(getPaint());
        float size = mMaxTextSize;
        // Width and line height both grow in proportion to the size, so one step gets close; the
        // loop then takes off what rounding left.
        mTestPaint.setTextSize(size);
        float textWidth = mTestPaint.measureText(text);
        float textHeight = mTestPaint.getFontMetrics().descent - mTestPaint.getFontMetrics().ascent;
        if (textWidth > availableWidth) {
            size = size * availableWidth / textWidth;
        }
        if (textHeight > 0 && textHeight * size / mMaxTextSize > availableHeight) {
            size = mMaxTextSize * availableHeight / textHeight;
        }
        mTestPaint.setTextSize(size);
        while (size > 1f && (mTestPaint.measureText(text) > availableWidth
                || mTestPaint.getFontMetrics().descent - mTestPaint.getFontMetrics().ascent > availableHeight)) {
            size -= 1f;
            mTestPaint.setTextSize(size);
        }
        if (size != getTextSize()) {
            mFitting = true;
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            mFitting = false;
        }
    }
}
