/*
 * Exposes the audio-device-factory hook held by OverridesModule as an ExceptionFunction from
 * JavaAudioDeviceModule.i_2 to Unit. The value is read straight from the overrides and may be
 * null.
 */
package io.livekit.android.dagger;

import androidx.annotation.Nullable;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import functions.ExceptionFunction;
import kotlin.Unit;
import livekit.org.webrtc.audio.JavaAudioDeviceModule;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class AudioDeviceModuleProvider implements Factory<ExceptionFunction<JavaAudioDeviceModule.i_2, Unit>> {
  private final OverridesModule overridesModule;

  public AudioDeviceModuleProvider(OverridesModule overridesModule) {
    this.overridesModule = overridesModule;
  }

  @Override
  @Nullable
  public ExceptionFunction<JavaAudioDeviceModule.i_2, Unit> get() {
    return provideAudioDeviceFactoryProvider(overridesModule);
  }

  public static AudioDeviceModuleProvider create(OverridesModule overridesModule) {
    return new AudioDeviceModuleProvider(overridesModule);
  }

  @Nullable
  public static ExceptionFunction<JavaAudioDeviceModule.i_2, Unit> provideAudioDeviceFactoryProvider(
      OverridesModule overridesModule) {
    // Unlike the companion-backed factories, there is no null check here. A null from
    // getAudioDeviceFactoryProvider reaches injection sites as null, which the @Nullable marks
    // allow.
    return overridesModule.getAudioDeviceFactoryProvider();
  }
}
