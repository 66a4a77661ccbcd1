/*
 * Layers two drawables as one. Each draw gives both the combined drawable's current bounds and
 * paints the background first and then the check, skipping either one when it is null. The
 * intrinsic size comes from the background, else from the check, else it is 0, and alpha goes to
 * both.
 */
package org.normebex.ui.components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * The verified badge: a background shape with the check drawn over it, both in the same bounds.
 */
public class VerifiedDrawable extends Drawable {

    private final Drawable background;
    private final Drawable check;

    public VerifiedDrawable(Drawable background, Drawable check) {
        this.background = background;
        this.check = check;
    }

    @Override
    public void draw(Canvas canvas) {
        // The order matters because the check must paint over the background. Bounds are copied on
        // every draw, so a change of bounds takes effect at the next frame.
        for (Drawable d : new Drawable[]{background, check}) {
            if (d != null) {
                d.setBounds(getBounds());
                d.draw(canvas);
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // For example, with a null background and a 20 px check, the width is 20.
        return background != null ? background.getIntrinsicWidth() : check != null ? check.getIntrinsicWidth() : 0;
    }

    @Override
    public int getIntrinsicHeight() {
        return background != null ? background.getIntrinsicHeight() : check != null ? check.getIntrinsicHeight() : 0;
    }

    @Override
    public void setAlpha(int alpha) {
        if (background != null) {
            background.setAlpha(alpha);
        }
        if (check != null) {
            check.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Reported as translucent so that no view treats the badge as covering what lies behind
        // it.
        return PixelFormat.TRANSLUCENT;
    }
}
