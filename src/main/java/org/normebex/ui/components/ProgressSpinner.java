/*
 * Draws a ProgressBar that always spins without a value. Its tint can be changed, and it can be
 * given a fixed square pixel size that overrides the layout's measure specs.
 */
package org.normebex.ui.components;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * An indeterminate round progress indicator of a given size.
 */
public class ProgressSpinner extends ProgressBar {
    private int size;

    public ProgressSpinner(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public void setProgressColor(int color) {
        setIndeterminateTintList(android.content.res.ColorStateList.valueOf(color));
    }

    /** The spinner's width and height, in pixels. */
    public void setSize(int size) {
        this.size = size;
        requestLayout();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A size of 0, the default, or a negative size keeps normal measuring. A positive size
        // ignores the parent's specs.
        if (size > 0) {
            setMeasuredDimension(size, size);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
