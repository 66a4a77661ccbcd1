package org.normebex.ui.miniProgram.widget.pullextend;

import org.normebex.ui.components.BackupImageView;

/** What a dragged recent app reports while it moves toward the delete area. */
public interface ItemOperaCallback {
    void onDragStarted(BackupImageView cover);

    void onDropped(boolean inDeleteArea, int adapterPosition);

    void onDragEnded();

    void onScreenPositionChanged(int x, int y);

    void onEnterDeleteArea();

    void onLeaveDeleteArea();
}
