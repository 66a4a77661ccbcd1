package io.livekit.android.audio;

/** Stand-in for the LiveKit SDK's audio device; the room modules only pass it on. */
public class LiveKitAudioDevice {}
