package io.livekit.android.dagger;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * Takes no inputs, so a single lazily built instance is shared. Each call still asks MainScope()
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

  public static CoroutineScope provideCoroutineScope() {
    return Preconditions.checkNotNullFromProvides(CoroutineScopeKt.MainScope());
  }

  public CoroutineScope getCoroutineScope() {
    return provideCoroutineScope();
  }

  static final class InstanceHolder {
    static final CoroutineScopeModule INSTANCE = new CoroutineScopeModule();

    private InstanceHolder() {}
  }
}
