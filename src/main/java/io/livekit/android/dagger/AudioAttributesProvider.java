/*
 * Passes an AudioType from one provider through AudioModule.Companion.provideAudioType and returns
 * the result as a Named-qualified AudioType binding.
 */
package io.livekit.android.dagger;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import media.AudioType;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class AudioAttributesProvider implements Factory<AudioType> {
  private final Provider<AudioType> provider;

  public AudioAttributesProvider(Provider<AudioType> provider) {
    this.provider = provider;
  }

  @Override
  public AudioType get() {
    return provideAudioAttributesProvider(provider.get());
  }

  public static AudioAttributesProvider create(Provider<AudioType> provider) {
    return new AudioAttributesProvider(provider);
  }

  public static AudioType provideAudioAttributesProvider(AudioType audioType) {
    // Input and output share the type AudioType. A null result from the companion call raises
    // NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(AudioModule.Companion.provideAudioType(audioType));
  }
}
