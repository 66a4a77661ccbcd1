/*
 * Builds one row of a country list from two text views in a frame: the name at the start and the
 * code at the end, both centred vertically. Every row is exactly 50dp tall. setCountry fills both
 * views, and setDividerVisible switches a hairline that onDraw paints along the bottom. Both
 * setters return the cell, so calls can be chained.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.components.LayoutHelper;

/**
 * A row of the country picker: the country's name, and its phone code at the end when given.
 */
public class CountryCell extends FrameLayout {

    private final TextView nameView;
    private final TextView codeView;
    private final Paint dividerPaint = new Paint();
    private boolean dividerVisible;

    public CountryCell(Context context) {
        super(context);
        // FrameLayout skips onDraw by default; without this call the divider would never be
        // painted.
        setWillNotDraw(false);
        dividerPaint.setColor(0xffe0e0e0);
        nameView = new TextView(context);
        nameView.setTextSize(16);
        nameView.setTextColor(0xff222222);
        nameView.setSingleLine(true);
        // The 72dp end margin keeps a long name from running under the code view, which sits 16dp
        // from the end.
        addView(nameView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL, 16, 0, 72, 0));
        codeView = new TextView(context);
        codeView.setTextSize(16);
        codeView.setTextColor(0xff8a8a8a);
        addView(codeView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 16, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced while its width spec is kept, so every row is 50dp
        // whatever its content.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(50), MeasureSpec.EXACTLY));
    }

    public CountryCell setCountry(String name, String code) {
        nameView.setText(name);
        codeView.setText(code);
        // Only null hides the code; an empty string keeps the view visible with no text in it.
        codeView.setVisibility(code == null ? GONE : VISIBLE);
        return this;
    }

    public CountryCell setDividerVisible(boolean visible) {
        dividerVisible = visible;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dividerVisible) {
            // The line is drawn one pixel above the bottom edge so it stays inside the cell, and
            // runs from 16dp in to the right edge.
            canvas.drawLine(AndroidUtilities.dp(16), getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
        }
    }
}
