/*
 * Returns the PeerConnectionFactory.Options stored in OverridesModule as a Named binding,
 * unchanged and possibly null.
 */
package io.livekit.android.dagger;

import androidx.annotation.Nullable;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import livekit.org.webrtc.PeerConnectionFactory;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class PeerConnectionOptionsModule implements Factory<PeerConnectionFactory.Options> {
  /**
   * The same overrides object serves every call, and the options are reread each time.
   */
  private final OverridesModule overridesModule;

  public PeerConnectionOptionsModule(OverridesModule overridesModule) {
    this.overridesModule = overridesModule;
  }

  @Override
  @Nullable
  public PeerConnectionFactory.Options get() {
    return providePeerConnectionOptions(overridesModule);
  }

  public static PeerConnectionOptionsModule create(OverridesModule overridesModule) {
    return new PeerConnectionOptionsModule(overridesModule);
  }

  @Nullable
  public static PeerConnectionFactory.Options providePeerConnectionOptions(OverridesModule overridesModule) {
    // Unlike the factories backed by WebRtcModule.Companion, nothing is null-checked here, so a
    // null from getPeerConnectionOptions reaches consumers as null.
    return overridesModule.getPeerConnectionOptions();
  }
}
