package io.livekit.android.room.datastream.incoming;

/** Stand-in for the LiveKit SDK's data stream receiver; the room modules only pass it on. */
public class DataStreamReceiver {}
