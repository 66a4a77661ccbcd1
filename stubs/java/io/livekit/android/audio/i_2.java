package io.livekit.android.audio;

/** Stand-in for the LiveKit SDK's audio session handler under a shortened name; the room modules only pass it on. */
public class i_2 {}
