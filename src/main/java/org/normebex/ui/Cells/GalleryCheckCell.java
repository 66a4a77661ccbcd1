/*
 * A gallery grid tile with a centered background image 200 tall and a 50-unit check mark above it.
 * Its size is fixed in onMeasure to one third of the display width less 60dp, by 208dp. The
 * setters switch the background between a drawable, a color or a bitmap, and show or remove the
 * check.
 */
package org.normebex.ui.Cells;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.LayoutHelper;

import w260fk.n922gf.e19tb.df20c.R;

public class GalleryCheckCell extends FrameLayout {

    private BackupImageView photo;
    private View check;
    private ImageView background;

    private AnimatorSet pressAnimator;
    private ObjectAnimator pressAlpha, pressX, pressY;
    private AnimatorSet releaseAnimator;
    private ObjectAnimator releaseAlpha, releaseX, releaseY;

    public GalleryCheckCell(Context context) {
        super(context);
        background = new ImageView(context);
        background.setImageResource(R.drawable.ic_gallery_background);
        background.setScaleType(ImageView.ScaleType.CENTER);
        addView(background, LayoutHelper.createFrame(-1, 200, Gravity.CENTER));
        check = new View(context);
        check.setBackgroundResource(R.drawable.icon_chatfiles_gou_y);
        addView(check, LayoutHelper.createFrame(50, 50, Gravity.CENTER));
    }

    private void buildAnimators() {
        pressAnimator = new AnimatorSet();
        pressX = ObjectAnimator.ofFloat(check, "translationX", 1.0f, 1.2f, 0.0f);
        pressX.setDuration(50L);
        pressY = ObjectAnimator.ofFloat(check, "translationY", 1.0f, 1.2f, 0.0f);
        pressY.setDuration(50L);
        pressAlpha = ObjectAnimator.ofFloat(check, "Alpha", 1.0f, 0.0f);
        pressAlpha.setDuration(50L);

        releaseAnimator = new AnimatorSet();
        releaseX = ObjectAnimator.ofFloat(check, "translationX", 1.0f, 1.2f, 1.0f);
        releaseX.setDuration(50L);
        releaseY = ObjectAnimator.ofFloat(check, "translationY", 1.0f, 1.2f, 1.0f);
        releaseY.setDuration(50L);
        releaseAlpha = ObjectAnimator.ofFloat(check, "Alpha", 0.0f, 1.0f);
        releaseAlpha.setDuration(50L);
    }

    /**
     * The image is cleared so the new drawable is not hidden behind a bitmap set earlier.
     */
    public void setCellBackground(Drawable drawable) {
        background.setBackgroundDrawable(drawable);
        background.setImageBitmap(null);
    }

    /**
     * Same clearing as for a drawable, so the plain color shows.
     */
    public void setCellBackgroundColor(int color) {
        background.setBackgroundColor(color);
        background.setImageBitmap(null);
    }

    public void setCheckVisible(boolean visible) {
        // GONE rather than INVISIBLE, though the check is centered over the background, so hiding
        // it does not move anything.
        check.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The bitmap draws over any background drawable or color set before; null clears it again.
     */
    public void setCellImage(Bitmap bitmap) {
        background.setImageBitmap(bitmap);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both incoming specs are ignored. At density 3 on a 1080-pixel-wide display the width is
        // (1080 - 180) / 3 = 300 pixels and the height is 624 pixels.
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) ((AndroidUtilities.getDisplaySize().x - AndroidUtilities.dp(60.0f)) / 3f), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(208), MeasureSpec.EXACTLY));
    }
}
