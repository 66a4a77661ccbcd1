package org.normebex.ui.miniProgram.widget.pullextend;

import org.normebex.ui.components.BackupImageView;

/**
 * The header's side of the pull and of the recent-app drag. A drag locks the list's scrolling
 * and starts as an item press; a drop is a delete (done when dropped in the delete area), and
 * the dragged item's screen position is the native drag notification.
 */
public interface ExpandHeaderCallback extends ItemOperaCallback {
    void onItemDelete(boolean pressed, int adapterPosition);

    void onItemPress(BackupImageView pressedView);

    void onReload();

    void onLockScroll();

    void onUnlockScroll();

    void onNativeNotification(int newPosition, int oldPosition);

    void onNoNativeNotification();

    @Override
    default void onDragStarted(BackupImageView cover) {
        onLockScroll();
        onItemPress(cover);
    }

    @Override
    default void onDropped(boolean inDeleteArea, int adapterPosition) {
        onItemDelete(inDeleteArea, adapterPosition);
    }

    @Override
    default void onDragEnded() {
        onUnlockScroll();
        onNoNativeNotification();
    }

    @Override
    default void onScreenPositionChanged(int x, int y) {
        onNativeNotification(x, y);
    }

    @Override
    default void onEnterDeleteArea() {
    }

    @Override
    default void onLeaveDeleteArea() {
    }
}
