package org.normebex.messenger;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.File;

/**
 * Draws one image (a bitmap file, or a drawable) into a rectangle of its parent view, with rounded
 * corners; until the image is there it draws the placeholder or the thumb.
 */
public class ImageReceiver {

    /** Told when the image or its thumb is set. */
    public interface Listener {
        void onImageUpdated(ImageReceiver receiver, boolean loaded, boolean thumb);
    }

    private View parentView;
    private Listener listener;
    private Drawable currentDrawable;
    private Drawable thumbDrawable;
    private Drawable placeholder;
    private boolean placeholderVisible = true;
    private boolean visible = true;
    private float alpha = 1f;
    private int roundRadius;
    private final RectF drawRegion = new RectF();
    private final Paint roundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageReceiver() {
        this(null);
    }

    public ImageReceiver(View view) {
        parentView = view;
    }

    public void setDelegate(Listener listener) {
        this.listener = listener;
    }

    /**
     * The image: a local file (a File or a path) is decoded, a Drawable or Bitmap is taken as is; the
     * thumb shows meanwhile.
     */
    public void setImage(Object image, String httpUrl, String filter, Drawable thumb, Object thumbLocation, String thumbFilter, int size, String ext, int cacheType) {
        thumbDrawable = thumb;
        Drawable drawable = null;
        if (image instanceof Drawable) {
            drawable = (Drawable) image;
        } else if (image instanceof Bitmap) {
            drawable = new BitmapDrawable(null, (Bitmap) image);
        } else if (image instanceof File || image instanceof String) {
            File file = image instanceof File ? (File) image : new File((String) image);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    drawable = new BitmapDrawable(null, bitmap);
                }
            }
        }
        currentDrawable = drawable;
        if (listener != null) {
            listener.onImageUpdated(this, drawable != null, drawable == null && thumb != null);
        }
        invalidate();
    }

    public void setImageDrawable(Drawable drawable) {
        currentDrawable = drawable;
        if (listener != null) {
            listener.onImageUpdated(this, drawable != null, false);
        }
        invalidate();
    }

    public void setDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    public void clearImage() {
        currentDrawable = null;
        thumbDrawable = null;
        invalidate();
    }

    public void setPlaceholder(Drawable drawable) {
        placeholder = drawable;
    }

    public void setPlaceholderVisible(boolean value) {
        placeholderVisible = value;
    }

    public Drawable getPlaceholderDrawable() {
        return placeholder;
    }

    public Drawable getDrawable() {
        return currentDrawable;
    }

    public Bitmap getBitmap() {
        return currentDrawable instanceof BitmapDrawable ? ((BitmapDrawable) currentDrawable).getBitmap() : null;
    }

    /** The image's bitmap, else the thumb's. */
    public Bitmap getBitmapSafe() {
        Bitmap bitmap = getBitmap();
        return bitmap != null ? bitmap : getThumbBitmap();
    }

    public Bitmap getThumbBitmap() {
        return thumbDrawable instanceof BitmapDrawable ? ((BitmapDrawable) thumbDrawable).getBitmap() : null;
    }

    public int getImageOrientation() {
        return 0;
    }

    public void setImageCoords(float x, float y, float width, float height) {
        drawRegion.set(x, y, x + width, y + height);
    }

    public void setImageCoords(int x, int y, int width, int height) {
        setImageCoords((float) x, (float) y, (float) width, (float) height);
    }

    public void setImageBounds(float x, float y, float width, float height) {
        setImageCoords(x, y, width, height);
    }

    public void setRoundRadius(int value) {
        roundRadius = value;
    }

    public int getRoundRadius() {
        return roundRadius;
    }

    public void setAlpha(float value) {
        alpha = value;
    }

    public void setVisible(boolean value, boolean invalidate) {
        visible = value;
        if (invalidate) {
            invalidate();
        }
    }

    public void onAttachedToWindow() {
    }

    public void onDetachedFromWindow() {
    }

    private void invalidate() {
        if (parentView != null) {
            parentView.invalidate();
        }
    }

    public boolean draw(Canvas canvas) {
        if (!visible) {
            return false;
        }
        Drawable drawable = currentDrawable != null ? currentDrawable : thumbDrawable != null ? thumbDrawable : placeholderVisible ? placeholder : null;
        if (drawable == null) {
            return false;
        }
        int a = (int) (alpha * 255);
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        if (roundRadius > 0 && bitmap != null) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), drawRegion, android.graphics.Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(matrix);
            roundPaint.setShader(shader);
            roundPaint.setAlpha(a);
            canvas.drawRoundRect(drawRegion, roundRadius, roundRadius, roundPaint);
        } else {
            drawable.setAlpha(a);
            drawable.setBounds((int) drawRegion.left, (int) drawRegion.top, (int) drawRegion.right, (int) drawRegion.bottom);
            drawable.draw(canvas);
        }
        return true;
    }

    /** The width the image is drawn at, in pixels. */
    public int getImageSize() {
        return (int) drawRegion.width();
    }

    public void setImage(Object image, String filter, Drawable thumb, String ext, int cacheType) {
        setImage(image, null, filter, thumb, null, null, 0, ext, cacheType);
    }
}
