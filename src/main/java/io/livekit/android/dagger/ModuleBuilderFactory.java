/*
 * Turns a livekit.org.webrtc.o0_2 taken from its provider into an o0_2.b_2 by calling n0_2.a.n, as
 * an unscoped binding. get() resolves the provider anew on each call, and provideBuilder lets
 * callers already holding an o0_2 skip the Provider.
 */
package io.livekit.android.dagger;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ModuleBuilderFactory implements Factory<livekit.org.webrtc.o0_2.b_2> {
    private final Provider<livekit.org.webrtc.o0_2> moduleProvider;

    public ModuleBuilderFactory(Provider<livekit.org.webrtc.o0_2> moduleProvider) {
        this.moduleProvider = moduleProvider;
    }

    public static ModuleBuilderFactory create(Provider<livekit.org.webrtc.o0_2> moduleProvider) {
        return new ModuleBuilderFactory(moduleProvider);
    }

    public static livekit.org.webrtc.o0_2.b_2 provideBuilder(livekit.org.webrtc.o0_2 moduleProvider) {
        // A null from n0_2.a.n ends in NullPointerException rather than a null builder.
        return Preconditions.checkNotNullFromProvides(n0_2.a.n(moduleProvider));
    }

    @Override
    public livekit.org.webrtc.o0_2.b_2 get() {
        return provideBuilder(this.moduleProvider.get());
    }
}
