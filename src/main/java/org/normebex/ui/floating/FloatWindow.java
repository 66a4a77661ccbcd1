/*
 * Subclasses supply the window and its item list, and the base class adds thin behaviour on top.
 * expand shows the items with no check. collapse resets only a suspended window, refresh re-shows
 * only a window that is showing, and destroy clears the items before it detaches.
 */
package org.normebex.ui.floating;

import android.view.View;

import java.util.ArrayList;

import org.normebex.ui.floating.model.FloatingItem;

/**
 * The floating bubble of minimized mini-programs. expand fans its items out, collapse folds them
 * back, refresh redraws it, destroy empties and removes it.
 */
public abstract class FloatWindow {

    public abstract void attach();

    public abstract void detach();

    public abstract ArrayList<FloatingItem> getItems();

    public abstract View getAnchorView();

    public abstract int getX();

    public abstract int getY();

    public abstract void show();

    public abstract void hide();

    public abstract boolean isShowing();

    public abstract boolean isSuspended();

    public abstract boolean addItem(FloatingItem item);

    public abstract boolean removeItem(int index);

    /**
     * Same as removeItem, with the index passed unchanged.
     */
    public boolean removeItemAt(int index) {
        return removeItem(index);
    }

    public abstract boolean clearItems();

    public abstract void resetState();

    public abstract void hideTracking();

    public abstract void showItems();

    public void expand() {
        showItems();
    }

    public void collapse() {
        // A window that is not suspended is left as it is.
        if (isSuspended()) {
            resetState();
        }
    }

    public void refresh() {
        if (isShowing()) {
            show();
        }
    }

    public void destroy() {
        // Items are cleared while the window is still attached, then it is detached.
        clearItems();
        detach();
    }
}
