/*
 * An edit text whose cursor is a GradientDrawable rebuilt from colour, width and height each time
 * one of them is set. The drawable is applied only on API 29 and above, where
 * setTextCursorDrawable exists.
 */
package org.normebex.ui.components;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text whose cursor colour, height and width can be set.
 */
public class EditTextBoldCursor extends AppCompatEditText {

    private final GradientDrawable cursor = new GradientDrawable();
    private int cursorColor = 0xff2f8cd8;
    private int cursorSize;
    private float cursorWidth = 2f;

    public EditTextBoldCursor(Context context) {
        this(context, null);
    }

    public EditTextBoldCursor(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initializers have run by this point, so cursor is ready for the first update.
        updateCursor();
    }

    public void setCursorColor(int color) {
        cursorColor = color;
        updateCursor();
    }

    /** The cursor height in pixels. */
    public void setCursorSize(int size) {
        cursorSize = size;
        updateCursor();
    }

    /** The cursor width in dp. */
    public void setCursorWidth(float width) {
        cursorWidth = width;
        updateCursor();
    }

    private void updateCursor() {
        cursor.setColor(cursorColor);
        // The dp width becomes whole pixels rounded up: 2 dp at density 2.75 gives 5.5, so 6 px. A
        // size of 0 passes -1, leaving the drawable without an intrinsic height.
        cursor.setSize((int) Math.ceil(getResources().getDisplayMetrics().density * cursorWidth), cursorSize > 0 ? cursorSize : -1);
        if (Build.VERSION.SDK_INT >= 29) {
            setTextCursorDrawable(cursor);
        }
    }
}
