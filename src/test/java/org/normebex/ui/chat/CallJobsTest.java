/*
 * Drives one-to-one calls through the call screen and checks the result both in the running
 * VoIPService and in the server state that the test reads directly. incomingCall starts the
 * service with the extras a push carries, takes the activity the service launched, and builds that
 * screen from the same intent, storing both in the service and screen fields. Each test then
 * clicks the screen's buttons and advances the main looper by hand. Delayed work, such as the
 * quick reply sent a second later or the guard on repeated taps, runs only when the test moves the
 * clock forward.
 */
package org.normebex.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.ApplicationLoader;
import org.normebex.messenger.voip.VoIPBaseService;
import org.normebex.messenger.voip.VoIPService;
import org.normebex.server.CallHandlers;
import org.normebex.server.ChatHandlers;
import org.normebex.tgnet.ChatTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.VoIPActivity;
import org.normebex.ui.components.voip.FloatWindowController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import io.tatotalk.app.R;

/**
 * A one-to-one call that comes in while the app is open: accept and talk, or answer with a quick
 * reply; and a call from a profile that the other side's own device accepts.
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest extends ChatTestBase {

    /** The call arrives (as a push would start it) and its screen opens. */
    private VoIPActivity incomingCall(TLRPC.User peer) {
        // Type 1 is the voice call: the video test passes 2, and after switching to voice it
        // expects getCallType to read 1.
        return incomingCall(peer, 1);
    }

    private VoIPActivity incomingCall(TLRPC.User peer, int callType) {
        allowCalls();
        Intent push = new Intent(ApplicationLoader.applicationContext, VoIPService.class);
        push.putExtra(VoIPService.EXTRA_USER, peer.id);
        push.putExtra(VoIPService.EXTRA_OUTGOING, false);
        push.putExtra(VoIPService.EXTRA_CALL_TYPE, callType);
        // Flags 0 and start id 1. The service, not the test, opens the call screen, which is why
        // the next line takes the screen from the application's queue of started activities.
        service = Robolectric.buildService(VoIPService.class, push).create().startCommand(0, 1);
        // getNextStartedActivity removes and returns the oldest unread launch, so an earlier
        // launch that was never read would come back here and fail the class-name check.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VoIPActivity.class.getName(), opened.getComponent().getClassName());
        // Building the screen from the intent the service sent gives it the same extras; setup
        // takes the activity through create, start, resume and visible.
        screen = Robolectric.buildActivity(VoIPActivity.class, opened).setup();
        // Runs the main-thread work posted during setup, so the caller's name and the ringing
        // state are on screen before the test clicks anything.
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    @Test
    public void anIncomingCallIsAcceptedMutedAndPutOnTheSpeaker() {
        TLRPC.User peer = user(2101, "Ann", "Caller", "ann_call", "15552101");
        openChat(peer, "call me");
        VoIPActivity call = incomingCall(peer);
        View root = call.getWindow().getDecorView();
        assertTrue(texts(root).contains("Ann Caller"));
        // Opening the screen must not answer the call; the state only leaves waiting-incoming
        // through the accept click below.
        assertEquals(VoIPBaseService.STATE_WAITING_INCOMING, VoIPService.getSharedInstance().getCallState());

        // ivAudioAccept is the accept button of the voice layout; the video test clicks ivAccept
        // instead.
        call.findViewById(R.id.ivAudioAccept).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(VoIPService.getSharedInstance().isConnected());
        assertEquals(string(R.string.VoIPConnected), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, call.findViewById(R.id.rlOutgoingAudioBottom).getVisibility());

        call.findViewById(R.id.ivAudioMute).performClick();
        assertFalse(VoIPService.getSharedInstance().getPeerConnectionClient().p0());
        call.findViewById(R.id.ivAudioSpeakerSwitch).performClick();
        // The speaker is read back through the activity's own AudioManager, so the switch click
        // must have changed it before this line runs.
        assertTrue(((AudioManager) call.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());

    }

    @Test
    public void anIncomingCallIsDeclinedFromTheQuickReplySheet() {
        TLRPC.User peer = user(2102, "Bob", "Ringer", "bob_ring", "15552102");
        openChat(peer, "are you free?");
        VoIPActivity call = incomingCall(peer);

        call.findViewById(R.id.inComingAudioReply).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The quick-reply sheet is the newest dialog, and tapping its onTheRoad row both declines
        // the call and queues that text as a message.
        tap(text(sheet.getWindow().getDecorView(), string(R.string.onTheRoad)));
        assertEquals(string(R.string.VoIPCallRequestDeclined), ShadowToast.getTextOfLatestToast());
        assertTrue(VoIPService.getSharedInstance().getCall().reason instanceof TLRPC.TL_phoneCallDiscardReasonDeclined);
        // A second later the reply goes to the caller's chat on the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Looks through the server's messages between SELF and 2102 for the localized onTheRoad
        // text, so the check holds whatever language the resources supply.
        waitFor(() -> ChatHandlers.messages(state, SELF, 2102).stream().anyMatch(m -> m.message.equals(string(R.string.onTheRoad))));

    }

    @Test
    public void aCallFromAProfileThatTheOtherSideAcceptsConnectsAndTheCallerHangsUp() {
        VoIPActivity call = callFromProfile(user(2103, "Cy", "Lane", "cy_call", "15552103"));
        // The server records the call only once the client's request reaches it, so the test waits
        // instead of reading at once.
        waitFor(() -> CallHandlers.callOf(state, 2103) != null);
        // kept keeps the server's call object, which stays readable after callOf starts returning
        // null; that is how the hang-up reason is checked at the end.
        CallHandlers.Call kept = CallHandlers.callOf(state, 2103);
        // Matching ids show that the client holds the server's call before the other side accepts
        // it.
        waitFor(() -> VoIPService.getSharedInstance().getCall().id == kept.id);

        // Cy's own phone accepts; the caller reads the call back each second and finds it accepted.
        CallHandlers.accept(state, 2103);
        // Each round moves the main looper 100 ms forward, so a read-back once a second needs
        // about ten rounds before isConnected turns true.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return VoIPService.getSharedInstance().isConnected();
        });
        assertEquals(string(R.string.VoIPConnected), ShadowToast.getTextOfLatestToast());
        TextView duration = call.findViewById(R.id.tvAudioStatusAndDuration);
        // The status line must have become a timer such as 00 : 03, with two digits on each side
        // of a spaced colon; the actual text is passed as the failure message.
        assertTrue(duration.getText().toString(), duration.getText().toString().matches("\\d\\d : \\d\\d"));

        call.findViewById(R.id.ivAudioHangUp).performClick();
        waitFor(() -> kept.reason instanceof TLRPC.TL_phoneCallDiscardReasonHangup);
        // After the hang-up the server keeps the hangup reason on kept but no longer returns a
        // call for 2103.
        assertNull(CallHandlers.callOf(state, 2103));
    }

    @Test
    public void aVideoCallTurnsTheCameraOffSwitchesAndSwapsItThenGoesToVoice() {
        TLRPC.User peer = user(2104, "Di", "Video", "di_video", "15552104");
        openChat(peer, "see you");
        // Type 2 makes this a video call, which uses the video layout's buttons below.
        VoIPActivity call = incomingCall(peer, 2);
        call.findViewById(R.id.ivAccept).performClick();
        ShadowLooper.idleMainLooper();
        VoIPService running = VoIPService.getSharedInstance();
        assertTrue(running.isConnected());

        call.findViewById(R.id.ivOpenCamera).performClick();
        assertTrue(running.isCloseCameraByUser());
        call.findViewById(R.id.ivSwitchCamera).performClick();
        // Unlike the camera toggle, the switch is checked only after the looper runs, so the flip
        // may finish in posted work.
        ShadowLooper.idleMainLooper();
        assertFalse(running.isLocalCameraIsFront());
        call.findViewById(R.id.rlGlSurfaceLocal).performClick();
        assertTrue(running.isSwappedFeeds());
        call.findViewById(R.id.ivChangeToVoice).performClick();
        // Half a second of main-looper time lets the delayed switch finish and its toast appear
        // before the type and the toast are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, running.getCallType());
        assertEquals(string(R.string.VoIPSwitchedToVoice), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCallIsMinimizedToAFloatingWindowOnceOverlaysAreAllowed() {
        TLRPC.User peer = user(2105, "Eve", "Float", "eve_float", "15552105");
        openChat(peer, "hold on");
        VoIPActivity call = incomingCall(peer);
        call.findViewById(R.id.ivAudioAccept).performClick();
        // A second tap within a second of the last is ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Without the overlay permission, the small-window tap asks for it in a dialog instead of
        // floating the call.
        call.findViewById(R.id.ivSmallWindow).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(texts(ask.getWindow().getDecorView()).contains(string(R.string.PermissionDrawAboveOtherApps1)));
        ask.dismiss();

        // The overlay flag lives in the shadow and the float window lives in a singleton, so the
        // finally block releases the window and resets the flag to keep later tests from seeing
        // either.
        ShadowSettings.setCanDrawOverlays(true);
        try {
            // Two seconds of clock time clear the one-second tap guard again after the first
            // small-window tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            call.findViewById(R.id.ivSmallWindow).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // isAttachedToWindow shows that the float view was actually added to a window, not
            // just created.
            assertTrue(FloatWindowController.getInstance().getFloatView().isAttachedToWindow());
        } finally {
            FloatWindowController.getInstance().release();
            ShadowSettings.setCanDrawOverlays(false);
        }
    }

    @Test
    public void callingAUserWhoCannotBeCalledShowsTheErrorDialog() {
        TLRPC.User peer = user(2108, "Gil", "Closed", "gil_closed", "15552108");
        openProfile(peer, "");
        // On the server the user turns out to be one that cannot be called.
        ChatHandlers.user(state, 2108).bot = true;
        VoIPActivity call = tapVoiceCall();
        // The error comes after a server round trip, so the test polls until the newest dialog is
        // showing and holds the CallNotAvailable text.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(string(R.string.CallNotAvailable)));
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        // Dismissing the error closes the call screen; idling the looper first lets the
        // dismissal's posted work run.
        assertTrue(call.isFinishing());
    }
}
