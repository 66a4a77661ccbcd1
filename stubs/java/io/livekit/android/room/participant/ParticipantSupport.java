package io.livekit.android.room.participant;

/** Stand-in for the LiveKit SDK's remote participant support; its factory is only passed on. */
public class ParticipantSupport {
    public interface ParticipantFactory {
    }
}
