/*
 * Acts either as a thin divider or as a block of grey help text. setText shows the text view only
 * for non-empty text, and both onMeasure and onDraw decide by that visibility. With the text
 * hidden, the cell is forced to 12dp and a line is drawn across its middle. With the text shown,
 * the cell measures normally and draws no line.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;

/**
 * A divider row between sections; it may carry a short grey help text.
 */
public class DividerCell extends FrameLayout {

    private final TextView textView;

    public DividerCell(Context context) {
        super(context);
        // This call is needed so that onDraw runs and can paint the line.
        setWillNotDraw(false);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteGrayText));
        textView.setVisibility(GONE);
        addView(textView, LayoutHelper.createFrame(-1, -2, Gravity.TOP, 0, 8, 0, 8));
    }

    public void setText(String text) {
        textView.setText(text);
        // Both null and "" hide the view, which turns the cell back into a plain divider.
        textView.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (textView.getVisibility() == VISIBLE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // For example, with no text the row is exactly 12dp tall and the line sits 6dp down,
            // inset by any padding at either end.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(12), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (textView.getVisibility() != VISIBLE) {
            float y = getHeight() / 2f;
            canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, Theme.getDividerPaint(1));
        }
    }
}
