/*
 * Runs whole chat flows in the app and checks both the screen and what the server state kept:
 * sending a text to a user, reading and posting in a group, and starting a secret chat or a call
 * from the attach panel. Tests open chats through the base class helpers, drive views by their
 * text, and compare the message lists read from ChatHandlers before and after a send. The call
 * test keeps the service it builds in the base class field, so endCall destroys it after the test.
 */
package org.normebex.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.voip.VoIPService;
import org.normebex.server.CallHandlers;
import org.normebex.server.ChannelHandlers;
import org.normebex.server.ChatHandlers;
import org.normebex.server.GroupHandlers;
import org.normebex.tgnet.ChatTypes;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.LaunchActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat jobs as a user goes: the chats tab, a chat, its header, the profile and its actions,
 * checked on the screen and on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends ChatTestBase {

    @Test
    public void chatsTabOpensAChatThatSendsATextKeptByTheServer() {
        openChat(user(2001, "Alice", "Brown", "alice", "15551111"), "Hi there");
        // The message field is taken as the last EditText found in the view tree.
        List<EditText> fields = find(EditText.class);
        EditText field = fields.get(fields.size() - 1);
        // Counting before the send lets the test check that exactly one message was added,
        // whatever the chat held already.
        int before = ChatHandlers.messages(state, SELF, 2001).size();
        field.setText("Hello Alice");
        tap(text("Send"));
        // A cleared field is the sign that the send went through.
        waitFor(() -> field.getText().length() == 0);
        text("Hello Alice");
        ArrayList<ChatTypes.TextMessage> kept = ChatHandlers.messages(state, SELF, 2001);
        assertEquals(before + 1, kept.size());
        assertEquals("Hello Alice", kept.get(before).message);
        assertEquals(SELF, kept.get(before).from_id);
        // Back returns to the chats tab, where the sent text and the user's full name must be
        // listed.
        activity.onBackPressed();
        text("Hello Alice");
        assertTrue(shown().contains("Alice Brown"));
    }

    @Test
    public void aGroupsChatShowsItsMessagesAndSendsToTheGroup() {
        ChatHandlers.addUser(state, user(2011, "Bea", "Ford", "bea", "15552011"));
        GroupHandlers.addGroup(state, 9201, "Rowers", "", "", 2011);
        ChannelHandlers.addMember(state, 9201, SELF, "");
        ChatHandlers.addGroupMessage(state, 9201, 2011, "race at nine");
        // The activity is set up only after the group, its member and its message are seeded, so
        // the chats tab lists the group when it starts.
        activity = Robolectric.setupActivity(LaunchActivity.class);
        tap(text("Rowers")); // the chats tab lists the group the account is in
        waitFor(() -> last() instanceof ChatFragment2);
        EditText field = ((ChatFragment2) last()).getMessageField();
        text("race at nine");
        // The sender of the group message must be in the client's user cache, read through
        // MessagesController instance 0.
        assertEquals("Bea", MessagesController.getInstance(0).getUser(2011).first_name);
        field.setText("I will row");
        tap(text("Send"));
        waitFor(() -> field.getText().length() == 0);
        text("I will row");
        ArrayList<ChatTypes.TextMessage> kept = ChatHandlers.groupMessages(state, 9201);
        // Two messages, the seeded one and then the sent one, so the new text is at index 1.
        assertEquals(2, kept.size());
        assertEquals("I will row", kept.get(1).message);
        assertEquals(SELF, kept.get(1).from_id);
    }

    @Test
    public void theAttachPanelsSecretChatItemOpensTheSecretChatWithTheUser() {
        ChatFragment2 chat = openChat(user(2022, "Dot", "Vale", "dot", "15552022"), "psst");
        tap(((ViewGroup) chat.getMessageField().getParent()).getChildAt(0)); // the attach button
        tap(text("Secret Chat"));
        // Any fragment other than the plain chat counts; it must be an encrypted chat with the
        // same user id.
        waitFor(() -> last() != chat);
        assertEquals(2022, ((ChatFragment2) last()).getEncryptedChat().user_id);
    }

    @Test
    public void theAttachPanelsCallItemCallsTheUser() {
        // Grants audio, camera and phone state permissions first, so the call item can start the
        // service.
        allowCalls();
        ChatFragment2 chat = openChat(user(2021, "Cal", "Reed", "cal", "15552021"), "ring me");
        tap(((ViewGroup) chat.getMessageField().getParent()).getChildAt(0)); // the attach button
        tap(text("Chat Call"));
        // Robolectric only records the started service; the test builds and starts VoIPService
        // itself from that intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VoIPService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(VoIPService.class, started).create().startCommand(0, 1);
        // The call reaches the server after the service runs, so the test waits until a call for
        // the user exists, then checks it comes from the account.
        waitFor(() -> CallHandlers.callOf(state, 2021) != null);
        assertEquals(SELF, CallHandlers.callOf(state, 2021).from);
    }
}
