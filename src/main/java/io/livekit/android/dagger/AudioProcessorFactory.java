package io.livekit.android.dagger;

import livekit.org.webrtc.audio.a_2;

@dagger.internal.e_2
@dagger.internal.r_2({"javax.inject.Named"})
@dagger.internal.s_2
public final class AudioProcessorFactory implements dagger.internal.h_2<io.livekit.android.audio.j_2> {
    private final r7.c_2<Boolean> enabledProvider;
    private final r7.c_2<a_2> handlerProvider;

    public AudioProcessorFactory(r7.c_2<Boolean> enabledProvider, r7.c_2<a_2> handlerProvider) {
        this.enabledProvider = enabledProvider;
        this.handlerProvider = handlerProvider;
    }

    // The flag arrives already unboxed, so direct callers of this static method cannot pass null
    // for it.
    public static io.livekit.android.audio.j_2 provideProcessor(boolean enabledProvider, a_2 handlerProvider) {
        return dagger.internal.p_2.f(n0_2.a.g(enabledProvider, handlerProvider));
    }

    public static AudioProcessorFactory create(r7.c_2<Boolean> enabledProvider, r7.c_2<a_2> handlerProvider) {
        return new AudioProcessorFactory(enabledProvider, handlerProvider);
    }

    @Override
    public io.livekit.android.audio.j_2 get() {
        // Unboxing runs before provideProcessor. A null Boolean from enabledProvider therefore
        // throws NullPointerException, and handlerProvider is never resolved.
        return provideProcessor(this.enabledProvider.get().booleanValue(), this.handlerProvider.get());
    }
}
