package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;

/**
 * Stand-in for BlurView (eightbitlab.com.blurview, served only outside Maven Central): a FrameLayout
 * that draws a blurred copy of the part of its BlurTarget that lies under it. The blur is the
 * target drawn down-scaled by the blur radius and scaled back up with bitmap filtering.
 */
public class BlurView extends FrameLayout {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int[] ownLocation = new int[2];
    private final int[] targetLocation = new int[2];
    private BlurTarget target;
    private float blurRadius = 16f;
    private boolean autoUpdate;
    private boolean drawing;
    private Bitmap blurred;

    public BlurView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public BlurView setupWith(BlurTarget target) {
        this.target = target;
        blurred = null;
        invalidate();
        return this;
    }

    public BlurView setBlurRadius(float radius) {
        blurRadius = radius;
        blurred = null;
        invalidate();
        return this;
    }

    /** With auto update on, the blur is taken again on every draw; off, the first one is kept. */
    public BlurView e(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (target != null && !drawing && getWidth() > 0 && getHeight() > 0) {
            if (blurred == null || autoUpdate) {
                blurred = takeBlur();
            }
            canvas.save();
            canvas.scale((float) getWidth() / blurred.getWidth(), (float) getHeight() / blurred.getHeight());
            canvas.drawBitmap(blurred, 0, 0, paint);
            canvas.restore();
        }
        super.onDraw(canvas);
    }

    private Bitmap takeBlur() {
        float scale = Math.max(1f, blurRadius);
        int w = Math.max(1, (int) (getWidth() / scale));
        int h = Math.max(1, (int) (getHeight() / scale));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas small = new Canvas(bitmap);
        getLocationInWindow(ownLocation);
        target.getLocationInWindow(targetLocation);
        small.scale((float) w / getWidth(), (float) h / getHeight());
        small.translate(targetLocation[0] - ownLocation[0], targetLocation[1] - ownLocation[1]);
        // The target may hold this view; drawing is set so that it is not drawn into itself.
        drawing = true;
        try {
            target.draw(small);
        } finally {
            drawing = false;
        }
        return bitmap;
    }
}
