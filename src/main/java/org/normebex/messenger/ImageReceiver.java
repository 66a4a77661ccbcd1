/*
 * setImage turns the image into a drawable right away, or starts a MediaFileCache download and
 * subscribes to fileLoaded and fileLoadFailed. didReceivedNotification compares args[0] with the
 * expected file name, then decodes and shows the file. cancelPending unsubscribes whenever a new
 * image is set, the image is cleared or the load ends, so only the latest request is applied. draw
 * picks the image, then the thumb, then the placeholder, inside the rectangle given by
 * setImageCoords.
 */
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
import android.widget.ImageView;

import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;

import java.io.File;

/**
 * Draws one image (a bitmap file, or a drawable) into a rectangle of its parent view, with rounded
 * corners; until the image is there it draws the placeholder or the thumb.
 */
public class ImageReceiver implements NotificationCenter.NotificationCenterDelegate {

    /** Told when the image or its thumb is set. */
    public interface Listener {
        /**
         * loaded is true when an image drawable was set; thumb is true when the thumb is shown in
         * its place.
         */
        void onImageUpdated(ImageReceiver receiver, boolean loaded, boolean thumb);
    }

    private View parentView;
    private Listener listener;
    private Drawable currentDrawable;
    private Drawable thumbDrawable;
    private Drawable placeholder;
    /**
     * Used only when there is neither an image nor a thumb.
     */
    private boolean placeholderVisible = true;
    private boolean visible = true;
    private float alpha = 1f;
    /**
     * 0 draws square corners.
     */
    private int roundRadius;
    /**
     * In the parent view's coordinates; empty until setImageCoords is called.
     */
    private final RectF drawRegion = new RectF();
    private final Paint roundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The file a TL image is being downloaded to, and the name MediaFileCache reports it by. */
    private String pendingName;
    private File pendingFile;
    /**
     * Kept so unsubscribing uses the same NotificationCenter even if the selected account changes
     * meanwhile.
     */
    private int pendingAccount;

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
     * The image: a local file (a File or a path) is decoded, a Drawable or Bitmap is taken as is; a
     * TL image (a file location, photo size, document or web document) is decoded from
     * MediaFileCache's file, which is downloaded first when it is not there. The thumb shows
     * meanwhile.
     */
    public void setImage(Object image, String httpUrl, String filter, Drawable thumb, Object thumbLocation, String thumbFilter, int size, String ext, int cacheType) {
        thumbDrawable = thumb;
        // Any earlier download subscription is dropped first, so its result cannot replace this
        // image.
        cancelPending();
        if (image instanceof TlObject) {
            // A non-zero cacheType asks for the cache folder path.
            File file = MediaFileCache.getPathForAttach((TlObject) image, ext, cacheType != 0);
            if (!file.exists()) {
                // A load without a known size keeps the file in the cache folder.
                File cached = MediaFileCache.getPathForAttach((TlObject) image, ext, true);
                if (cached.exists()) {
                    file = cached;
                }
            }
            if (!file.exists()) {
                currentDrawable = null;
                startLoad((TlObject) image, file, ext, size, cacheType);
                if (listener != null) {
                    listener.onImageUpdated(this, false, thumb != null);
                }
                invalidate();
                return;
            }
            // An existing file is handled by the local-file branch below.
            image = file;
        }
        Drawable drawable = null;
        if (image instanceof Drawable) {
            drawable = (Drawable) image;
        } else if (image instanceof Bitmap) {
            drawable = new BitmapDrawable(null, (Bitmap) image);
        } else if (image instanceof File || image instanceof String) {
            File file = image instanceof File ? (File) image : new File((String) image);
            if (file.exists()) {
                // Decoded on the calling thread; a file that does not decode leaves no drawable.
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

    private void startLoad(TlObject image, File file, String ext, int size, int cacheType) {
        String name = file.getName();
        // An empty name means no subscription and no load; only the thumb shows.
        if (name.isEmpty()) {
            return;
        }
        pendingName = name;
        pendingFile = file;
        // The account selected now owns both the subscription and the download.
        pendingAccount = UserConfig.selectedAccount;
        NotificationCenter.getInstance(pendingAccount).addObserver(this, NotificationCenter.fileLoaded);
        NotificationCenter.getInstance(pendingAccount).addObserver(this, NotificationCenter.fileLoadFailed);
        MediaFileCache cache = MediaFileCache.getInstance(pendingAccount);
        if (image instanceof TLRPC.PhotoSizeBase) {
            cache.loadPhoto((TLRPC.PhotoSizeBase) image, ext, cacheType);
        } else if (image instanceof TLRPC.FileLocation) {
            cache.loadLocation((TLRPC.FileLocation) image, ext, size, cacheType);
        } else if (image instanceof TLRPC.DescriptionType) {
            cache.loadDocumentWithType((TLRPC.DescriptionType) image, null, MediaFileCache.LOAD_PRIORITY_NORMAL, cacheType);
        } else if (image instanceof TLRPC.WebDocument) {
            cache.loadWebDocument((TLRPC.WebDocument) image, true, cacheType);
        }
    }

    private void cancelPending() {
        if (pendingName != null) {
            NotificationCenter.getInstance(pendingAccount).removeObserver(this, NotificationCenter.fileLoaded);
            NotificationCenter.getInstance(pendingAccount).removeObserver(this, NotificationCenter.fileLoadFailed);
            pendingName = null;
            pendingFile = null;
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Notifications for other files are ignored.
        if (pendingName == null || !pendingName.equals(args[0])) {
            return;
        }
        if (id == NotificationCenter.fileLoadFailed) {
            // The thumb stays.
            cancelPending();
            return;
        }
        // The File from args[1] is preferred; otherwise the path computed in setImage is used.
        File file = args.length > 1 && args[1] instanceof File ? (File) args[1] : pendingFile;
        // Unsubscribing before decoding means a second notification for the same name is ignored.
        cancelPending();
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // A file that does not decode leaves the thumb in place.
        if (bitmap == null) {
            return;
        }
        Drawable drawable = new BitmapDrawable(null, bitmap);
        // A view that shows its image itself (BackupImageView) gets it too.
        if (parentView instanceof ImageView) {
            ((ImageView) parentView).setImageDrawable(drawable);
        }
        setImageDrawable(drawable);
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
        cancelPending();
        currentDrawable = null;
        thumbDrawable = null;
        invalidate();
    }

    public void setPlaceholder(Drawable drawable) {
        placeholder = drawable;
    }

    public void setPlaceholderVisible(boolean value, boolean animated) {
        setPlaceholderVisible(value);
        invalidate();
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
        // While not visible, draw draws nothing and returns false.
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
        // The image wins over the thumb, and the thumb over the placeholder.
        Drawable drawable = currentDrawable != null ? currentDrawable : thumbDrawable != null ? thumbDrawable : placeholderVisible ? placeholder : null;
        if (drawable == null) {
            return false;
        }
        // Scales 0..1 to 0..255; 0.5 gives 127.
        int a = (int) (alpha * 255);
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        // Rounded corners apply only to bitmap drawables; other drawables are drawn square.
        if (roundRadius > 0 && bitmap != null) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            // FILL stretches the bitmap to the region without keeping its aspect: a 200x100 bitmap
            // into 50x50 scales by 0.25 across and 0.5 down.
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), drawRegion, android.graphics.Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(matrix);
            roundPaint.setShader(shader);
            roundPaint.setAlpha(a);
            canvas.drawRoundRect(drawRegion, roundRadius, roundRadius, roundPaint);
        } else {
            drawable.setAlpha(a);
            // Bounds are truncated to whole pixels.
            drawable.setBounds((int) drawRegion.left, (int) drawRegion.top, (int) drawRegion.right, (int) drawRegion.bottom);
            drawable.draw(canvas);
        }
        // True whenever something was drawn.
        return true;
    }

    /** The width the image is drawn at, in pixels. */
    public int getImageSize() {
        // Only the width, truncated; the height is not taken into account.
        return (int) drawRegion.width();
    }

    public void setImage(Object image, String filter, Drawable thumb, String ext, int cacheType) {
        // Forwards with no URL, no thumb location and size 0.
        setImage(image, null, filter, thumb, null, null, 0, ext, cacheType);
    }
}
