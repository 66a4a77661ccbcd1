package org.normebex.messenger.voip.group

import android.media.AudioManager
import android.media.AudioRecordingConfiguration
import io.livekit.android.events.RoomEvent
import io.livekit.android.room.Room
import io.livekit.android.room.track.LocalVideoTrack
import java.lang.reflect.Field
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import livekit.org.webrtc.audio.JavaAudioDeviceModule
import org.normebex.messenger.FileLog
import org.normebex.ui.components.voip.VoipHelper

class LivekitGroupCallSession {
    // Reads the given field of the room reflectively; yields the audio device module if the field holds one.
    private class FindAudioDeviceModule(private val room: Room) : (Field) -> JavaAudioDeviceModule? {
        override fun invoke(f: Field): JavaAudioDeviceModule? = try {
            // Needed to read private fields; any failure here or in the read yields null so every
            // field can be probed.
            f.isAccessible = true
            f.get(room) as? JavaAudioDeviceModule
        } catch (e: Exception) {
            null
        }
    }

    private class RecordingCallback(
        private val session: LivekitGroupCallSession,
        private val target: RouteTarget,
        private val done: AtomicBoolean,
        private val cb: Ref.ObjectRef<AudioManager.AudioRecordingCallback>,
        private val cont: CancellableContinuation<Unit>,
        private val manager: AudioManager,
    ) : AudioManager.AudioRecordingCallback() {
        override fun onRecordingConfigChanged(configs: List<AudioRecordingConfiguration>) {
            // Both this callback and the cancel handler pass the same flag, callback ref,
            // continuation and manager to one resume routine, so a match and a cancellation end
            // the wait through a single path.
            if (session.hasMatchingRecordingOf(configs, target)) {
                CaptureRouteGate.resume(done, cb, cont, manager)
            }
        }
    }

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
        suspend fun run() {
            delay(delayMs)
            // The session may have started leaving during the delay, so no reconnect is attempted
            // then.
            if (session.leaving) return
            // A room id that does not parse as a number cannot be matched against active calls, so
            // reconnecting stops and the session disconnects locally.
            val callId = try {
                rid.parseNumericId()
            } catch (e: NumberFormatException) {
                FileLog.w("${session.logTag} bad room id $rid, stopping reconnect")
                session.disconnectLocally()
                return
            }
            // Reconnect only while the call id is still among the active group calls; once it has
            // ended, tear down locally instead of retrying.
            val stillActive = VoipHelper.activeGroupCalls.values.any { it.id == callId }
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
            session.scope.cancel()
        }
    }

    private class LoadRoster(private val roomId: String) {
        fun run(): VoipHelper.RoomStatus? = VoipHelper.queryRoomStatus(roomId)
    }

    private suspend fun collectRoomEvents(room: Room) {
        room.X0().a().collect(FlowCollector<RoomEvent> { handleEvent(it) })
    }
}
