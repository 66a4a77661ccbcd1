package livekit.org.webrtc;

/**
 * Stand-in for a prefixed WebRTC class under its shortened name (the room takes it as its peer
 * connection factory); b_2 is its builder. The LiveKit modules only pass them on.
 */
public class o0_2 {
    public static class b_2 {
    }
}
