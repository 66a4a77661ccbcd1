package io.livekit.android.audio;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import r7.c_2;

/**
 * get() builds a new AudioFocusManager on every call from the context supplied then. Any singleton
 * caching has to come from outside this class.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class AudioFocusFactory implements Factory<AudioFocusManager> {
  private final c_2<Context> contextProvider;

  public AudioFocusFactory(c_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AudioFocusManager get() {
    return provideAudioFocus(contextProvider.get());
  }

  public static AudioFocusFactory create(c_2<Context> contextProvider) {
    return new AudioFocusFactory(contextProvider);
  }

  public static AudioFocusManager provideAudioFocus(Context context) {
    return new AudioFocusManager(context);
  }
}
