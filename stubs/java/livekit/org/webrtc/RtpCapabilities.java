package livekit.org.webrtc;

/** Stand-in for the prefixed WebRTC build's RtpCapabilities; the LiveKit modules only pass it on. */
public class RtpCapabilities {
}
