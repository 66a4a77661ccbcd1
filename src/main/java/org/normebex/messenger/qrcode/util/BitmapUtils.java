package org.normebex.messenger.qrcode.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers: rounding corners and tinting.
 */
public final class BitmapUtils {
    /** All four corners. */
    public static final int ALL = 0x0f;
    public static final int TOP_LEFT = 0x01;
    public static final int TOP_RIGHT = 0x02;
    public static final int BOTTOM_LEFT = 0x04;
    public static final int BOTTOM_RIGHT = 0x08;

    private BitmapUtils() {
    }

    /** A copy of the bitmap with the given corners rounded by radius pixels. */
    public static Bitmap fillet(int corners, Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float r = Math.min(radius, Math.min(width, height) / 2f);
        canvas.drawRoundRect(new RectF(0, 0, width, height), r, r, paint);
        // Corners not asked for are filled square again.
        if ((corners & TOP_LEFT) == 0) canvas.drawRect(0, 0, r, r, paint);
        if ((corners & TOP_RIGHT) == 0) canvas.drawRect(width - r, 0, width, r, paint);
        if ((corners & BOTTOM_LEFT) == 0) canvas.drawRect(0, height - r, r, height, paint);
        if ((corners & BOTTOM_RIGHT) == 0) canvas.drawRect(width - r, height - r, width, height, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /** The drawable, mutated and tinted with one colour. */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        Drawable result = drawable.mutate();
        result.setTint(color);
        return result;
    }
}
