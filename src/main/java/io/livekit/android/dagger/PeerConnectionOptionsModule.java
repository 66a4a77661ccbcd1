package io.livekit.android.dagger;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import db.m_2;
import livekit.org.webrtc.PeerConnectionFactory;

/**
 * Returns the options stored on the overrides with no null check. Whatever they hold, null
 * included, reaches consumers.
 */
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class PeerConnectionOptionsModule implements Factory<PeerConnectionFactory.Options> {
  private final OverridesModule overridesModule;

  public PeerConnectionOptionsModule(OverridesModule overridesModule) {
    this.overridesModule = overridesModule;
  }

  @Override
  @m_2
  public PeerConnectionFactory.Options get() {
    return providePeerConnectionOptions(overridesModule);
  }

  public static PeerConnectionOptionsModule create(OverridesModule overridesModule) {
    return new PeerConnectionOptionsModule(overridesModule);
  }

  @m_2
  public static PeerConnectionFactory.Options providePeerConnectionOptions(OverridesModule overridesModule) {
    return overridesModule.getPeerConnectionOptions();
  }
}
