package org.normebex.ui.sticker;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.normebex.server.StickerHandlers;
import org.normebex.server.TestServer;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.ScreenTestBase;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** What the sticker tests share: the stand-in server with no sets installed, and opening the sticker store. */
public abstract class StickerTestBase extends ScreenTestBase {
    @Before
    public void server() {
        state = TestServer.get().state;
        StickerHandlers.installed(state, 0).clear();
    }

    static <T extends View> List<T> find(View view, Class<T> type, List<T> out) {
        if (view.isShown() && type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    <T extends View> List<T> find(Class<T> type) {
        return find(activity.getWindow().getDecorView(), type, new ArrayList<>());
    }

    BaseFragment top() {
        return activity.getActionBarLayout().getLastFragment();
    }

    /** Starts the app and opens the sticker store from the settings tab. */
    StickerStoreFragment openStore() {
        activity = Robolectric.setupActivity(LaunchActivity.class);
        tap(text("Settings"));
        tap(text("Sticker Store"));
        waitFor(() -> top() instanceof StickerStoreFragment);
        text("Happy Cats");
        return (StickerStoreFragment) top();
    }
}
