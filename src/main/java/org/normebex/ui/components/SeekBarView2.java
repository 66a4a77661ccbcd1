/*
 * Draws a horizontal seek bar as a thin grey track with a white circular thumb that the user can
 * drag. progress runs from 0 to 1 and maps onto the thumb's travel, which is the view width minus
 * the thumb width. setProgress clamps values set from code. Touch drags update progress directly,
 * and the SeekDelegate is told the position only when the finger lifts.
 */
package org.normebex.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.normebex.messenger.AndroidUtilities;

public class SeekBarView2 extends View {
    private Paint trackPaint;
    private Paint thumbPaint;
    private int thumbWidth;
    private int thumbHeight;
    private float progress;

    /**
     * Distance from the thumb's left edge to the finger at touch-down, kept so the thumb doesn't
     * jump under the finger while dragging.
     */
    private int touchOffset;

    public float getProgress() {
        return progress;
    }

    public void setSeekDelegate(SeekDelegate seekDelegate) {
        this.seekDelegate = seekDelegate;
    }

    public interface SeekDelegate {
        void onSeekChanged(float position);
    }


    private SeekDelegate seekDelegate;
    private boolean dragging;

    public SeekBarView2(Context context) {
        super(context);
        trackPaint = new Paint();
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbWidth = AndroidUtilities.dp(12);
        thumbHeight = AndroidUtilities.dp(12);
        touchOffset = 0;
        progress = 0;
        dragging = false;

        trackPaint.setColor(0xff5c5c5c);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int thumbY = (getMeasuredHeight() - thumbHeight) / 2;
        // With a 112-pixel width and a 12-pixel thumb, travel is 100, so progress 0.3 puts the
        // thumb's left edge at 30.
        int thumbX = (int) ((getMeasuredWidth() - thumbWidth) * progress);

        // 绘制轨道
        canvas.drawRect(thumbWidth / 2, getMeasuredHeight() / 2 - AndroidUtilities.dp(1), getMeasuredWidth() - thumbWidth / 2, getMeasuredHeight() / 2 + AndroidUtilities.dp(1), trackPaint);

        // 绘制滑块
        canvas.drawCircle(thumbX + (thumbWidth / 2), (thumbHeight / 2) + thumbY, thumbWidth / 2, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        int thumbX = (int) ((getMeasuredWidth() - thumbWidth) * progress);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // the thumb's touch area is widened horizontally by half of the spare view height
            int additionWidth = (getMeasuredHeight() - thumbWidth) / 2;
            // For example, height 48 and thumb 12 add 18 pixels on each side, so a thumb at 30
            // accepts x from 12 to 60.
            if (thumbX - additionWidth <= x && x <= (thumbX + thumbWidth + additionWidth) && y >= 0 && y <= getMeasuredHeight()) {
                dragging = true;
                touchOffset = (int) (x - thumbX);
                // Keeps the parent from taking over the gesture once the drag starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (dragging) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (seekDelegate != null) {
                        // thumbX was computed from progress before this event, so the value
                        // reported is the position from the last move; a cancel ends the drag
                        // without reporting.
                        seekDelegate.onSeekChanged((float) thumbX / (getMeasuredWidth() - thumbWidth));
                    }
                }
                dragging = false;
                invalidate();
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (dragging) {
                // Subtracting the touch-down offset keeps the grab point under the finger: with
                // touchOffset 5 and x at 75 the thumb moves to 70, giving progress 0.7.
                int newThumbX = (int) (x - touchOffset);
                if (newThumbX < 0) {
                    newThumbX = 0;
                } else if (newThumbX > getMeasuredWidth() - thumbWidth) {
                    newThumbX = getMeasuredWidth() - thumbWidth;
                }
                // Set directly rather than through setProgress; the clamp above already keeps it
                // between 0 and 1.
                progress = (float) newThumbX / (getMeasuredWidth() - thumbWidth);

                invalidate();
                return true;
            }
        }
        // A touch-down that misses the thumb returns false, so the rest of that gesture isn't
        // delivered to this view.
        return false;
    }
}
