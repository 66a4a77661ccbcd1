package io.livekit.android.room.rpc;

/** Stand-in for the LiveKit SDK's RPC manager; the room modules only pass it on. */
public class RpcManager {}
