package org.normebex.messenger.qrcode.util;

import android.content.res.ColorStateList;
import android.widget.ImageView;

/**
 * Image helpers.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    /** Tints the image of the view with one colour. */
    public static void setTint(ImageView view, int color) {
        view.setImageTintList(ColorStateList.valueOf(color));
    }
}
