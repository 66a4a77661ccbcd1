package io.livekit.android.dagger;

import b7.a_2;

@dagger.internal.e_2
@dagger.internal.r_2({"javax.inject.Named"})
@dagger.internal.s_2("javax.inject.Singleton")
public final class WebRtcModuleFactory implements dagger.internal.h_2<livekit.org.webrtc.o0_2> {
    private final r7.c_2<livekit.org.webrtc.o0_2> moduleProvider;
    private final r7.c_2<a_2> contextProvider;

    public WebRtcModuleFactory(r7.c_2<livekit.org.webrtc.o0_2> moduleProvider, r7.c_2<a_2> contextProvider) {
        this.moduleProvider = moduleProvider;
        this.contextProvider = contextProvider;
    }

    public static WebRtcModuleFactory create(r7.c_2<livekit.org.webrtc.o0_2> moduleProvider, r7.c_2<a_2> contextProvider) {
        return new WebRtcModuleFactory(moduleProvider, contextProvider);
    }

    // Returns what n0_2.a.l yields for the given o0_2 and b7.a_2, which need not be the o0_2
    // passed in.
    public static livekit.org.webrtc.o0_2 provideModule(livekit.org.webrtc.o0_2 moduleProvider, a_2 contextProvider) {
        return dagger.internal.p_2.f(n0_2.a.l(moduleProvider, contextProvider));
    }

    @Override
    public livekit.org.webrtc.o0_2 get() {
        // The module is resolved before the context, matching the parameter order of
        // provideModule.
        return provideModule(this.moduleProvider.get(), this.contextProvider.get());
    }
}
