package io.livekit.android.audio;

/** Stand-in for the LiveKit SDK's audio processor options under a shortened name; the room modules only pass it on. */
public class j_2 {}
