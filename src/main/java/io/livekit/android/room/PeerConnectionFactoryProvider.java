/*
 * Adapts PeerConnectionFactoryModule to the PeerConnectionWrapperFactory interface, so code that
 * holds only that interface, such as RoomSession through RoomSessionProvider, can create wrappers
 * without seeing the module's providers.
 */
package io.livekit.android.room;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;
import io.livekit.android.room.PeerConnectionWrapper.PeerConnectionOptions;
import io.livekit.android.room.PeerConnectionWrapper.PeerConnectionWrapperFactory;
import javax.inject.Provider;
import livekit.org.webrtc.PeerConnection.Observer;
import livekit.org.webrtc.PeerConnection.RTCConfiguration;

@DaggerGenerated
public final class PeerConnectionFactoryProvider implements PeerConnectionWrapperFactory {
  private final PeerConnectionFactoryModule moduleFactory;

  PeerConnectionFactoryProvider(PeerConnectionFactoryModule moduleFactory) {
    this.moduleFactory = moduleFactory;
  }

  /**
   * Forwards the three per-connection arguments unchanged and in the same order.
   */
  @Override
  public PeerConnectionWrapper newWrapper(RTCConfiguration rtcConfig, Observer observer,
      PeerConnectionOptions pcOptions) {
    return moduleFactory.createPeerConnection(rtcConfig, observer, pcOptions);
  }

  /**
   * The returned provider yields this same adapter object on every get.
   */
  public static Provider<PeerConnectionWrapperFactory> create(
      PeerConnectionFactoryModule moduleFactory) {
    return InstanceFactory.create(new PeerConnectionFactoryProvider(moduleFactory))::get;
  }
}
