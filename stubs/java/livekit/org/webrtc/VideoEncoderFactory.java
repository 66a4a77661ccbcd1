package livekit.org.webrtc;

/** Stand-in for the prefixed WebRTC build's VideoEncoderFactory; the LiveKit modules only pass it on. */
public interface VideoEncoderFactory {
}
