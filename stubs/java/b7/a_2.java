package b7;

/** Stand-in for the LiveKit audio handler under a shortened name; the modules only create and pass it on. */
public class a_2 {
}
