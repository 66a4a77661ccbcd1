package io.livekit.android.audio;

/** Stand-in for the LiveKit SDK's audio handler; the room modules only pass it on. */
public interface AudioHandler {
}
