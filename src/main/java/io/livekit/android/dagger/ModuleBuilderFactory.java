package io.livekit.android.dagger;

@dagger.internal.e_2
@dagger.internal.r_2
@dagger.internal.s_2
public final class ModuleBuilderFactory implements dagger.internal.h_2<livekit.org.webrtc.o0_2.b_2> {
    private final r7.c_2<livekit.org.webrtc.o0_2> moduleProvider;

    public ModuleBuilderFactory(r7.c_2<livekit.org.webrtc.o0_2> moduleProvider) {
        this.moduleProvider = moduleProvider;
    }

    public static ModuleBuilderFactory create(r7.c_2<livekit.org.webrtc.o0_2> moduleProvider) {
        return new ModuleBuilderFactory(moduleProvider);
    }

    public static livekit.org.webrtc.o0_2.b_2 provideBuilder(livekit.org.webrtc.o0_2 moduleProvider) {
        return dagger.internal.p_2.f(n0_2.a.n(moduleProvider));
    }

    @Override
    public livekit.org.webrtc.o0_2.b_2 get() {
        return provideBuilder(this.moduleProvider.get());
    }
}
