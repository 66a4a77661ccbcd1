/*
 * Produces the singleton-scoped AudioHandler by passing three things to
 * AudioModule.Companion.provideAudioHandler: a source of AudioFocusManager, an input AudioHandler
 * and an AudioType. The input handler and the type are resolved on each get() call. The focus
 * manager's Provider is forwarded unresolved, so get() creates no focus manager itself.
 */
package io.livekit.android.dagger;

import io.livekit.android.audio.AudioFocusManager;
import io.livekit.android.audio.AudioHandler;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import media.AudioType;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class AudioTrackModule implements Factory<AudioHandler> {
  /**
   * Forwarded as a Provider without being resolved, so resolving a focus manager is left to the
   * receiving code.
   */
  private final Provider<AudioFocusManager> audioFocusManagerProvider;

  private final Provider<AudioHandler> audioHandlerProvider;

  private final Provider<AudioType> audioTypeProvider;

  public AudioTrackModule(Provider<AudioFocusManager> audioFocusManagerProvider,
      Provider<AudioHandler> audioHandlerProvider,
      Provider<AudioType> audioTypeProvider) {
    this.audioFocusManagerProvider = audioFocusManagerProvider;
    this.audioHandlerProvider = audioHandlerProvider;
    this.audioTypeProvider = audioTypeProvider;
  }

  @Override
  public AudioHandler get() {
    return provideAudioHandler(audioFocusManagerProvider, audioHandlerProvider.get(), audioTypeProvider.get());
  }

  public static AudioTrackModule create(Provider<AudioFocusManager> audioFocusManagerProvider,
      Provider<AudioHandler> audioHandlerProvider,
      Provider<AudioType> audioTypeProvider) {
    return new AudioTrackModule(audioFocusManagerProvider, audioHandlerProvider, audioTypeProvider);
  }

  public static AudioHandler provideAudioHandler(Provider<AudioFocusManager> audioFocusManagerProvider,
      AudioHandler audioHandler, AudioType audioType) {
    // A null return from the companion method becomes a NullPointerException here rather than a
    // null AudioHandler.
    return Preconditions.checkNotNullFromProvides(AudioModule.Companion.provideAudioHandler(audioFocusManagerProvider, audioHandler, audioType));
  }
}
