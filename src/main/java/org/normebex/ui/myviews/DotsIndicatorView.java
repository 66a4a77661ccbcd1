package org.normebex.ui.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.normebex.messenger.AndroidUtilities;

/**
 * Row of dots in which one dot at a time is fully opaque, cycling from the first draw onward.
 */
public class DotsIndicatorView extends View {
    private int dotColor = Color.GRAY;
    private int dotRadius = AndroidUtilities.dp(5); // Radius of dots
    private int dotCount = 3; // Number of dots
    /**
     * The margin copies the radius at construction; a later setDotRadius does not change it.
     */
    private int dotMargin = dotRadius; // Space between dots
    private Paint paint;
    private int activeIndex = -1;

    public DotsIndicatorView(Context context) {
        super(context);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(dotColor);
    }

    public void setDotColor(int dotColor) {
        this.dotColor = dotColor;
        paint.setColor(dotColor);
    }

    /**
     * These setters neither request layout nor redraw, so changes show up on the next measure or
     * draw.
     */
    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
    }

    public void setDotMargin(int dotMargin) {
        this.dotMargin = dotMargin;
    }

    public void setDotRadius(int dotRadius) {
        this.dotRadius = dotRadius;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop; the next draw after reattaching starts it again.
        removeCallbacks(advanceRunnable);
        activeIndex = -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The first draw starts the highlight cycle
        if(activeIndex == -1) {
            activeIndex = 0;
            advanceRunnable.run();
        }
        else {
            for (int i = 0; i < dotCount; i++) {
                int cx = getPaddingLeft() + dotRadius + i * (2 * dotRadius + dotMargin);
                int cy = getPaddingTop() + dotRadius;
                if (i == activeIndex)
                    paint.setAlpha(255);
                else
                    paint.setAlpha(125);
                canvas.drawCircle(cx, cy, dotRadius, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, a radius of 10 px, 3 dots, a margin of 10 px and no padding give
        // 60 + 20 = 80 px wide and 20 px high.
        int desiredWidth = dotRadius * 2 * dotCount + dotMargin * (dotCount - 1)
                + getPaddingLeft() + getPaddingRight();
        int desiredHeight = dotRadius * 2 + getPaddingTop() + getPaddingBottom();
        super.onMeasure(MeasureSpec.makeMeasureSpec(desiredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY));
    }

    // Moves the highlight to the next dot every 300 ms
    private Runnable advanceRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
            // The index runs from 0 to dotCount. At dotCount no dot matches, so each cycle has one
            // frame with all dots dimmed, e.g. 0, 1, 2, 3, 0 for 3 dots.
            activeIndex = (activeIndex + 1) % (dotCount+1);
            // Reposts itself, so the loop keeps running every 300 ms.
            postDelayed(this, 300);
        }
    };
}
