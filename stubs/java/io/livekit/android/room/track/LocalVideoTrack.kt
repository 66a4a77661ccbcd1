package io.livekit.android.room.track

/**
 * Stand-in for the LiveKit SDK's local camera track under its shortened member names: X() stops
 * the capture, a() releases the track.
 */
class LocalVideoTrack {
    private var capturing = true
    private var released = false

    fun X() {
        capturing = false
    }

    fun a() {
        released = true
    }
}
