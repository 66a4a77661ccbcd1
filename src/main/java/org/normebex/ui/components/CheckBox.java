/*
 * Draws a round check box from checked and progress: onDraw paints a circle, filled with
 * backgroundColor when checked or outlined in grey when only drawBackground is set, then the check
 * drawable tinted with checkColor over the whole view, or a small dot when no drawable could be
 * loaded. Each setter stores its value and invalidates, so the next draw uses it.
 */
package org.normebex.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A round check box: a circle that fills with the background colour and shows the check when checked.
 */
public class CheckBox extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable checkDrawable;
    private boolean checked;
    private boolean drawBackground;
    private int backgroundColor = 0xff2f8cd8;
    private int checkColor = 0xffffffff;
    /**
     * Either 0 or 1; the check is drawn whenever it is above 0.
     */
    private float progress;

    public CheckBox(Context context, int resId) {
        super(context);
        // A resource that can't be loaded leaves checkDrawable null, and onDraw falls back to a
        // dot.
        try {
            checkDrawable = ContextCompat.getDrawable(context, resId);
        } catch (RuntimeException ignore) {
        }
        if (checkDrawable != null) {
            // Mutated so the tint set in onDraw stays on this copy and does not change other
            // drawables loaded from the same resource.
            checkDrawable = checkDrawable.mutate();
        }
    }

    public void setDrawBackground(boolean value) {
        drawBackground = value;
        invalidate();
    }

    public void setColors(int background, int check) {
        backgroundColor = background;
        checkColor = check;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean value, boolean animated) {
        checked = value;
        // Set straight to its end value, so the check appears or vanishes on the next draw.
        progress = value ? 1f : 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One pixel less than half the shorter side keeps the 2 px stroke inside the view: a 40 x
        // 30 view gives r = 14.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - 1;
        if (drawBackground || checked) {
            paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(checked ? backgroundColor : 0xffb0b0b0);
            canvas.drawCircle(cx, cy, r, paint);
        }
        if (progress > 0) {
            if (checkDrawable != null) {
                checkDrawable.setTint(checkColor);
                checkDrawable.setBounds(0, 0, getWidth(), getHeight());
                checkDrawable.draw(canvas);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(checkColor);
                // Fallback check: a dot a third of the circle's radius.
                canvas.drawCircle(cx, cy, r / 3, paint);
            }
        }
    }
}
