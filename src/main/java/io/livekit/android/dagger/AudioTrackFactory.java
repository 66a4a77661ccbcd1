/*
 * Exposes the io.livekit.android.audio.f_2 returned by b() of a held w_2 as an unscoped, nullable
 * binding; get() calls b() again each time and returns its result without any null check.
 */
package io.livekit.android.dagger;

import androidx.annotation.Nullable;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata({"javax.inject.Named"})
@ScopeMetadata
public final class AudioTrackFactory implements Factory<io.livekit.android.audio.f_2> {
    // Held directly, not through a Provider, so the same w_2 serves every get() call.
    private final w_2 sourceProvider;

    public AudioTrackFactory(w_2 sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    @Nullable
    public static io.livekit.android.audio.f_2 provideAudioTrack(w_2 sourceProvider) {
        return sourceProvider.b();
    }

    public static AudioTrackFactory create(w_2 sourceProvider) {
        return new AudioTrackFactory(sourceProvider);
    }

    @Override
    @Nullable
    public io.livekit.android.audio.f_2 get() {
        return provideAudioTrack(this.sourceProvider);
    }
}
