/*
 * Draws a fixed-height row with one text and, on its own canvas, a check mark at the end while
 * checked and a bottom line while the divider is on. setText sets the text and both flags
 * together, while setChecked changes only the mark. Each call invalidates the view so that onDraw
 * picks up the new state.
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
 * A row with a text and a mark when it is the chosen one; a line under it when asked.
 */
public class RadioCell extends FrameLayout {

    /** How the chosen row is marked; CheckImage draws a check at the end. */
    public enum Style {
        CheckImage
    }

    private final TextView textView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private boolean divider;

    public RadioCell(Context context, Style style) {
        super(context);
        setWillNotDraw(false);
        textView = new TextView(context);
        textView.setTextSize(16);
        textView.setTextColor(0xff222222);
        addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL, 16, 0, 48, 0));
        // One anti-aliased 2dp paint draws both the check and the divider, so onDraw sets its
        // colour before each use.
        paint.setStrokeWidth(AndroidUtilities.dp(2));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always 50dp whatever the parent asks, and the width follows the parent's
        // spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(50), MeasureSpec.EXACTLY));
    }

    public void setText(String text, boolean checked, boolean divider) {
        textView.setText(text);
        this.checked = checked;
        this.divider = divider;
        invalidate();
    }

    public void setChecked(boolean checked, boolean animated) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (checked) {
            paint.setColor(0xff2f8cd8);
            // The check starts 32dp from the right edge and ends 18dp from it: a 5dp stroke goes
            // down and right, then a longer one rises to 6dp above the centre. The text's 48dp end
            // margin keeps it clear of the check.
            float x = getWidth() - AndroidUtilities.dp(32);
            float y = getHeight() / 2f;
            canvas.drawLine(x, y, x + AndroidUtilities.dp(5), y + AndroidUtilities.dp(5), paint);
            canvas.drawLine(x + AndroidUtilities.dp(5), y + AndroidUtilities.dp(5), x + AndroidUtilities.dp(14), y - AndroidUtilities.dp(6), paint);
        }
        if (divider) {
            paint.setColor(0xffe0e0e0);
            canvas.drawLine(AndroidUtilities.dp(16), getHeight() - 1, getWidth(), getHeight() - 1, paint);
        }
    }
}
