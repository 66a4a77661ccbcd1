package io.livekit.android.room.track

/**
 * Stand-in for the LiveKit SDK's local camera track under its shortened member names: X() stops
 * the capture, a() releases the track.
 */
class LocalVideoTrack {
    var isCapturing = true
        private set
    var isReleased = false
        private set

    fun X() {
        isCapturing = false
    }

    fun a() {
        isReleased = true
    }
}
