/*
 * A text view fixed to one line, with an end ellipsis and no font padding, whose side drawables
 * can be swapped one at a time.
 */
package org.normebex.ui.ActionBar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text with optional drawables on its sides; the text size is given in dp.
 */
public class SimpleTextView extends AppCompatTextView {

    public SimpleTextView(Context context) {
        this(context, null);
    }

    public SimpleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setIncludeFontPadding(false);
    }

    /**
     * An int argument picks this overload and is read as dp. A float goes to TextView's own
     * setTextSize, which reads it as sp.
     */
    public void setTextSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public int getTextHeight() {
        return getLineHeight();
    }

    public void setLeftDrawable(Drawable drawable) {
        // Reads the relative slots (start, top, end, bottom) so the other three drawables are
        // kept. Start is the left side only in left-to-right layouts.
        Drawable[] d = getCompoundDrawablesRelative();
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, d[1], d[2], d[3]);
    }

    public void setRightDrawable(Drawable drawable) {
        Drawable[] d = getCompoundDrawablesRelative();
        setCompoundDrawablesRelativeWithIntrinsicBounds(d[0], d[1], drawable, d[3]);
    }

    public void setDrawablePadding(int padding) {
        setCompoundDrawablePadding(padding);
    }
}
