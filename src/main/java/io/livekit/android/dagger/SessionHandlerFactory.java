/*
 * Supplies an io.livekit.android.webrtc.a_2 made by n0_2.a.j from a q_2 and an
 * io.livekit.android.audio.i_2. get() reads both providers, q_2 first, then passes them to
 * provideSession, which checks the result non-null. The a_2 here is the webrtc type imported at
 * the top, not the livekit.org.webrtc.audio a_2 used by the audio module factories.
 */
package io.livekit.android.dagger;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import io.livekit.android.webrtc.a_2;
import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata({"javax.inject.Named"})
@ScopeMetadata("javax.inject.Singleton")
public final class SessionHandlerFactory implements Factory<a_2> {
    private final Provider<q_2> sourceProvider;
    // Provider fields delay resolving either dependency until get() runs.
    private final Provider<io.livekit.android.audio.i_2> handlerProvider;

    public SessionHandlerFactory(Provider<q_2> sourceProvider, Provider<io.livekit.android.audio.i_2> handlerProvider) {
        this.sourceProvider = sourceProvider;
        this.handlerProvider = handlerProvider;
    }

    public static SessionHandlerFactory create(Provider<q_2> sourceProvider, Provider<io.livekit.android.audio.i_2> handlerProvider) {
        return new SessionHandlerFactory(sourceProvider, handlerProvider);
    }

    public static a_2 provideSession(q_2 sourceProvider, io.livekit.android.audio.i_2 handlerProvider) {
        return Preconditions.checkNotNullFromProvides(n0_2.a.j(sourceProvider, handlerProvider));
    }

    @Override
    public a_2 get() {
        return provideSession(this.sourceProvider.get(), this.handlerProvider.get());
    }
}
