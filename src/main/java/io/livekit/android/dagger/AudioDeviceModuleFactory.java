/*
 * Supplies an a_2 audio module to Dagger by gathering eight dependencies from their providers and
 * handing them to n0_2.a.e. get() pulls one value from each Provider and passes them to the static
 * provideAudioModule, which callers that already hold the values can also call directly. The
 * result is checked non-null before it is returned. The Singleton scope is only recorded as
 * metadata, so any reuse of one instance comes from whatever wraps this factory, not from the
 * factory itself.
 */
package io.livekit.android.dagger;

import android.content.Context;
import android.media.AudioAttributes;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import livekit.org.webrtc.audio.JavaAudioDeviceModule;
import livekit.org.webrtc.audio.a_2;

@DaggerGenerated
@QualifierMetadata("javax.inject.Named")
@ScopeMetadata("javax.inject.Singleton")
public final class AudioDeviceModuleFactory implements Factory<a_2> {
    /**
     * Each field is a Provider rather than a value, so every dependency is resolved anew at each
     * get() call, not when the factory is built.
     */
    private final Provider<a_2> moduleProvider;
    private final Provider<Function1<JavaAudioDeviceModule.i_2, Unit>> configProvider;
    private final Provider<AudioAttributes> attributesProvider;
    private final Provider<Context> contextProvider;
    private final Provider<b7.a_2> sessionProvider;
    private final Provider<io.livekit.android.audio.u_2> focusProvider;
    private final Provider<io.livekit.android.audio.k_2> policyProvider;
    private final Provider<io.livekit.android.audio.b_2> routeProvider;

    public AudioDeviceModuleFactory(Provider<a_2> moduleProvider,
        Provider<Function1<JavaAudioDeviceModule.i_2, Unit>> configProvider,
        Provider<AudioAttributes> attributesProvider, Provider<Context> contextProvider,
        Provider<b7.a_2> sessionProvider, Provider<io.livekit.android.audio.u_2> focusProvider,
        Provider<io.livekit.android.audio.k_2> policyProvider, Provider<io.livekit.android.audio.b_2> routeProvider) {
        this.moduleProvider = moduleProvider;
        this.configProvider = configProvider;
        this.attributesProvider = attributesProvider;
        this.contextProvider = contextProvider;
        this.sessionProvider = sessionProvider;
        this.focusProvider = focusProvider;
        this.policyProvider = policyProvider;
        this.routeProvider = routeProvider;
    }

    public static a_2 provideAudioModule(a_2 moduleProvider,
            Function1<JavaAudioDeviceModule.i_2, Unit> configProvider, AudioAttributes attributesProvider,
            Context contextProvider, b7.a_2 sessionProvider, io.livekit.android.audio.u_2 focusProvider,
            io.livekit.android.audio.k_2 policyProvider, io.livekit.android.audio.b_2 routeProvider) {
        // checkNotNullFromProvides throws NullPointerException if n0_2.a.e returns null, so a null
        // module never reaches the graph.
        return Preconditions.checkNotNullFromProvides(n0_2.a.e(moduleProvider, configProvider, attributesProvider, contextProvider, sessionProvider, focusProvider, policyProvider, routeProvider));
    }

    /**
     * create and the constructor only store the providers; nothing is resolved until get() runs.
     */
    public static AudioDeviceModuleFactory create(Provider<a_2> moduleProvider,
            Provider<Function1<JavaAudioDeviceModule.i_2, Unit>> configProvider,
            Provider<AudioAttributes> attributesProvider, Provider<Context> contextProvider,
            Provider<b7.a_2> sessionProvider, Provider<io.livekit.android.audio.u_2> focusProvider,
            Provider<io.livekit.android.audio.k_2> policyProvider, Provider<io.livekit.android.audio.b_2> routeProvider) {
        return new AudioDeviceModuleFactory(moduleProvider, configProvider, attributesProvider, contextProvider, sessionProvider, focusProvider, policyProvider, routeProvider);
    }

    @Override
    public a_2 get() {
        // Every call resolves all eight providers first, so a provider that throws stops the whole
        // construction before n0_2.a.e runs.
        return provideAudioModule(this.moduleProvider.get(), this.configProvider.get(), this.attributesProvider.get(), this.contextProvider.get(), this.sessionProvider.get(), this.focusProvider.get(), this.policyProvider.get(), this.routeProvider.get());
    }
}
