/*
 * Replaces a text range with blank space exactly as wide as that text measures in the current
 * paint, which leaves an invisible gap of the same width.
 */
package org.normebex.ui.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WidthSpacerSpan extends ReplacementSpan {

    /**
     * Draws nothing, so the range stays empty.
     */
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
    }

    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // Font metrics are left untouched, so the line height comes from the surrounding text.
        return (int) paint.measureText(text, start, end);
    }
}
