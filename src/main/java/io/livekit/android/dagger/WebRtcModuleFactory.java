/*
 * Supplies a livekit.org.webrtc.o0_2 made by n0_2.a.l from another o0_2 binding and a b7.a_2. The
 * a_2 in this file is b7.a_2, imported at the top, not a webrtc type. get() reads the o0_2
 * provider before the b7.a_2 one and passes both to provideModule, which checks the result
 * non-null. The Singleton scope is recorded only, so reuse depends on the container.
 */
package io.livekit.android.dagger;

import b7.a_2;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata({"javax.inject.Named"})
@ScopeMetadata("javax.inject.Singleton")
public final class WebRtcModuleFactory implements Factory<livekit.org.webrtc.o0_2> {
    private final Provider<livekit.org.webrtc.o0_2> moduleProvider;
    private final Provider<a_2> contextProvider;

    public WebRtcModuleFactory(Provider<livekit.org.webrtc.o0_2> moduleProvider, Provider<a_2> contextProvider) {
        this.moduleProvider = moduleProvider;
        this.contextProvider = contextProvider;
    }

    public static WebRtcModuleFactory create(Provider<livekit.org.webrtc.o0_2> moduleProvider, Provider<a_2> contextProvider) {
        return new WebRtcModuleFactory(moduleProvider, contextProvider);
    }

    public static livekit.org.webrtc.o0_2 provideModule(livekit.org.webrtc.o0_2 moduleProvider, a_2 contextProvider) {
        return Preconditions.checkNotNullFromProvides(n0_2.a.l(moduleProvider, contextProvider));
    }

    @Override
    public livekit.org.webrtc.o0_2 get() {
        return provideModule(this.moduleProvider.get(), this.contextProvider.get());
    }
}
