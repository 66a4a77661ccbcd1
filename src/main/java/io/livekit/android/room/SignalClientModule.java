/*
 * Creates a SignalClient for one URI and token pair, taking the OkHttpClient and the b_2 value
 * from providers at creation time. The URI and token vary per call, so this module is reached
 * through SignalClientFactoryProvider rather than injected as a plain provider.
 */
package io.livekit.android.room;

import java.net.URI;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SignalClientModule {
  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<kotlinx.serialization.json.b_2> jsonProvider;

  public SignalClientModule(Provider<OkHttpClient> httpClientProvider, Provider<kotlinx.serialization.json.b_2> jsonProvider) {
    this.httpClientProvider = httpClientProvider;
    this.jsonProvider = jsonProvider;
  }

  public static SignalClientModule create(Provider<OkHttpClient> httpClientProvider,
      Provider<kotlinx.serialization.json.b_2> jsonProvider) {
    return new SignalClientModule(httpClientProvider, jsonProvider);
  }

  /**
   * Passes the caller's URI and token ahead of the provided dependencies, matching the order of
   * SignalClient's constructor.
   */
  public static SignalClient newInstance(URI url, String token, OkHttpClient httpClient, kotlinx.serialization.json.b_2 json) {
    return new SignalClient(url, token, httpClient, json);
  }

  /**
   * Both providers are queried again on each call.
   */
  public SignalClient createClient(URI url, String token) {
    return newInstance(url, token, httpClientProvider.get(), jsonProvider.get());
  }
}
