/*
 * Assembles a Room from an application Context given at call time plus twenty-one dependencies
 * held as providers. Those dependencies cover the session, participants, audio, end-to-end
 * encryption, connectivity, signaling, reconnection, data streams and RPC. createRoom resolves
 * every provider and hands the results to newInstance, which passes them positionally to the Room
 * constructor. RoomFactoryProvider wraps this class as Room.Factory, so the caller supplies only
 * the Context and the rest comes from the providers.
 */
package io.livekit.android.room;

import android.content.Context;
import android.net.ConnectivityManager;
import connectivity.ConnectivityMonitor;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import io.livekit.android.audio.AudioDeviceController;
import io.livekit.android.audio.AudioDeviceModule;
import io.livekit.android.audio.AudioDeviceSelector;
import io.livekit.android.audio.AudioHandler;
import io.livekit.android.e2ee.E2eeManager;
import io.livekit.android.room.datastream.incoming.DataStreamReceiver;
import io.livekit.android.room.participant.LocalParticipantSupport.LocalParticipantFactory;
import io.livekit.android.room.participant.ParticipantSupport.ParticipantFactory;
import io.livekit.android.room.rpc.RpcHandler;
import io.livekit.android.room.rpc.RpcManager;
import io.livekit.android.room.util.ReconnectHelper;
import javax.inject.Provider;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;
import livekit.org.webrtc.o0_2;
import network.NetworkCallbackHandler;
import processing.AudioProcessor;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class RoomFactory {
  private final Provider<RoomSession> roomSessionProvider;

  /**
   * Despite its name, this provider's type is o0_2 rather than PeerConnectionFactory. Its value
   * goes to the third parameter of the Room constructor.
   */
  private final Provider<o0_2> peerConnectionFactoryProvider;

  private final Provider<ParticipantFactory> participantFactoryProvider;

  private final Provider<RoomOptionsHolder> roomOptionsProvider;

  /**
   * This provider shares the type CoroutineScope with ioScopeProvider, and only their position
   * tells them apart. Swapping them in the constructor, create or newInstance still compiles but
   * hands Room the scopes the wrong way round.
   */
  private final Provider<CoroutineScope> defaultScopeProvider;

  private final Provider<CoroutineScope> ioScopeProvider;

  private final Provider<AudioHandler> audioHandlerProvider;

  private final Provider<AudioProcessor> audioProcessorProvider;

  /**
   * Supplies an E2eeManager.Factory, not a manager. A manager is built only when newManager is
   * called on it, and that call is where E2eeOptions are chosen.
   */
  private final Provider<E2eeManager.Factory> e2eeManagerFactoryProvider;

  /**
   * Named audioSwitch but typed AudioDeviceController, and the same name carries through
   * newInstance into the Room argument list.
   */
  private final Provider<AudioDeviceController> audioSwitchProvider;

  private final Provider<AudioDeviceModule> audioDeviceModuleProvider;

  private final Provider<ConnectivityMonitor> connectivityMonitorProvider;

  /**
   * Supplies a function rather than a handler. Applying it to a
   * ConnectivityManager.NetworkCallback yields a NetworkCallbackHandler.
   */
  private final Provider<Function1<ConnectivityManager.NetworkCallback, NetworkCallbackHandler>> networkCallbackFactoryProvider;

  private final Provider<livekit.org.webrtc.audio.a_2> webrtcAudioModuleProvider;

  /**
   * Like the E2EE entry, this provides a factory. Its newClient takes a URI and token for each
   * connection, and SignalClientFactoryProvider implements it on top of SignalClientModule.
   */
  private final Provider<SignalClient.SignalClientFactory> signalClientFactoryProvider;

  private final Provider<ReconnectHelper> reconnectHelperProvider;

  private final Provider<AudioDeviceSelector> audioDeviceSelectorProvider;

  private final Provider<DataStreamReceiver> dataStreamReceiverProvider;

  private final Provider<RpcHandler> rpcHandlerProvider;

  private final Provider<RpcManager> rpcManagerProvider;

  private final Provider<LocalParticipantFactory> localParticipantFactoryProvider;

  /**
   * Only stores the providers, and none is resolved until createRoom runs. Building a RoomFactory
   * therefore creates none of the Room's dependencies.
   */
  public RoomFactory(Provider<RoomSession> roomSessionProvider,
      Provider<o0_2> peerConnectionFactoryProvider,
      Provider<ParticipantFactory> participantFactoryProvider,
      Provider<RoomOptionsHolder> roomOptionsProvider, Provider<CoroutineScope> defaultScopeProvider,
      Provider<CoroutineScope> ioScopeProvider, Provider<AudioHandler> audioHandlerProvider,
      Provider<AudioProcessor> audioProcessorProvider,
      Provider<E2eeManager.Factory> e2eeManagerFactoryProvider,
      Provider<AudioDeviceController> audioSwitchProvider,
      Provider<AudioDeviceModule> audioDeviceModuleProvider,
      Provider<ConnectivityMonitor> connectivityMonitorProvider,
      Provider<Function1<ConnectivityManager.NetworkCallback, NetworkCallbackHandler>> networkCallbackFactoryProvider,
      Provider<livekit.org.webrtc.audio.a_2> webrtcAudioModuleProvider,
      Provider<SignalClient.SignalClientFactory> signalClientFactoryProvider,
      Provider<ReconnectHelper> reconnectHelperProvider,
      Provider<AudioDeviceSelector> audioDeviceSelectorProvider,
      Provider<DataStreamReceiver> dataStreamReceiverProvider, Provider<RpcHandler> rpcHandlerProvider,
      Provider<RpcManager> rpcManagerProvider,
      Provider<LocalParticipantFactory> localParticipantFactoryProvider) {
    this.roomSessionProvider = roomSessionProvider;
    this.peerConnectionFactoryProvider = peerConnectionFactoryProvider;
    this.participantFactoryProvider = participantFactoryProvider;
    this.roomOptionsProvider = roomOptionsProvider;
    this.defaultScopeProvider = defaultScopeProvider;
    this.ioScopeProvider = ioScopeProvider;
    this.audioHandlerProvider = audioHandlerProvider;
    this.audioProcessorProvider = audioProcessorProvider;
    this.e2eeManagerFactoryProvider = e2eeManagerFactoryProvider;
    this.audioSwitchProvider = audioSwitchProvider;
    this.audioDeviceModuleProvider = audioDeviceModuleProvider;
    this.connectivityMonitorProvider = connectivityMonitorProvider;
    this.networkCallbackFactoryProvider = networkCallbackFactoryProvider;
    this.webrtcAudioModuleProvider = webrtcAudioModuleProvider;
    this.signalClientFactoryProvider = signalClientFactoryProvider;
    this.reconnectHelperProvider = reconnectHelperProvider;
    this.audioDeviceSelectorProvider = audioDeviceSelectorProvider;
    this.dataStreamReceiverProvider = dataStreamReceiverProvider;
    this.rpcHandlerProvider = rpcHandlerProvider;
    this.rpcManagerProvider = rpcManagerProvider;
    this.localParticipantFactoryProvider = localParticipantFactoryProvider;
  }

  /**
   * Static creation hook that mirrors the constructor. Its parameter order must match, because the
   * arguments are forwarded positionally and several share a type.
   */
  public static RoomFactory create(Provider<RoomSession> roomSessionProvider,
      Provider<o0_2> peerConnectionFactoryProvider,
      Provider<ParticipantFactory> participantFactoryProvider,
      Provider<RoomOptionsHolder> roomOptionsProvider,
      Provider<CoroutineScope> defaultScopeProvider, Provider<CoroutineScope> ioScopeProvider,
      Provider<AudioHandler> audioHandlerProvider, Provider<AudioProcessor> audioProcessorProvider,
      Provider<E2eeManager.Factory> e2eeManagerFactoryProvider,
      Provider<AudioDeviceController> audioSwitchProvider,
      Provider<AudioDeviceModule> audioDeviceModuleProvider,
      Provider<ConnectivityMonitor> connectivityMonitorProvider,
      Provider<Function1<ConnectivityManager.NetworkCallback, NetworkCallbackHandler>> networkCallbackFactoryProvider,
      Provider<livekit.org.webrtc.audio.a_2> webrtcAudioModuleProvider,
      Provider<SignalClient.SignalClientFactory> signalClientFactoryProvider,
      Provider<ReconnectHelper> reconnectHelperProvider,
      Provider<AudioDeviceSelector> audioDeviceSelectorProvider,
      Provider<DataStreamReceiver> dataStreamReceiverProvider, Provider<RpcHandler> rpcHandlerProvider,
      Provider<RpcManager> rpcManagerProvider,
      Provider<LocalParticipantFactory> localParticipantFactoryProvider) {
    return new RoomFactory(roomSessionProvider, peerConnectionFactoryProvider, participantFactoryProvider, roomOptionsProvider, defaultScopeProvider, ioScopeProvider, audioHandlerProvider, audioProcessorProvider, e2eeManagerFactoryProvider, audioSwitchProvider, audioDeviceModuleProvider, connectivityMonitorProvider, networkCallbackFactoryProvider, webrtcAudioModuleProvider, signalClientFactoryProvider, reconnectHelperProvider, audioDeviceSelectorProvider, dataStreamReceiverProvider, rpcHandlerProvider, rpcManagerProvider, localParticipantFactoryProvider);
  }

  /**
   * Takes already-resolved dependencies, so a Room can be built without any providers. appContext
   * comes first and the rest follow the order of the Room constructor.
   */
  public static Room newInstance(Context appContext, RoomSession roomSession,
      o0_2 peerConnectionFactory, ParticipantFactory participantFactory,
      RoomOptionsHolder roomOptions, CoroutineScope defaultScope, CoroutineScope ioScope,
      AudioHandler audioHandler, AudioProcessor audioProcessor, E2eeManager.Factory e2eeManagerFactory,
      AudioDeviceController audioSwitch, AudioDeviceModule audioDeviceModule,
      ConnectivityMonitor connectivityMonitor,
      Function1<ConnectivityManager.NetworkCallback, NetworkCallbackHandler> networkCallbackFactory,
      livekit.org.webrtc.audio.a_2 webrtcAudioModule, SignalClient.SignalClientFactory signalClientFactory,
      ReconnectHelper reconnectHelper, AudioDeviceSelector audioDeviceSelector,
      DataStreamReceiver dataStreamReceiver, RpcHandler rpcHandler, RpcManager rpcManager,
      LocalParticipantFactory localParticipantFactory) {
    return new Room(appContext, roomSession, peerConnectionFactory, participantFactory, roomOptions, defaultScope, ioScope, audioHandler, audioProcessor, e2eeManagerFactory, audioSwitch, audioDeviceModule, connectivityMonitor, networkCallbackFactory, webrtcAudioModule, signalClientFactory, reconnectHelper, audioDeviceSelector, dataStreamReceiver, rpcHandler, rpcManager, localParticipantFactory);
  }

  /**
   * Java evaluates the arguments left to right, so the twenty-one providers are resolved in field
   * order on every call. Whether two rooms share an instance depends on each provider's own
   * behaviour. If one get throws, the providers after it are not called and the Room constructor
   * never runs.
   */
  public Room createRoom(Context appContext) {
    return newInstance(appContext, roomSessionProvider.get(), peerConnectionFactoryProvider.get(), participantFactoryProvider.get(), roomOptionsProvider.get(), defaultScopeProvider.get(), ioScopeProvider.get(), audioHandlerProvider.get(), audioProcessorProvider.get(), e2eeManagerFactoryProvider.get(), audioSwitchProvider.get(), audioDeviceModuleProvider.get(), connectivityMonitorProvider.get(), networkCallbackFactoryProvider.get(), webrtcAudioModuleProvider.get(), signalClientFactoryProvider.get(), reconnectHelperProvider.get(), audioDeviceSelectorProvider.get(), dataStreamReceiverProvider.get(), rpcHandlerProvider.get(), rpcManagerProvider.get(), localParticipantFactoryProvider.get());
  }
}
