/*
 * Starts a voice chat through VoipHelper.startGroupCall as a signed-up user with microphone
 * permission. It then checks the panel dialog's texts, the started foreground service, the
 * server's call record and membership, and what leaving or the mic button does. Server state is
 * read under its own lock, since the server's threads change it.
 */
package org.normebex.messenger.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.normebex.ui.ScreenTestBase.find;
import static org.normebex.ui.ScreenTestBase.text;
import static org.normebex.ui.ScreenTestBase.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.voip.group.GroupCallForegroundService;
import org.normebex.messenger.voip.group.LivekitGroupCallSession;
import org.normebex.messenger.voip.group.MicWaveButton;
import org.normebex.server.GroupCallHandlers;
import org.normebex.server.StandInServer;
import org.normebex.server.TestServer;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.components.voip.VoipHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A group's voice chat, started the way the group's profile starts it: the panel shows the call,
 * the foreground service runs, and leaving as the last one ends the call on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCallJobTest {

    /** Signs up, starts the launcher with the microphone allowed and a voice chat in the chat; returns its connected panel. */
    private static Dialog startVoiceChat(int chatId, String title) throws Exception {
        int account = UserConfig.selectedAccount;
        // The slot's client user id is set to the user the server binds to this account before
        // signing up.
        UserConfig.getInstance(account).clientUserId = TestServer.get().state.userId(account);
        org.normebex.server.SignedIn.signUp();
        LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TLRPC.Chat chat = new TLRPC.Chat();
        chat.id = chatId;
        chat.title = title;
        VoipHelper.startGroupCall(activity, chat, activity);
        // The panel is the latest dialog shown; a fresh call shows no other members yet.
        Dialog panel = ShadowDialog.getLatestDialog();
        assertNotNull(panel);
        text(panel.getWindow().getDecorView(), "0 others in the call");
        return panel;
    }

    @Test
    public void aVoiceChatStartsShowsItsPanelAndEndsWhenTheLastOneLeaves() throws Exception {
        StandInServer server = TestServer.get();
        int account = UserConfig.selectedAccount;
        Dialog panel = startVoiceChat(4242, "Book club");
        text(panel.getWindow().getDecorView(), "Book club");
        text(panel.getWindow().getDecorView(), "End for all"); // the creator may end it for all
        // Starting the call must have started GroupCallForegroundService, the next service the
        // application recorded.
        Intent service = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GroupCallForegroundService.class.getName(), service.getComponent().getClassName());

        long callId = VoipHelper.currentCall.id;
        GroupCallHandlers.Call call;
        synchronized (server.state) {
            call = GroupCallHandlers.calls(server.state).byId.get(callId);
            assertEquals(4242, call.chatId);
            // The call is filed under the chat id, and this account's user is a member.
            assertTrue(call.members.get(server.state.userId(account)));
        }

        text(panel.getWindow().getDecorView(), "Leave").performClick();
        // Leave closes the panel at once; the server's discard comes later, hence the wait.
        assertFalse(panel.isShowing());
        waitFor(() -> {
            synchronized (server.state) {
                return call.discarded;
            }
        });
        // VoipHelper forgets the call once it has ended.
        assertEquals(null, VoipHelper.currentCall);
    }

    @Test
    public void theMicWaveButtonUnmutesTheMicrophoneInTheRoom() throws Exception {
        Dialog panel = startVoiceChat(4243, "Choir");
        LivekitGroupCallSession session = VoipHelper.getGroupCallController().getSession();
        // The session joins with the microphone muted; one click on the panel's first
        // MicWaveButton unmutes it.
        assertTrue("joined muted", session.isMicrophoneMuted());

        find(panel.getWindow().getDecorView(), MicWaveButton.class).get(0).performClick();
        assertFalse(session.isMicrophoneMuted());
        text(panel.getWindow().getDecorView(), "Leave").performClick();
        // Leaving and waiting for the current call to clear ends the test with no call in
        // progress.
        waitFor(() -> VoipHelper.currentCall == null);
    }
}
