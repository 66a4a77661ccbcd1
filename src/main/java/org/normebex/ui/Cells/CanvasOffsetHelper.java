package org.normebex.ui.Cells;

import android.graphics.Canvas;

import org.normebex.messenger.AndroidUtilities;

public final class CanvasOffsetHelper {
    // Saves the canvas state and returns x shifted by the given dp amount.
    public static int saveWithOffset(float dp, int x, Canvas canvas) {
        int offset = AndroidUtilities.dp(dp) + x;
        // The caller must balance this save with canvas.restore().
        canvas.save();
        return offset;
    }
}
