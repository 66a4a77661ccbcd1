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
 * local file or its path; until it is there the thumb (a drawable, often an AvatarDrawable) shows.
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
}
