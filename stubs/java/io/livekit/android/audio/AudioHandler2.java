package io.livekit.android.audio;

/** Stand-in for the LiveKit SDK's second audio handler type; the room modules only pass it on. */
public interface AudioHandler2 {
}
