/*
 * Sets a GradientDrawable's fill colour and returns AndroidUtilities.dp of the given size. Every
 * public method, whatever its name, does only that through the private int-colour overload, so the
 * drawable is recoloured even when a caller only wants the size. The String forms look the colour
 * up with Theme.getColor first, and the float-returning forms widen the same int pixel value.
 */
package org.normebex.messenger.browser;

import android.graphics.drawable.GradientDrawable;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.ActionBar.Theme;

/**
 * Fills a shape with a theme colour and gives back a size in pixels for it (a corner radius, a
 * stroke width or a padding). One helper; the other names are the forms its callers use.
 */
public class BrowserDrawableUtils {

    public static int applyColor(String colorKey, GradientDrawable drawable, float dp) {
        // The key is resolved against the theme at the moment of the call, so after a theme change
        // the drawable keeps its old colour until this is called again.
        return applyColor(Theme.getColor(colorKey), drawable, dp);
    }

    private static int applyColor(int color, GradientDrawable drawable, float dp) {
        // The colour is set before the size is converted, so the drawable is filled even when the
        // caller ignores the returned value.
        drawable.setColor(color);
        return AndroidUtilities.dp(dp);
    }

    public static float getCornerRadius(String colorKey, GradientDrawable drawable, float dp) {
        return applyColor(colorKey, drawable, dp);
    }

    public static float tintAndGetCornerRadius(String colorKey, GradientDrawable drawable, float dp) {
        return applyColor(colorKey, drawable, dp);
    }

    public static float setColorAndGetRadius(String colorKey, GradientDrawable drawable, float dp) {
        return applyColor(colorKey, drawable, dp);
    }

    public static float applyColorAndGetRadius(String colorKey, GradientDrawable drawable, float dp) {
        return applyColor(colorKey, drawable, dp);
    }

    /**
     * This is the only public form that takes a ready colour int, so it skips the theme lookup.
     */
    public static float createCornerRadius(int color, GradientDrawable drawable, float dp) {
        return applyColor(color, drawable, dp);
    }

    public static int getStrokeWidth(String colorKey, GradientDrawable drawable, float dp) {
        return applyColor(colorKey, drawable, dp);
    }

    public static int prepareStroke(String colorKey, GradientDrawable drawable, float dp) {
        return applyColor(colorKey, drawable, dp);
    }

    public static int fillAndGetStrokeWidth(String colorKey, GradientDrawable drawable, float dp) {
        return applyColor(colorKey, drawable, dp);
    }

    public static int applyBackgroundColor(String colorKey, GradientDrawable drawable, float dp) {
        return applyColor(colorKey, drawable, dp);
    }

    public static int applyBackground(String colorKey, GradientDrawable drawable, float dp) {
        return applyColor(colorKey, drawable, dp);
    }
}
