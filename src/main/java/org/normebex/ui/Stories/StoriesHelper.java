package org.normebex.ui.Stories;

import org.normebex.messenger.LocaleController;

import io.tatotalk.app.R;

/** The texts of a story shared into a chat (a message whose media is a peer). */
public final class StoriesHelper {
    private StoriesHelper() {
    }

    /** The title line drawn above the "From <name>" line. */
    public static CharSequence getTitle() {
        return LocaleController.getString("Story", R.string.Story);
    }
}
