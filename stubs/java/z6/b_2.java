package z6;

/** Stand-in for a LiveKit track provider type under a shortened name; the modules only pass it on. */
public interface b_2 {
}
