/*
 * Connects by having the signal client join and emits Connected. It then polls the participant
 * list every POLL_MS (one second) and turns each change into ParticipantConnected or
 * ParticipantDisconnected, taking the first identity from the join as the local one. A failed poll
 * ends the loop with Disconnected; D0 cancels the polling, leaves and emits Disconnected. Unlike
 * LiveKit's Room, this stub polls for participants instead of getting updates pushed over the
 * signal web socket, and the audio, WebRTC, encryption and RPC arguments play no part.
 */
package io.livekit.android.room

import android.content.Context
import android.net.ConnectivityManager
import connectivity.ConnectivityMonitor
import io.livekit.android.audio.AudioDeviceController
import io.livekit.android.audio.AudioDeviceModule
import io.livekit.android.audio.AudioDeviceSelector
import io.livekit.android.audio.AudioHandler
import io.livekit.android.e2ee.E2eeManager
import io.livekit.android.events.RoomEvent
import io.livekit.android.room.datastream.incoming.DataStreamReceiver
import io.livekit.android.room.participant.LocalParticipantSupport
import io.livekit.android.room.participant.ParticipantSupport
import io.livekit.android.room.participant.RemoteParticipant
import io.livekit.android.room.rpc.RpcHandler
import io.livekit.android.room.rpc.RpcManager
import io.livekit.android.room.util.ReconnectHelper
import java.net.URI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import livekit.org.webrtc.o0_2
import network.NetworkCallbackHandler
import processing.AudioProcessor

/**
 * Stand-in for the LiveKit SDK's Room under its shortened member names: C0 connects, D0
 * disconnects, X0 gives the event source whose a() is the event flow. The connection goes through
 * the signal client to the stand-in server, which reports who is in the room; the room polls it
 * and emits ParticipantConnected/Disconnected for the changes. No media flows.
 */
class Room(
    private val appContext: Context,
    roomSession: RoomSession,
    peerConnectionFactory: o0_2,
    participantFactory: ParticipantSupport.ParticipantFactory,
    roomOptions: RoomOptionsHolder,
    defaultScope: CoroutineScope,
    ioScope: CoroutineScope,
    audioHandler: AudioHandler,
    audioProcessor: AudioProcessor,
    e2eeManagerFactory: E2eeManager.Factory,
    audioSwitch: AudioDeviceController,
    audioDeviceModule: AudioDeviceModule,
    connectivityMonitor: ConnectivityMonitor,
    networkCallbackFactory: (ConnectivityManager.NetworkCallback) -> NetworkCallbackHandler,
    webrtcAudioModule: livekit.org.webrtc.audio.a_2,
    private val signalClientFactory: SignalClient.SignalClientFactory,
    reconnectHelper: ReconnectHelper,
    audioDeviceSelector: AudioDeviceSelector,
    dataStreamReceiver: DataStreamReceiver,
    rpcHandler: RpcHandler,
    rpcManager: RpcManager,
    localParticipantFactory: LocalParticipantSupport.LocalParticipantFactory,
) {
    /** Stand-in for Room.Factory: makes a room for the application context. */
    interface Factory {
        fun newRoom(appContext: Context): Room
    }

    /** Stand-in for the room's event source; a() is its flow of events. */
    class Events {
        internal val flow = MutableSharedFlow<RoomEvent>(extraBufferCapacity = 64)
        fun a(): SharedFlow<RoomEvent> = flow
    }

    private val audioModule: livekit.org.webrtc.audio.a_2 = webrtcAudioModule
    private val events = Events()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var pollJob: Job? = null
    @Volatile
    private var signalClient: SignalClient? = null
    @Volatile
    var localIdentity: String? = null
        private set
    val remoteParticipants: MutableMap<String, RemoteParticipant> = java.util.concurrent.ConcurrentHashMap()

    fun X0(): Events = events

    /** Connects to the room of the token at url; throws when the server refuses. */
    suspend fun C0(url: String, token: String) {
        val client = signalClientFactory.newClient(URI(url), token)
        val joined = try {
            withContext(Dispatchers.IO) { client.join() }
        } catch (e: Exception) {
            events.flow.emit(RoomEvent.FailedToConnect(this, e))
            throw e
        }
        signalClient = client
        localIdentity = joined.firstOrNull()
        events.flow.emit(RoomEvent.Connected(this))
        update(joined)
        pollJob = scope.launch {
            while (isActive) {
                delay(POLL_MS)
                val now = try {
                    client.participants()
                } catch (e: Exception) {
                    if (signalClient === client) {
                        signalClient = null
                        events.flow.emit(RoomEvent.Disconnected(this@Room, e))
                    }
                    break
                }
                update(now)
            }
        }
    }

    /** Leaves the room; emits Disconnected once. */
    fun D0() {
        val client = signalClient ?: return
        signalClient = null
        pollJob?.cancel()
        scope.launch {
            try {
                client.leave()
            } catch (e: Exception) {
            }
            remoteParticipants.clear()
            events.flow.emit(RoomEvent.Disconnected(this@Room, null))
        }
    }

    private suspend fun update(identities: List<String>) {
        val others = identities.filter { it != localIdentity }.toSet()
        for (id in others) {
            if (!remoteParticipants.containsKey(id)) {
                val p = RemoteParticipant(id)
                remoteParticipants[id] = p
                events.flow.emit(RoomEvent.ParticipantConnected(this, p))
            }
        }
        for (id in remoteParticipants.keys.toList()) {
            if (id !in others) {
                val p = remoteParticipants.remove(id) ?: continue
                events.flow.emit(RoomEvent.ParticipantDisconnected(this, p))
            }
        }
    }

    private companion object {
        const val POLL_MS = 1000L
    }
}
