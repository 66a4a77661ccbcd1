/*
 * Exposes the a_2 returned by a() of one held w_2 as an unscoped, nullable binding. It keeps the
 * w_2 itself rather than a Provider and applies no null check.
 */
package io.livekit.android.dagger;

import androidx.annotation.Nullable;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import livekit.org.webrtc.audio.a_2;

@DaggerGenerated
@QualifierMetadata({"javax.inject.Named"})
@ScopeMetadata
public final class AudioSourceFactory implements Factory<a_2> {
    private final w_2 sourceProvider;

    public AudioSourceFactory(w_2 sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    @Nullable
    public static a_2 provideAudioSource(w_2 sourceProvider) {
        // A null result is passed through as is, which the @Nullable marks allow; a null
        // sourceProvider throws NullPointerException here.
        return sourceProvider.a();
    }

    public static AudioSourceFactory create(w_2 sourceProvider) {
        return new AudioSourceFactory(sourceProvider);
    }

    @Override
    @Nullable
    public a_2 get() {
        return provideAudioSource(this.sourceProvider);
    }
}
