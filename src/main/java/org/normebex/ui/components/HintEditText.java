package org.normebex.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field that draws a pattern hint (e.g. a phone number's "XXX XXX XXXX") behind what is
 * typed, showing the part of the pattern not yet filled.
 */
public class HintEditText extends EditText {

    private String hintText = "";
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HintEditText(Context context) {
        this(context, null);
    }

    public HintEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        hintPaint.setColor(0xffb0b0b0);
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String value) {
        hintText = value == null ? "" : value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int typed = length();
        if (hintText.length() > typed) {
            hintPaint.setTextSize(getTextSize());
            float x = getCompoundPaddingLeft() + getPaint().measureText(getText().toString());
            canvas.drawText(hintText.substring(typed), x, getBaseline(), hintPaint);
        }
    }
}
