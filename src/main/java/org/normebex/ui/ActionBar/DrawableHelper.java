package org.normebex.ui.ActionBar;

import android.content.Context;
import android.graphics.drawable.Drawable;

import org.normebex.ui.DrawableUtils;

/** Loads a drawable that may be tinted without changing other users of it. */
public final class DrawableHelper {
    private DrawableHelper() {
    }

    public static Drawable getMutableDrawable(Context context, int resId) {
        return DrawableUtils.getMutableDrawable(context, resId, "getDrawable(" + resId + ")");
    }
}
