package org.normebex.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.Objects;

/** Loads a drawable that may be tinted without changing other users of it. */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /** The expression names the load in the error when the resource gives no drawable. */
    public static Drawable getMutableDrawable(Context context, int resId, String expression) {
        return Objects.requireNonNull(ContextCompat.getDrawable(context, resId), expression).mutate();
    }
}
