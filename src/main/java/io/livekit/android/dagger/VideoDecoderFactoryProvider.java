/*
 * Returns the VideoDecoderFactory stored in OverridesModule as a Named binding, possibly null.
 */
package io.livekit.android.dagger;

import androidx.annotation.Nullable;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import livekit.org.webrtc.VideoDecoderFactory;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class VideoDecoderFactoryProvider implements Factory<VideoDecoderFactory> {
  /**
   * The overrides object is reread on each get(), and nothing is cached here.
   */
  private final OverridesModule overridesModule;

  public VideoDecoderFactoryProvider(OverridesModule overridesModule) {
    this.overridesModule = overridesModule;
  }

  @Override
  @Nullable
  public VideoDecoderFactory get() {
    return provideVideoDecoderFactory(overridesModule);
  }

  public static VideoDecoderFactoryProvider create(OverridesModule overridesModule) {
    return new VideoDecoderFactoryProvider(overridesModule);
  }

  @Nullable
  public static VideoDecoderFactory provideVideoDecoderFactory(OverridesModule overridesModule) {
    // There is no null check, so a null from getVideoDecoderFactory arrives as null. The
    // companion-backed VideoDecoderFactoryModule, by contrast, rejects null.
    return overridesModule.getVideoDecoderFactory();
  }
}
