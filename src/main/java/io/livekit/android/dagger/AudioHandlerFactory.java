/*
 * Supplies a b7.a_2 through one shared, stateless factory: create() returns the holder's instance,
 * and get(), audioHandler() and provideAudioHandler() each construct a fresh b7.a_2 on every call.
 */
package io.livekit.android.dagger;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class AudioHandlerFactory implements Factory {
    static final class InstanceHolder {
        static final AudioHandlerFactory INSTANCE = new AudioHandlerFactory();

        private InstanceHolder() {
        }
    }

    public static AudioHandlerFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static b7.a_2 provideAudioHandler() {
        // getClass() throws NullPointerException if u_2.a is null, so construction fails before
        // the new object is made.
        u_2.a.getClass();
        return Preconditions.checkNotNullFromProvides(new b7.a_2());
    }

    public b7.a_2 audioHandler() {
        return provideAudioHandler();
    }

    @Override
    public Object get() {
        return provideAudioHandler();
    }
}
