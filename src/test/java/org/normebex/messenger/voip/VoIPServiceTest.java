package org.normebex.messenger.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.ApplicationLoader;
import org.normebex.tgnet.TLRPC;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** How an outgoing one-to-one call ends: unanswered, or hung up before the answer. */
@RunWith(RobolectricTestRunner.class)
public class VoIPServiceTest {

    private ServiceController<VoIPService> controller;

    private VoIPService call(int callType) {
        TLRPC.User user = new TLRPC.User();
        user.id = 77;
        VoIPService.startOutgoingCall(ApplicationLoader.applicationContext, 0, user, callType);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        controller = Robolectric.buildService(VoIPService.class, started).create().startCommand(0, 1);
        VoIPService service = controller.get();
        assertSame(service, VoIPService.getSharedInstance());
        assertEquals(VoIPBaseService.STATE_WAITING, service.getCallState());
        assertTrue(service.isOutgoing());
        assertEquals(77, service.getCallUser().id);
        return service;
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void anUnansweredCallEndsAsMissed() {
        VoIPService service = call(2);
        List<Integer> states = new ArrayList<>();
        service.registerStateListener(new StateRecorder(states));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(List.of(VoIPBaseService.STATE_WAITING, VoIPBaseService.STATE_ENDED), states);
        assertTrue(service.getCall().reason instanceof TLRPC.TL_phoneCallDiscardReasonMissed);
    }

    @Test
    public void hangingUpBeforeTheAnswerCancelsTheCall() {
        VoIPService service = call(1);
        service.initAndConnectToRoom();
        assertTrue(service.isConnecting());
        service.hangUp();
        assertEquals(VoIPBaseService.STATE_ENDED, service.getCallState());
        assertTrue(service.getCall().reason instanceof TLRPC.TL_phoneCallDiscardReasonCancelled);
        assertTrue(service.isEndCallBySelf() && service.isHangupByMe());
        // Ended calls are not ended again when the no-answer time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(service.getCall().reason instanceof TLRPC.TL_phoneCallDiscardReasonCancelled);
    }

    private static class StateRecorder implements VoIPBaseService.VoIPStateListener {
        private final List<Integer> states;

        StateRecorder(List<Integer> states) {
            this.states = states;
        }

        @Override
        public void onStateChanged(int state) {
            states.add(state);
        }

        @Override
        public void onCountChanged(int count) {
        }

        @Override
        public void onHeadsetStateChanged(boolean isHeadsetPlugged) {
        }

        @Override
        public void onStatsReady(org.webrtc.StatsReport[] stats) {
        }

        @Override
        public void onSwitchToAudio(String userId) {
        }

        @Override
        public void onRemoteVideoAvailable() {
        }

        @Override
        public void onVideoStateReceived(String type, String userId) {
        }

        @Override
        public void onAudioDevicesChanged() {
        }

        @Override
        public void onHangUpRequested() {
        }

        @Override
        public void onCameraOpenChanged(boolean isOpen) {
        }
    }
}
