/*
 * Draws an on/off switch as a rounded track with a round thumb that sits at the left or right end,
 * depending on the `checked` field. A tap reaches `performClick`, which toggles the state and
 * calls the listener only when no click listener is set; the `setChecked` methods change the state
 * without notifying anyone. The default size is 40 × 24 dp.
 */
package org.normebex.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.normebex.ui.ActionBar.Theme;

/**
 * An on/off switch. A tap toggles it and tells the listener, unless the owner handles taps itself
 * (a click listener is set).
 */
public class Switch extends View {

    public interface SwitchListener {
        void onCheckedChanged(Switch view, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private SwitchListener listener;

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets taps reach `performClick`.
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // For example, at density 2 the switch asks for 80 × 48 px, and `resolveSize` lets the
        // parent's measure specs lower or override that.
        setMeasuredDimension(resolveSize((int) (40 * density), widthMeasureSpec), resolveSize((int) (24 * density), heightMeasureSpec));
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean value) {
        setChecked(value, false);
    }

    public void setChecked(boolean value, boolean animated) {
        // Only a real change redraws; no listener is called here, so changes made in code stay
        // silent.
        if (checked != value) {
            checked = value;
            invalidate();
        }
    }

    public void setCheckedState(boolean value) {
        setChecked(value, false);
    }

    public void setOnCheckedChangeListener(SwitchListener value) {
        listener = value;
    }

    @Override
    public boolean performClick() {
        // When a click listener is set, the state is left for the owner to change.
        if (!hasOnClickListeners()) {
            setChecked(!checked, true);
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        }
        // The View implementation runs any click listener and returns true when one ran.
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth();
        float trackH = h * 0.6f;
        // The track is 60% of the height and centred. For example, with h = 48 the track spans y
        // 9.6 to 38.4 and has corner radius 14.4.
        rect.set(0, (h - trackH) / 2, w, (h + trackH) / 2);
        paint.setColor(checked ? Theme.getColor(Theme.key_featuredStickers_addButton) : 0xffc8c8c8);
        canvas.drawRoundRect(rect, trackH / 2, trackH / 2, paint);
        paint.setColor(0xffffffff);
        float r = h / 2 - 1;
        // The thumb's radius is h/2 − 1, which is 23 for h = 48, so it is taller than the track;
        // its centre is 24 px from the left or from the right edge.
        canvas.drawCircle(checked ? w - r - 1 : r + 1, h / 2, r, paint);
    }
}
