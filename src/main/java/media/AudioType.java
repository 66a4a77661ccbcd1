package media;

/** The kind of audio of a LiveKit call; the modules only pass it on. */
public class AudioType {
}
