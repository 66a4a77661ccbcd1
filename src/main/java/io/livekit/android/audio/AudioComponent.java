package io.livekit.android.audio;

import android.content.Context;

import kotlinx.coroutines.n0_2;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

/**
 * Each get() resolves the context first, then the coroutine scope, and builds a new
 * AudioDeviceListener. This class keeps no instance, despite the singleton scope marker.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class AudioComponent implements Factory<AudioDeviceListener> {
  private final Provider<Context> contextProvider;

  private final Provider<n0_2> coroutineScopeProvider;

  public AudioComponent(Provider<Context> contextProvider,
      Provider<n0_2> coroutineScopeProvider) {
    this.contextProvider = contextProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  @Override
  public AudioDeviceListener get() {
    return provideAudioDeviceListener(contextProvider.get(), coroutineScopeProvider.get());
  }

  public static AudioComponent create(Provider<Context> contextProvider,
      Provider<n0_2> coroutineScopeProvider) {
    return new AudioComponent(contextProvider, coroutineScopeProvider);
  }

  /**
   * The listener receives both arguments exactly as given. Nothing here checks either one for
   * null.
   */
  public static AudioDeviceListener provideAudioDeviceListener(Context context,
      n0_2 coroutineScope) {
    return new AudioDeviceListener(context, coroutineScope);
  }
}
