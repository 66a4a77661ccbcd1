package io.livekit.android.audio;

/** Stand-in for the LiveKit SDK's audio focus type under a shortened name; the room modules only pass it on. */
public class u_2 {}
