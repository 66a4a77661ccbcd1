/*
 * Turns an AudioType from a provider into android.media.AudioAttributes by delegating to
 * AudioModule.Companion, and rejects a null result.
 */
package io.livekit.android.dagger;

import android.media.AudioAttributes;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import media.AudioType;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class AudioAttributesModule implements Factory<AudioAttributes> {
  private final Provider<AudioType> provider;

  public AudioAttributesModule(Provider<AudioType> provider) {
    this.provider = provider;
  }

  @Override
  public AudioAttributes get() {
    // The AudioType is resolved anew on every get() call.
    return provideAudioAttributes(provider.get());
  }

  public static AudioAttributesModule create(Provider<AudioType> provider) {
    return new AudioAttributesModule(provider);
  }

  public static AudioAttributes provideAudioAttributes(AudioType audioType) {
    // checkNotNullFromProvides throws NullPointerException if the companion method returns null,
    // so callers of get() never receive null.
    return Preconditions.checkNotNullFromProvides(AudioModule.Companion.provideAudioAttributes(audioType));
  }
}
