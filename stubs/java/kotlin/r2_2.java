package kotlin;

/** Stand-in for kotlin.Unit under a shortened name; it only appears as a type argument. */
public final class r2_2 {
    private r2_2() {
    }
}
