package org.normebex.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.ContactsController;
import org.normebex.messenger.MessagesController;
import org.normebex.server.ChatHandlers;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.ChatTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.components.NotificationListener;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the chat and profile jobs rest on: a blocked user getting no text, a user's full info
 * and a contact request kept by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest extends ChatTestBase {

    @Test
    public void aBlockedUserGetsNoTextUntilUnblocked() {
        openChat(user(2002, "Bob", "Stone", "bob", "15552222"), "Ping");
        MessagesController controller = MessagesController.getInstance(0);
        controller.blockUser(2002);
        waitFor(() -> controller.blockedUsers.contains(2002));
        assertTrue(ChatHandlers.blocked(state, SELF).contains(2002));
        int before = ChatHandlers.messages(state, SELF, 2002).size();
        EditText field = null;
        for (android.view.View v : views()) {
            if (v instanceof EditText) {
                field = (EditText) v;
            }
        }
        field.setText("Pong");
        tap(text("Send"));
        waitFor(() -> "YOU_BLOCKED_USER".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(before, ChatHandlers.messages(state, SELF, 2002).size());
        assertEquals("Pong", field.getText().toString());
        assertFalse(shown().contains("Pong"));

        controller.unblockUser(2002);
        waitFor(() -> !controller.blockedUsers.contains(2002));
        assertFalse(ChatHandlers.blocked(state, SELF).contains(2002));
        tap(text("Send"));
        text("Pong");
        assertEquals(before + 1, ChatHandlers.messages(state, SELF, 2002).size());
    }

    @Test
    public void onlyAChannelsCreatorOrAdminsPostInIt() {
        org.normebex.server.ChannelHandlers.addChannel(state, 9301, "Tide Times", "", "", 2004);
        org.normebex.server.ChannelHandlers.addMember(state, 9301, SELF, "");
        assertFalse(openGroupChat(9301).getMessageField().isShown());
        ChatTypes.SendMessageRequest req = new ChatTypes.SendMessageRequest();
        req.peer.chat_id = 9301;
        req.message = "me too";
        TLRPC.RpcError[] refused = new TLRPC.RpcError[1];
        org.normebex.tgnet.ConnectionsManager.getInstance(0).sendRequest(req, (response, error) -> refused[0] = error);
        waitFor(() -> refused[0] != null);
        assertEquals("CHAT_WRITE_FORBIDDEN", refused[0].text);
        assertTrue(ChatHandlers.groupMessages(state, 9301).isEmpty());
    }

    @Test
    public void aUsersFullInfoAndAContactRequestGoThroughTheServer() {
        TLRPC.User carol = user(2003, "Carol", "King", "carol", "15553333");
        openChat(carol, "Hello");
        state.put("chat_about:2003", "Pianist");
        MessagesController controller = MessagesController.getInstance(0);
        AuthTypes.UserFull[] loaded = new AuthTypes.UserFull[1];
        controller.loadFullUser(controller.getUser(2003), 0, true, new NotificationListener() {
            @Override
            public void onEvent(Object... args) {
                loaded[0] = (AuthTypes.UserFull) args[0];
            }

            @Override
            public void onMessage(String message) {
            }
        }, false);
        waitFor(() -> loaded[0] != null);
        assertEquals("Pianist", loaded[0].user_full.about);
        assertEquals("Carol", loaded[0].userNameInfo.getFirst_name());
        assertEquals("Pianist", controller.getUserFull(2003).about);

        Object[] result = new Object[1];
        ContactsController.getInstance(0).checkAndAddContact(controller.getUser(2003), args -> result[0] = args[0]);
        waitFor(() -> result[0] != null);
        assertEquals(true, result[0]);
        assertTrue(ChatHandlers.applications(state, SELF).contains(2003));
    }
}
