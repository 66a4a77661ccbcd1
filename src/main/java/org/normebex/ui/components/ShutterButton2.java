/*
 * Draws a fixed 84dp round camera shutter and turns touches into tap, long-press and release
 * callbacks on a delegate. A press posts a long-press callback after 800 ms. Releasing inside the
 * bounds calls onTap only if that callback did not reject the press, while dragging outside during
 * RECORDING calls onRelease and returns the state to DEFAULT. While recording, setProgress drives
 * a ring arc around the button, both from the caller's elapsed time and from a self-reposting
 * ticker on the UI thread that the reset paths stop. currentRadius carries the shrunken or full
 * button size between draws.
 */
package org.normebex.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import org.appspot.apprtc.g0_2;
import org.normebex.messenger.AndroidUtilities;

public class ShutterButton2 extends View {
    private static final String TAG = "yl";

    public enum ShutterButtonState {
        DEFAULT, RECORDING
    }

    public interface ShutterButtonDelegate {
        void onRelease();

        boolean onLongPress();

        void onTap();
    }

    private Paint buttonPaint;
    private Paint haloPaint;
    private Paint progressPaint;

    /**
     * Sweep of the progress ring in degrees, drawn clockwise from the top.
     */
    private int progressAngle;
    /**
     * Button radius in dp, switched between BUTTON_RADIUS and PRESSED_RADIUS; onDraw converts it
     * with dp on each frame.
     */
    private float currentRadius = 28.0F;
    /**
     * Cleared when the delegate's onLongPress returns false, which keeps the following release
     * from being treated as a tap.
     */
    private boolean isPressAccepted;
    private boolean isPressed;

    private ShutterButtonDelegate delegate;
    private ShutterButtonState state;
    private Runnable longPressRunnable;
    private Runnable progressTicker;

    private static final int LONG_PRESS_TIMEOUT_MS = 800;
    private static final float HALO_RADIUS = 36.0F;
    private static final float BUTTON_RADIUS = 28.0F;
    private static final float PRESSED_RADIUS = 16.0F;
    private final int ringSegments = 6;
    private RectF ringBounds = new RectF();

    public ShutterButton2(Context context) {
        super(context);
        // Runs 800 ms after a press unless a release or a drag outside cancels it first; with no
        // delegate set, the press stays accepted.
        this.longPressRunnable = (() -> {
            if (this.delegate != null && !this.delegate.onLongPress()) {
                this.isPressAccepted = false;
            }
        });
        initPaints();
    }

    public ShutterButton2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.longPressRunnable = (() -> {
            if (this.delegate != null && !this.delegate.onLongPress()) {
                this.isPressAccepted = false;
            }
        });
        initPaints();
    }

    private void stopProgressTicker() {
        if (this.progressTicker != null) {
            AndroidUtilities.cancelRunOnUIThread(this.progressTicker);
            this.progressTicker = null;
        }
    }

    private void initPaints() {
        this.haloPaint = new Paint(1);
        this.haloPaint.setStyle(Paint.Style.FILL);
        this.haloPaint.setAntiAlias(true);
        this.haloPaint.setDither(true);
        this.haloPaint.setColor(-1);
        this.haloPaint.setAlpha(102);
        this.buttonPaint = new Paint(1);
        this.buttonPaint.setStyle(Paint.Style.FILL);
        this.buttonPaint.setAntiAlias(true);
        this.buttonPaint.setDither(true);
        this.buttonPaint.setColor(-1);
        // The shadow layer gives the white button a 3dp soft edge with zero offset, so it spreads
        // evenly around the circle.
        this.buttonPaint.setShadowLayer((float) AndroidUtilities.dp(3.0F), 0.0F, 0.0F, -7697782);
        this.progressPaint = new Paint(1);
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setColor(-16744731);
        this.progressPaint.setStrokeWidth((float) AndroidUtilities.dp(6.0F));
        this.progressPaint.setDither(true);
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setStrokeCap(Paint.Cap.SQUARE);
        this.progressPaint.setStrokeJoin(Paint.Join.ROUND);
        this.progressPaint.setPathEffect(new CornerPathEffect(30.0F));
        // The ring square spans 9dp to 75dp, centered at 42dp in the 84dp view like the circles,
        // so the arc has a 33dp radius; its 6dp stroke covers 30dp to 36dp, between the 28dp
        // button and the 36dp halo edge.
        this.ringBounds.set((float) AndroidUtilities.dp(9.0F), (float) AndroidUtilities.dp(9.0F), (float) (AndroidUtilities.dp(72.0F) + AndroidUtilities.dp(3.0F)), (float) (AndroidUtilities.dp(72.0F) + AndroidUtilities.dp(3.0F)));
        this.state = ShutterButtonState.DEFAULT;
    }

    public ShutterButtonDelegate getDelegate() {
        return this.delegate;
    }

    public ShutterButtonState getState() {
        return this.state;
    }

    public void setDelegate(ShutterButtonDelegate shutterButtonDelegate) {
        this.delegate = shutterButtonDelegate;
    }

    public void setState(ShutterButtonState value, boolean animated) {
        if (this.state != value) {
            this.state = value;
            this.invalidate();
        }
    }

    public void setProgress(int updateTime, int maxRecordTime) {
        // Converts elapsed time into degrees; for example, 15000 of 60000 gives 0.25 of 360, a 90
        // degree sweep, and the ticker then continues from this value.
        this.progressAngle = (int) ((float) updateTime * 1.0F / (float) maxRecordTime * 360.0F);
        // Only one ticker is created; later calls just reset the angle, and between calls the
        // ticker advances it by one degree every 167 ms.
        if (this.progressTicker == null) {
            this.progressTicker = (() -> {
                ++this.progressAngle;
                this.invalidate();
                g0_2.a(new StringBuilder().append(TAG).append(":"), this.progressAngle);
                // Reposting only while the field is set lets stopProgressTicker end the loop,
                // since it nulls the field as well as cancelling the pending post.
                if (this.progressTicker != null) {
                    AndroidUtilities.runOnUIThread(this.progressTicker, 167L);
                }

            });
            AndroidUtilities.runOnUIThread(this.progressTicker);
        }

        // Reaching the maximum stops the ticker, so the angle no longer advances past the final
        // value.
        if (updateTime >= maxRecordTime) {
            this.stopProgressTicker();
        }

    }

    protected void onDraw(Canvas canvas) {
        int cx = this.getMeasuredWidth() / 2;
        int cy = this.getMeasuredHeight() / 2;
        canvas.drawCircle((float) cx, (float) cy, (float) AndroidUtilities.dp(36.0F), this.haloPaint);
        canvas.drawCircle((float) cx, (float) cy, (float) AndroidUtilities.dp(this.currentRadius), this.buttonPaint);
        // The ring and the small radius appear only while the finger is down in RECORDING; the
        // radius set here takes effect on the next draw, because this frame's circle is already
        // drawn.
        if (this.isPressed && this.state == ShutterButtonState.RECORDING) {
            currentRadius = PRESSED_RADIUS;
            canvas.drawArc(ringBounds, -90.0F, progressAngle, false, progressPaint);
        }

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored; the view is always 84dp square, which the ring bounds and
        // circle radii assume.
        this.setMeasuredDimension(AndroidUtilities.dp(84.0F), AndroidUtilities.dp(84.0F));
    }

    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Raw action codes: 0 is down, 1 is up, 2 is move and 3 is cancel.
        switch (event.getAction()) {
            case 0:
                AndroidUtilities.runOnUIThread(this.longPressRunnable, 800L);
                this.isPressed = true;
                this.isPressAccepted = true;
                break;
            case 1:
                AndroidUtilities.cancelRunOnUIThread(this.longPressRunnable);
                this.isPressed = false;
                currentRadius = BUTTON_RADIUS;
                this.invalidate();
                // A release counts as a tap only if the press is still accepted and the finger
                // lies within the view's measured bounds.
                if (!this.isPressAccepted || x < 0.0F || y < 0.0F || x > (float) this.getMeasuredWidth() || y > (float) this.getMeasuredHeight())
                    break;
                this.delegate.onTap();
                currentRadius = BUTTON_RADIUS;
                this.invalidate();
                this.stopProgressTicker();
                break;
            case 2:
                // Leaving the bounds cancels the pending long press and, in RECORDING, ends the
                // hold; the delegate is not null-checked here or before onTap, so it has to be set
                // before touches arrive.
                if (x < 0.0F || y < 0.0F || x > (float) this.getMeasuredWidth() || y > (float) this.getMeasuredHeight()) {
                    AndroidUtilities.cancelRunOnUIThread(this.longPressRunnable);
                    if (this.state == ShutterButtonState.RECORDING) {
                        this.delegate.onRelease();
                        currentRadius = BUTTON_RADIUS;
                        this.invalidate();
                        this.setState(ShutterButtonState.DEFAULT, true);
                        this.stopProgressTicker();
                    }
                }
                break;
            case 3:
                // Cancel resets the press without notifying the delegate, then falls through to
                // the default return.
                this.isPressed = false;
                currentRadius = BUTTON_RADIUS;
                this.invalidate();
                this.stopProgressTicker();
            default:
                return true;
        }
        return true;
    }

    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
        this.invalidate();
    }
}
