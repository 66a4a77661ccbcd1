/*
 * Fills a new ARGB bitmap with a grid of coloured rectangles, one for each of the first users, and
 * draws nothing else. Cell edges use float division, so neighbouring cells meet without gaps. No
 * users, or a width or height of zero or less, gives null.
 */
package org.normebex.messenger;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.normebex.tgnet.TLRPC;
import org.normebex.ui.components.AvatarDrawable;

import java.util.ArrayList;

/** Builds a group's picture from up to four members: one square of each member's colour. */
public final class GroupAvatarBuilder {
    private GroupAvatarBuilder() {
    }

    public static Bitmap createCombinedBitmap(ArrayList<TLRPC.User> users, int width, int height) {
        if (users == null || users.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        int count = Math.min(4, users.size());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // One user fills the bitmap and two sit side by side. Three or four use a 2x2 grid, so
        // with three users the third (i=2, c=0, r=1) goes bottom-left and the bottom-right stays
        // transparent.
        int columns = count == 1 ? 1 : 2;
        int rows = count <= 2 ? 1 : 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(AvatarDrawable.getColorForId(users.get(i).id));
            int c = i % columns;
            int r = i / columns;
            canvas.drawRect(c * width / (float) columns, r * height / (float) rows,
                    (c + 1) * width / (float) columns, (r + 1) * height / (float) rows, paint);
        }
        return bitmap;
    }
}
