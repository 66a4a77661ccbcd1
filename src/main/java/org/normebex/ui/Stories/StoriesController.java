package org.normebex.ui.Stories;

import android.util.SparseArray;

import org.normebex.tgnet.TLStories;

/**
 * The stories an account knows of, per user: those loaded and those it is uploading. The app's
 * server sends no stories, so a user has stories only once they are put here.
 */
public class StoriesController {

    /** What a story screen asks of the screen that opened it. */
    public abstract static class StoryCallback {
        public final boolean closeOnOpen;
        public final Object parent;

        public StoryCallback(boolean closeOnOpen, Object parent) {
            this.closeOnOpen = closeOnOpen;
            this.parent = parent;
        }

        /** Opens the dialog of the story's author, then runs onDone. */
        public abstract void openDialog(long dialogId, Runnable onDone);
    }

    private final SparseArray<TLStories.Types.PeerStories> loaded = new SparseArray<>();
    private final SparseArray<TLStories.Types.PeerStories> uploading = new SparseArray<>();

    public boolean hasStories(long userId) {
        return hasLoadedStories(userId) || hasUploadingStories(userId);
    }

    public boolean hasLoadedStories(long userId) {
        TLStories.Types.PeerStories stories = loaded.get((int) userId);
        return stories != null && !stories.stories.isEmpty();
    }

    public boolean hasUploadingStories(long userId) {
        TLStories.Types.PeerStories stories = uploading.get((int) userId);
        return stories != null && !stories.stories.isEmpty();
    }

    /** The user's loaded stories, or null when none are known. */
    public TLStories.Types.PeerStories getStories(long userId) {
        return loaded.get((int) userId);
    }
}
