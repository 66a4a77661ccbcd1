/*
 * Adapts SignalClientModule to SignalClientFactory, so each newClient call with a server URI and a
 * token yields a new SignalClient built over the module's provided dependencies.
 */
package io.livekit.android.room;

import java.net.URI;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;
import io.livekit.android.room.SignalClient.SignalClientFactory;
import javax.inject.Provider;

@DaggerGenerated
public final class SignalClientFactoryProvider implements SignalClientFactory {
  private final SignalClientModule moduleFactory;

  SignalClientFactoryProvider(SignalClientModule moduleFactory) {
    this.moduleFactory = moduleFactory;
  }

  @Override
  public SignalClient newClient(URI url, String token) {
    return moduleFactory.createClient(url, token);
  }

  /**
   * Follows the same single-instance pattern as the other adapters: get returns this one wrapper
   * every time.
   */
  public static Provider<SignalClientFactory> create(SignalClientModule moduleFactory) {
    return InstanceFactory.create(new SignalClientFactoryProvider(moduleFactory))::get;
  }
}
