/*
 * Supplies RoomSession objects by resolving five providers and passing their values to the
 * RoomSession constructor: a SignalSocketClient, a PeerConnectionWrapperFactory, a CoroutineScope,
 * a PeerConnectionTrackerModule and a KeyProviderFactory. The socket client is the type
 * WebSocketClientProvider produces. The wrapper factory is the interface
 * PeerConnectionFactoryProvider implements, so the session receives a means of creating peer
 * connection wrappers rather than wrappers themselves.
 */
package io.livekit.android.room;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import io.livekit.android.e2ee.KeyProviderModule.KeyProviderFactory;
import io.livekit.android.room.PeerConnectionWrapper.PeerConnectionWrapperFactory;
import io.livekit.android.webrtc.peerconnection.PeerConnectionTrackerModule;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class RoomSessionProvider implements Factory<RoomSession> {
  private final Provider<SignalSocketClient> socketClientProvider;

  private final Provider<PeerConnectionWrapperFactory> wrapperFactoryProvider;

  private final Provider<CoroutineScope> scopeProvider;

  /**
   * Named webrtcFactoryProvider but supplies the PeerConnectionTrackerModule, the same type
   * PeerConnectionFactoryModule passes into each wrapper it builds.
   */
  private final Provider<PeerConnectionTrackerModule> webrtcFactoryProvider;

  private final Provider<KeyProviderFactory> keyProviderFactoryProvider;

  public RoomSessionProvider(Provider<SignalSocketClient> socketClientProvider,
      Provider<PeerConnectionWrapperFactory> wrapperFactoryProvider,
      Provider<CoroutineScope> scopeProvider,
      Provider<PeerConnectionTrackerModule> webrtcFactoryProvider,
      Provider<KeyProviderFactory> keyProviderFactoryProvider) {
    this.socketClientProvider = socketClientProvider;
    this.wrapperFactoryProvider = wrapperFactoryProvider;
    this.scopeProvider = scopeProvider;
    this.webrtcFactoryProvider = webrtcFactoryProvider;
    this.keyProviderFactoryProvider = keyProviderFactoryProvider;
  }

  public static RoomSessionProvider create(Provider<SignalSocketClient> socketClientProvider,
      Provider<PeerConnectionWrapperFactory> wrapperFactoryProvider,
      Provider<CoroutineScope> scopeProvider, Provider<PeerConnectionTrackerModule> webrtcFactoryProvider,
      Provider<KeyProviderFactory> keyProviderFactoryProvider) {
    return new RoomSessionProvider(socketClientProvider, wrapperFactoryProvider, scopeProvider, webrtcFactoryProvider, keyProviderFactoryProvider);
  }

  /**
   * Direct construction path that takes resolved dependencies, with the argument order matching
   * the RoomSession constructor.
   */
  public static RoomSession newInstance(SignalSocketClient socketClient,
      PeerConnectionWrapperFactory wrapperFactory, CoroutineScope scope,
      PeerConnectionTrackerModule peerConnectionTrackerModule, KeyProviderFactory keyProviderFactory) {
    return new RoomSession(socketClient, wrapperFactory, scope, peerConnectionTrackerModule, keyProviderFactory);
  }

  /**
   * Resolves every provider on each call and builds a new RoomSession. This method keeps no
   * instance, so any sharing of one session has to come from whatever holds this factory.
   */
  @Override
  public RoomSession get() {
    return newInstance(socketClientProvider.get(), wrapperFactoryProvider.get(), scopeProvider.get(), webrtcFactoryProvider.get(), keyProviderFactoryProvider.get());
  }
}
