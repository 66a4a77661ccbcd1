package livekit.org.webrtc;

/** Stand-in for the prefixed WebRTC build's EglBase under its shortened name; the LiveKit modules only pass it on. */
public class e_2 {
}
