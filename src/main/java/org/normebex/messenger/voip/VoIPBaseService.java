package org.normebex.messenger.voip;

import android.app.Service;

import org.webrtc.StatsReport;

/**
 * The base of the call service: the call states the call screen follows and its listeners.
 */
public abstract class VoIPBaseService extends Service {

    public static final int STATE_ESTABLISHED = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_RECONNECTING = 5;
    public static final int STATE_ENDED = 11;
    public static final int STATE_WAITING = 13;
    public static final int STATE_WAITING_INCOMING = 15;
    public static final int STATE_BUSY = 17;

    /** What the call screen is told about the call. */
    public interface VoIPStateListener {
        void onStateChanged(int state);

        void onCountChanged(int count);

        void onHeadsetStateChanged(boolean isHeadsetPlugged);

        void onStatsReady(StatsReport[] stats);

        void onSwitchToAudio(String userId);

        void onRemoteVideoAvailable();

        void onVideoStateReceived(String type, String userId);

        void onAudioDevicesChanged();

        void onHangUpRequested();

        void onCameraOpenChanged(boolean isOpen);
    }

    /** Told when the room connection of the call starts. */
    public interface VoIPRoomListener {
        void onCallConnecting();
    }
}
