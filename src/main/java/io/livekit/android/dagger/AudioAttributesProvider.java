package io.livekit.android.dagger;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import media.AudioType;
import r7.c_2;

/**
 * Maps the incoming AudioType binding through the companion into this qualified one. A null result
 * throws NullPointerException.
 */
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class AudioAttributesProvider implements Factory<AudioType> {
  private final c_2<AudioType> provider;

  public AudioAttributesProvider(c_2<AudioType> provider) {
    this.provider = provider;
  }

  @Override
  public AudioType get() {
    return provideAudioAttributesProvider(provider.get());
  }

  public static AudioAttributesProvider create(c_2<AudioType> provider) {
    return new AudioAttributesProvider(provider);
  }

  public static AudioType provideAudioAttributesProvider(AudioType audioType) {
    return Preconditions.checkNotNullFromProvides(AudioModule.Companion.provideAudioType(audioType));
  }
}
