/*
 * Draws the back icon as stroked lines centred in its bounds: a left-pointing arrow, or a cross
 * when built with close set. The paint starts white with a 2dp round-capped stroke. setAlpha and
 * setColorFilter both act on that paint, so a tint recolours the white lines.
 */
package org.normebex.ui.ActionBar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import org.normebex.messenger.AndroidUtilities;

/**
 * The bar's back button: an arrow pointing left, or a cross when made for closing.
 */
public class ActionBarBackDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean close;

    public ActionBarBackDrawable(boolean close) {
        this.close = close;
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(AndroidUtilities.dp(2));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        float cx = getBounds().centerX();
        float cy = getBounds().centerY();
        // Half the icon span: the arrow shaft runs 16dp from cx-8dp to cx+8dp, and each head
        // stroke goes from the tip at the left end to a point 8dp right and 8dp up or down.
        float r = AndroidUtilities.dp(8);
        if (close) {
            // The cross is made of the two diagonals of a 16dp square around the centre.
            canvas.drawLine(cx - r, cy - r, cx + r, cy + r, paint);
            canvas.drawLine(cx - r, cy + r, cx + r, cy - r, paint);
        } else {
            canvas.drawLine(cx - r, cy, cx + r, cy, paint);
            canvas.drawLine(cx - r, cy, cx, cy - r, paint);
            canvas.drawLine(cx - r, cy, cx, cy + r, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return AndroidUtilities.dp(24);
    }

    @Override
    public int getIntrinsicHeight() {
        return AndroidUtilities.dp(24);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
