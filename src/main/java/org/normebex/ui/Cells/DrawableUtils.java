/*
 * Sets a drawable's bounds to left p_x, top p_y, right p_width, bottom dp(p_leftMargin) plus
 * p_height.
 */
package org.normebex.ui.Cells;

import android.graphics.drawable.Drawable;

import org.normebex.messenger.AndroidUtilities;

public final class DrawableUtils {
    public static void setDrawableBounds(float p_leftMargin, int p_height, Drawable p_detailsLogo, int p_x, int p_y, int p_width) {
        p_detailsLogo.setBounds(p_x, p_y, p_width, AndroidUtilities.dp(p_leftMargin) + p_height);
    }
}
