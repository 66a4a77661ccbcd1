/*
 * Supplies an io.livekit.android.audio.j_2 by reading a Boolean flag and an a_2 from their
 * providers and passing both to n0_2.a.g. The scope metadata is empty, so the binding is unscoped
 * and get() calls n0_2.a.g again on every request.
 */
package io.livekit.android.dagger;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import livekit.org.webrtc.audio.a_2;

@DaggerGenerated
@QualifierMetadata({"javax.inject.Named"})
@ScopeMetadata
public final class AudioProcessorFactory implements Factory<io.livekit.android.audio.j_2> {
    private final Provider<Boolean> enabledProvider;
    private final Provider<a_2> handlerProvider;

    public AudioProcessorFactory(Provider<Boolean> enabledProvider, Provider<a_2> handlerProvider) {
        this.enabledProvider = enabledProvider;
        this.handlerProvider = handlerProvider;
    }

    public static io.livekit.android.audio.j_2 provideProcessor(boolean enabledProvider, a_2 handlerProvider) {
        return Preconditions.checkNotNullFromProvides(n0_2.a.g(enabledProvider, handlerProvider));
    }

    public static AudioProcessorFactory create(Provider<Boolean> enabledProvider, Provider<a_2> handlerProvider) {
        return new AudioProcessorFactory(enabledProvider, handlerProvider);
    }

    @Override
    public io.livekit.android.audio.j_2 get() {
        // booleanValue() unboxes the provider result, so a null Boolean throws
        // NullPointerException before handlerProvider is even read.
        return provideProcessor(this.enabledProvider.get().booleanValue(), this.handlerProvider.get());
    }
}
