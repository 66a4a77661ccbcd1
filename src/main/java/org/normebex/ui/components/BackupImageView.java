package org.normebex.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import org.normebex.tgnet.TlObject;

import java.io.File;

/**
 * An image (an avatar, a sticker, a photo) that may have round corners. The image is given as a
 * local file or its path, or as a TL location that the image receiver loads; until it is there the
 * thumb (a drawable, often an AvatarDrawable) shows.
 */
public class BackupImageView extends AppCompatImageView {

    private int roundRadius;
    private int width = -1;
    private int height = -1;

    public BackupImageView(Context context) {
        this(context, null);
    }

    public BackupImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackupImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), roundRadius);
            }
        });
    }

    /** What the view shows, as a receiver for subclasses that draw it themselves (one receiver, two names). */
    protected final org.normebex.messenger.ImageReceiver imageReceiver = new org.normebex.messenger.ImageReceiver(this);
    protected final org.normebex.messenger.ImageReceiver baseImageReceiver = imageReceiver;
    protected final org.normebex.messenger.ImageReceiver mainImageReceiver = imageReceiver;

    public org.normebex.messenger.ImageReceiver getImageReceiver() {
        return imageReceiver;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (imageReceiver != null) {
            imageReceiver.setImageDrawable(drawable);
        }
    }

    public void setRoundEnabled(boolean value) {
        setClipToOutline(value);
    }

    public void setRoundRadius(int radius) {
        roundRadius = radius;
        setClipToOutline(radius > 0);
        invalidateOutline();
    }

    /** The size the image is drawn at, in pixels; -1 fills the view. */
    public void setSize(int w, int h) {
        width = w;
        height = h;
        requestLayout();
    }

    public void setSize(float w, float h) {
        setSize((int) w, (int) h);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (width > 0 && height > 0) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setAspectFit(boolean value) {
        setScaleType(value ? ScaleType.FIT_CENTER : ScaleType.CENTER_CROP);
    }

    /** The view that holds the image (for colour filters). */
    public ImageView getImageHolder() {
        return this;
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    /** Shows the image at the location (a File or a file path), else the thumb. */
    public void setImage(Object location, String filter, Object thumb) {
        Bitmap bitmap = load(location);
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else {
            showThumb(thumb);
            if (location instanceof TlObject) {
                // The receiver decodes MediaFileCache's file (downloading it first) and sets it here.
                imageReceiver.setImage(location, null, filter, thumb instanceof Drawable ? (Drawable) thumb : null, null, null, 0, null, 0);
                if (imageReceiver.getBitmap() != null) {
                    setImageBitmap(imageReceiver.getBitmap());
                }
            }
        }
    }

    public void setImage(Object location, String filter, String ext, Drawable thumb) {
        setImage(location, filter, thumb);
    }

    /** The image of a TL location (a file location or a document); the thumb shows meanwhile. */
    public void setImageLocation(TlObject location, String filter, String ext, Drawable thumb) {
        setImage(location, filter, thumb);
    }

    public void setDocumentImage(TlObject document, String filter, Object thumb, long size) {
        setImage(document, filter, thumb);
    }

    private String imageKey;

    /** The key of the image this view waits for (e.g. a moment file's key); a late load for another key is dropped. */
    public void setImageKey(String key) {
        imageKey = key;
    }

    public String getImageKey() {
        return imageKey;
    }

    public void setPlaceholderResource(int resId) {
        setImageResource(resId);
    }

    public void setPlaceholderImage(String filter, Drawable placeholder) {
        setImageDrawable(placeholder);
    }

    private void showThumb(Object thumb) {
        if (thumb instanceof Drawable) {
            setImageDrawable((Drawable) thumb);
        } else if (thumb instanceof Bitmap) {
            setImageBitmap((Bitmap) thumb);
        } else if (thumb != null) {
            Bitmap bitmap = load(thumb);
            setImageBitmap(bitmap);
        } else {
            setImageDrawable(null);
        }
    }

    private static Bitmap load(Object location) {
        File file = null;
        if (location instanceof File) {
            file = (File) location;
        } else if (location instanceof String && !((String) location).isEmpty()) {
            file = new File((String) location);
        }
        if (file == null || !file.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    private Drawable overlayDrawable;
    private android.graphics.Paint borderPaint;

    public int getRoundRadius() {
        return roundRadius;
    }

    /** Whether an emoji shown over the view is sized from the view's width. */
    public boolean isAutoEmojiSize() {
        return true;
    }

    /** The room left around an emoji shown over the view, in pixels. */
    public int getEmojiPadding() {
        return getPaddingLeft() + getPaddingRight();
    }

    public int getDefaultEmojiSize() {
        return org.normebex.messenger.AndroidUtilities.dp(20);
    }

    /** A one-pixel line around the view's rounded outline. */
    public void setBorderEnabled(boolean enabled) {
        if (enabled && borderPaint == null) {
            borderPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(android.graphics.Paint.Style.STROKE);
        } else if (!enabled) {
            borderPaint = null;
        }
        invalidate();
    }

    public void setBorderColor(int color) {
        if (borderPaint != null) {
            borderPaint.setColor(color);
            invalidate();
        }
    }

    /** A drawable shown centred over the image (for example an emoji). */
    public Drawable getOverlayDrawable() {
        return overlayDrawable;
    }

    public void setOverlayDrawable(Drawable drawable) {
        overlayDrawable = drawable;
        invalidate();
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        if (overlayDrawable != null) {
            int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
            int left = (getWidth() - size) / 2;
            int top = (getHeight() - size) / 2;
            overlayDrawable.setBounds(left, top, left + size, top + size);
            overlayDrawable.draw(canvas);
        }
        if (borderPaint != null) {
            canvas.drawRoundRect(0.5f, 0.5f, getWidth() - 0.5f, getHeight() - 0.5f, roundRadius, roundRadius, borderPaint);
        }
    }
}
