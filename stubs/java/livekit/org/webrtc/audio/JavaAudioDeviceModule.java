package livekit.org.webrtc.audio;

/**
 * Stand-in for the prefixed WebRTC build's JavaAudioDeviceModule (the audio device of a LiveKit
 * room); i_2 is its builder under a shortened name. It keeps whether the microphone is muted.
 */
public class JavaAudioDeviceModule implements a_2 {
    /** Stand-in for JavaAudioDeviceModule.Builder under a shortened name. */
    public static class i_2 {
    }

    private volatile boolean microphoneMute;

    public void setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
    }
}
