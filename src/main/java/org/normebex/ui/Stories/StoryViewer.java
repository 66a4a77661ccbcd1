package org.normebex.ui.Stories;

import android.content.Context;

import org.normebex.messenger.MessagesController;
import org.normebex.tgnet.TLStories;

/** Shows a user's stories; it opens only for stories that exist. */
public class StoryViewer {

    /** The view a story opens from and closes back to. */
    public interface PlaceProvider {
    }

    private final int currentAccount;
    private TLStories.Types.PeerStories shown;

    public StoryViewer(int account) {
        currentAccount = account;
    }

    /** Opens the stories the account's controller knows for the dialog's user. */
    public void openDialogStories(Context context, long dialogId, PlaceProvider provider) {
        openStories(context, MessagesController.getInstance(currentAccount).getStoriesController().getStories(dialogId), provider);
    }

    public void openStories(Context context, TLStories.Types.PeerStories stories, PlaceProvider provider) {
        if (context == null || stories == null || stories.stories.isEmpty()) {
            return;
        }
        shown = stories;
    }
}
