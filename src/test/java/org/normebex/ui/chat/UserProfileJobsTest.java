package org.normebex.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.server.ChatHandlers;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.components.common.RecyclerListView;
import org.robolectric.RobolectricTestRunner;

/**
 * A user's profile as a user goes: a chat's header opens it; it shows the user and its buttons
 * message and add the user, checked on the screen and on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileJobsTest extends ChatTestBase {

    /** Opens the chat with the user from the chats tab, then the profile from the chat's header. */
    UserProfileActivity openProfile(TLRPC.User peer, String about) {
        ChatHandlers.addUser(state, peer, about);
        ChatFragment2 chat = openChat(peer, "Hello " + peer.first_name);
        tap(chat.actionBar.getTitleView());
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof UserProfileActivity);
        return (UserProfileActivity) activity.getActionBarLayout().getLastFragment();
    }

    /** A finger's tap on the list row that shows the view. */
    void tapRow(View view) {
        while (!(view.getParent() instanceof RecyclerListView)) {
            view = (View) view.getParent();
        }
        RecyclerListView list = (RecyclerListView) view.getParent();
        float x = view.getLeft() + view.getWidth() / 2f;
        float y = view.getTop() + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> true);
    }

    @Test
    public void chatHeaderOpensTheProfileWithTheUsersNameUsernameAndBio() {
        openProfile(user(2101, "Bob", "Stone", "bobstone", "15552222"), "Likes boats");
        text("Bob Stone");
        text("@bobstone");
        text("Likes boats");
    }

    @Test
    public void sendMessageButtonOpensTheChatWithTheUser() {
        UserProfileActivity profile = openProfile(user(2102, "Cara", "Lee", "cara", "15553333"), "");
        tap(text("Send Messages1"));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof ChatFragment2);
        assertEquals(2102, ((ChatFragment2) activity.getActionBarLayout().getLastFragment()).getCurrentUser().id);
        assertTrue(profile != activity.getActionBarLayout().getLastFragment());
    }

    @Test
    public void botChatHeaderOpensTheBotProfileWithItsDescription() {
        TLRPC.User bot = user(2108, "Helper", "Bot", "helperbot", "");
        bot.bot = true;
        ChatHandlers.addUser(state, bot, "Answers questions");
        ChatFragment2 chat = openChat(bot, "Hi, I am a bot");
        tap(chat.actionBar.getTitleView());
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof BotProfileActivity);
        text("Answers questions");
    }

    @Test
    public void addContactSendsARequestTheServerKeeps() {
        openProfile(user(2105, "Finn", "Ray", "finn", "15556666"), "");
        tapRow(text("Add Friends"));
        waitFor(() -> ChatHandlers.applications(state, SELF).contains(2105));
    }

}
