/*
 * Builds an AudioFocusManager from a Context, and the Context is resolved from its provider on
 * each get() call.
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
public final class AudioFocusFactory implements Factory<AudioFocusManager> {
  private final Provider<Context> contextProvider;

  public AudioFocusFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * No instance is kept here, so two get() calls give two separate managers. Any reuse has to come
   * from whoever holds this factory.
   */
  @Override
  public AudioFocusManager get() {
    return provideAudioFocus(contextProvider.get());
  }

  public static AudioFocusFactory create(Provider<Context> contextProvider) {
    return new AudioFocusFactory(contextProvider);
  }

  /**
   * Static form for callers that already hold a Context.
   */
  public static AudioFocusManager provideAudioFocus(Context context) {
    return new AudioFocusManager(context);
  }
}
