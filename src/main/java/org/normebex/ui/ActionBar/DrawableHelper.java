package org.normebex.ui.ActionBar;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** Loads a drawable that may be tinted without changing other users of it. */
public final class DrawableHelper {
    private DrawableHelper() {
    }

    public static Drawable getMutableDrawable(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        return drawable == null ? null : drawable.mutate();
    }
}
