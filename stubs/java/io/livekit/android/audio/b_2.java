package io.livekit.android.audio;

/** Stand-in for the LiveKit SDK's audio record route under a shortened name; the room modules only pass it on. */
public class b_2 {}
