package io.livekit.android.dagger;

import android.content.Context;
import android.media.AudioAttributes;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import livekit.org.webrtc.audio.JavaAudioDeviceModule;

/**
 * Stand-in for the LiveKit SDK's module companion under shortened names: n0_2.a makes the audio
 * device module, the audio processor, the EGL base, the session context and the builders that the
 * factories of this package ask for.
 */
public class n0_2 {
    public static final n0_2 a = new n0_2();

    /** The audio device module: the given override, else a new JavaAudioDeviceModule. */
    public livekit.org.webrtc.audio.a_2 e(livekit.org.webrtc.audio.a_2 override,
            Function1<JavaAudioDeviceModule.i_2, Unit> config, AudioAttributes attributes, Context context,
            b7.a_2 session, io.livekit.android.audio.u_2 focus, io.livekit.android.audio.k_2 policy,
            io.livekit.android.audio.b_2 route) {
        return override != null ? override : new JavaAudioDeviceModule();
    }

    public io.livekit.android.audio.j_2 g(boolean enabled, livekit.org.webrtc.audio.a_2 module) {
        return new io.livekit.android.audio.j_2();
    }

    public livekit.org.webrtc.e_2 i(io.livekit.android.webrtc.a_2 context) {
        return new livekit.org.webrtc.e_2();
    }

    public io.livekit.android.webrtc.a_2 j(q_2 queue, io.livekit.android.audio.i_2 handler) {
        return new io.livekit.android.webrtc.a_2();
    }

    public livekit.org.webrtc.o0_2 l(livekit.org.webrtc.o0_2 override, b7.a_2 handler) {
        return override != null ? override : new livekit.org.webrtc.o0_2();
    }

    public livekit.org.webrtc.o0_2.b_2 n(livekit.org.webrtc.o0_2 module) {
        return new livekit.org.webrtc.o0_2.b_2();
    }

    public q_2 o(Context context) {
        return new q_2();
    }
}
