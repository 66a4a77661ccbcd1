/*
 * Checks group call rules with two signed-in accounts, 1 and 2, each driving its own
 * GroupCallController against the test server. It covers who may discard, when a call is
 * discarded, how the session counts remote participants, and how call ids become room names. The
 * helpers create or join, then poll the server's call record, read under its lock, until
 * membership shows.
 */
package org.normebex.messenger.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.normebex.ui.ScreenTestBase.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.ApplicationLoader;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.voip.group.DecimalParser;
import org.normebex.messenger.voip.group.GroupCallController;
import org.normebex.messenger.voip.group.LivekitGroupCallSession;
import org.normebex.server.GroupCallHandlers;
import org.normebex.server.StandInServer;
import org.normebex.server.TestServer;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.components.voip.VoipHelper;
import org.robolectric.RobolectricTestRunner;

/** The rules a group call rests on, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GroupCallRulesTest {

    /**
     * Static, so each test in the run gets a new chat id (500, 501 and so on) and no call from an
     * earlier test sits in its chat.
     */
    private static int nextChat = 500;
    private StandInServer server;
    private int chatId;

    @Before
    public void setUp() {
        server = TestServer.get();
        // Signed in as the users the server knows for accounts 1 and 2.
        UserConfig.getInstance(1).clientUserId = server.state.userId(1);
        UserConfig.getInstance(2).clientUserId = server.state.userId(2);
        chatId = nextChat++;
        // Clearing activeGroupCalls and setting currentChatId ties VoipHelper to this test's chat
        // alone.
        VoipHelper.activeGroupCalls.clear();
        VoipHelper.currentChatId = chatId;
    }

    private GroupCallController controller(int account) {
        return new GroupCallController(ApplicationLoader.applicationContext, account, null);
    }

    private GroupCallHandlers.Call serverCall(long id) {
        synchronized (server.state) {
            return GroupCallHandlers.calls(server.state).byId.get(id);
        }
    }

    private boolean isMember(long callId, int account) {
        synchronized (server.state) {
            // Boolean.TRUE.equals counts a missing entry, or false, as not a member.
            return Boolean.TRUE.equals(serverCall(callId).members.get(server.state.userId(account)));
        }
    }

    private GroupCallController create(int account) throws InterruptedException {
        GroupCallController c = controller(account);
        TLRPC.TlPeer peer = new TLRPC.TlPeer();
        peer.chat_id = chatId;
        c.createCall(peer);
        // Waits until the controller holds its call, the server has a record for the id, and the
        // creator is listed in it.
        waitFor(() -> c.getCall() != null && serverCall(c.getCallId()) != null
                && isMember(c.getCallId(), account));
        return c;
    }

    private GroupCallController join(int account, TLRPC.GroupCall call) throws InterruptedException {
        GroupCallController c = controller(account);
        c.joinCall(call);
        waitFor(() -> isMember(call.id, account));
        return c;
    }

    @Test
    public void leavingWhileOthersRemainKeepsTheCall() throws Exception {
        GroupCallController creator = create(1);
        long callId = creator.getCallId();
        TLRPC.GroupCall call = creator.getCall();
        GroupCallController other = join(2, call);

        creator.leave();
        waitFor(() -> !isMember(callId, 1));
        // The pause and looper idle give any late discard time to reach the server before the test
        // checks that the call still stands.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(serverCall(callId).discarded);
        assertTrue(isMember(callId, 2));
        other.leave();
        // Only when the last member leaves does the server discard the call.
        waitFor(() -> serverCall(callId).discarded);
    }

    @Test
    public void aRefusedDiscardFallsBackToLeaving() throws Exception {
        GroupCallController creator = create(1);
        long callId = creator.getCallId();
        GroupCallController other = join(2, creator.getCall());

        // Only the creator may end the call while others are in it: the server refuses, the
        // client leaves instead.
        other.discardCall();
        waitFor(() -> !isMember(callId, 2));
        assertFalse(serverCall(callId).discarded);
        assertTrue(isMember(callId, 1));
        creator.discardCall();
        waitFor(() -> serverCall(callId).discarded);
    }

    @Test
    public void theRoomReportsTheOtherParticipants() throws Exception {
        GroupCallController creator = create(1);
        LivekitGroupCallSession session = creator.getSession();
        waitFor(session::isConnected);
        // Counts exclude the local participant: 0 alone, 1 once account 2 joins, back to 0 after
        // it leaves.
        assertEquals(0, session.remoteParticipantCount());

        GroupCallController other = join(2, creator.getCall());
        waitFor(() -> session.remoteParticipantCount() == 1);

        other.leave();
        waitFor(() -> session.remoteParticipantCount() == 0);
        creator.leave();
        // leave disconnects the session at once, with no wait.
        assertFalse(session.isConnected());
    }

    @Test
    public void roomNamesAreUnsignedCallIds() {
        // Room names read call ids as unsigned decimals: 2^64 − 1 parses to -1, and call id -2
        // prints as 2^64 − 2, 18446744073709551614, then parses back to -2.
        assertEquals(-1L, DecimalParser.parseLong("18446744073709551615"));
        GroupCallController c = controller(1);
        TLRPC.GroupCall call = new TLRPC.GroupCall();
        call.id = -2L;
        c.joinCall(call);
        assertEquals("18446744073709551614", c.getCallIdString());
        assertEquals(call.id, DecimalParser.parseLong(c.getCallIdString()));
        // A session exists straight after joinCall, though no server call has this id.
        assertNotNull(c.getSession());
    }
}
