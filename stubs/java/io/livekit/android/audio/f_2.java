package io.livekit.android.audio;

/** Stand-in for the LiveKit SDK's audio track type under a shortened name; the room modules only pass it on. */
public class f_2 {}
