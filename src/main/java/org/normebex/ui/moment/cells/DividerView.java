/*
 * Measures to the width offered and one pixel tall, and draws a line along that single pixel row
 * in the colour given to setColorKey.
 */
package org.normebex.ui.moment.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A one-pixel line along the bottom of its bounds, in the colour given.
 */
public class DividerView extends View {
    private final Paint paint = new Paint();

    public DividerView(Context context) {
        super(context);
    }

    public void setColorKey(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With the height at 1, getHeight() - 1 is row 0; the default paint's stroke width of 0
        // draws a one-pixel hairline.
        canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, paint);
    }
}
