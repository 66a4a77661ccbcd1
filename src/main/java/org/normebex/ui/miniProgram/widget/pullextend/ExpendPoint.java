/*
 * Draws three gray dots in a row whose outer two slide out from the centre by up to 16dp as the
 * progress grows, so at 0 all three overlap as one dot.
 */
package org.normebex.ui.miniProgram.widget.pullextend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.normebex.messenger.AndroidUtilities;

/** The pull indicator: one dot that splits into three as the progress goes from 0 to 1. */
public class ExpendPoint extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public ExpendPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    public void setProgress(float progress) {
        // Values outside 0..1 are clamped, so 1.5 draws as 1 and -0.2 as 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A fixed 60dp by 12dp, whatever the parent offers; at progress 1 the outer dots reach
        // 19dp from centre, inside the 30dp half-width.
        setMeasuredDimension(AndroidUtilities.dp(60), AndroidUtilities.dp(12));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = AndroidUtilities.dp(3);
        // Example: progress 0.5 places the outer dots 8dp either side of the centre.
        float gap = AndroidUtilities.dp(16) * progress;
        canvas.drawCircle(cx - gap, cy, radius, paint);
        canvas.drawCircle(cx, cy, radius, paint);
        canvas.drawCircle(cx + gap, cy, radius, paint);
    }
}
