package io.livekit.android.room;

import io.livekit.android.webrtc.peerconnection.PeerConnectionTrackerModule;
import kotlinx.coroutines.CoroutineScope;
import livekit.org.webrtc.PeerConnection;
import livekit.org.webrtc.PeerConnectionFactory;

/** Stand-in for the LiveKit SDK's peer connection wrapper; the room modules only make and pass it on. */
public class PeerConnectionWrapper {
    /** Stand-in for the wrapper's options. */
    public static class PeerConnectionOptions {
    }

    /** Makes a wrapper for a configuration, an observer and options. */
    public interface PeerConnectionWrapperFactory {
        PeerConnectionWrapper newWrapper(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer,
                PeerConnectionOptions pcOptions);
    }

    public PeerConnectionWrapper(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer,
            PeerConnectionOptions pcOptions, CoroutineScope scope, PeerConnectionFactory peerConnectionFactory,
            android.javax.sdp.p_2 sdpFactory, PeerConnectionTrackerModule peerConnectionTrackerModule) {
    }
}
