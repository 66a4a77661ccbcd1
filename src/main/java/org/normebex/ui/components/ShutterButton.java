/*
 * Draws an 84 dp round camera shutter that scales up while pressed and, in the RECORDING state,
 * grows a red dot inside a white disc. Touch events drive it: ACTION_DOWN schedules
 * longPressRunnable and starts the grow animation, ACTION_UP reports a click to the delegate, and
 * moving off the view cancels a recording. The scale animation and the state-change timer both
 * feed onDraw, which derives the disc's alpha from scaleX and the red dot's size from progress.
 */
package org.normebex.ui.components;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.Cells.DrawableUtils;

import com.tato.messenger.app.R;

public class ShutterButton extends View {

    /**
     * Delay before longPressRunnable asks the delegate whether a long press is allowed.
     */
    private static final int LONG_PRESS_MS = 800;
    private Paint fillPaint;
    private Paint recordPaint;
    private ShutterState state;
    /**
     * Size factor of the red dot from 0 to 1; onDraw advances it toward 1 while recording, and
     * setState or onDraw resets it to 0 otherwise.
     */
    private float progress;
    private boolean pressed;
    /**
     * Set on every ACTION_DOWN and cleared only by longPressRunnable when the delegate refuses a
     * long press; ACTION_UP fires onShutterClicked only while it is still true.
     */
    private boolean longPressed;
    private Drawable cameraIcon;
    private long startTime;
    /**
     * Animation time counted so far, in steps of at most 17 ms per frame and capped at 120.
     */
    private long elapsed;
    private ShutterButtonDelegate delegate;
    private DecelerateInterpolator interpolator = new DecelerateInterpolator();
    /**
     * Runs LONG_PRESS_MS after touch down unless ACTION_UP or a move off the view cancels it
     * first; with no delegate, or one that allows long presses, it leaves longPressed true.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (delegate != null) {
                if (!delegate.isLongPressAllowed()) {
                    longPressed = false;
                    return;
                }
            }
        }
    };
    public ShutterButton(Context context) {
        super(context);
        initPaints();
    }

    public ShutterButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        cameraIcon = getResources().getDrawable(R.drawable.camera_btn);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        recordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        recordPaint.setStyle(Paint.Style.FILL);
        recordPaint.setColor(0xffcd4747);
        state = ShutterState.DEFAULT;
    }

    /**
     * Pressing grows the view to 1.06 in 120 ms; release returns it to 1.0 after a 40 ms delay.
     * Each single-value ObjectAnimator starts from the current scale, so a quick release reverses
     * from wherever the grow had reached.
     */
    private void animateScale(boolean state) {
        AnimatorSet set = new AnimatorSet();
        if (state) {
            set.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 1.06f),
                    ObjectAnimator.ofFloat(this, "scaleY",  1.06f));
        } else {
            set.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 1.0f),
                    ObjectAnimator.ofFloat(this, "scaleY", 1.0f));
            set.setStartDelay(40);
        }
        set.setDuration(120);
        set.setInterpolator(interpolator);
        set.start();
    }

    public ShutterButtonDelegate getDelegate() {
        return delegate;
    }

    public ShutterState getState() {
        return state;
    }

    public void setDelegate(ShutterButtonDelegate shutterButtonDelegate) {
        delegate = shutterButtonDelegate;
    }

    /**
     * Animated changes restart the timer, so onDraw grows the dot from its current progress, while
     * leaving RECORDING drops progress to 0 at once. Unanimated changes set progress straight to
     * its end value.
     */
    public void setState(ShutterState value, boolean animated) {
        if (state != value) {
            state = value;
            if (animated) {
                startTime = System.currentTimeMillis();
                elapsed = 0;
                if (state != ShutterState.RECORDING) {
                    progress = 0;
                }
            } else {
                progress = state == ShutterState.RECORDING ? 1f : 0f;
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cx = (getMeasuredWidth() / 2);
        int cy = (getMeasuredHeight() / 2);
        // Positions the camera icon around the view center with 36 dp offsets through
        // DrawableUtils before drawing it.
        DrawableUtils.setDrawableBounds(36, cy, cameraIcon, cx - AndroidUtilities.dp(36), cy - AndroidUtilities.dp(36), cx + AndroidUtilities.dp(36));
        cameraIcon.draw(canvas);
        if (pressed || getScaleX() != 1.0f) {
            // Maps scale to opacity: 1.0 gives 0, 1.06 gives 1, and 1.03 gives about 0.5, which is
            // alpha 127.
            float alpha = (getScaleX() - 1.0f) / 0.06f;
            fillPaint.setAlpha((int) (255 * alpha));
            canvas.drawCircle(cx, cy, AndroidUtilities.dp(26), fillPaint);
            if (state == ShutterState.RECORDING) {
                if (progress != 1) {
                    long newTime = System.currentTimeMillis();
                    // startTime is set only in setState, so after the first 17 ms every frame adds
                    // the full 17 ms. Example: elapsed goes 17, 34 and on to 119, then caps at 120
                    // on the eighth frame, where progress reaches 1 and redraws stop.
                    long dt = Math.abs(newTime - startTime);
                    if (dt > 17) {
                        dt = 17;
                    }
                    elapsed += dt;
                    if (elapsed > 120) {
                        elapsed = 120;
                    }
                    progress = interpolator.getInterpolation(elapsed / 120f);
                    invalidate();
                }
                canvas.drawCircle(cx, cy, AndroidUtilities.dp(26) * alpha * progress, recordPaint);
            } else {
                // Outside RECORDING, a leftover progress shows the dot at full size, fading with
                // the disc as the scale returns to 1.
                if (progress != 0) {
                    canvas.drawCircle(cx, cy, AndroidUtilities.dp(26) * alpha, recordPaint);
                }
            }
        } else if (progress != 0) {
            // When neither drawing branch applies, leftover progress is dropped so the next press
            // starts without a dot.
            progress = 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always 84 dp square, whatever the parent's measure specs allow.
        setMeasuredDimension(AndroidUtilities.dp(84), AndroidUtilities.dp(84));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            // The true returned below keeps the view receiving the rest of the gesture.
            case MotionEvent.ACTION_DOWN:
                AndroidUtilities.runOnUIThread(longPressRunnable, LONG_PRESS_MS);
                pressed = true;
                longPressed = true;
                animateScale(true);
                break;
            case MotionEvent.ACTION_UP:
                animateScale(false);
                AndroidUtilities.cancelRunOnUIThread(longPressRunnable);
                // The click counts only if the finger is lifted inside the view's bounds.
                if (longPressed && x >= 0 && y >= 0 && x <= getMeasuredWidth() && y <= getMeasuredHeight()) {
                    delegate.onShutterClicked();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                animateScale(false);
                pressed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Leaving the bounds cancels the pending long press check and, while recording,
                // ends the recording and tells the delegate.
                if (x < 0 || y < 0 || x > getMeasuredWidth() || y > getMeasuredHeight()) {
                    AndroidUtilities.cancelRunOnUIThread(longPressRunnable);
                    if (state == ShutterState.RECORDING) {
                        animateScale(false);
                        delegate.onRecordingCancelled();
                        setState(ShutterState.DEFAULT, true);
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public void setScaleX(float scaleX) {
        // Invalidates on each scale step so onDraw recomputes the disc alpha; scaleY animates in
        // step with scaleX, so hooking this one setter is enough.
        super.setScaleX(scaleX);
        invalidate();
    }

    public enum ShutterState {
        DEFAULT,
        RECORDING
    }

    /**
     * isLongPressAllowed is consulted from longPressRunnable; the other two methods are called
     * from touch handling.
     */
    public interface ShutterButtonDelegate {
        void onShutterClicked();
        boolean isLongPressAllowed();
        void onRecordingCancelled();
    }
}
