/*
 * Builds the singleton-scoped WebRtcEngine from seven inputs: an ApplicationContextHolder, an a_2
 * value, video encoder and decoder factories, PeerConnectionFactory.Options, AudioSettings and an
 * e_2 value. get() resolves every provider on each call and passes the results to
 * WebRtcModule.Companion.provideWebRtcEngine, which does the actual construction.
 * PeerConnectionFactoryModule and PeerConnectionModule both take a WebRtcEngine provider, so this
 * binding sits upstream of them.
 */
package io.livekit.android.dagger;

import io.livekit.android.webrtc.WebRtcEngine;

import config.AudioSettings;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import livekit.org.webrtc.PeerConnectionFactory;
import livekit.org.webrtc.VideoDecoderFactory;
import livekit.org.webrtc.VideoEncoderFactory;
import livekit.org.webrtc.audio.a_2;
import livekit.org.webrtc.e_2;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class WebRtcEngineModule implements Factory<WebRtcEngine> {
  private final Provider<ApplicationContextHolder> applicationContextHolderProvider;

  private final Provider<a_2> audioDeviceModuleProvider;

  private final Provider<VideoEncoderFactory> videoEncoderFactoryProvider;

  private final Provider<VideoDecoderFactory> videoDecoderFactoryProvider;

  /**
   * This provider's value is forwarded to the companion without a null check here.
   */
  private final Provider<PeerConnectionFactory.Options> optionsProvider;

  private final Provider<AudioSettings> audioSettingsProvider;

  private final Provider<e_2> eglBaseProvider;

  /**
   * The constructor only stores the providers, and nothing is resolved until get().
   */
  public WebRtcEngineModule(Provider<ApplicationContextHolder> applicationContextHolderProvider,
      Provider<a_2> audioDeviceModuleProvider,
      Provider<VideoEncoderFactory> videoEncoderFactoryProvider,
      Provider<VideoDecoderFactory> videoDecoderFactoryProvider,
      Provider<PeerConnectionFactory.Options> optionsProvider, Provider<AudioSettings> audioSettingsProvider,
      Provider<e_2> eglBaseProvider) {
    this.applicationContextHolderProvider = applicationContextHolderProvider;
    this.audioDeviceModuleProvider = audioDeviceModuleProvider;
    this.videoEncoderFactoryProvider = videoEncoderFactoryProvider;
    this.videoDecoderFactoryProvider = videoDecoderFactoryProvider;
    this.optionsProvider = optionsProvider;
    this.audioSettingsProvider = audioSettingsProvider;
    this.eglBaseProvider = eglBaseProvider;
  }

  @Override
  public WebRtcEngine get() {
    // All seven provider calls run left to right in argument order before the companion is
    // invoked. A failure in any of them stops construction, and this class keeps no engine.
    return provideWebRtcEngine(applicationContextHolderProvider.get(), audioDeviceModuleProvider.get(), videoEncoderFactoryProvider.get(), videoDecoderFactoryProvider.get(), optionsProvider.get(), audioSettingsProvider.get(), eglBaseProvider.get());
  }

  public static WebRtcEngineModule create(
      Provider<ApplicationContextHolder> applicationContextHolderProvider,
      Provider<a_2> audioDeviceModuleProvider,
      Provider<VideoEncoderFactory> videoEncoderFactoryProvider,
      Provider<VideoDecoderFactory> videoDecoderFactoryProvider,
      Provider<PeerConnectionFactory.Options> optionsProvider, Provider<AudioSettings> audioSettingsProvider,
      Provider<e_2> eglBaseProvider) {
    return new WebRtcEngineModule(applicationContextHolderProvider, audioDeviceModuleProvider, videoEncoderFactoryProvider, videoDecoderFactoryProvider, optionsProvider, audioSettingsProvider, eglBaseProvider);
  }

  /**
   * Static form for callers that already hold all seven values. It bypasses the providers, and no
   * scope applies to the returned engine.
   */
  public static WebRtcEngine provideWebRtcEngine(ApplicationContextHolder applicationContextHolder,
      a_2 audioDeviceModule, VideoEncoderFactory videoEncoderFactory,
      VideoDecoderFactory videoDecoderFactory, PeerConnectionFactory.Options options,
      AudioSettings audioSettings, e_2 eglBase) {
    // If the companion returns a null engine, NullPointerException is thrown, so injection sites
    // never see null from here.
    return Preconditions.checkNotNullFromProvides(WebRtcModule.Companion.provideWebRtcEngine(applicationContextHolder, audioDeviceModule, videoEncoderFactory, videoDecoderFactory, options, audioSettings, eglBase));
  }
}
