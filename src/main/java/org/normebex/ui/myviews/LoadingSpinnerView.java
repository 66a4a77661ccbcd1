/*
 * Runs a loading spinner: a ring drawn with a two-color sweep gradient rotates above a small icon.
 * On an animated stop the ring fades while the icon slides up out of the frame. rotateAnimator
 * first spins the ring through accelerating turns, then its own update listener swaps it to an
 * endless linear one-turn loop. fadeAnimator drives the exit and, when it ends, resets both views
 * and calls the stored ActionCallback. startLoading, resetLoading and stopLoading drive these two
 * animators, and running tracks whether the rotation is on.
 */
package org.normebex.ui.myviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.ActionCallback;
import org.normebex.ui.components.LayoutHelper;

import app.messenger.main.res.R;

public class LoadingSpinnerView extends FrameLayout {
    private View rotatingView;
    private View iconView;
    private Paint paint;
    private FrameLayout container;
    public ValueAnimator rotateAnimator, fadeAnimator;
    /**
     * Set true by the rotation's start listener and set false by every stop or reset path.
     */
    public boolean running;
    public ActionCallback callback;
    /**
     * Stays true until the spin-up passes five turns, so the switch to the linear loop happens
     * once per startLoading.
     */
    private boolean firstPhase = true;

    public LoadingSpinnerView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        setBackground(null);

        container = new FrameLayout(getContext());
        addView(container, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        paint = new Paint();
        paint.setAntiAlias(true);

        rotatingView = new View(getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                // Stops at 0, 0.5, 0.5 and 1 make two equal arcs that each blend color 1 into
                // color 2, with a hard edge where one arc meets the next; rotating the view turns
                // these edges. The shader is rebuilt on every draw, so current theme colors show
                // on each frame.
                Shader sweepGradient = new SweepGradient
                        (getMeasuredWidth() / 2, getMeasuredHeight() / 2,
                                new int[]
                                        {
                                            Theme.getColor("key_loading_circle_color_1"),
                                            Theme.getColor("key_loading_circle_color_2"),
                                            Theme.getColor("key_loading_circle_color_1"),
                                            Theme.getColor("key_loading_circle_color_2")
                                        },
                                new float[]{0, 0.5f, 0.5f, 1});
                paint.setShader(sweepGradient);
                int cx = getMeasuredWidth() / 2;
                int cy = getMeasuredHeight() / 2;
                paint.setStyle(Paint.Style.STROKE);
                int sw = AndroidUtilities.dp(1.5f);
                paint.setStrokeWidth(sw);
                // The stroke is centered on the circle, so insetting the radius by the full stroke
                // width keeps it inside the view. With a 56 px view and a 3 px stroke the radius
                // is 25 and the outer edge sits 26.5 px from the center.
                canvas.drawCircle(cx, cy, Math.min(cx, cy) - sw, paint);
                super.onDraw(canvas);
            }
        };
        container.addView(rotatingView, LayoutHelper.createFrame(28, 28, Gravity.CENTER | Gravity.BOTTOM));

        iconView = new View(getContext());
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.icon_chat_loading_hj_x);
        drawable.setColorFilter(Theme.getColor("key_loading_rocket_color"), PorterDuff.Mode.MULTIPLY);
        iconView.setBackgroundDrawable(drawable);
        container.addView(iconView, LayoutHelper.createFrame(12, 20, Gravity.CENTER | Gravity.BOTTOM, 0, 0, 0, 4.5f));

        setupAnimators();
    }

    public void setupAnimators() {
        // Spin-up covers seven turns over 1400 ms with acceleration, but the listener below cuts
        // it short after five.
        rotateAnimator = ValueAnimator.ofFloat(0f, 360 * 7f);
        rotateAnimator.setDuration(1400);
        rotateAnimator.setInterpolator(new AccelerateInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                rotatingView.setRotation(value);
                // After the accelerating spin-up, switch to a steady linear full-turn loop
                if(firstPhase && value >= 360 * 5) {
                    firstPhase = false;
                    rotateAnimator.setFloatValues(0f, 360f);
                    rotateAnimator.setDuration(200);
                    rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    rotateAnimator.setInterpolator(new LinearInterpolator());
                    rotateAnimator.start();
                }
            }
        });
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                running = true;
                super.onAnimationStart(animation);
            }
        });

        fadeAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeAnimator.setDuration(500);
        fadeAnimator.setInterpolator(new AccelerateInterpolator());
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                rotatingView.setAlpha(1-value);
                // Lifts the icon by the container's full height as the ring fades; at value 0.5 in
                // a 60 px container it sits 30 px higher.
                iconView.setTranslationY(-(container.getMeasuredHeight() * value));
            }
        });
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores the start pose so the next startLoading begins with a visible ring and
                // the icon in place, then notifies the callback.
                super.onAnimationEnd(animation);
                rotateAnimator.cancel();
                fadeAnimator.cancel();
                running = false;
                iconView.setTranslationY(0);
                rotatingView.setAlpha(1f);
                if(callback != null)
                    callback.onAction();
            }
        });
    }

    public void setAnimationCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public void startLoading() {
        resetLoading();
        firstPhase = true;
        // The update listener overwrote these with the linear loop's values, duration and
        // interpolator, so the spin-up settings are restored before every start.
        rotateAnimator.setFloatValues(0f, 360 * 7f);
        rotateAnimator.setDuration(1400);
        rotateAnimator.setInterpolator(new AccelerateInterpolator());
        rotateAnimator.start();
    }

    public void resetLoading() {
        // If the fade is still running, cancelling it makes Android deliver onAnimationEnd, so the
        // fade's end listener, including the callback, also runs from here and thus from
        // startLoading.
        rotateAnimator.cancel();
        fadeAnimator.cancel();
        running = false;
        iconView.setTranslationY(0);
        rotatingView.setAlpha(1f);
    }

    public void stopLoading(boolean animated) {
        // An animated stop halts the rotation and runs the fade, which ends in a reset and the
        // callback.
        if(animated) {
            // Only the rotation stops here; the ring keeps its last angle while it fades out.
            rotateAnimator.cancel();
            running = false;
            fadeAnimator.start();
        } else
            resetLoading();
    }
}
