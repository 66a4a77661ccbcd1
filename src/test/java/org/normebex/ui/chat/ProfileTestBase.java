package org.normebex.ui.chat;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.normebex.messenger.MessagesController;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ChatFragment2;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** What the channel and group profile tests share: the header that opens the profile, popups, and a finger's touches. */
public abstract class ProfileTestBase extends GroupTestBase {

    /** What is on the screen, the popups' windows included. */
    @Override
    protected List<View> views() {
        List<View> out = new ArrayList<>();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            collect(windows.getRootView(name), out);
        }
        return out;
    }

    /** Starts the app, opens the chat kept on the server (as the chats list does) and taps its header. */
    BaseFragment openFromHeader(int id) {
        tap(openGroupChat(id).actionBar.getTitleView());
        waitFor(() -> !(last() instanceof ChatFragment2));
        return last();
    }

    /** A long press on the profile's public link offers Copy, which puts the link on the clipboard. */
    void longPressCopiesTheLink(String username) {
        String link = "https://" + MessagesController.getInstance(0).linkPrefix + "/" + username;
        longPress(text(link));
        tap(text("Copy"));
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A finger's tap on the middle of the view, given to its window. */
    void touch(View view) {
        press(view, false);
    }

    /** A finger held on the middle of the view. */
    void longPress(View view) {
        press(view, true);
    }

    private void press(View view, boolean held) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        if (held) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, held ? SystemClock.uptimeMillis() : now + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> true);
    }
}
