package io.livekit.android.audio;

/** Stand-in for the LiveKit SDK's audio device module wrapper; the room modules only pass it on. */
public class AudioDeviceModule {}
