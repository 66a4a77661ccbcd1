/*
 * A text row exactly 48dp plus one pixel tall, with an optional divider drawn along its bottom
 * pixel row.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.ActionBar.Theme;

public class DividerTextCell extends TextView {

    private boolean dividerVisible;

    public DividerTextCell(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);
        setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
    }

    /**
     * No invalidate is requested here, so the change appears at the next redraw.
     */
    public void setDividerVisible(boolean dividerVisible) {
        this.dividerVisible = dividerVisible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dividerVisible) {
            // The line sits on the extra pixel that onMeasure adds beyond 48dp, so it does not
            // overlap the text area.
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, Theme.dividerPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width is the spec size whatever its mode; the height ignores the parent and is
        // always 48dp plus one pixel.
        setMeasuredDimension(width, AndroidUtilities.dp(48) + 1);
    }
}
