package org.normebex.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.FrameLayout;

import org.normebex.messenger.AndroidUtilities;

/**
 * A frame layout that knows how much of it the soft keyboard covers (measureKeyboardHeight),
 * can leave a strip at its bottom undrawn (setBottomClip, the space a popup under the input field
 * takes) and tells its listener when the keyboard height changed (notifyHeightChanged).
 */
public class KeyboardAwareFrameLayout extends FrameLayout {

    /** Told the keyboard height and whether the layout is in landscape after each layout pass. */
    public interface HeightListener {
        void onHeightChanged(int keyboardHeight, boolean landscape);
    }

    private final Rect visibleRect = new Rect();
    private int keyboardHeight;
    private int notifiedHeight = -1;
    private int bottomClip;
    private HeightListener heightListener;

    public KeyboardAwareFrameLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void setHeightListener(HeightListener listener) {
        heightListener = listener;
    }

    /** The height the keyboard covers now: the root view's height less its visible part. */
    public int measureKeyboardHeight() {
        android.view.View rootView = getRootView();
        getWindowVisibleDisplayFrame(visibleRect);
        if (visibleRect.bottom == 0 && visibleRect.top == 0) {
            return keyboardHeight = 0;
        }
        int usable = rootView.getHeight() - (visibleRect.top != 0 ? AndroidUtilities.statusBarHeight : 0);
        keyboardHeight = Math.max(0, usable - (visibleRect.bottom - visibleRect.top));
        return keyboardHeight;
    }

    /** Leaves this many pixels at the bottom undrawn. */
    public void setBottomClip(int value) {
        if (bottomClip != value) {
            bottomClip = value;
            invalidate();
        }
    }

    /** Tells the listener the keyboard height when it differs from the one told last. */
    public void notifyHeightChanged() {
        if (heightListener != null && measureKeyboardHeight() != notifiedHeight) {
            int height = notifiedHeight = keyboardHeight;
            boolean landscape = AndroidUtilities.displaySize.x > AndroidUtilities.displaySize.y;
            post(() -> {
                if (heightListener != null) {
                    heightListener.onHeightChanged(height, landscape);
                }
            });
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (bottomClip > 0) {
            canvas.save();
            canvas.clipRect(0, 0, getMeasuredWidth(), getMeasuredHeight() - bottomClip);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
