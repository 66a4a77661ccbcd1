package io.livekit.android.dagger;

import io.livekit.android.webrtc.a_2;

@dagger.internal.e_2
@dagger.internal.r_2({"javax.inject.Named"})
@dagger.internal.s_2("javax.inject.Singleton")
public final class SessionHandlerFactory implements dagger.internal.h_2<a_2> {
    private final r7.c_2<q_2> sourceProvider;
    private final r7.c_2<io.livekit.android.audio.i_2> handlerProvider;

    public SessionHandlerFactory(r7.c_2<q_2> sourceProvider, r7.c_2<io.livekit.android.audio.i_2> handlerProvider) {
        this.sourceProvider = sourceProvider;
        this.handlerProvider = handlerProvider;
    }

    public static SessionHandlerFactory create(r7.c_2<q_2> sourceProvider, r7.c_2<io.livekit.android.audio.i_2> handlerProvider) {
        return new SessionHandlerFactory(sourceProvider, handlerProvider);
    }

    // Static entry point for callers already holding both values. They are passed to n0_2.a.j in
    // the same order.
    public static a_2 provideSession(q_2 sourceProvider, io.livekit.android.audio.i_2 handlerProvider) {
        return dagger.internal.p_2.f(n0_2.a.j(sourceProvider, handlerProvider));
    }

    @Override
    public a_2 get() {
        // The source is resolved before the handler, so if sourceProvider.get() throws,
        // handlerProvider is not touched.
        return provideSession(this.sourceProvider.get(), this.handlerProvider.get());
    }
}
