/*
 * Supplies io.livekit.android.audio.b_2 objects from a stateless factory shared through a holder
 * class; every get(), audioRecord() or provideAudioRecord() call constructs a new b_2.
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
public final class AudioRecordFactory implements Factory {
    static final class InstanceHolder {
        static final AudioRecordFactory INSTANCE = new AudioRecordFactory();

        private InstanceHolder() {
        }
    }

    public static AudioRecordFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static io.livekit.android.audio.b_2 provideAudioRecord() {
        // getClass() dereferences n0_2.a, throwing NullPointerException before construction if
        // that field is null.
        n0_2.a.getClass();
        return Preconditions.checkNotNullFromProvides(new io.livekit.android.audio.b_2());
    }

    public io.livekit.android.audio.b_2 audioRecord() {
        return provideAudioRecord();
    }

    // get() returns Object because this Factory is raw, so a caller needing a b_2 must cast, or
    // call audioRecord() instead.
    @Override
    public Object get() {
        return provideAudioRecord();
    }
}
