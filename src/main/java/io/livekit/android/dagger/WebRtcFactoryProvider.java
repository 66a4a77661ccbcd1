/*
 * Supplies a livekit.org.webrtc.e_2 built by n0_2.a.i from the io.livekit.android.webrtc.a_2 taken
 * from its provider, as an unscoped binding. get() resolves the a_2 and calls n0_2.a.i on every
 * request.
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
@QualifierMetadata
@ScopeMetadata
public final class WebRtcFactoryProvider implements Factory<livekit.org.webrtc.e_2> {
    private final Provider<a_2> contextProvider;

    public WebRtcFactoryProvider(Provider<a_2> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static livekit.org.webrtc.e_2 provideFactory(a_2 contextProvider) {
        // checkNotNullFromProvides turns a null from n0_2.a.i into NullPointerException.
        return Preconditions.checkNotNullFromProvides(n0_2.a.i(contextProvider));
    }

    public static WebRtcFactoryProvider create(Provider<a_2> contextProvider) {
        return new WebRtcFactoryProvider(contextProvider);
    }

    @Override
    public livekit.org.webrtc.e_2 get() {
        return provideFactory(this.contextProvider.get());
    }
}
