/*
 * Shows either a pill-shaped text button or a thin progress bar in the same frame, and cross-fades
 * between them by mode. The text view fills the frame, and its GradientDrawable background color,
 * text and text color are picked by the active flag in setActive. The progress view sits centered
 * on top and starts fully transparent. It draws a track and then a fill whose width follows the
 * clamped progress value. onMeasure sizes the bar and rounds the button's corners after each
 * measure pass.
 */
package org.normebex.ui.myviews;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.components.LayoutHelper;

public class DualStateToggleView extends FrameLayout {
    private CharSequence activeText;
    private CharSequence inactiveText;
    private AnimatorSet animatorSet;
    private boolean active;
    private int mode = 0;
    private TextView textView;
    private View progressView;
    private float progress = 0;
    private int progressColor;
    private int progressBgColor;
    private int activeBgColor;
    private GradientDrawable background;
    private int inactiveBgColor;
    private Paint paint = new Paint();
    private int activeTextColor;
    private int inactiveTextColor;

    public DualStateToggleView(Context context) {
        super(context);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        background = new GradientDrawable();
        background.setColor(activeBgColor);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setBackground(background);
        textView.setAlpha(1.0f);
        addView(textView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Uses the outer shared paint and reads progress at draw time, so setProgress only has to
        // invalidate this view.
        progressView = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                // Track first, then the filled part proportional to progress
                paint.setColor(progressBgColor);
                // Half the height as corner radius gives the track and the fill semicircular ends.
                int radius = getMeasuredHeight() / 2;
                canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), radius, radius, paint);
                paint.setColor(progressColor);
                // For a 200 px wide bar at progress 0.25 the fill spans 0 to 50 px; at progress 0
                // its rectangle is empty.
                canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth() * progress, getMeasuredHeight()), radius, radius, paint);
            }
        };
        progressView.setAlpha(0f);
        addView(progressView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        animatorSet = new AnimatorSet();
    }

    private void storeMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        if(active) {
            background.setColor(activeBgColor);
            textView.setTextColor(activeTextColor);
            textView.setText(activeText);
        } else {
            background.setColor(inactiveBgColor);
            textView.setTextColor(inactiveTextColor);
            textView.setText(inactiveText);
        }
    }

    public void setBackgroundColors(int activeBGColor, int unActiveBGColor) {
        this.activeBgColor = activeBGColor;
        this.inactiveBgColor = unActiveBGColor;
        if(this.active)
            background.setColor(activeBGColor);
        else
            background.setColor(unActiveBGColor);
    }

    public void setProgressBackgroundColor(int progressBGColor) {
        this.progressBgColor = progressBGColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    /**
     * Only stores the labels; they reach the text view on the next setActive call.
     */
    public void setTexts(CharSequence text1, CharSequence text2) {
        activeText = text1;
        inactiveText = text2;
    }

    /**
     * Only stores the colors; like the texts, they are applied by the next setActive call, unlike
     * setBackgroundColors which recolors at once.
     */
    public void setTextColors(int activeTextColor, int unActiveTextColor) {
        this.activeTextColor = activeTextColor;
        this.inactiveTextColor = unActiveTextColor;
    }

    // Mode 0 shows the text button, any other mode shows the progress bar
    public void setMode(int mode, boolean animate) {
        if(this.mode != mode) {
            // A running cross-fade is cancelled first so two sets never animate the same alpha
            // properties at once.
            if (animatorSet != null && animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            if (animate) {
                // Leaving mode 0 fades the text out over 200 ms while the bar fades in over 100
                // ms; returning to mode 0 runs the reverse. Start values are fixed rather than
                // read from the views, so an interrupted fade jumps to them.
                ObjectAnimator buttontextAnimator = ObjectAnimator.ofFloat(textView, "alpha", mode == 0 ? 0.0f : 1.0f, mode == 0 ? 1.0f : 0.0f).setDuration(200);
                ObjectAnimator progressViewAnimator = ObjectAnimator.ofFloat(progressView, "alpha", mode == 0 ? 1.0f : 0.0f, mode == 0 ? 0.0f : 1.0f).setDuration(100);
                animatorSet = new AnimatorSet();
                animatorSet.playTogether(buttontextAnimator, progressViewAnimator);
                animatorSet.start();
                // The mode is stored as soon as the fade starts, so getMode reports the target
                // mode while the animation still runs.
                storeMode(mode);
            } else {
                textView.setAlpha(mode == 0 ? 1.0f : 0.0f);
                progressView.setAlpha(mode == 0 ? 0.0f : 1.0f);
                storeMode(mode);
            }
        }
    }

    public void setProgress(float progress) {
        // Clamps to the range 0 to 1, so 1.3 becomes 1 and -0.2 becomes 0; an unchanged value then
        // skips the redraw.
        if (progress < 0)
            progress = 0;
        else if (progress > 1)
            progress = 1;

        if(this.progress != progress) {
            this.progress = progress;
            progressView.invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // FrameLayout lays children out with their measured sizes, so re-measuring the bar after
        // super decides its final size. A frame taller than dp(6) gets a bar exactly dp(6) high
        // and capped at the frame's width; a shorter frame gets a bar of height 0, which shows
        // nothing.
        if(getMeasuredHeight() > AndroidUtilities.dp(6))
            progressView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(6), MeasureSpec.EXACTLY));
        else
            progressView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.AT_MOST));
        // Half the text view's height as corner radius turns the background into a pill, and it is
        // recomputed on every measure so it follows size changes.
        background.setCornerRadius(textView.getMeasuredHeight()/2);
    }

}
