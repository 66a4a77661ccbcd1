/*
 * Reads the AudioHandler2 stored in OverridesModule and hands it out unchanged, null included.
 */
package io.livekit.android.dagger;

import io.livekit.android.audio.AudioHandler2;

import androidx.annotation.Nullable;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class AudioHandlerModule implements Factory<AudioHandler2> {
  /**
   * The overrides object is held directly rather than through a Provider, so every get() reads
   * from the same instance.
   */
  private final OverridesModule overridesModule;

  public AudioHandlerModule(OverridesModule overridesModule) {
    this.overridesModule = overridesModule;
  }

  @Override
  @Nullable
  public AudioHandler2 get() {
    return provideAudioHandler(overridesModule);
  }

  public static AudioHandlerModule create(OverridesModule overridesModule) {
    return new AudioHandlerModule(overridesModule);
  }

  @Nullable
  public static AudioHandler2 provideAudioHandler(OverridesModule overridesModule) {
    return overridesModule.getAudioHandler();
  }
}
