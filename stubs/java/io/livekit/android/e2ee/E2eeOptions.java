package io.livekit.android.e2ee;

/** Stand-in for the LiveKit SDK's end-to-end encryption options; the room modules only pass it on. */
public class E2eeOptions {}
