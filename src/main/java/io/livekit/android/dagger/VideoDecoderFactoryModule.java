package io.livekit.android.dagger;

import livekit.org.webrtc.VideoDecoderFactory;
import livekit.org.webrtc.o0_2;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import r7.c_2;

/**
 * Combines four inputs into the decoder factory: the context holder, a flag, a video value, and
 * another decoder factory binding.
 */
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class VideoDecoderFactoryModule implements Factory<VideoDecoderFactory> {
  private final c_2<ApplicationContextHolder> applicationContextHolderProvider;

  private final c_2<Boolean> booleanProvider;

  private final c_2<o0_2.b_2> videoProvider;

  private final c_2<VideoDecoderFactory> decoderFactoryProvider;

  public VideoDecoderFactoryModule(
      c_2<ApplicationContextHolder> applicationContextHolderProvider,
      c_2<Boolean> booleanProvider, c_2<o0_2.b_2> videoProvider,
      c_2<VideoDecoderFactory> decoderFactoryProvider) {
    this.applicationContextHolderProvider = applicationContextHolderProvider;
    this.booleanProvider = booleanProvider;
    this.videoProvider = videoProvider;
    this.decoderFactoryProvider = decoderFactoryProvider;
  }

  /**
   * The providers resolve left to right. The flag is unboxed on the way in, so a null Boolean
   * throws NullPointerException before the companion runs.
   */
  @Override
  public VideoDecoderFactory get() {
    return provideVideoDecoderFactory(applicationContextHolderProvider.get(), booleanProvider.get(), videoProvider.get(), decoderFactoryProvider.get());
  }

  public static VideoDecoderFactoryModule create(
      c_2<ApplicationContextHolder> applicationContextHolderProvider,
      c_2<Boolean> booleanProvider, c_2<o0_2.b_2> videoProvider,
      c_2<VideoDecoderFactory> decoderFactoryProvider) {
    return new VideoDecoderFactoryModule(applicationContextHolderProvider, booleanProvider, videoProvider, decoderFactoryProvider);
  }

  /**
   * A null from the companion throws NullPointerException.
   */
  public static VideoDecoderFactory provideVideoDecoderFactory(
      ApplicationContextHolder applicationContextHolder, boolean booleanValue, o0_2.b_2 video,
      VideoDecoderFactory decoderFactory) {
    return Preconditions.checkNotNullFromProvides(WebRtcModule.Companion.provideVideoDecoderFactory(applicationContextHolder, booleanValue, video, decoderFactory));
  }
}
