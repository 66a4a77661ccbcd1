package io.livekit.android.dagger;

import io.livekit.android.webrtc.WebRtcEngine;

import config.AudioSettings;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import livekit.org.webrtc.PeerConnectionFactory;
import livekit.org.webrtc.VideoDecoderFactory;
import livekit.org.webrtc.VideoEncoderFactory;
import livekit.org.webrtc.audio.a_2;
import livekit.org.webrtc.e_2;
import r7.c_2;

/**
 * Builds the engine from seven inputs. The singleton scope is metadata only, because get() itself
 * makes a new engine on every call.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class WebRtcEngineModule implements Factory<WebRtcEngine> {
  private final c_2<ApplicationContextHolder> applicationContextHolderProvider;

  private final c_2<a_2> audioDeviceModuleProvider;

  private final c_2<VideoEncoderFactory> videoEncoderFactoryProvider;

  private final c_2<VideoDecoderFactory> videoDecoderFactoryProvider;

  private final c_2<PeerConnectionFactory.Options> optionsProvider;

  private final c_2<AudioSettings> audioSettingsProvider;

  private final c_2<e_2> eglBaseProvider;

  public WebRtcEngineModule(c_2<ApplicationContextHolder> applicationContextHolderProvider,
      c_2<a_2> audioDeviceModuleProvider,
      c_2<VideoEncoderFactory> videoEncoderFactoryProvider,
      c_2<VideoDecoderFactory> videoDecoderFactoryProvider,
      c_2<PeerConnectionFactory.Options> optionsProvider, c_2<AudioSettings> audioSettingsProvider,
      c_2<e_2> eglBaseProvider) {
    this.applicationContextHolderProvider = applicationContextHolderProvider;
    this.audioDeviceModuleProvider = audioDeviceModuleProvider;
    this.videoEncoderFactoryProvider = videoEncoderFactoryProvider;
    this.videoDecoderFactoryProvider = videoDecoderFactoryProvider;
    this.optionsProvider = optionsProvider;
    this.audioSettingsProvider = audioSettingsProvider;
    this.eglBaseProvider = eglBaseProvider;
  }

  /**
   * Providers are resolved left to right, in parameter order. If one of them throws, the providers
   * after it are never asked and no engine is built.
   */
  @Override
  public WebRtcEngine get() {
    return provideWebRtcEngine(applicationContextHolderProvider.get(), audioDeviceModuleProvider.get(), videoEncoderFactoryProvider.get(), videoDecoderFactoryProvider.get(), optionsProvider.get(), audioSettingsProvider.get(), eglBaseProvider.get());
  }

  public static WebRtcEngineModule create(
      c_2<ApplicationContextHolder> applicationContextHolderProvider,
      c_2<a_2> audioDeviceModuleProvider,
      c_2<VideoEncoderFactory> videoEncoderFactoryProvider,
      c_2<VideoDecoderFactory> videoDecoderFactoryProvider,
      c_2<PeerConnectionFactory.Options> optionsProvider, c_2<AudioSettings> audioSettingsProvider,
      c_2<e_2> eglBaseProvider) {
    return new WebRtcEngineModule(applicationContextHolderProvider, audioDeviceModuleProvider, videoEncoderFactoryProvider, videoDecoderFactoryProvider, optionsProvider, audioSettingsProvider, eglBaseProvider);
  }

  /**
   * A null engine from the companion throws NullPointerException, so a call that returns normally
   * always yields a non-null engine.
   */
  public static WebRtcEngine provideWebRtcEngine(ApplicationContextHolder applicationContextHolder,
      a_2 audioDeviceModule, VideoEncoderFactory videoEncoderFactory,
      VideoDecoderFactory videoDecoderFactory, PeerConnectionFactory.Options options,
      AudioSettings audioSettings, e_2 eglBase) {
    return Preconditions.checkNotNullFromProvides(WebRtcModule.Companion.provideWebRtcEngine(applicationContextHolder, audioDeviceModule, videoEncoderFactory, videoDecoderFactory, options, audioSettings, eglBase));
  }
}
