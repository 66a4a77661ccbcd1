/*
 * Draws 27 fixed labels, A to Z and #, spread evenly down a 20dp-wide strip, and turns touches
 * into the label under the finger. While the finger moves it highlights that label and reports it
 * to the listener; on release or cancel it only tells the listener the touch has ended.
 * setCurrentSection lets the list highlight its current section from outside, and redraws only
 * when the value changes.
 */
package org.normebex.ui.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.normebex.messenger.AndroidUtilities;

/**
 * The letter index at the side of a sectioned list: A to Z and #; touching a letter selects its
 * section, the current section is drawn highlighted.
 */
public class SectionIndexView extends View {

    public interface OnSectionSelectedListener {
        void onTouchReleased();

        void onSectionSelected(String letter);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSectionSelectedListener listener;
    private String currentSection;

    public SectionIndexView(Context context, boolean a, boolean b, boolean c) {
        super(context);
        paint.setTextSize(AndroidUtilities.dp(11));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSectionSelectedListener(OnSectionSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentSection(String section) {
        // Null-safe comparison: two nulls or two equal strings skip the redraw.
        if (section == null ? currentSection != null : !section.equals(currentSection)) {
            currentSection = section;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(AndroidUtilities.dp(20), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each label gets an equal slot, with its baseline three quarters of the way down. With a
        // height of 540px the step is 20px, so A sits on y 15 and B on y 35.
        float step = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(LETTERS[i].equals(currentSection) ? 0xff2f8cd8 : 0xff8a8a8a);
            canvas.drawText(LETTERS[i], getWidth() / 2f, step * i + step * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The slot index comes from the finger's height, and the 1px floor on the slot keeps a
        // zero height from dividing by zero. With a 540px height, y 65 gives 65/20 = 3, which is
        // D; drags above or below the strip clamp to A or #.
        int index = (int) (event.getY() / Math.max(1f, getHeight() / (float) LETTERS.length));
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (listener != null) {
                listener.onTouchReleased();
            }
        } else if (listener != null) {
            setCurrentSection(LETTERS[index]);
            listener.onSectionSelected(LETTERS[index]);
        }
        return true;
    }
}
