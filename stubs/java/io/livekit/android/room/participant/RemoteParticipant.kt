package io.livekit.android.room.participant

/** Stand-in for the LiveKit SDK's remote participant: another identity in the room. */
class RemoteParticipant(val identity: String)
