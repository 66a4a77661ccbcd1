/*
 * Supplies io.livekit.android.audio.k_2 objects through one shared, stateless factory; get(),
 * audioPlayer() and provideAudioPlayer() each construct a new k_2 per call, with no caching here
 * despite the recorded Singleton scope.
 */
package io.livekit.android.dagger;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata({"javax.inject.Named"})
@ScopeMetadata("javax.inject.Singleton")
public final class AudioPlayerFactory implements Factory {
    static final class InstanceHolder {
        /**
         * The holder class is initialized on first access to INSTANCE, so the JVM builds the
         * factory lazily and exactly once, even across threads.
         */
        static final AudioPlayerFactory INSTANCE = new AudioPlayerFactory();

        private InstanceHolder() {
        }
    }

    public static AudioPlayerFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static io.livekit.android.audio.k_2 provideAudioPlayer() {
        n0_2.a.getClass();
        return Preconditions.checkNotNullFromProvides(new io.livekit.android.audio.k_2());
    }

    public io.livekit.android.audio.k_2 audioPlayer() {
        return provideAudioPlayer();
    }

    @Override
    public Object get() {
        return provideAudioPlayer();
    }
}
