/*
 * Derives a PeerConnectionTrackerModule from a WebRtcEngine through WebRtcModule.Companion, under
 * the dagger.Reusable scope.
 */
package io.livekit.android.dagger;

import io.livekit.android.webrtc.WebRtcEngine;
import io.livekit.android.webrtc.peerconnection.PeerConnectionTrackerModule;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class PeerConnectionModule implements Factory<PeerConnectionTrackerModule> {
  private final Provider<WebRtcEngine> webRtcEngineProvider;

  public PeerConnectionModule(Provider<WebRtcEngine> webRtcEngineProvider) {
    this.webRtcEngineProvider = webRtcEngineProvider;
  }

  /**
   * The Reusable scope permits reuse but does not require it. get() itself keeps nothing and calls
   * the companion method each time, using whatever engine the provider returns.
   */
  @Override
  public PeerConnectionTrackerModule get() {
    return providePeerConnectionTracker(webRtcEngineProvider.get());
  }

  public static PeerConnectionModule create(Provider<WebRtcEngine> webRtcEngineProvider) {
    return new PeerConnectionModule(webRtcEngineProvider);
  }

  public static PeerConnectionTrackerModule providePeerConnectionTracker(
      WebRtcEngine webRtcEngine) {
    // checkNotNullFromProvides turns a null from the companion into NullPointerException.
    return Preconditions.checkNotNullFromProvides(WebRtcModule.Companion.providePeerConnectionTracker(webRtcEngine));
  }
}
