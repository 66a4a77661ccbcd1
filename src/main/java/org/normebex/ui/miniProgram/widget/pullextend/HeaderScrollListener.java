package org.normebex.ui.miniProgram.widget.pullextend;

/** Follows the header: an item pressed or released, and the pull ratio (0 closed, 1 open). */
public interface HeaderScrollListener {
    void onPressStateChanged(boolean pressed);

    void onScrollRatioChanged(float ratio, boolean closing);
}
