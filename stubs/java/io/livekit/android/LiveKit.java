/*
 * Wires the room's graph by hand in place of the LiveKit SDK's generated Dagger component.
 * single() memoizes a provider, so each shared part, such as the engine or the HTTP client, is
 * made once per create call and shared within that room.
 */
package io.livekit.android;

import android.content.Context;

import config.AudioSettings;
import connectivity.ConnectivityMonitor;
import events.EventBus;
import io.livekit.android.audio.AudioComponent;
import io.livekit.android.audio.AudioDeviceController;
import io.livekit.android.audio.AudioDeviceModule;
import io.livekit.android.audio.AudioDeviceSelector;
import io.livekit.android.audio.AudioFocusFactory;
import io.livekit.android.audio.AudioHandler;
import io.livekit.android.dagger.ApplicationContextHolder;
import io.livekit.android.dagger.AudioAttributesModule;
import io.livekit.android.dagger.AudioAttributesProvider;
import io.livekit.android.dagger.AudioDeviceControllerModule;
import io.livekit.android.dagger.AudioDeviceModuleFactory;
import io.livekit.android.dagger.AudioHandlerFactory;
import io.livekit.android.dagger.AudioPlayerFactory;
import io.livekit.android.dagger.AudioRecordFactory;
import io.livekit.android.dagger.AudioTrackModule;
import io.livekit.android.dagger.BluetoothEnabledModule;
import io.livekit.android.dagger.CoroutineScopeModule;
import io.livekit.android.dagger.DefaultBooleanModule;
import io.livekit.android.dagger.HttpClientModule;
import io.livekit.android.dagger.JsonFactory;
import io.livekit.android.dagger.ModuleBuilderFactory;
import io.livekit.android.dagger.OkHttpClientFactory;
import io.livekit.android.dagger.OverridesModule;
import io.livekit.android.dagger.PeerConnectionModule;
import io.livekit.android.dagger.PeerConnectionOptionsModule;
import io.livekit.android.dagger.QueueFactory;
import io.livekit.android.dagger.SdpFactoryModule;
import io.livekit.android.dagger.SessionHandlerFactory;
import io.livekit.android.dagger.VideoDecoderFactoryModule;
import io.livekit.android.dagger.VideoDecoderFactoryProvider;
import io.livekit.android.dagger.VideoDecoderModule;
import io.livekit.android.dagger.VideoEncoderFactoryModule;
import io.livekit.android.dagger.WebRtcEngineModule;
import io.livekit.android.dagger.WebRtcFactoryProvider;
import io.livekit.android.dagger.WebRtcModuleFactory;
import io.livekit.android.e2ee.E2eeManager;
import io.livekit.android.e2ee.E2eeManagerFactory;
import io.livekit.android.e2ee.E2eeManagerFactoryProvider;
import io.livekit.android.e2ee.KeyProviderModule;
import io.livekit.android.room.PeerConnectionFactoryModule;
import io.livekit.android.room.PeerConnectionFactoryProvider;
import io.livekit.android.room.PeerConnectionWrapper;
import io.livekit.android.room.Room;
import io.livekit.android.room.RoomFactory;
import io.livekit.android.room.RoomFactoryProvider;
import io.livekit.android.room.RoomOptionsHolder;
import io.livekit.android.room.RoomSession;
import io.livekit.android.room.RoomSessionProvider;
import io.livekit.android.room.RoomSupportModule;
import io.livekit.android.room.SignalClient;
import io.livekit.android.room.SignalClientFactoryProvider;
import io.livekit.android.room.SignalClientModule;
import io.livekit.android.room.SignalSocketClient;
import io.livekit.android.room.WebSocketClientProvider;
import io.livekit.android.room.datastream.incoming.DataStreamReceiver;
import io.livekit.android.room.participant.LocalParticipantSupport;
import io.livekit.android.room.participant.ParticipantSupport;
import io.livekit.android.room.rpc.RpcHandler;
import io.livekit.android.room.rpc.RpcManager;
import io.livekit.android.room.util.ReconnectHelper;
import io.livekit.android.webrtc.WebRtcEngine;
import io.livekit.android.webrtc.peerconnection.PeerConnectionTrackerModule;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;
import livekit.org.webrtc.PeerConnectionFactory;
import media.AudioType;
import network.NetworkCallbackHandler;
import okhttp3.OkHttpClient;
import processing.AudioProcessor;

/**
 * Stand-in for the LiveKit SDK's entry point. {@code create} builds a Room the way the SDK's
 * generated component does: through the factories and modules of io.livekit.android, each
 * singleton part made once per room graph.
 */
public final class LiveKit {
    private LiveKit() {
    }

    /** Keeps the first value a provider gives, like a singleton-scoped binding. */
    private static <T> Provider<T> single(Provider<T> provider) {
        Object[] holder = new Object[1];
        boolean[] made = new boolean[1];
        return () -> {
            synchronized (holder) {
                if (!made[0]) {
                    holder[0] = provider.get();
                    made[0] = true;
                }
                @SuppressWarnings("unchecked")
                T value = (T) holder[0];
                return value;
            }
        };
    }

    /**
     * Takes only a context, while the LiveKit SDK's create also accepts room options and
     * overrides. A new OverridesModule that replaces nothing stands in for those overrides here.
     */
    public static Room create(Context appContext) {
        Context context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        OverridesModule overrides = new OverridesModule();
        Provider<Context> contextProvider = () -> context;
        Provider<ApplicationContextHolder> holder = single(() -> new ApplicationContextHolder(context));
        Provider<CoroutineScope> scope = CoroutineScopeModule::provideCoroutineScope;

        // HTTP and JSON
        Provider<OkHttpClient> httpClient = single(OkHttpClientFactory.create(HttpClientModule.create(overrides)::get)::get);
        Provider<kotlinx.serialization.json.b_2> json = single(JsonFactory::provideJson);

        // audio
        Provider<AudioType> audioType = single(AudioAttributesProvider.create(AudioType::new)::get);
        Provider<AudioSettings> audioSettings = single(AudioSettings::new);
        Provider<livekit.org.webrtc.audio.a_2> webrtcAudio = single(AudioDeviceModuleFactory.create(
                () -> null,
                () -> builder -> null,
                AudioAttributesModule.create(audioType)::get,
                contextProvider,
                AudioHandlerFactory::provideAudioHandler,
                io.livekit.android.audio.u_2::new,
                AudioPlayerFactory::provideAudioPlayer,
                AudioRecordFactory::provideAudioRecord)::get);
        Provider<AudioHandler> audioHandler = single(AudioTrackModule.create(
                AudioFocusFactory.create(contextProvider)::get, () -> null, audioType)::get);
        Provider<AudioDeviceController> audioSwitch = single(AudioDeviceControllerModule.create(
                BluetoothEnabledModule.create(overrides)::get, audioType, audioSettings,
                AudioComponent.create(contextProvider, scope)::get)::get);

        // WebRTC
        Provider<livekit.org.webrtc.o0_2> webrtcModule = single(WebRtcModuleFactory.create(
                VideoDecoderModule.create(overrides)::get, AudioHandlerFactory::provideAudioHandler)::get);
        Provider<livekit.org.webrtc.o0_2.b_2> videoBuilder = ModuleBuilderFactory.create(webrtcModule)::get;
        Provider<Boolean> videoEnabled = DefaultBooleanModule.getInstance()::get;
        Provider<livekit.org.webrtc.e_2> eglBase = single(WebRtcFactoryProvider.create(
                SessionHandlerFactory.create(QueueFactory.create(contextProvider)::get, io.livekit.android.audio.i_2::new)::get)::get);
        Provider<WebRtcEngine> engine = single(WebRtcEngineModule.create(holder, webrtcAudio,
                VideoEncoderFactoryModule.create(holder, videoEnabled, videoBuilder, () -> null)::get,
                VideoDecoderFactoryModule.create(holder, videoEnabled, videoBuilder,
                        VideoDecoderFactoryProvider.create(overrides)::get)::get,
                PeerConnectionOptionsModule.create(overrides)::get, audioSettings, eglBase)::get);
        Provider<PeerConnectionFactory> peerConnectionFactory = single(
                io.livekit.android.dagger.PeerConnectionFactoryModule.create(engine)::get);
        Provider<PeerConnectionTrackerModule> tracker = single(PeerConnectionModule.create(engine)::get);
        Provider<KeyProviderModule.KeyProviderFactory> keyProviderFactory = single(KeyProviderModule.KeyProviderFactory::new);

        // room session and signalling
        Provider<SignalSocketClient> socketClient = WebSocketClientProvider.create(httpClient::get, json, httpClient,
                scope, EventBus::new)::get;
        Provider<PeerConnectionWrapper.PeerConnectionWrapperFactory> wrapperFactory = PeerConnectionFactoryProvider.create(
                PeerConnectionFactoryModule.create(scope, peerConnectionFactory, SdpFactoryModule::provideSdpFactory, tracker));
        Provider<RoomSession> roomSession = RoomSessionProvider.create(socketClient, wrapperFactory, scope, tracker,
                keyProviderFactory)::get;
        Provider<SignalClient.SignalClientFactory> signalClientFactory = SignalClientFactoryProvider.create(
                SignalClientModule.create(httpClient, json));
        Provider<E2eeManager.Factory> e2eeManagerFactory = E2eeManagerFactoryProvider.create(
                E2eeManagerFactory.create(peerConnectionFactory, keyProviderFactory));

        // The participant factories and the audio processor passed here are empty anonymous
        // objects, whereas the LiveKit SDK injects working ones.
        RoomFactory roomFactory = RoomFactory.create(roomSession, webrtcModule,
                () -> new ParticipantSupport.ParticipantFactory() {
                },
                RoomSupportModule::provideClient, scope, scope, audioHandler,
                () -> new AudioProcessor() {
                },
                e2eeManagerFactory, audioSwitch, AudioDeviceModule::new, ConnectivityMonitor::new,
                () -> callback -> new NetworkCallbackHandler(),
                webrtcAudio, signalClientFactory, ReconnectHelper::new, AudioDeviceSelector::new,
                DataStreamReceiver::new, RpcHandler::new, RpcManager::new,
                () -> new LocalParticipantSupport.LocalParticipantFactory() {
                });
        Room.Factory factory = RoomFactoryProvider.create(roomFactory).get();
        return factory.newRoom(context);
    }
}
