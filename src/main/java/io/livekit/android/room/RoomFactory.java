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
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.n0_2;
import livekit.org.webrtc.o0_2;
import network.NetworkCallbackHandler;
import processing.AudioProcessor;

@ScopeMetadata
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class RoomFactory {
  private final r7.c_2<RoomSession> roomSessionProvider;

  private final r7.c_2<o0_2> peerConnectionFactoryProvider;

  private final r7.c_2<ParticipantFactory> participantFactoryProvider;

  private final r7.c_2<RoomOptionsHolder> roomOptionsProvider;

  /**
   * defaultScopeProvider and ioScopeProvider have the same type, so the compiler cannot tell them
   * apart. Swapping them in the constructor, create or createRoom would compile and silently give
   * the room the wrong scope.
   */
  private final r7.c_2<n0_2> defaultScopeProvider;

  private final r7.c_2<n0_2> ioScopeProvider;

  private final r7.c_2<AudioHandler> audioHandlerProvider;

  private final r7.c_2<AudioProcessor> audioProcessorProvider;

  private final r7.c_2<E2eeManager.Factory> e2eeManagerFactoryProvider;

  private final r7.c_2<AudioDeviceController> audioSwitchProvider;

  private final r7.c_2<AudioDeviceModule> audioDeviceModuleProvider;

  private final r7.c_2<ConnectivityMonitor> connectivityMonitorProvider;

  private final r7.c_2<Function1<ConnectivityManager.NetworkCallback, NetworkCallbackHandler>> networkCallbackFactoryProvider;

  private final r7.c_2<livekit.org.webrtc.audio.a_2> webrtcAudioModuleProvider;

  private final r7.c_2<SignalClient.SignalClientFactory> signalClientFactoryProvider;

  private final r7.c_2<ReconnectHelper> reconnectHelperProvider;

  private final r7.c_2<AudioDeviceSelector> audioDeviceSelectorProvider;

  private final r7.c_2<DataStreamReceiver> dataStreamReceiverProvider;

  private final r7.c_2<RpcHandler> rpcHandlerProvider;

  private final r7.c_2<RpcManager> rpcManagerProvider;

  private final r7.c_2<LocalParticipantFactory> localParticipantFactoryProvider;

  /**
   * Parameter order here, in create and in newInstance must stay identical. Apart from the two
   * scopes every type differs, so most mismatches show up as compile errors.
   */
  public RoomFactory(r7.c_2<RoomSession> roomSessionProvider,
      r7.c_2<o0_2> peerConnectionFactoryProvider,
      r7.c_2<ParticipantFactory> participantFactoryProvider,
      r7.c_2<RoomOptionsHolder> roomOptionsProvider, r7.c_2<n0_2> defaultScopeProvider,
      r7.c_2<n0_2> ioScopeProvider, r7.c_2<AudioHandler> audioHandlerProvider,
      r7.c_2<AudioProcessor> audioProcessorProvider,
      r7.c_2<E2eeManager.Factory> e2eeManagerFactoryProvider,
      r7.c_2<AudioDeviceController> audioSwitchProvider,
      r7.c_2<AudioDeviceModule> audioDeviceModuleProvider,
      r7.c_2<ConnectivityMonitor> connectivityMonitorProvider,
      r7.c_2<Function1<ConnectivityManager.NetworkCallback, NetworkCallbackHandler>> networkCallbackFactoryProvider,
      r7.c_2<livekit.org.webrtc.audio.a_2> webrtcAudioModuleProvider,
      r7.c_2<SignalClient.SignalClientFactory> signalClientFactoryProvider,
      r7.c_2<ReconnectHelper> reconnectHelperProvider,
      r7.c_2<AudioDeviceSelector> audioDeviceSelectorProvider,
      r7.c_2<DataStreamReceiver> dataStreamReceiverProvider, r7.c_2<RpcHandler> rpcHandlerProvider,
      r7.c_2<RpcManager> rpcManagerProvider,
      r7.c_2<LocalParticipantFactory> localParticipantFactoryProvider) {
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

  public static RoomFactory create(r7.c_2<RoomSession> roomSessionProvider,
      r7.c_2<o0_2> peerConnectionFactoryProvider,
      r7.c_2<ParticipantFactory> participantFactoryProvider,
      r7.c_2<RoomOptionsHolder> roomOptionsProvider,
      r7.c_2<n0_2> defaultScopeProvider, r7.c_2<n0_2> ioScopeProvider,
      r7.c_2<AudioHandler> audioHandlerProvider, r7.c_2<AudioProcessor> audioProcessorProvider,
      r7.c_2<E2eeManager.Factory> e2eeManagerFactoryProvider,
      r7.c_2<AudioDeviceController> audioSwitchProvider,
      r7.c_2<AudioDeviceModule> audioDeviceModuleProvider,
      r7.c_2<ConnectivityMonitor> connectivityMonitorProvider,
      r7.c_2<Function1<ConnectivityManager.NetworkCallback, NetworkCallbackHandler>> networkCallbackFactoryProvider,
      r7.c_2<livekit.org.webrtc.audio.a_2> webrtcAudioModuleProvider,
      r7.c_2<SignalClient.SignalClientFactory> signalClientFactoryProvider,
      r7.c_2<ReconnectHelper> reconnectHelperProvider,
      r7.c_2<AudioDeviceSelector> audioDeviceSelectorProvider,
      r7.c_2<DataStreamReceiver> dataStreamReceiverProvider, r7.c_2<RpcHandler> rpcHandlerProvider,
      r7.c_2<RpcManager> rpcManagerProvider,
      r7.c_2<LocalParticipantFactory> localParticipantFactoryProvider) {
    return new RoomFactory(roomSessionProvider, peerConnectionFactoryProvider, participantFactoryProvider, roomOptionsProvider, defaultScopeProvider, ioScopeProvider, audioHandlerProvider, audioProcessorProvider, e2eeManagerFactoryProvider, audioSwitchProvider, audioDeviceModuleProvider, connectivityMonitorProvider, networkCallbackFactoryProvider, webrtcAudioModuleProvider, signalClientFactoryProvider, reconnectHelperProvider, audioDeviceSelectorProvider, dataStreamReceiverProvider, rpcHandlerProvider, rpcManagerProvider, localParticipantFactoryProvider);
  }

  /**
   * Arguments map one-to-one, by position, onto the Room constructor. appContext comes first and
   * is passed on untouched. Being static, this method lets callers supply every dependency
   * directly instead of through the sources.
   */
  public static Room newInstance(Context appContext, RoomSession roomSession,
      o0_2 peerConnectionFactory, ParticipantFactory participantFactory,
      RoomOptionsHolder roomOptions, n0_2 defaultScope, n0_2 ioScope,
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
   * Java evaluates arguments left to right, so on every call the sources are queried in parameter
   * order, from roomSession first to localParticipantFactory last. If one get() throws, the
   * sources after it are not queried and no Room is built. Nothing is cached, so two calls may
   * give Rooms that share or differ in each dependency, as each source decides.
   */
  public Room createRoom(Context appContext) {
    return newInstance(appContext, roomSessionProvider.get(), peerConnectionFactoryProvider.get(), participantFactoryProvider.get(), roomOptionsProvider.get(), defaultScopeProvider.get(), ioScopeProvider.get(), audioHandlerProvider.get(), audioProcessorProvider.get(), e2eeManagerFactoryProvider.get(), audioSwitchProvider.get(), audioDeviceModuleProvider.get(), connectivityMonitorProvider.get(), networkCallbackFactoryProvider.get(), webrtcAudioModuleProvider.get(), signalClientFactoryProvider.get(), reconnectHelperProvider.get(), audioDeviceSelectorProvider.get(), dataStreamReceiverProvider.get(), rpcHandlerProvider.get(), rpcManagerProvider.get(), localParticipantFactoryProvider.get());
  }
}
