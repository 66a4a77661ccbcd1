/*
 * Returns an o0_2 value read from OverridesModule through getAudioAttributesProvider as a Named
 * binding, unchanged and possibly null.
 */
package io.livekit.android.dagger;

import androidx.annotation.Nullable;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import livekit.org.webrtc.o0_2;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class VideoDecoderModule implements Factory<o0_2> {
  private final OverridesModule overridesModule;

  public VideoDecoderModule(OverridesModule overridesModule) {
    this.overridesModule = overridesModule;
  }

  /**
   * Delegates to the static method below, and the overrides getter runs on every call.
   */
  @Override
  @Nullable
  public o0_2 get() {
    return provideAudioAttributesProvider(overridesModule);
  }

  public static VideoDecoderModule create(OverridesModule overridesModule) {
    return new VideoDecoderModule(overridesModule);
  }

  @Nullable
  public static o0_2 provideAudioAttributesProvider(
      OverridesModule overridesModule) {
    // There is no null check, so a null from the getter reaches the injection site, as @Nullable
    // allows.
    return overridesModule.getAudioAttributesProvider();
  }
}
