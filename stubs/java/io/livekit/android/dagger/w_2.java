package io.livekit.android.dagger;

/** Stand-in for the LiveKit SDK's audio source module under a shortened name: a, b and c make the source, track and track provider. */
public class w_2 {
    public livekit.org.webrtc.audio.a_2 a() {
        return new livekit.org.webrtc.audio.JavaAudioDeviceModule();
    }

    public io.livekit.android.audio.f_2 b() {
        return new io.livekit.android.audio.f_2();
    }

    public z6.b_2 c() {
        return new z6.b_2() {
        };
    }
}
