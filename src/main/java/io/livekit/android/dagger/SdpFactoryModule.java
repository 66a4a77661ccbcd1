/*
 * Supplies the p_2 value from WebRtcModule.Companion.provideSdpFactory through one shared factory
 * instance, with no inputs.
 */
package io.livekit.android.dagger;

import android.javax.sdp.p_2;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SdpFactoryModule implements Factory {
  /**
   * Returns the value as a raw Object, while getSdpFactory() makes the same call with its declared
   * type. Every call asks the companion again.
   */
  @Override
  public Object get() {
    return provideSdpFactory();
  }

  public static SdpFactoryModule getInstance() {
    return SdpFactoryModule.InstanceHolder.INSTANCE;
  }

  public static p_2 provideSdpFactory() {
    // A null from the companion throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(WebRtcModule.Companion.provideSdpFactory());
  }

  public p_2 getSdpFactory() {
    return provideSdpFactory();
  }

  static final class InstanceHolder {
    static final SdpFactoryModule INSTANCE = new SdpFactoryModule();

    private InstanceHolder() {}
  }
}
