package androidx.core.content.res;

/** Stand-in for a shortened float helper: a * b * t + c. */
public final class b_2 {
    private b_2() {
    }

    public static float a(float a, float b, float t, float c) {
        return a * b * t + c;
    }
}
