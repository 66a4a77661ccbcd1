/*
 * Draws a circle with a mic glyph whose color and glyph follow setMuted, and while
 * setSpeaking(true) holds and the button is unmuted, it animates two wave rings around the circle.
 * onDraw advances the animation by elapsed time and keeps invalidating itself until the wave level
 * decays to zero.
 */
package org.normebex.messenger.voip.group;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.components.WaveDrawable;

import w260fk.n922gf.e19tb.df20c.R;

/**
 * Mic button: a solid circle with the mic glyph, wrapped by two animated
 * {@link WaveDrawable} rings while speaking.
 *
 * Waves are drawn behind the circle; the circle is drawn in the state color on
 * top of them.
 */
public class MicWaveButton extends View {

    private static final int COLOR_IDLE = 0xFF6D89ED;
    private static final int COLOR_MUTED = 0xFF3D4657;
    /**
     * Wave alpha out of 255, scaled down further in onDraw while the wave level is low.
     */
    private static final int WAVE_ALPHA = 70;

    private final WaveDrawable innerWave = new WaveDrawable(9);
    private final WaveDrawable outerWave = new WaveDrawable(12);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable micOnIcon;
    private Drawable micOffIcon;

    private boolean muted;
    private boolean speaking;

    private float waveLevel;
    private long lastFrameTime;
    private float phase;

    public MicWaveButton(Context context) {
        this(context, null);
    }

    public MicWaveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        micOnIcon = ContextCompat.getDrawable(context, R.drawable.gc_mic_on);
        micOffIcon = ContextCompat.getDrawable(context, R.drawable.gc_mic_off);

        circlePaint.setColor(COLOR_IDLE);
        wavePaint.setColor(COLOR_IDLE);
        wavePaint.setAlpha(WAVE_ALPHA);

        innerWave.init();
        outerWave.init();
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        int color = muted ? COLOR_MUTED : COLOR_IDLE;
        circlePaint.setColor(color);
        wavePaint.setColor(color);
        // setColor overwrote the alpha with the opaque color's, so the wave alpha is reapplied.
        wavePaint.setAlpha(WAVE_ALPHA);
        if (muted) {
            // Muting clears speaking, so the waves ease out.
            speaking = false;
        }
        invalidate();
    }

    public void setSpeaking(boolean speaking) {
        if (this.speaking != speaking) {
            // While muted, the stored value is always false, whatever is passed.
            this.speaking = speaking && !muted;
            invalidate();
        }
    }

    private float getRadius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = System.currentTimeMillis();
        // The first frame assumes 16 ms; later gaps are clamped to 32 ms, so a 500 ms pause
        // advances the animation by only 32 ms.
        long dt = lastFrameTime == 0 ? 16 : Math.min(now - lastFrameTime, 32);
        lastFrameTime = now;

        // Level drive: idle wobble when speaking, zero when quiet/muted, eased.
        float target = speaking && !muted ? (0.55f + (float) Math.sin(phase += dt / 260f) * 0.2f) : 0f;
        // Eases toward the target by dt/140 of the gap per frame, about 11% at 16 ms.
        waveLevel += (target - waveLevel) * Math.min(1f, dt / 140f);
        // Snapping tiny levels to zero lets the redraw loop below end.
        if (waveLevel < 0.005f) {
            waveLevel = 0f;
        }

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = getRadius();

        if (waveLevel > 0f) {
            // Example: a 180 px view (radius 90) at level 0.5 gives an outer ring from 99 to 122.4
            // px and an inner ring from 93.6 to 108 px.
            outerWave.baseRadius = radius + radius * 0.1f;
            outerWave.maxRadius = radius + radius * (0.1f + 0.52f * waveLevel);
            innerWave.baseRadius = radius + radius * 0.04f;
            innerWave.maxRadius = radius + radius * (0.04f + 0.32f * waveLevel);
            outerWave.update(waveLevel, 1f);
            innerWave.update(waveLevel, 1f);

            // Alpha reaches the full 70 at level 0.5; level 0.25 gives 35.
            wavePaint.setAlpha((int) (WAVE_ALPHA * Math.min(1f, waveLevel * 2f)));
            outerWave.draw(cx, cy, canvas, wavePaint);
            innerWave.draw(cx, cy, canvas, wavePaint);
        }

        // Drawn after the waves so it covers their inner part.
        canvas.drawCircle(cx, cy, radius, circlePaint);

        Drawable icon = muted ? micOffIcon : micOnIcon;
        if (icon != null) {
            // A half-size of half the radius makes the glyph span one radius, e.g. 90 px for
            // radius 90.
            int iconSize = (int) (radius * 0.5f);
            int ix = (int) cx;
            int iy = (int) cy;
            icon.setBounds(ix - iconSize, iy - iconSize, ix + iconSize, iy + iconSize);
            // Tints the glyph solid white whatever its own colors are.
            icon.setColorFilter(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN));
            icon.draw(canvas);
        }

        // Keeps redrawing while waves are visible or speaking; clearing lastFrameTime makes the
        // next animation start with a 16 ms step.
        if (waveLevel > 0f || speaking) {
            invalidate();
        } else {
            lastFrameTime = 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults to 60 dp, adjusted by resolveSize to the parent's constraints.
        int size = AndroidUtilities.dp(60);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }
}
