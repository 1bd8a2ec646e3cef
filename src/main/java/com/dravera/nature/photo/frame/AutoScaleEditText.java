/*
 * Keeps typed text within the view's width by shrinking the text size one pixel at a time until
 * the widest hard line fits, starting each time from the size last asked for. Every change that
 * could alter the fit calls the same fitting routine: a new asked size, an edit, or a new width.
 * That routine writes its result through the parent's setter, so the asked size is never
 * overwritten.
 */
package com.dravera.nature.photo.frame;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * EditText that lowers its text size until its widest line fits inside its width less padding, and
 * grows again when room comes back, never above the size last asked for through setTextSize.
 */
public class AutoScaleEditText extends EditText {

    /** The size last asked for, in px; fitting never goes above it. */
    private float maxTextSize;

    public AutoScaleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Taken from the XML or theme size. Before layout the width is 0, so fitting calls that
        // arrive this early return without change.
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Recorded before fitting, so fitText always starts from this size. TextView's
        // one-argument setTextSize also reaches this override.
        maxTextSize = getTextSize();
        fitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    private void fitText() {
        int room = getWidth() - getPaddingLeft() - getPaddingRight();
        // There is no room before layout, or when the padding fills the view, so fitting waits for
        // onSizeChanged.
        if (room <= 0) {
            return;
        }
        // A copy, so trying sizes leaves the view's own paint untouched while keeping its typeface
        // and style.
        Paint paint = new Paint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // The 1 px floor ends the loop even if a line can never fit. Each step lowers the size by
        // one pixel, so starting at 60 px and fitting at 42 px takes 18 measurements.
        while (size > 1 && widestLine(paint) > room) {
            paint.setTextSize(--size);
        }
        // Uses the parent's setter, so maxTextSize keeps the asked size and shrunk text can grow
        // back on a later edit.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private float widestLine(Paint paint) {
        float widest = 0;
        // Only hard line breaks split lines, so soft-wrapped text counts as one long line. Empty
        // text gives one empty line of width 0.
        for (String line : getText().toString().split("\n")) {
            widest = Math.max(widest, paint.measureText(line));
        }
        return widest;
    }
}
