package livekit.org.webrtc;

/** Stand-in for the prefixed WebRTC build's PeerConnection: its observer and configuration types. */
public class PeerConnection {
    /** Stand-in for PeerConnection.Observer; the LiveKit modules only pass it on. */
    public interface Observer {
    }

    /** Stand-in for PeerConnection.RTCConfiguration; the LiveKit modules only pass it on. */
    public static class RTCConfiguration {
    }
}
