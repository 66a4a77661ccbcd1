/*
 * Assembles a VideoEncoderFactory from four inputs: an ApplicationContextHolder, a boolean flag,
 * an o0_2.b_2 value and another VideoEncoderFactory. WebRtcModule.Companion does the combining.
 * All four providers are resolved in constructor order on each get() call, and a null result
 * throws NullPointerException.
 */
package io.livekit.android.dagger;

import livekit.org.webrtc.VideoEncoderFactory;
import livekit.org.webrtc.o0_2;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class VideoEncoderFactoryModule implements Factory<VideoEncoderFactory> {
  private final Provider<ApplicationContextHolder> applicationContextHolderProvider;

  private final Provider<Boolean> booleanProvider;

  private final Provider<o0_2.b_2> videoProvider;

  /**
   * An input of the same type as the output. It is passed to the companion method alongside the
   * other values, and that method decides how it is used.
   */
  private final Provider<VideoEncoderFactory> encoderFactoryProvider;

  public VideoEncoderFactoryModule(
      Provider<ApplicationContextHolder> applicationContextHolderProvider,
      Provider<Boolean> booleanProvider, Provider<o0_2.b_2> videoProvider,
      Provider<VideoEncoderFactory> encoderFactoryProvider) {
    this.applicationContextHolderProvider = applicationContextHolderProvider;
    this.booleanProvider = booleanProvider;
    this.videoProvider = videoProvider;
    this.encoderFactoryProvider = encoderFactoryProvider;
  }

  @Override
  public VideoEncoderFactory get() {
    // booleanProvider.get() is unboxed into a primitive parameter, so a null Boolean throws
    // NullPointerException before any encoder factory is built.
    return provideVideoEncoderFactory(applicationContextHolderProvider.get(), booleanProvider.get(), videoProvider.get(), encoderFactoryProvider.get());
  }

  public static VideoEncoderFactoryModule create(
      Provider<ApplicationContextHolder> applicationContextHolderProvider,
      Provider<Boolean> booleanProvider, Provider<o0_2.b_2> videoProvider,
      Provider<VideoEncoderFactory> encoderFactoryProvider) {
    return new VideoEncoderFactoryModule(applicationContextHolderProvider, booleanProvider, videoProvider, encoderFactoryProvider);
  }

  /**
   * Static entry for callers that already hold all four values.
   */
  public static VideoEncoderFactory provideVideoEncoderFactory(
      ApplicationContextHolder applicationContextHolder, boolean booleanValue, o0_2.b_2 video,
      VideoEncoderFactory encoderFactory) {
    return Preconditions.checkNotNullFromProvides(WebRtcModule.Companion.provideVideoEncoderFactory(applicationContextHolder, booleanValue, video, encoderFactory));
  }
}
