/*
 * Draws a caller-supplied list of letters evenly down the view and maps touches onto them. During
 * a press or drag it shows the letter in the given dialog view and reports it to the listener; on
 * release or cancel it only hides the dialog. The dialog and the listener are both optional.
 */
package org.normebex.ui.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * The A-Z bar at the side of a list: touching a letter reports it and shows it in the letter
 * dialog while the finger is down.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChange(String letter);
    }

    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView letterDialog;

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(Color.GRAY);
        paint.setTextSize(AndroidUtilities.dp(11));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLetters(List<String> letters) {
        this.letters.clear();
        // Copies the letters, so later changes to the caller's list do not show here; this call
        // does not invalidate the view.
        this.letters.addAll(letters);
    }

    public void setLetterDialog(TextView letterDialog) {
        this.letterDialog = letterDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) {
            return;
        }
        float step = getHeight() / (float) letters.size();
        for (int i = 0; i < letters.size(); i++) {
            // Centres each letter in its slot: half a slot down plus a third of the text size,
            // which puts the glyph's middle near the slot's centre.
            canvas.drawText(letters.get(i), getWidth() / 2f, step * i + step / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters or no height there is nothing to map to, so the touch is not consumed.
        if (letters.isEmpty() || getHeight() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (letterDialog != null) {
                letterDialog.setVisibility(View.GONE);
            }
            return true;
        }
        // For example, a height of 500 with 25 letters and y 130 gives 130/500*25 = 6.5, truncated
        // to 6. The clamp holds a finger dragged past either end to the first or last letter.
        int index = (int) (event.getY() / getHeight() * letters.size());
        index = Math.max(0, Math.min(letters.size() - 1, index));
        String letter = letters.get(index);
        if (letterDialog != null) {
            letterDialog.setText(letter);
            letterDialog.setVisibility(View.VISIBLE);
        }
        // The listener hears the letter on every move event, including repeats of the same letter.
        if (listener != null) {
            listener.onTouchingLetterChange(letter);
        }
        return true;
    }
}
