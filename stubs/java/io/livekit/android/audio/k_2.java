package io.livekit.android.audio;

/** Stand-in for the LiveKit SDK's audio player policy under a shortened name; the room modules only pass it on. */
public class k_2 {}
