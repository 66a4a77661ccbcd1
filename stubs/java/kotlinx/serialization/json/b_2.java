package kotlinx.serialization.json;

/** Stand-in for kotlinx.serialization's Json under a shortened name; the LiveKit modules only pass it on. */
public class b_2 {
}
