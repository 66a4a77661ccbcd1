package io.livekit.android.webrtc;

import livekit.org.webrtc.PeerConnectionFactory;

/** Stand-in for the LiveKit SDK's WebRTC engine: it holds the peer connection factory that it made. */
public class WebRtcEngine {
    private final PeerConnectionFactory peerConnectionFactory;

    public WebRtcEngine(PeerConnectionFactory peerConnectionFactory) {
        this.peerConnectionFactory = peerConnectionFactory;
    }

    public PeerConnectionFactory getPeerConnectionFactory() {
        return peerConnectionFactory;
    }
}
