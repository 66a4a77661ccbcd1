/*
 * Assembles an AudioDeviceController from a boolean flag, an AudioType, AudioSettings and a source
 * of AudioDeviceListener, and AudioModule.Companion does the construction. The first three inputs
 * are resolved on each get() call. The listener's Provider is handed over unresolved, so get()
 * itself never creates a listener. If the companion method returns a null controller,
 * NullPointerException is thrown.
 */
package io.livekit.android.dagger;

import io.livekit.android.audio.AudioDeviceController;
import io.livekit.android.audio.AudioDeviceListener;

import config.AudioSettings;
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
public final class AudioDeviceControllerModule implements Factory<AudioDeviceController> {
  /**
   * Only unboxed and forwarded here. The boolean's meaning is decided by the companion method that
   * receives it.
   */
  private final Provider<Boolean> booleanProvider;

  private final Provider<AudioType> audioTypeProvider;

  private final Provider<AudioSettings> audioSettingsProvider;

  /**
   * Kept as a Provider so the controller receives the lookup itself rather than an instance.
   */
  private final Provider<AudioDeviceListener> audioDeviceListenerProvider;

  public AudioDeviceControllerModule(Provider<Boolean> booleanProvider,
      Provider<AudioType> audioTypeProvider,
      Provider<AudioSettings> audioSettingsProvider,
      Provider<AudioDeviceListener> audioDeviceListenerProvider) {
    this.booleanProvider = booleanProvider;
    this.audioTypeProvider = audioTypeProvider;
    this.audioSettingsProvider = audioSettingsProvider;
    this.audioDeviceListenerProvider = audioDeviceListenerProvider;
  }

  @Override
  public AudioDeviceController get() {
    // booleanProvider.get() is unboxed into the primitive parameter, so a null Boolean would throw
    // NullPointerException before the companion method runs. The providers are called left to
    // right.
    return provideAudioDeviceController(booleanProvider.get(), audioTypeProvider.get(), audioSettingsProvider.get(), audioDeviceListenerProvider);
  }

  public static AudioDeviceControllerModule create(Provider<Boolean> booleanProvider,
      Provider<AudioType> audioTypeProvider,
      Provider<AudioSettings> audioSettingsProvider,
      Provider<AudioDeviceListener> audioDeviceListenerProvider) {
    return new AudioDeviceControllerModule(booleanProvider, audioTypeProvider, audioSettingsProvider, audioDeviceListenerProvider);
  }

  public static AudioDeviceController provideAudioDeviceController(boolean booleanValue,
      AudioType audioType, AudioSettings audioSettings,
      Provider<AudioDeviceListener> audioDeviceListener) {
    return Preconditions.checkNotNullFromProvides(AudioModule.Companion.provideAudioDeviceController(booleanValue, audioType, audioSettings, audioDeviceListener));
  }
}
