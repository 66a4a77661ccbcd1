package io.livekit.android.audio;

/** Stand-in for the LiveKit SDK's audio manager wrapper; the room modules only pass it on. */
public class AudioManager {
    public AudioManager(android.content.Context context) {
    }
}
