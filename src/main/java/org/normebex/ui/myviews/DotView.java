/*
 * A dot fixed at 6dp whatever its parent allows, clipped to an oval so that its background colour
 * shows as a circle.
 */
package org.normebex.ui.myviews;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import org.normebex.messenger.AndroidUtilities;

/** A small round dot; its colour is the background colour set on it. */
public class DotView extends View {

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored, so layout params do not change the measured size.
        int size = AndroidUtilities.dp(6);
        setMeasuredDimension(size, size);
    }
}
