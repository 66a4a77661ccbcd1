/*
 * Supplies a new LiveKitAudioDevice on each request and takes no inputs. The same result comes
 * from get(), the static provideAudioDevice() or createAudioDevice().
 */
package io.livekit.android.audio;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class AudioDeviceFactory implements Factory {
  @Override
  public Object get() {
    return provideAudioDevice();
  }

  public static AudioDeviceFactory getInstance() {
    return AudioDeviceFactory.InstanceHolder.INSTANCE;
  }

  public static LiveKitAudioDevice provideAudioDevice() {
    return new LiveKitAudioDevice();
  }

  public LiveKitAudioDevice createAudioDevice() {
    return new LiveKitAudioDevice();
  }

  /**
   * The holder class is initialized on the first getInstance() call, so the JVM builds exactly one
   * shared factory per class loader.
   */
  private static final class InstanceHolder {
    private static final AudioDeviceFactory INSTANCE = new AudioDeviceFactory();
  }
}
