/*
 * Stacks a themed placeholder with a centered logo, an image view above it, and an optional hint
 * pill at the top center. A bitmap given to setBitmap draws over the placeholder, because later
 * FrameLayout children draw above earlier ones. The translation point and the source view are only
 * stored so callers can read them back.
 */
package org.normebex.ui.myviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.LayoutHelper;

import app.messenger.main.res.R;

public class MediaPlaceholderView extends FrameLayout {
    private FrameLayout thumbLayout;
    private TextView hintView;
    private Point translation;
    private View sourceView;
    /**
     * Public, so callers can also load images into it directly besides setBitmap.
     */
    public BackupImageView imageView;

    public MediaPlaceholderView(@NonNull Context context) {
        super(context);

        thumbLayout = new FrameLayout(context);
        thumbLayout.setBackgroundColor(Theme.getColor("key_album_photo_default_thumb_layout_bg_color"));
        addView(thumbLayout, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView icon = new ImageView(context);
        icon.setColorFilter(Theme.getColor("key_album_photo_default_thumb_icon_color"));
        icon.setImageResource(R.drawable.icon_logo);
        thumbLayout.addView(icon, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        imageView = new BackupImageView(context);
        addView(imageView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        hintView = new TextView(context);
        // Added last, so the hint draws above the image; it starts hidden and shows the localized
        // SendByRelease string.
        addView(hintView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 5, 0, 0));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        hintView.setVisibility(GONE);
        hintView.setTextColor(Color.WHITE);
        hintView.setGravity(Gravity.CENTER);
        hintView.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(7.5f), AndroidUtilities.dp(10), AndroidUtilities.dp(7.5f));
        hintView.setText(LocaleController.getString("SendByRelease", R.string.SendByRelease));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.argb(45,50,50,50));
        gradientDrawable.setCornerRadius(AndroidUtilities.dp(19));
        hintView.setBackground(gradientDrawable);
    }

    /**
     * Returns whatever setTranslation last stored, or null if it was never called; this class
     * never applies the point to its own position.
     */
    public Point getTranslation() {
        return translation;
    }

    public View getSourceView() {
        return sourceView;
    }

    public void setBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setTranslation(Point translation) {
        this.translation = translation;
    }

    // The angle is accepted but not applied
    public void setAngle(int angle) {
    }

    /**
     * Only kept for getSourceView; nothing in this class reads it.
     */
    public void setSourceView(View sourceView) {
        this.sourceView = sourceView;
    }

    /**
     * Hiding uses GONE, so a hidden hint is neither drawn nor counted in layout.
     */
    public void setHintVisible(boolean visible) {
        if(visible)
            hintView.setVisibility(VISIBLE);
        else
            hintView.setVisibility(GONE);
    }
}
