package org.normebex.ui.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.normebex.messenger.UserConfig;
import org.normebex.server.ChatHandlers;
import org.normebex.server.ServerState;
import org.normebex.server.TestServer;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.LaunchActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the chat tests share: a signed-in account on the stand-in server, the launcher, and
 * finding and tapping what is on the screen.
 */
public abstract class ChatTestBase {

    protected static final int SELF = 1000;
    protected ServerState state;
    protected LaunchActivity activity;

    static TLRPC.User user(int id, String first, String last, String username, String phone) {
        TLRPC.User user = new TLRPC.User();
        user.id = id;
        user.first_name = first;
        user.last_name = last;
        user.username = username;
        user.phone = phone;
        return user;
    }

    @Before
    public void signedIn() {
        state = TestServer.get().state;
        TLRPC.User self = user(SELF, "Sam", "", "sam", "15550000");
        state.put("first_name:0", "Sam");
        UserConfig.getInstance(0).setCurrentUser(self);
    }

    protected void waitFor(BooleanSupplier condition) {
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

    protected static void collect(View view, List<View> out) {
        if (view.isShown()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected List<View> views() {
        List<View> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    protected List<String> shown() {
        List<String> out = new ArrayList<>();
        for (View v : views()) {
            if (v instanceof TextView && !(v instanceof EditText)) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    protected TextView text(String text) {
        waitFor(() -> shown().contains(text));
        for (View v : views()) {
            if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().equals(text)) {
                return (TextView) v;
            }
        }
        throw new AssertionError(text);
    }

    /** Taps the view or the nearest of its parents that takes taps. */
    protected void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Starts the app and opens the chat with the user from the chats tab. */
    ChatFragment2 openChat(TLRPC.User peer, String firstMessage) {
        ChatHandlers.addUser(state, peer);
        ChatHandlers.addMessage(state, peer.id, SELF, firstMessage);
        activity = Robolectric.setupActivity(LaunchActivity.class);
        tap(text(peer.first_name + " " + peer.last_name));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof ChatFragment2);
        text(firstMessage);
        return (ChatFragment2) activity.getActionBarLayout().getLastFragment();
    }
}
