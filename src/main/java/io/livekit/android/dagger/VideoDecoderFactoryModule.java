/*
 * Assembles a VideoDecoderFactory from four inputs: an ApplicationContextHolder, a boolean flag,
 * an o0_2.b_2 value and another VideoDecoderFactory. WebRtcModule.Companion does the combining.
 * All four providers are resolved in constructor order on each get() call, and a null result
 * throws NullPointerException.
 */
package io.livekit.android.dagger;

import livekit.org.webrtc.VideoDecoderFactory;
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
public final class VideoDecoderFactoryModule implements Factory<VideoDecoderFactory> {
  private final Provider<ApplicationContextHolder> applicationContextHolderProvider;

  private final Provider<Boolean> booleanProvider;

  private final Provider<o0_2.b_2> videoProvider;

  /**
   * An input of the same type as the output. It is passed to the companion method alongside the
   * other values, and that method decides how it is used.
   */
  private final Provider<VideoDecoderFactory> decoderFactoryProvider;

  public VideoDecoderFactoryModule(
      Provider<ApplicationContextHolder> applicationContextHolderProvider,
      Provider<Boolean> booleanProvider, Provider<o0_2.b_2> videoProvider,
      Provider<VideoDecoderFactory> decoderFactoryProvider) {
    this.applicationContextHolderProvider = applicationContextHolderProvider;
    this.booleanProvider = booleanProvider;
    this.videoProvider = videoProvider;
    this.decoderFactoryProvider = decoderFactoryProvider;
  }

  @Override
  public VideoDecoderFactory get() {
    // booleanProvider.get() is unboxed into a primitive parameter, so a null Boolean throws
    // NullPointerException before any decoder factory is built.
    return provideVideoDecoderFactory(applicationContextHolderProvider.get(), booleanProvider.get(), videoProvider.get(), decoderFactoryProvider.get());
  }

  public static VideoDecoderFactoryModule create(
      Provider<ApplicationContextHolder> applicationContextHolderProvider,
      Provider<Boolean> booleanProvider, Provider<o0_2.b_2> videoProvider,
      Provider<VideoDecoderFactory> decoderFactoryProvider) {
    return new VideoDecoderFactoryModule(applicationContextHolderProvider, booleanProvider, videoProvider, decoderFactoryProvider);
  }

  /**
   * Static entry for callers that already hold all four values.
   */
  public static VideoDecoderFactory provideVideoDecoderFactory(
      ApplicationContextHolder applicationContextHolder, boolean booleanValue, o0_2.b_2 video,
      VideoDecoderFactory decoderFactory) {
    return Preconditions.checkNotNullFromProvides(WebRtcModule.Companion.provideVideoDecoderFactory(applicationContextHolder, booleanValue, video, decoderFactory));
  }
}
