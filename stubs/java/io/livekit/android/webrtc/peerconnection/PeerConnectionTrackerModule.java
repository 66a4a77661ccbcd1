package io.livekit.android.webrtc.peerconnection;

/** Stand-in for the LiveKit SDK's peer connection tracker; the room modules only pass it on. */
public class PeerConnectionTrackerModule {}
