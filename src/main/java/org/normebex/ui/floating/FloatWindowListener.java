package org.normebex.ui.floating;

/** Follows the floating window: shown, hidden, dismissed, moved. */
public interface FloatWindowListener {
    void onBackToDesktop();

    void onDismiss();

    void onHide();

    void onMoveAnimEnd();

    void onMoveAnimStart();

    void onPositionUpdate(int x, int y);

    void onShow();
}
