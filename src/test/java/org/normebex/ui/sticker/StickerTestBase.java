package org.normebex.ui.sticker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.normebex.server.ServerState;
import org.normebex.server.StickerHandlers;
import org.normebex.server.TestServer;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.LaunchActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the sticker tests share: the stand-in server, the launcher, finding and tapping views. */
public abstract class StickerTestBase {
    ServerState state;
    LaunchActivity activity;

    @Before
    public void server() {
        state = TestServer.get().state;
        StickerHandlers.installed(state, 0).clear();
    }

    void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; on screen: " + shown());
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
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

    List<String> shown() {
        List<String> out = new ArrayList<>();
        for (TextView v : find(TextView.class)) {
            if (!(v instanceof EditText)) {
                out.add(v.getText().toString());
            }
        }
        return out;
    }

    TextView text(String text) {
        waitFor(() -> shown().contains(text));
        for (TextView v : find(TextView.class)) {
            if (v.getText().toString().equals(text)) {
                return v;
            }
        }
        throw new AssertionError(text);
    }

    /** Taps the view or the nearest of its parents that takes taps. */
    void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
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
