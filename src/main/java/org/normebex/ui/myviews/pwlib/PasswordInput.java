/*
 * A numeric password EditText limited to six digits that hides its own text and instead draws six
 * underlined slots, with one dot per typed digit. The text is kept transparent, with no cursor or
 * background, so only the slots drawn in onDraw show. The colour setters all feed two paints: the
 * underline paint and the dot paint.
 */
package org.normebex.ui.myviews.pwlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import org.normebex.messenger.AndroidUtilities;

/**
 * A six-digit password field drawn as six boxes: a dot for each digit typed, a line under each box.
 */
public class PasswordInput extends EditText {

    public interface OnPasswordChangedListener {
        void onPasswordChanged(CharSequence password, int length);
    }

    private static final int LENGTH = 6;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PasswordInput(Context context) {
        this(context, null);
    }

    public PasswordInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter caps the text at six characters, so onDraw never sees more typed digits than
        // there are slots.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackground(null);
        setTextColor(Color.TRANSPARENT);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(AndroidUtilities.dp(1));
        dotPaint.setColor(Color.BLACK);
        setMinimumHeight(AndroidUtilities.dp(48));
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    /**
     * Sets the dot colour; the cursor itself is hidden.
     */
    public void setCursorColor(int color) {
        dotPaint.setColor(color);
        invalidate();
    }

    /**
     * clear and clearText both empty the field, which also fires afterTextChanged with a length of
     * 0.
     */
    public void clear() {
        setText("");
    }

    public void clearText() {
        setText("");
    }

    /**
     * The active and inactive colours both go to the single line paint, so whichever is set last
     * colours every line.
     */
    public void setActiveLineColor(int color) {
        setLineColor(color);
    }

    public void setInactiveLineColor(int color) {
        setLineColor(color);
    }

    public void setAccentColor(int color) {
        setCursorColor(color);
    }

    public void setErrorColor(int color) {
    }

    /**
     * Each call adds another watcher that reports the text and its length after every edit;
     * listeners added earlier stay attached.
     */
    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.onPasswordChanged(s, s.length());
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a width of 360px each slot is 60px. Line i runs from 60i+4dp to 60(i+1)-4dp, 2dp
        // above the bottom, and slot i gets a 5dp dot at x 60i+30 while i is below the typed
        // count.
        float box = getWidth() / (float) LENGTH;
        float bottom = getHeight() - AndroidUtilities.dp(2);
        int typed = getText() != null ? getText().length() : 0;
        for (int i = 0; i < LENGTH; i++) {
            float left = box * i + AndroidUtilities.dp(4);
            canvas.drawLine(left, bottom, box * (i + 1) - AndroidUtilities.dp(4), bottom, linePaint);
            if (i < typed) {
                canvas.drawCircle(box * i + box / 2, getHeight() / 2f, AndroidUtilities.dp(5), dotPaint);
            }
        }
    }
}
