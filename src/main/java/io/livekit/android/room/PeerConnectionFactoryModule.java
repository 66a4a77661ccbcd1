/*
 * Creates PeerConnectionWrapper objects from per-connection settings given by the caller (RTC
 * configuration, observer and options) plus four dependencies drawn from providers.
 * PeerConnectionFactoryProvider exposes createPeerConnection through the
 * PeerConnectionWrapperFactory interface, and RoomSessionProvider injects that interface into each
 * RoomSession. A session therefore holds a means to create wrappers rather than ready-made
 * wrappers.
 */
package io.livekit.android.room;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import io.livekit.android.room.PeerConnectionWrapper.PeerConnectionOptions;
import io.livekit.android.webrtc.peerconnection.PeerConnectionTrackerModule;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;
import livekit.org.webrtc.PeerConnection.Observer;
import livekit.org.webrtc.PeerConnection.RTCConfiguration;
import livekit.org.webrtc.PeerConnectionFactory;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class PeerConnectionFactoryModule {
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<PeerConnectionFactory> peerConnectionFactoryProvider;

  private final Provider<android.javax.sdp.p_2> sdpFactoryProvider;

  /**
   * Despite its name, this supplies the PeerConnectionTrackerModule, which becomes the last
   * constructor argument of each wrapper.
   */
  private final Provider<PeerConnectionTrackerModule> observerFactoryProvider;

  public PeerConnectionFactoryModule(Provider<CoroutineScope> scopeProvider,
      Provider<PeerConnectionFactory> peerConnectionFactoryProvider,
      Provider<android.javax.sdp.p_2> sdpFactoryProvider,
      Provider<PeerConnectionTrackerModule> observerFactoryProvider) {
    this.scopeProvider = scopeProvider;
    this.peerConnectionFactoryProvider = peerConnectionFactoryProvider;
    this.sdpFactoryProvider = sdpFactoryProvider;
    this.observerFactoryProvider = observerFactoryProvider;
  }

  public static PeerConnectionFactoryModule create(Provider<CoroutineScope> scopeProvider,
      Provider<PeerConnectionFactory> peerConnectionFactoryProvider,
      Provider<android.javax.sdp.p_2> sdpFactoryProvider,
      Provider<PeerConnectionTrackerModule> observerFactoryProvider) {
    return new PeerConnectionFactoryModule(scopeProvider, peerConnectionFactoryProvider, sdpFactoryProvider, observerFactoryProvider);
  }

  /**
   * Arguments reach PeerConnectionWrapper positionally: the three caller values come first, then
   * scope, factory, the p_2 value and the tracker module. Reordering either list without the other
   * would break the build or, where types coincide, swap values.
   */
  public static PeerConnectionWrapper newInstance(RTCConfiguration rtcConfig,
      Observer observer, PeerConnectionOptions pcOptions, CoroutineScope scope,
      PeerConnectionFactory peerConnectionFactory, android.javax.sdp.p_2 sdpFactory,
      PeerConnectionTrackerModule peerConnectionTrackerModule) {
    return new PeerConnectionWrapper(rtcConfig, observer, pcOptions, scope, peerConnectionFactory, sdpFactory, peerConnectionTrackerModule);
  }

  /**
   * rtcConfig, observer and pcOptions pass through untouched, while all four providers are queried
   * again on each call before the wrapper is built.
   */
  public PeerConnectionWrapper createPeerConnection(RTCConfiguration rtcConfig, Observer observer,
      PeerConnectionOptions pcOptions) {
    return newInstance(rtcConfig, observer, pcOptions, scopeProvider.get(), peerConnectionFactoryProvider.get(), sdpFactoryProvider.get(), observerFactoryProvider.get());
  }
}
