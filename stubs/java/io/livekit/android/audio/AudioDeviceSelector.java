package io.livekit.android.audio;

/** Stand-in for the LiveKit SDK's audio device selector; the room modules only pass it on. */
public class AudioDeviceSelector {}
