/*
 * Builds E2eeManager objects from caller-supplied E2eeOptions plus a PeerConnectionFactory and a
 * KeyProviderFactory taken from injected providers. E2eeManagerFactoryProvider wraps this class so
 * it can be used as the E2eeManager.Factory interface.
 */
package io.livekit.android.e2ee;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import livekit.org.webrtc.PeerConnectionFactory;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class E2eeManagerFactory {
  private final Provider<PeerConnectionFactory> peerConnectionFactoryProvider;

  private final Provider<KeyProviderModule.KeyProviderFactory> keyProviderFactoryProvider;

  public E2eeManagerFactory(Provider<PeerConnectionFactory> peerConnectionFactoryProvider,
      Provider<KeyProviderModule.KeyProviderFactory> keyProviderFactoryProvider) {
    this.peerConnectionFactoryProvider = peerConnectionFactoryProvider;
    this.keyProviderFactoryProvider = keyProviderFactoryProvider;
  }

  public static E2eeManagerFactory create(Provider<PeerConnectionFactory> peerConnectionFactoryProvider,
      Provider<KeyProviderModule.KeyProviderFactory> keyProviderFactoryProvider) {
    return new E2eeManagerFactory(peerConnectionFactoryProvider, keyProviderFactoryProvider);
  }

  /**
   * Static path that skips the providers, so a caller can pass every dependency directly;
   * createManager ends up here.
   */
  public static E2eeManager newInstance(E2eeOptions options, PeerConnectionFactory peerConnectionFactory,
      KeyProviderModule.KeyProviderFactory keyProviderFactory) {
    return new E2eeManager(options, peerConnectionFactory, keyProviderFactory);
  }

  /**
   * Calls get on both providers at each invocation, so each manager receives whatever those
   * providers return at that moment.
   */
  public E2eeManager createManager(E2eeOptions options) {
    return newInstance(options, peerConnectionFactoryProvider.get(), keyProviderFactoryProvider.get());
  }
}
