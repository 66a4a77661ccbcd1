package org.normebex.ui.components;

/**
 * One piece of a chat shown on its settings screen: what it is (its key, e.g. "title") and its
 * text.
 */
public class ComponentViews {
    public final String key;
    public final CharSequence text;

    public ComponentViews(String key, CharSequence text) {
        this.key = key;
        this.text = text;
    }

    /** A round icon in one colour, shown while its view is attached to a window. */
    public static class AnimatedIconDrawable extends android.graphics.drawable.Drawable {
        private final android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        private boolean attached;

        public void setColor(int color) {
            paint.setColor(color);
        }

        public void attach() {
            attached = true;
            invalidateSelf();
        }

        public void detach() {
            attached = false;
        }

        @Override
        public void draw(android.graphics.Canvas canvas) {
            if (attached) {
                android.graphics.Rect b = getBounds();
                canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, paint);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return org.normebex.messenger.AndroidUtilities.dp(24);
        }

        @Override
        public int getIntrinsicHeight() {
            return org.normebex.messenger.AndroidUtilities.dp(24);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(android.graphics.ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return android.graphics.PixelFormat.TRANSLUCENT;
        }
    }
}
