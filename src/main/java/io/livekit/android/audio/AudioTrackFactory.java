/*
 * Supplies a fresh AudioRecordHandler per request and takes no inputs. get() returns it as a raw
 * Object, while the static and instance methods keep the concrete type.
 */
package io.livekit.android.audio;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class AudioTrackFactory implements Factory {
  @Override
  public Object get() {
    return provideAudioTrack();
  }

  public static AudioTrackFactory getInstance() {
    return AudioTrackFactory.InstanceHolder.INSTANCE;
  }

  public static AudioRecordHandler provideAudioTrack() {
    return new AudioRecordHandler();
  }

  public AudioRecordHandler createAudioTrack() {
    return new AudioRecordHandler();
  }

  /**
   * Loaded on the first getInstance() call, which gives one shared factory object.
   */
  private static final class InstanceHolder {
    private static final AudioTrackFactory INSTANCE = new AudioTrackFactory();
  }
}
