package io.livekit.android.room.rpc;

/** Stand-in for the LiveKit SDK's RPC handler; the room modules only pass it on. */
public class RpcHandler {}
