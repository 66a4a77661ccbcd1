/*
 * Supplies SignalSocketClient objects of the type RoomSessionProvider consumes, by resolving a
 * WebSocket.Factory, the b_2 value, an OkHttpClient, a CoroutineScope and an EventBus. It passes
 * these in that order to the SignalSocketClient constructor. Unlike SignalClientModule it takes no
 * per-call arguments, so it implements Factory and serves as a plain provider. Despite the
 * Singleton scope metadata, get keeps no instance.
 */
package io.livekit.android.room;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import events.EventBus;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.OkHttpClient;
import okhttp3.WebSocket;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class WebSocketClientProvider implements Factory<SignalSocketClient> {
  /**
   * Typed as OkHttp's WebSocket.Factory, the interface through which newWebSocket opens a socket
   * and which OkHttpClient itself implements.
   */
  private final Provider<WebSocket.Factory> webSocketFactoryProvider;

  private final Provider<kotlinx.serialization.json.b_2> jsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<EventBus> eventProvider;

  public WebSocketClientProvider(Provider<WebSocket.Factory> webSocketFactoryProvider,
      Provider<kotlinx.serialization.json.b_2> jsonProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<CoroutineScope> scopeProvider, Provider<EventBus> eventProvider) {
    this.webSocketFactoryProvider = webSocketFactoryProvider;
    this.jsonProvider = jsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.scopeProvider = scopeProvider;
    this.eventProvider = eventProvider;
  }

  public static WebSocketClientProvider create(Provider<WebSocket.Factory> webSocketFactoryProvider,
      Provider<kotlinx.serialization.json.b_2> jsonProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<CoroutineScope> scopeProvider, Provider<EventBus> eventProvider) {
    return new WebSocketClientProvider(webSocketFactoryProvider, jsonProvider, okHttpClientProvider, scopeProvider, eventProvider);
  }

  public static SignalSocketClient newInstance(WebSocket.Factory webSocketFactory, kotlinx.serialization.json.b_2 json,
      OkHttpClient okHttpClient, CoroutineScope scope, EventBus eventBus) {
    return new SignalSocketClient(webSocketFactory, json, okHttpClient, scope, eventBus);
  }

  /**
   * Calls all five providers in declaration order on each invocation and constructs a new client.
   * If one provider throws, the later ones are not called and no client is built.
   */
  @Override
  public SignalSocketClient get() {
    return newInstance(webSocketFactoryProvider.get(), jsonProvider.get(), okHttpClientProvider.get(), scopeProvider.get(), eventProvider.get());
  }
}
