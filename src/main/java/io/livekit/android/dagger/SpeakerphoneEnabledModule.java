/*
 * Exposes the speakerphone flag from OverridesModule as a Named Boolean binding.
 */
package io.livekit.android.dagger;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class SpeakerphoneEnabledModule implements Factory<Boolean> {
  private final OverridesModule overridesModule;

  public SpeakerphoneEnabledModule(OverridesModule overridesModule) {
    this.overridesModule = overridesModule;
  }

  /**
   * The primitive result is autoboxed to Boolean, and the flag is read from the overrides on each
   * get().
   */
  @Override
  public Boolean get() {
    return provideSpeakerphoneEnabled(overridesModule);
  }

  public static SpeakerphoneEnabledModule create(OverridesModule overridesModule) {
    return new SpeakerphoneEnabledModule(overridesModule);
  }

  /**
   * Nothing is cached, so no flag value is ever stored in this class.
   */
  public static boolean provideSpeakerphoneEnabled(OverridesModule overridesModule) {
    return overridesModule.isSpeakerphoneEnabled();
  }
}
