package androidx.core.content.res;

/** Stand-in for a shortened float helper: (a - b) / d + c, e.g. the midpoint of a and b for d = 2, c = b. */
public final class a_2 {
    private a_2() {
    }

    public static float a(float a, float b, float d, float c) {
        return (a - b) / d + c;
    }
}
