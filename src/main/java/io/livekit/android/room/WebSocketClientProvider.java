package io.livekit.android.room;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import events.EventBus;
import kotlinx.coroutines.n0_2;
import okhttp3.OkHttpClient;
import okhttp3.WebSocket;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class WebSocketClientProvider implements Factory<SignalSocketClient> {
  private final r7.c_2<WebSocket.Factory> webSocketFactoryProvider;

  private final r7.c_2<kotlinx.serialization.json.b_2> jsonProvider;

  private final r7.c_2<OkHttpClient> okHttpClientProvider;

  private final r7.c_2<n0_2> scopeProvider;

  private final r7.c_2<EventBus> eventProvider;

  public WebSocketClientProvider(r7.c_2<WebSocket.Factory> webSocketFactoryProvider,
      r7.c_2<kotlinx.serialization.json.b_2> jsonProvider, r7.c_2<OkHttpClient> okHttpClientProvider,
      r7.c_2<n0_2> scopeProvider, r7.c_2<EventBus> eventProvider) {
    this.webSocketFactoryProvider = webSocketFactoryProvider;
    this.jsonProvider = jsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.scopeProvider = scopeProvider;
    this.eventProvider = eventProvider;
  }

  public static WebSocketClientProvider create(r7.c_2<WebSocket.Factory> webSocketFactoryProvider,
      r7.c_2<kotlinx.serialization.json.b_2> jsonProvider, r7.c_2<OkHttpClient> okHttpClientProvider,
      r7.c_2<n0_2> scopeProvider, r7.c_2<EventBus> eventProvider) {
    return new WebSocketClientProvider(webSocketFactoryProvider, jsonProvider, okHttpClientProvider, scopeProvider, eventProvider);
  }

  /**
   * Argument order follows the SignalSocketClient constructor. All five types differ, so a
   * misordering fails to compile.
   */
  public static SignalSocketClient newInstance(WebSocket.Factory webSocketFactory, kotlinx.serialization.json.b_2 json,
      OkHttpClient okHttpClient, n0_2 scope, EventBus eventBus) {
    return new SignalSocketClient(webSocketFactory, json, okHttpClient, scope, eventBus);
  }

  /**
   * Each call reads every source again and returns a new SignalSocketClient. This method keeps no
   * reference to earlier ones.
   */
  @Override
  public SignalSocketClient get() {
    return newInstance(webSocketFactoryProvider.get(), jsonProvider.get(), okHttpClientProvider.get(), scopeProvider.get(), eventProvider.get());
  }
}
