package io.livekit.android.webrtc;

/** Stand-in for the LiveKit SDK's WebRTC session context under a shortened name; the room modules only pass it on. */
public class a_2 {}
