package org.normebex.messenger.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A group's voice chat, started the way the group's profile starts it: the panel shows the call,
 * the foreground service runs, and leaving as the last one ends the call on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCallJobTest {

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static List<View> views(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static View withText(Dialog dialog, String text) {
        for (View v : views(dialog.getWindow().getDecorView(), new ArrayList<>())) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** Signs up, starts the launcher with the microphone allowed and a voice chat in the chat; returns its connected panel. */
    private static Dialog startVoiceChat(int chatId, String title) throws Exception {
        int account = UserConfig.selectedAccount;
        UserConfig.getInstance(account).clientUserId = TestServer.get().state.userId(account);
        org.normebex.server.SignedIn.signUp();
        LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TLRPC.Chat chat = new TLRPC.Chat();
        chat.id = chatId;
        chat.title = title;
        VoipHelper.startGroupCall(activity, chat, activity);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertNotNull(panel);
        waitFor("connected panel", () -> withText(panel, "0 others in the call") != null);
        return panel;
    }

    @Test
    public void aVoiceChatStartsShowsItsPanelAndEndsWhenTheLastOneLeaves() throws Exception {
        StandInServer server = TestServer.get();
        int account = UserConfig.selectedAccount;
        Dialog panel = startVoiceChat(4242, "Book club");
        assertNotNull(withText(panel, "Book club"));
        assertNotNull("the creator may end it for all", withText(panel, "End for all"));
        Intent service = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GroupCallForegroundService.class.getName(), service.getComponent().getClassName());

        long callId = VoipHelper.currentCall.id;
        GroupCallHandlers.Call call;
        synchronized (server.state) {
            call = GroupCallHandlers.calls(server.state).byId.get(callId);
            assertEquals(4242, call.chatId);
            assertTrue(call.members.get(server.state.userId(account)));
        }

        ((Button) withText(panel, "Leave")).performClick();
        assertFalse(panel.isShowing());
        waitFor("call ended on the server", () -> {
            synchronized (server.state) {
                return call.discarded;
            }
        });
        assertEquals(null, VoipHelper.currentCall);
    }

    @Test
    public void theMicWaveButtonUnmutesTheMicrophoneInTheRoom() throws Exception {
        Dialog panel = startVoiceChat(4243, "Choir");
        LivekitGroupCallSession session = VoipHelper.getGroupCallController().getSession();
        assertTrue("joined muted", session.isMicrophoneMuted());

        for (View v : views(panel.getWindow().getDecorView(), new ArrayList<>())) {
            if (v instanceof MicWaveButton) {
                v.performClick();
            }
        }
        assertFalse(session.isMicrophoneMuted());
        ((Button) withText(panel, "Leave")).performClick();
        waitFor("left", () -> VoipHelper.currentCall == null);
    }
}
