/*
 * Checks two rules below the UI, working on the controller and the server state directly. channel
 * seeds a creator, some members and optionally the viewer, then puts the viewer's copy of the chat
 * into MessagesController so that later controller calls can find it. The full-info test listens
 * for chatInfoDidLoad to catch what loadFullChat delivers. The unmute test waits for the
 * server-state key to change.
 */
package org.normebex.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.NotificationsController;
import org.normebex.server.ChannelHandlers;
import org.normebex.server.ChatHandlers;
import org.normebex.tgnet.TLRPC;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The rules the channel profile's jobs rest on: the channel's full info as the server keeps it,
 * and unmuting.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelProfileRulesTest extends ChatTestBase {

    /**
     * Base id 7700; the tests use offsets +1 and +3.
     */
    static final int CHANNEL = 7700;
    MessagesController controller;

    @Before
    public void controller() {
        controller = MessagesController.getInstance(0);
    }

    static TLRPC.User user(int id, String first) {
        TLRPC.User user = new TLRPC.User();
        user.id = id;
        user.first_name = first;
        user.last_name = "";
        return user;
    }

    /** A channel made by user 2001 with members 2002..(1 + size); the viewer's chat is put in the client. */
    TLRPC.Chat channel(int id, int size, boolean selfMember) {
        ChatHandlers.addUser(state, user(2001, "Ada"));
        ChannelHandlers.addChannel(state, id, "News " + id, "", "All the news", 2001);
        // Members get ids 2002 through 2000+size: with size 3 that is 2002 and 2003, and with size
        // 1 the loop adds nobody.
        for (int i = 2; i <= size; i++) {
            ChatHandlers.addUser(state, user(2000 + i, "Member" + i));
            ChannelHandlers.addMember(state, id, 2000 + i, "");
        }
        if (selfMember) {
            ChannelHandlers.addMember(state, id, SELF, "");
        }
        TLRPC.Chat chat = ChannelHandlers.seenChat(state, id, SELF);
        // The chat must be in the controller before loadFullChat or the mute calls run on it.
        controller.putChat(chat, false);
        return chat;
    }

    @Test
    public void fullInfoCarriesAboutCountAndInvite() {
        channel(CHANNEL + 1, 3, true);
        state.put("invite_link:" + (CHANNEL + 1), "https://t.invalid/join/abc");
        AtomicReference<TLRPC.ChatFull> loaded = new AtomicReference<>();
        // The observer keeps args[0] of the notification as the loaded ChatFull.
        NotificationCenter.NotificationCenterDelegate observer = (id, account, args) -> loaded.set((TLRPC.ChatFull) args[0]);
        NotificationCenter.getInstance(0).addObserver(observer, NotificationCenter.chatInfoDidLoad);
        controller.loadFullChat(CHANNEL + 1, 0, true);
        waitFor(() -> loaded.get() != null);
        // Removed before the assertions, so it cannot fire into a later test even if one of them
        // fails.
        NotificationCenter.getInstance(0).removeObserver(observer, NotificationCenter.chatInfoDidLoad);
        assertEquals("All the news", loaded.get().about);
        // Four participants: creator 2001, members 2002 and 2003, and the viewer.
        assertEquals(4, loaded.get().participants_count);
        assertEquals("https://t.invalid/join/abc", ChatUtils.getLink(loaded.get()));
    }

    @Test
    public void unmuteReachesTheServer() {
        channel(CHANNEL + 3, 1, true);
        NotificationsController notifications = NotificationsController.getInstance(0);
        // Mutes the dialog -7703 for 3600 seconds, one hour, before unmuting it.
        notifications.muteFor(-(CHANNEL + 3), 3600);
        assertFalse(notifications.setMuted(-(CHANNEL + 3), false));
        assertFalse(controller.isDialogMuted(-(CHANNEL + 3)));
        // The unmute must store FALSE on the server, not just remove the key.
        waitFor(() -> Boolean.FALSE.equals(state.get("channel_quiet:0:" + (CHANNEL + 3))));
    }
}
