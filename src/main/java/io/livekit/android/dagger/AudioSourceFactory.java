package io.livekit.android.dagger;

import livekit.org.webrtc.audio.a_2;

@dagger.internal.e_2
@dagger.internal.r_2({"javax.inject.Named"})
@dagger.internal.s_2
public final class AudioSourceFactory implements dagger.internal.h_2<a_2> {
    // Holds the w_2 itself rather than a provider. Every get() therefore asks the same w_2, and
    // the result is whatever its a() returns at that moment.
    private final w_2 sourceProvider;

    public AudioSourceFactory(w_2 sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    @androidx.annotation.q0_2
    public static a_2 provideAudioSource(w_2 sourceProvider) {
        return sourceProvider.a();
    }

    public static AudioSourceFactory create(w_2 sourceProvider) {
        return new AudioSourceFactory(sourceProvider);
    }

    @Override
    @androidx.annotation.q0_2
    public a_2 get() {
        return provideAudioSource(this.sourceProvider);
    }
}
