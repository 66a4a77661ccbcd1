package io.livekit.android.audio;

/** Stand-in for the LiveKit SDK's audio record handler; the room modules only pass it on. */
public class AudioRecordHandler {}
