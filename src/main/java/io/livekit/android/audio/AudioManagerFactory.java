/*
 * Builds the package's own AudioManager type from a Context that is resolved on each get() call.
 * android.media.AudioManager is not imported, so it is not the type used here.
 */
package io.livekit.android.audio;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class AudioManagerFactory implements Factory<AudioManager> {
  private final Provider<Context> contextProvider;

  public AudioManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * Returns a new AudioManager on each call, because this factory holds no instance itself.
   */
  @Override
  public AudioManager get() {
    return provideAudioManager(contextProvider.get());
  }

  public static AudioManagerFactory create(Provider<Context> contextProvider) {
    return new AudioManagerFactory(contextProvider);
  }

  /**
   * Callers can use this directly when a Context is already at hand.
   */
  public static AudioManager provideAudioManager(Context context) {
    return new AudioManager(context);
  }
}
