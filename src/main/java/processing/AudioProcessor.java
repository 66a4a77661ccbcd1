package processing;

/** Processes the audio of a LiveKit call; the room modules only pass it on. */
public interface AudioProcessor {
}
