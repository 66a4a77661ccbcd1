/*
 * Draws a track, a filled part and a round thumb at progress times the usable width. Touches set
 * progress from the finger's x position. A press jumps the thumb there, and moves follow the
 * finger while dragging. The delegate hears every step only with report changes on, but always
 * hears the release.
 */
package org.normebex.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.normebex.messenger.AndroidUtilities;

/**
 * A horizontal seek bar with progress in [0, 1]: a track, the part passed in the progress colour,
 * and a round thumb. The delegate hears the progress while dragging (with report changes on) and
 * on release.
 */
public class SeekBarView extends View {

    public interface SeekBarViewDelegate {
        void onSeekBarDrag(float progress);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The thumb's diameter also sets the track's inset, because the line runs from half a thumb
     * past the left edge to half a thumb before the right edge.
     */
    private int thumbSize = AndroidUtilities.dp(16);
    /**
     * This is a half-height: the bar is drawn from cy minus it to cy plus it.
     */
    private int lineHeight = AndroidUtilities.dp(2);
    private float progress;
    private boolean reportChanges;
    private boolean dragging;
    private SeekBarViewDelegate delegate;

    public SeekBarView(Context context) {
        super(context);
        trackPaint.setColor(0xffd9d9d9);
        progressPaint.setColor(0xff007ee5);
    }

    public void setColors(int background, int progress) {
        trackPaint.setColor(background);
        progressPaint.setColor(progress);
        invalidate();
    }

    /** Thumb diameter in dp; the line is a quarter of lineDp high. */
    public void setSizes(int thumbDp, int lineDp) {
        thumbSize = AndroidUtilities.dp(thumbDp);
        // Integer division, floored at 1. For example, a dp(lineDp) of 3 px gives 0, which becomes
        // 1, so the bar is at least 2 px tall.
        lineHeight = Math.max(1, AndroidUtilities.dp(lineDp) / 4);
        invalidate();
    }

    public void setReportChanges(boolean value) {
        reportChanges = value;
    }

    public void setDelegate(SeekBarViewDelegate seekBarViewDelegate) {
        delegate = seekBarViewDelegate;
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cy = getMeasuredHeight() / 2;
        // With a width of 216, a thumb of 16 and progress 0.5, thumbX is 8 + 200 × 0.5 = 108. At 0
        // and 1, the thumb's edge touches the view's edge.
        float thumbX = thumbSize / 2f + (getMeasuredWidth() - thumbSize) * progress;
        canvas.drawRect(thumbSize / 2f, cy - lineHeight, getMeasuredWidth() - thumbSize / 2f, cy + lineHeight, trackPaint);
        // The filled part is drawn over the track, and the thumb shares its paint.
        canvas.drawRect(thumbSize / 2f, cy - lineHeight, thumbX, cy + lineHeight, progressPaint);
        canvas.drawCircle(thumbX, cy, thumbSize / 2f, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getMeasuredWidth() - thumbSize;
        // A view no wider than the thumb has no range, and returning here also avoids dividing by
        // zero.
        if (width <= 0) {
            return false;
        }
        // For example, x = 58 with a thumb of 16 and a width of 200 gives (58 − 8) / 200 = 0.25.
        // Touches beyond either end clamp to 0 or 1.
        float value = Math.max(0f, Math.min(1f, (event.getX() - thumbSize / 2f) / width));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture while the thumb is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            // There is no break above, so a press falls through and jumps the progress at once.
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                progress = value;
                // Moves are reported only when report changes is on. The release below always
                // reports.
                if (reportChanges && delegate != null) {
                    delegate.onSeekBarDrag(progress);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An up or cancel with no press before it is not handled.
                if (dragging) {
                    dragging = false;
                    progress = value;
                    if (delegate != null) {
                        delegate.onSeekBarDrag(progress);
                    }
                    invalidate();
                    return true;
                }
        }
        return false;
    }
}
