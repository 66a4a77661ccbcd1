package livekit.org.webrtc.audio;

/** Stand-in for the prefixed WebRTC build's AudioDeviceModule under its shortened name. */
public interface a_2 {
}
