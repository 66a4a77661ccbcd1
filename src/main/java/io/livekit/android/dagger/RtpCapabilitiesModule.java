/*
 * Builds an ExceptionFunction that maps a MediaStreamTrack.MediaType to RtpCapabilities, using the
 * PeerConnectionFactory resolved from its provider. WebRtcModule.Companion.provideRtpCapabilities
 * does the construction, and a null function is rejected with NullPointerException.
 */
package io.livekit.android.dagger;

import livekit.org.webrtc.MediaStreamTrack;
import livekit.org.webrtc.PeerConnectionFactory;
import livekit.org.webrtc.RtpCapabilities;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import functions.ExceptionFunction;
import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class RtpCapabilitiesModule implements Factory<ExceptionFunction<MediaStreamTrack.MediaType, RtpCapabilities>> {
  /**
   * Resolved when get() runs, so the factory has to be obtainable at that point, not just when the
   * function is later invoked.
   */
  private final Provider<PeerConnectionFactory> peerConnectionFactoryProvider;

  public RtpCapabilitiesModule(Provider<PeerConnectionFactory> peerConnectionFactoryProvider) {
    this.peerConnectionFactoryProvider = peerConnectionFactoryProvider;
  }

  /**
   * Each call yields a function bound to whatever factory the provider returns at that moment.
   * Nothing is cached here.
   */
  @Override
  public ExceptionFunction<MediaStreamTrack.MediaType, RtpCapabilities> get() {
    return provideRtpCapabilities(peerConnectionFactoryProvider.get());
  }

  public static RtpCapabilitiesModule create(
      Provider<PeerConnectionFactory> peerConnectionFactoryProvider) {
    return new RtpCapabilitiesModule(peerConnectionFactoryProvider);
  }

  public static ExceptionFunction<MediaStreamTrack.MediaType, RtpCapabilities> provideRtpCapabilities(
      PeerConnectionFactory peerConnectionFactory) {
    return Preconditions.checkNotNullFromProvides(WebRtcModule.Companion.provideRtpCapabilities(peerConnectionFactory));
  }
}
