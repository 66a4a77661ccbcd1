/*
 * Supplies a constant true for a Named boolean binding through one shared factory instance.
 */
package io.livekit.android.dagger;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class DefaultBooleanModule implements Factory<Boolean> {
  /**
   * Autoboxing goes through Boolean.valueOf, which turns true into Boolean.TRUE, so every call
   * returns that same cached object.
   */
  @Override
  public Boolean get() {
    return provideDefaultBoolean();
  }

  public static DefaultBooleanModule getInstance() {
    return DefaultBooleanModule.InstanceHolder.INSTANCE;
  }

  public static boolean provideDefaultBoolean() {
    return true;
  }

  /**
   * Initialized on the first getInstance() call.
   */
  static final class InstanceHolder {
    static final DefaultBooleanModule INSTANCE = new DefaultBooleanModule();

    private InstanceHolder() {}
  }
}
