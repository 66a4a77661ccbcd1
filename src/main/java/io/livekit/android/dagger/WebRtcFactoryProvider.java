package io.livekit.android.dagger;

import io.livekit.android.webrtc.a_2;

@dagger.internal.e_2
@dagger.internal.r_2
@dagger.internal.s_2
public final class WebRtcFactoryProvider implements dagger.internal.h_2<livekit.org.webrtc.e_2> {
    private final r7.c_2<a_2> contextProvider;

    public WebRtcFactoryProvider(r7.c_2<a_2> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static livekit.org.webrtc.e_2 provideFactory(a_2 contextProvider) {
        return dagger.internal.p_2.f(n0_2.a.i(contextProvider));
    }

    public static WebRtcFactoryProvider create(r7.c_2<a_2> contextProvider) {
        return new WebRtcFactoryProvider(contextProvider);
    }

    /**
     * Resolves the context provider on every call and calls n0_2.a.i again each time. Any reuse of
     * an earlier result is left to that method or to the provider.
     */
    @Override
    public livekit.org.webrtc.e_2 get() {
        return provideFactory(this.contextProvider.get());
    }
}
