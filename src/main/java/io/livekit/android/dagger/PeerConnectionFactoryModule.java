/*
 * Obtains the WebRTC PeerConnectionFactory from a WebRtcEngine through WebRtcModule.Companion, as
 * a singleton-scoped binding.
 */
package io.livekit.android.dagger;

import io.livekit.android.webrtc.WebRtcEngine;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import livekit.org.webrtc.PeerConnectionFactory;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class PeerConnectionFactoryModule implements Factory<PeerConnectionFactory> {
  private final Provider<WebRtcEngine> webRtcEngineProvider;

  public PeerConnectionFactoryModule(Provider<WebRtcEngine> webRtcEngineProvider) {
    this.webRtcEngineProvider = webRtcEngineProvider;
  }

  /**
   * The engine provider is resolved on each call, and this class holds no factory of its own.
   * Whether the result is reused depends on the code that holds this factory.
   */
  @Override
  public PeerConnectionFactory get() {
    return providePeerConnectionFactory(webRtcEngineProvider.get());
  }

  public static PeerConnectionFactoryModule create(Provider<WebRtcEngine> webRtcEngineProvider) {
    return new PeerConnectionFactoryModule(webRtcEngineProvider);
  }

  public static PeerConnectionFactory providePeerConnectionFactory(WebRtcEngine webRtcEngine) {
    // If the companion method returns a null factory, NullPointerException is thrown instead of
    // the null being injected.
    return Preconditions.checkNotNullFromProvides(WebRtcModule.Companion.providePeerConnectionFactory(webRtcEngine));
  }
}
