package io.livekit.android.audio;

/** Stand-in for the LiveKit SDK's audio device listener (watches device changes); the room modules only pass it on. */
public class AudioDeviceListener {
    public AudioDeviceListener(android.content.Context context, kotlinx.coroutines.CoroutineScope scope) {
    }
}
