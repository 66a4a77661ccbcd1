/*
 * Builds an AudioDeviceListener from a Context and a CoroutineScope, and both are pulled from
 * their providers at the moment get() runs.
 */
package io.livekit.android.audio;

import android.content.Context;


import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class AudioComponent implements Factory<AudioDeviceListener> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineScope> coroutineScopeProvider;

  public AudioComponent(Provider<Context> contextProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    this.contextProvider = contextProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  /**
   * Resolves the context provider before the scope provider, because Java evaluates arguments left
   * to right. Nothing here stores the result, so every call yields a fresh listener.
   */
  @Override
  public AudioDeviceListener get() {
    return provideAudioDeviceListener(contextProvider.get(), coroutineScopeProvider.get());
  }

  public static AudioComponent create(Provider<Context> contextProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    return new AudioComponent(contextProvider, coroutineScopeProvider);
  }

  /**
   * get() and callers that already hold both values share this static path. It bypasses the
   * providers entirely.
   */
  public static AudioDeviceListener provideAudioDeviceListener(Context context,
      CoroutineScope coroutineScope) {
    return new AudioDeviceListener(context, coroutineScope);
  }
}
