package io.livekit.android.audio;

/** Stand-in for the LiveKit SDK's audio focus manager; the room modules only pass it on. */
public class AudioFocusManager {
    public AudioFocusManager(android.content.Context context) {
    }
}
