package io.livekit.android.dagger;

@dagger.internal.e_2
@dagger.internal.r_2({"javax.inject.Named"})
@dagger.internal.s_2("javax.inject.Singleton")
public final class AudioRecordFactory implements dagger.internal.h_2 {
    static final class InstanceHolder {
        static final AudioRecordFactory INSTANCE = new AudioRecordFactory();

        private InstanceHolder() {
        }
    }

    public static AudioRecordFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static io.livekit.android.audio.b_2 provideAudioRecord() {
        // Same null check on n0_2.a as the other no-argument providers. The field's value is not
        // used.
        n0_2.a.getClass();
        // Constructs a fresh b_2 on each call, and nothing in this class keeps an earlier one.
        return dagger.internal.p_2.f(new io.livekit.android.audio.b_2());
    }

    public io.livekit.android.audio.b_2 audioRecord() {
        return provideAudioRecord();
    }

    @Override
    public Object get() {
        return provideAudioRecord();
    }
}
