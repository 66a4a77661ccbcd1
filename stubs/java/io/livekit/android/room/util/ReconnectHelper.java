package io.livekit.android.room.util;

/** Stand-in for the LiveKit SDK's reconnect helper; the room modules only pass it on. */
public class ReconnectHelper {}
