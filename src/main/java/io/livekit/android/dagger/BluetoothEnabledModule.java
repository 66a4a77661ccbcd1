/*
 * Reports the Bluetooth flag kept in OverridesModule as a Named Boolean binding.
 */
package io.livekit.android.dagger;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class BluetoothEnabledModule implements Factory<Boolean> {
  private final OverridesModule overridesModule;

  public BluetoothEnabledModule(OverridesModule overridesModule) {
    this.overridesModule = overridesModule;
  }

  /**
   * The primitive from provideBluetoothEnabled is autoboxed to Boolean here. The flag is reread
   * from the overrides on every call.
   */
  @Override
  public Boolean get() {
    return provideBluetoothEnabled(overridesModule);
  }

  public static BluetoothEnabledModule create(OverridesModule overridesModule) {
    return new BluetoothEnabledModule(overridesModule);
  }

  public static boolean provideBluetoothEnabled(OverridesModule overridesModule) {
    return overridesModule.isBluetoothEnabled();
  }
}
