package io.livekit.android.dagger;

@dagger.internal.e_2
@dagger.internal.r_2({"javax.inject.Named"})
@dagger.internal.s_2("javax.inject.Singleton")
public final class AudioPlayerFactory implements dagger.internal.h_2 {
    static final class InstanceHolder {
        static final AudioPlayerFactory INSTANCE = new AudioPlayerFactory();

        private InstanceHolder() {
        }
    }

    public static AudioPlayerFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static io.livekit.android.audio.k_2 provideAudioPlayer() {
        // Null check on n0_2.a only, and the field's value plays no part in the result.
        n0_2.a.getClass();
        // A fresh k_2 is constructed per call, and no instance is kept by this method.
        return dagger.internal.p_2.f(new io.livekit.android.audio.k_2());
    }

    public io.livekit.android.audio.k_2 audioPlayer() {
        return provideAudioPlayer();
    }

    @Override
    public Object get() {
        return provideAudioPlayer();
    }
}
