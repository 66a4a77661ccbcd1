package io.livekit.android.room;

/** Stand-in for the LiveKit SDK's room options; the room modules only pass it on. */
public class RoomOptionsHolder {}
