/*
 * Checks two rules. Sending to a blocked user must show a YOU_BLOCKED_USER toast, leave the
 * server's message count and the typed text as they were, and add nothing to the chat; once
 * unblocked, the same Send goes through. A plain member of a channel that another user created
 * must not be shown the message field.
 */
package org.normebex.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.MessagesController;
import org.normebex.server.ChatHandlers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the chat and profile jobs rest on: a blocked user getting no text, and who may post in
 * a channel.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest extends ChatTestBase {

    @Test
    public void aBlockedUserGetsNoTextUntilUnblocked() {
        openChat(user(2002, "Bob", "Stone", "bob", "15552222"), "Ping");
        MessagesController controller = MessagesController.getInstance(0);
        controller.blockUser(2002);
        waitFor(() -> controller.blockedUsers.contains(2002));
        int before = ChatHandlers.messages(state, SELF, 2002).size();
        java.util.List<EditText> fields = find(EditText.class);
        EditText field = fields.get(fields.size() - 1);
        field.setText("Pong");
        tap(text("Send"));
        // String.valueOf turns a null toast text into the word null, so equals can run before any
        // toast has appeared.
        waitFor(() -> "YOU_BLOCKED_USER".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(before, ChatHandlers.messages(state, SELF, 2002).size());
        // The typed text stays in the field, so the later Send can resend it without retyping.
        assertEquals("Pong", field.getText().toString());
        assertFalse(shown().contains("Pong"));

        controller.unblockUser(2002);
        waitFor(() -> !controller.blockedUsers.contains(2002));
        tap(text("Send"));
        text("Pong");
        // Only the resend after unblocking adds to the server's count, giving before plus one.
        assertEquals(before + 1, ChatHandlers.messages(state, SELF, 2002).size());
    }

    @Test
    public void onlyAChannelsCreatorOrAdminsPostInIt() {
        org.normebex.server.ChannelHandlers.addChannel(state, 9301, "Tide Times", "", "", 2004);
        org.normebex.server.ChannelHandlers.addMember(state, 9301, SELF, "");
        // The channel's creator is user 2004 and the account joins only as a member, so the
        // composer must not be shown.
        assertFalse(openGroupChat(9301).getMessageField().isShown());
    }
}
