package androidx.appcompat.graphics.drawable;

/** Stand-in for a shortened float helper: (a - b) * t + c, i.e. from c = b towards a as t goes 0 to 1. */
public final class d_2 {
    private d_2() {
    }

    public static float a(float a, float b, float t, float c) {
        return (a - b) * t + c;
    }
}
