package io.livekit.android.room.participant;

/** Stand-in for the LiveKit SDK's local participant support; its factory is only passed on. */
public class LocalParticipantSupport {
    public interface LocalParticipantFactory {
    }
}
