package io.livekit.android.dagger;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import kotlinx.coroutines.k1_2;
import kotlinx.coroutines.n0_2;

/**
 * Takes no inputs, so a single lazily built instance is shared. Each call still asks k1_2.a()
 * anew, and a null from it throws NullPointerException.
 */
@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class CoroutineScopeModule implements Factory {
  @Override
  public Object get() {
    return provideCoroutineScope();
  }

  public static CoroutineScopeModule getInstance() {
    return CoroutineScopeModule.InstanceHolder.INSTANCE;
  }

  public static n0_2 provideCoroutineScope() {
    return Preconditions.checkNotNullFromProvides(k1_2.a());
  }

  public n0_2 getCoroutineScope() {
    return provideCoroutineScope();
  }

  static final class InstanceHolder {
    static final CoroutineScopeModule INSTANCE = new CoroutineScopeModule();

    private InstanceHolder() {}
  }
}
