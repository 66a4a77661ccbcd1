package org.normebex.ui.Stories;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.normebex.messenger.ImageReceiver;

/** Draws a member's avatar in the place a story ring would take; the app keeps no stories, so no ring. */
public final class StoriesUtils {
    private StoriesUtils() {
    }

    /** Where the avatar is drawn, and whether a touch on it is taken. */
    public static class AvatarStoryParams {
        public final RectF avatarRect = new RectF();
        public final boolean isStoryCell;

        public AvatarStoryParams(boolean isStoryCell, Object resourcesProvider) {
            this.isStoryCell = isStoryCell;
        }

        /** With no story to open, no touch is taken. */
        public boolean checkOnTouchEvent(MotionEvent event, View view) {
            return false;
        }
    }

    public static void drawAvatarWithStory(long userId, Canvas canvas, ImageReceiver imageReceiver, AvatarStoryParams params) {
        imageReceiver.setImageCoords(params.avatarRect.left, params.avatarRect.top, params.avatarRect.width(), params.avatarRect.height());
        imageReceiver.draw(canvas);
    }
}
