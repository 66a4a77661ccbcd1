package org.normebex.ui.components.qrCode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * The logo placed in the middle of a QR code: framed by a white border so the code's modules
 * around it stay readable.
 */
public final class QrCodeLogo {
    private QrCodeLogo() {
    }

    public static Bitmap modifyLogo(Bitmap logo) {
        int border = Math.max(2, logo.getWidth() / 10);
        Bitmap result = Bitmap.createBitmap(logo.getWidth() + border * 2, logo.getHeight() + border * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(logo, border, border, null);
        return result;
    }
}
