/*
 * A 22 dp round check mark drawn from Theme colours. Unchecked it is an outline in the
 * "checkboxDisabled" colour; checked it is a disc in the "checkbox" colour with a white tick of
 * two strokes scaled to the radius.
 */
package org.normebex.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.ActionBar.Theme;

/**
 * A round check mark: an outlined circle, filled with a tick when checked.
 */
public class GeneralCheckBox extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;

    public GeneralCheckBox(Context context) {
        super(context);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean value, boolean animated) {
        // Redraws only when the state actually changes.
        if (checked != value) {
            checked = value;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = AndroidUtilities.dp(22);
        // 22 dp unless the parent's measure spec forces another size.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The 1 dp inset keeps the 1.5 dp stroke inside the view.
        float radius = Math.min(cx, cy) - AndroidUtilities.dp(1);
        paint.setStrokeWidth(AndroidUtilities.dp(1.5f));
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Theme.getColor("checkbox"));
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xffffffff);
            // The tick runs from (-r/2, 0) down to (-r/8, r/3) and up to (r/2, -r/3) around the
            // centre; with r = 24 that is (-12, 0), (-3, 8) and (12, -8).
            canvas.drawLine(cx - radius / 2, cy, cx - radius / 8, cy + radius / 3, paint);
            canvas.drawLine(cx - radius / 8, cy + radius / 3, cx + radius / 2, cy - radius / 3, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Theme.getColor("checkboxDisabled"));
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
