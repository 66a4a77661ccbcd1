package org.normebex.ui.sticker;

import org.junit.Before;
import org.normebex.server.StickerHandlers;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.ScreenTestBase;
import org.robolectric.Robolectric;

/** What the sticker tests share: the stand-in server with no sets installed, and opening the sticker store. */
public abstract class StickerTestBase extends ScreenTestBase {
    @Before
    public void noSetsInstalled() {
        StickerHandlers.installed(state, 0).clear();
    }

    /** Starts the app and opens the sticker store from the settings tab. */
    StickerStoreFragment openStore() {
        activity = Robolectric.setupActivity(LaunchActivity.class);
        tap(text("Settings"));
        tap(text("Sticker Store"));
        waitFor(() -> last() instanceof StickerStoreFragment);
        text("Happy Cats");
        return (StickerStoreFragment) last();
    }
}
