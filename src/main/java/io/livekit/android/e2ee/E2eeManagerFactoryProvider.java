/*
 * Adapts E2eeManagerFactory to the E2eeManager.Factory interface, forwarding each newManager call
 * with its options unchanged.
 */
package io.livekit.android.e2ee;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;
import io.livekit.android.e2ee.E2eeManager.Factory;
import javax.inject.Provider;

@DaggerGenerated
public final class E2eeManagerFactoryProvider implements Factory {
  private final E2eeManagerFactory hostFactory;

  E2eeManagerFactoryProvider(E2eeManagerFactory hostFactory) {
    this.hostFactory = hostFactory;
  }

  @Override
  public E2eeManager newManager(E2eeOptions options) {
    return hostFactory.createManager(options);
  }

  /**
   * Wraps one adapter object in an InstanceFactory, so the returned provider hands back that same
   * adapter on every get.
   */
  public static Provider<Factory> create(E2eeManagerFactory hostFactory) {
    return InstanceFactory.create(new E2eeManagerFactoryProvider(hostFactory))::get;
  }
}
