package io.livekit.android.room;

import events.EventBus;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.OkHttpClient;
import okhttp3.WebSocket;

/** Stand-in for the LiveKit SDK's signal web-socket client; the room modules only make and pass it on. */
public class SignalSocketClient {
    public SignalSocketClient(WebSocket.Factory webSocketFactory, kotlinx.serialization.json.b_2 json,
            OkHttpClient okHttpClient, CoroutineScope scope, EventBus eventBus) {
    }
}
