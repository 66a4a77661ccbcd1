/*
 * Plays the other side of a conversation in the same test. A second user signs up on server
 * account slot 3, and their requests go to TestServer.send with slot 3, which reach the app's user
 * while the app runs. One test checks that such messages show in the chats list, in the open chat
 * and as a notification. The other checks that a call from slot 3 rings here and that answering it
 * marks the call accepted on the server.
 */
package org.normebex.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.voip.VoIPBaseService;
import org.normebex.messenger.voip.VoIPService;
import org.normebex.server.CallHandlers;
import org.normebex.server.ChatHandlers;
import org.normebex.server.LoginHandlers;
import org.normebex.server.TestServer;
import org.normebex.tgnet.ChatTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.VoIPActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.tatotalk.app.R;

/**
 * Another user writes and calls while the app is open: the message and the call arrive at once.
 * The other side is a user who signed up on a phone of their own (the server's account slot 3),
 * whose requests go through the server's own handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherSideJobsTest extends ChatTestBase {
    /**
     * Counts sign-ups, so that each other side gets a phone number of its own.
     */
    private static int nextPhone;

    private TLRPC.User otherSide(String name) {
        // The first call signs up "+1777300001", the next "+1777300002".
        return LoginHandlers.signUp(state, 3, "+1777" + (300000 + ++nextPhone), name, "Far").user;
    }

    /**
     * Sends a message as the other side, from slot 3 to SELF, through the server's own handlers.
     */
    private void write(String text) {
        ChatTypes.SendMessageRequest req = new ChatTypes.SendMessageRequest();
        req.peer = new TLRPC.TlPeer();
        req.peer.user_id = SELF;
        req.message = text;
        TestServer.send(3, req);
    }

    @Test
    public void aMessageFromTheOtherSideShowsInTheChatsListTheOpenChatAndANotification() {
        TLRPC.User bob = otherSide("Bob");
        // An older message stored before the app starts, so the chats list shows it on opening.
        ChatHandlers.addMessage(state, bob.id, SELF, "Hi Sam");
        activity = Robolectric.setupActivity(LaunchActivity.class);
        text("Hi Sam");
        // This message arrives while the chats list is on screen, and tapping it opens the chat.
        write("Are you there?");
        tap(text("Are you there?"));
        waitFor(() -> last() instanceof ChatFragment2);
        text("Are you there?");
        write("Hello?");
        text("Hello?");
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The message that arrived with the chat open must also post a notification whose text is
        // "Hello?".
        waitFor(() -> shadowOf(manager).getAllNotifications().stream()
                .anyMatch(n -> "Hello?".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
    }

    @Test
    public void aCallFromTheOtherSideRingsHereAndAnsweringItReachesTheCaller() {
        TLRPC.User cy = otherSide("Cy");
        openChat(cy, "Can I call?");
        allowCalls();
        TLRPC.TL_phone_requestCall call = new TLRPC.TL_phone_requestCall();
        call.user_id = new TLRPC.InputUser();
        call.user_id.user_id = SELF;
        // The other side places the call from slot 3 to SELF. The server returns the PhoneCall,
        // whose id is checked at the end.
        TLRPC.PhoneCall placed = (TLRPC.PhoneCall) TestServer.send(3, call);
        // The incoming call starts a service, and the test waits for it before fetching the call
        // screen.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        VoIPActivity screen = startedCall();
        assertEquals(cy.id, VoIPService.getSharedInstance().getCallUser().id);
        // Before the tap the app's call waits as an incoming call from Cy.
        assertEquals(VoIPBaseService.STATE_WAITING_INCOMING, VoIPService.getSharedInstance().getCallState());
        screen.findViewById(R.id.ivAudioAccept).performClick();
        // Tapping accept must mark the call accepted on the server.
        waitFor(() -> CallHandlers.call(state, placed.id).accepted);
    }
}
