/*
 * Maintains one LiveKit group-call connection. connect records the room and identity, then starts
 * doConnect on a main-thread scope. doConnect fetches a server address and token over HTTP on the
 * IO dispatcher, creates a room, collects its events into handleEvent and connects;
 * awaitCaptureRoute then waits for a voice-communication recording before pushing the stored mute
 * flag into the room's audio module, which is found by reflection. On a disconnect with an error
 * while not leaving, handleEvent schedules ReconnectCall, which retries only while the call id is
 * among the active group calls. disconnect cancels the scope, and connect rebuilds it.
 */
package org.normebex.messenger.voip.group

import android.content.Context
import android.media.AudioManager
import android.media.AudioRecordingConfiguration
import android.media.MediaRecorder
import io.livekit.android.LiveKit
import io.livekit.android.events.RoomEvent
import io.livekit.android.room.Room
import io.livekit.android.room.track.LocalVideoTrack
import java.lang.reflect.Field
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import livekit.org.webrtc.audio.JavaAudioDeviceModule
import org.normebex.messenger.FileLog
import org.normebex.ui.components.voip.VoipHelper

class LivekitGroupCallSession(context: Context, private val listener: CallListener?) {

    /** What the session reports: connection changes, the number of others in the room, and errors. */
    interface CallListener {
        fun onError(message: String?)

        fun onConnected() {}

        fun onParticipantsChanged(remoteCount: Int) {}

        fun onDisconnected() {}
    }

    /** The audio source that capture must be recording from before the microphone is unmuted. */
    class RouteTarget(val audioSource: Int)

    /** Waits until the platform reports a recording that matches a route target. */
    object CaptureRouteGate {
        /**
         * Reached from the recording callback, the cancellation handler and the immediate check in
         * awaitCaptureRoute; the done flag ensures the callback is unregistered and the
         * continuation resumed at most once.
         */
        fun resume(
            done: AtomicBoolean,
            cb: Ref.ObjectRef<AudioManager.AudioRecordingCallback>,
            cont: CancellableContinuation<Unit>,
            manager: AudioManager,
        ) {
            // Only the first of the callback and the cancellation gets through.
            if (!done.compareAndSet(false, true)) return
            cb.element?.let { manager.unregisterAudioRecordingCallback(it) }
            // On the cancellation path the continuation is no longer active, so only the
            // unregistering happens.
            if (cont.isActive) cont.resume(Unit)
        }
    }

    private val appContext: Context = context.applicationContext ?: context
    val logTag = "[GroupCall][Session]"
    /**
     * Set by disconnect and cleared by connect; doConnect and ReconnectCall read it again after
     * each suspension, so a leave during a token fetch or delay ends the attempt.
     */
    @Volatile
    var leaving = false
    /**
     * The SupervisorJob keeps one failing child from cancelling the others; LeaveRoom cancels the
     * whole scope.
     */
    var scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    @Volatile
    private var room: Room? = null
    /**
     * Collector for the current room's events; reassigned by each doConnect.
     */
    private var eventsJob: kotlinx.coroutines.Job? = null
    @Volatile
    private var connected = false
    @Volatile
    private var remoteCount = 0
    private var roomId: String? = null
    /**
     * Starts true so the call is joined muted; it is kept even without a room and applied once
     * capture is routed.
     */
    @Volatile
    private var micMuted = true
    private var identity: String? = null

    /** Connects to the LiveKit room of the call; roomName is the unsigned call id, identity the user id. */
    fun connect(roomName: String, identity: String) {
        leaving = false
        roomId = roomName
        this.identity = identity
        // After disconnect the scope is cancelled and anything launched in it would never run, so
        // a fresh one is built.
        if (!scope.isActiveScope()) scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        scope.launch { doConnect(roomName, identity) }
    }

    /** Leaves the room and stops reconnecting. */
    fun disconnect() {
        leaving = true
        val r = room
        // With room cleared, handleEvent ignores this room's later events, so neither
        // onDisconnected nor a reconnect follows this call.
        room = null
        connected = false
        remoteCount = 0
        LeaveRoom(r, this).run()
    }

    fun isConnected(): Boolean = connected

    fun remoteParticipantCount(): Int = remoteCount

    /** Asks the token service (serviceUrl) for the room's server address and an access token. */
    fun fetchToken(roomId: String, userId: String): Pair<String, String>? {
        // Trailing slashes are removed so that, for example, a base ending in "/" does not give
        // "//token".
        val base = serviceUrl.trimEnd('/')
        return try {
            val url = java.net.URL(
                base + "/token?room=" + java.net.URLEncoder.encode(roomId, "UTF-8") +
                    "&identity=" + java.net.URLEncoder.encode(userId, "UTF-8")
            )
            val conn = url.openConnection() as java.net.HttpURLConnection
            conn.connectTimeout = 5000
            conn.readTimeout = 5000
            try {
                // Any status other than 200 gives null; the finally block still closes the
                // connection on this early return.
                if (conn.responseCode != 200) return null
                // The body must hold at least two non-blank lines: the first is taken as the
                // server address, the second as the token, and any further lines are ignored.
                val lines = conn.inputStream.bufferedReader().readLines().filter { it.isNotBlank() }
                if (lines.size < 2) null else Pair(lines[0].trim(), lines[1].trim())
            } finally {
                conn.disconnect()
            }
        } catch (e: Exception) {
            FileLog.w("$logTag token request failed: $e")
            null
        }
    }

    /**
     * isReconnect chooses how failures are reported: a first attempt calls onError, while a retry
     * drops the room locally and reports onDisconnected.
     */
    suspend fun doConnect(rid: String, uid: String, isReconnect: Boolean = false) {
        if (leaving) return
        val credentials = withContext(Dispatchers.IO) { ResolveRoomCredentials(this@LivekitGroupCallSession, rid, uid).run() }
        if (credentials == null) {
            FileLog.w("$logTag no token for room $rid")
            if (!isReconnect) listener?.onError("TOKEN_FAILED") else disconnectLocally()
            return
        }
        // Checked again because the token fetch suspended, and disconnect may have run meanwhile.
        if (leaving) return
        FileLog.p("$logTag roster before ${if (isReconnect) "reconnect" else "connect"}: " +
            withContext(Dispatchers.IO) { LoadRoster(rid).run() })
        val r = LiveKit.create(appContext)
        // handleEvent accepts only events whose room is this one, so room is set before collection
        // and connection begin.
        room = r
        eventsJob = scope.launch { collectRoomEvents(r) }
        try {
            ConnectRoom(r, credentials.first, credentials.second).run()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            FileLog.w("$logTag connect failed: $e")
            // Cleared only if no newer room has replaced it in the meantime.
            if (room === r) room = null
            if (!isReconnect) listener?.onError(e.message) else disconnectLocally()
            return
        }
        // disconnect already cleared room while the connect call was suspended, so r is handled
        // here and the capture wait is skipped.
        if (leaving) {
            r.D0()
            return
        }
        // Runs in its own coroutine, so doConnect returns without waiting up to CAPTURE_WAIT_MS.
        scope.launch { awaitCaptureRoute(r) }
    }

    /** Drops the room without telling the server, and tells the listener. */
    fun disconnectLocally() {
        val r = room
        room = null
        connected = false
        remoteCount = 0
        try {
            r?.D0()
        } catch (e: Exception) {
        }
        listener?.onDisconnected()
    }

    /**
     * True if any configuration's client audio source equals the target's; an empty list gives
     * false.
     */
    fun hasMatchingRecordingOf(configs: List<AudioRecordingConfiguration>, target: RouteTarget): Boolean =
        configs.any { it.clientAudioSource == target.audioSource }

    /** Waits (a short while at most) until capture records from the voice source, then applies the mute state to the room's audio module. */
    private suspend fun awaitCaptureRoute(r: Room) {
        // Without an AudioManager the mute flag is not pushed to the audio module at all.
        val manager = appContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        val target = RouteTarget(MediaRecorder.AudioSource.VOICE_COMMUNICATION)
        // routed is false when CAPTURE_WAIT_MS (1500 ms) passes with no match; the mute state is
        // applied either way.
        val routed = withTimeoutOrNull(CAPTURE_WAIT_MS) {
            suspendCancellableCoroutine<Unit> { cont ->
                val done = AtomicBoolean(false)
                val cb = Ref.ObjectRef<AudioManager.AudioRecordingCallback>()
                // The callback gets the holder so it can unregister itself through
                // CaptureRouteGate.
                cb.element = RecordingCallback(this@LivekitGroupCallSession, target, done, cb, cont, manager)
                // The handler is installed before registration, so a timeout at any later point
                // still unregisters the callback.
                cont.invokeOnCancellation(CancelHandler(done, cb, cont, manager))
                manager.registerAudioRecordingCallback(cb.element, null)
                // Current recordings are checked after registering, so capture that started
                // earlier or in between still resumes the wait.
                if (hasMatchingRecordingOf(manager.activeRecordingConfigurations, target)) {
                    CaptureRouteGate.resume(done, cb, cont, manager)
                }
            }
        } != null
        val module = audioModuleOf(r)
        module?.setMicrophoneMute(micMuted)
        FileLog.p("$logTag capture routed=$routed audioModule=${module != null} muted=$micMuted")
    }

    /**
     * Scans only the fields declared on the room's own class and returns the first whose value is
     * a JavaAudioDeviceModule, or null if none is.
     */
    private fun audioModuleOf(r: Room): JavaAudioDeviceModule? =
        r.javaClass.declaredFields.firstNotNullOfOrNull(FindAudioDeviceModule(r))

    /** Mutes or unmutes the microphone in the room (the call is joined muted). */
    fun setMicrophoneMuted(muted: Boolean) {
        // The flag is stored even with no room, so the next capture-route wait applies it.
        micMuted = muted
        room?.let { audioModuleOf(it)?.setMicrophoneMute(muted) }
    }

    fun isMicrophoneMuted(): Boolean = micMuted

    suspend fun handleEvent(event: RoomEvent) {
        // Events from a replaced or cleared room are ignored.
        if (event.room !== room) return
        when (event) {
            is RoomEvent.Connected -> {
                connected = true
                FileLog.p("$logTag connected")
                listener?.onConnected()
            }
            is RoomEvent.ParticipantConnected, is RoomEvent.ParticipantDisconnected -> {
                // Counted from the room's remote participants, so the local user is never
                // included.
                remoteCount = event.room.remoteParticipants.size
                listener?.onParticipantsChanged(remoteCount)
            }
            is RoomEvent.Disconnected -> {
                connected = false
                remoteCount = 0
                // A disconnect with no error, or while leaving, is only reported through
                // onDisconnected.
                if (!leaving && event.error != null) {
                    // Lost without a leave: try again while the call is still active.
                    FileLog.w("$logTag disconnected: ${event.error}, reconnecting")
                    // Without a stored room or identity, nothing is retried and the listener is
                    // not told.
                    val rid = roomId ?: return
                    val uid = identity ?: return
                    // Cleared first so events from the old room, including any raised by the D0
                    // call below, are ignored.
                    room = null
                    val oldEvents = eventsJob
                    eventsJob = null
                    // The retry runs as its own child of scope, so it survives cancelling the old
                    // collector, which is the coroutine running this handler.
                    scope.launch { ReconnectCall(RECONNECT_DELAY_MS, this@LivekitGroupCallSession, rid, uid).run() }
                    try {
                        event.room.D0()
                    } catch (e: Exception) {
                    }
                    oldEvents?.cancel()
                } else {
                    listener?.onDisconnected()
                }
            }
            else -> {}
        }
    }

    /**
     * False when the scope has no Job or its Job is cancelled or completed.
     */
    private fun CoroutineScope.isActiveScope(): Boolean = coroutineContext[kotlinx.coroutines.Job]?.isActive == true

    companion object {
        const val URL_PROPERTY = "messenger.livekit.url"
        const val DEFAULT_URL = "http://127.0.0.1:24581"

        /** Where the LiveKit token and room service is (the stand-in server points it at itself). */
        @JvmStatic
        @Volatile
        var serviceUrl: String = System.getProperty(URL_PROPERTY, DEFAULT_URL)!!
        /**
         * Wait before each retry: 2000 ms.
         */
        private const val RECONNECT_DELAY_MS = 2000L
        /**
         * Longest wait for the voice recording to appear: 1500 ms.
         */
        private const val CAPTURE_WAIT_MS = 1500L

        /** Room names are unsigned call ids: "18446744073709551615" gives -1. */
        fun String.parseNumericId(): Long = DecimalParser.parseLong(this)
    }
    // Reads the given field of the room reflectively; yields the audio device module if the field holds one.
    private class FindAudioDeviceModule(private val room: Room) : (Field) -> JavaAudioDeviceModule? {
        override fun invoke(f: Field): JavaAudioDeviceModule? = try {
            // Making the field accessible lets private fields be read; a field that cannot be read
            // yields null and the scan continues.
            f.isAccessible = true
            f.get(room) as? JavaAudioDeviceModule
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Called on every change to the platform's recordings; it resumes the wait at the first change
     * that includes the target source.
     */
    private class RecordingCallback(
        private val session: LivekitGroupCallSession,
        private val target: RouteTarget,
        private val done: AtomicBoolean,
        private val cb: Ref.ObjectRef<AudioManager.AudioRecordingCallback>,
        private val cont: CancellableContinuation<Unit>,
        private val manager: AudioManager,
    ) : AudioManager.AudioRecordingCallback() {
        override fun onRecordingConfigChanged(configs: List<AudioRecordingConfiguration>) {
            if (session.hasMatchingRecordingOf(configs, target)) {
                CaptureRouteGate.resume(done, cb, cont, manager)
            }
        }
    }

    /**
     * Runs on timeout or scope cancellation so the recording callback never stays registered.
     */
    private class CancelHandler(
        private val done: AtomicBoolean,
        private val cb: Ref.ObjectRef<AudioManager.AudioRecordingCallback>,
        private val cont: CancellableContinuation<Unit>,
        private val manager: AudioManager,
    ) : (Throwable?) -> Unit {
        override fun invoke(cause: Throwable?) = CaptureRouteGate.resume(done, cb, cont, manager)
    }

    private class CancelCameraPreview(
        private val session: LivekitGroupCallSession,
        private val track: LocalVideoTrack,
    ) {
        /**
         * Failures are logged rather than thrown.
         */
        fun run() {
            try {
                track.X()
                track.a()
                FileLog.p("${session.logTag} camera preview cancelled")
            } catch (e: Exception) {
                FileLog.w("${session.logTag} cancel preview failed: $e")
            }
        }
    }

    private class ResolveRoomCredentials(
        private val session: LivekitGroupCallSession,
        private val roomId: String,
        private val userId: String,
    ) {
        /**
         * Blocking network call; doConnect runs it on the IO dispatcher.
         */
        fun run(): Pair<String, String>? = session.fetchToken(roomId, userId)
    }

    private class ConnectRoom(
        private val room: Room,
        private val url: String,
        private val token: String,
    ) {
        suspend fun run() = room.C0(url, token)
    }

    private class ReconnectCall(
        private val delayMs: Long,
        private val session: LivekitGroupCallSession,
        private val rid: String,
        private val uid: String,
    ) {
        /**
         * For example: it waits 2000 ms, parses the room name as the call id, and reconnects only
         * if that id belongs to a call in VoipHelper.activeGroupCalls.
         */
        suspend fun run() {
            delay(delayMs)
            if (session.leaving) return
            val callId = try {
                // A room name that does not parse as a number ends retrying with a local
                // disconnect.
                rid.parseNumericId()
            } catch (e: NumberFormatException) {
                FileLog.w("${session.logTag} bad room id $rid, stopping reconnect")
                session.disconnectLocally()
                return
            }
            val stillActive = VoipHelper.activeGroupCalls.values.any { it.id == callId }
            // With isReconnect set, a failed retry drops the room locally instead of calling
            // onError.
            if (stillActive) session.doConnect(rid, uid, isReconnect = true)
            else {
                FileLog.p("${session.logTag} call $callId no longer active, stopping reconnect")
                session.disconnectLocally()
            }
        }
    }

    private class LeaveRoom(private val room: Room?, private val session: LivekitGroupCallSession) {
        fun run() {
            try {
                room?.D0()
            } catch (e: Exception) {
            }
            // Cancelling the scope stops the event collector, any capture wait and any pending
            // retry.
            session.scope.cancel()
        }
    }

    private class LoadRoster(private val roomId: String) {
        /**
         * The result is used only for logging in doConnect.
         */
        fun run(): VoipHelper.RoomStatus? = VoipHelper.queryRoomStatus(roomId)
    }

    private suspend fun collectRoomEvents(room: Room) {
        // Suspends until the event flow ends or eventsJob is cancelled.
        room.X0().a().collect(FlowCollector<RoomEvent> { handleEvent(it) })
    }
}
