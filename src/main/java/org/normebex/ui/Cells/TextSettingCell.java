/*
 * Draws a fixed-height settings row with a left label and a right-aligned grey value, both 16dp
 * text in 48-tall frames, and an optional one-pixel divider under them. setTextAndValue sets both
 * texts and the divider flag in one call. onMeasure then forces the exact height, and onDraw
 * paints the divider on the extra bottom pixel.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;

/**
 * A settings row: a text on the left and its value on the right, with an optional divider.
 */
public class TextSettingCell extends FrameLayout {

    private final TextView textView;
    private final TextView valueView;
    private boolean divider;

    public TextSettingCell(Context context) {
        super(context);
        // A FrameLayout skips onDraw by default; without this call the divider would never be
        // painted.
        setWillNotDraw(false);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(Theme.getColor(Theme.KEY_TEXT_COLOR));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        addView(textView, LayoutHelper.createFrame(-2, 48, Gravity.LEFT | Gravity.CENTER_VERTICAL, 16, 0, 0, 0));
        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        valueView.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText"));
        valueView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        addView(valueView, LayoutHelper.createFrame(-2, 48, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 16, 0));
    }

    public void setTextAndValue(String text, String value, boolean divider) {
        textView.setText(text);
        valueView.setText(value);
        // The flag drives both onMeasure (the extra pixel) and onDraw (the line), so it is stored
        // before invalidate asks for a redraw.
        this.divider = divider;
        invalidate();
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row is always 48dp tall (one more pixel with the divider), whatever the parent asks.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48) + (divider ? 1 : 0), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        if (divider) {
            // Drawn at y = height - 1, the extra pixel onMeasure adds. It runs from 16dp in,
            // matching the label's left margin, to the right edge.
            canvas.drawLine(AndroidUtilities.dp(16), getHeight() - 1, getWidth(), getHeight() - 1, Theme.dividerPaint);
        }
    }
}
