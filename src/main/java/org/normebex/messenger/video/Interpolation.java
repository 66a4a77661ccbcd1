package org.normebex.messenger.video;

/** Maps a value in [0, range] linearly onto [from, to]. */
public final class Interpolation {
    private Interpolation() {
    }

    public static float map(float value, float range, float from, float to) {
        if (range == 0) {
            return to;
        }
        float t = Math.max(0f, Math.min(1f, value / range));
        return from + (to - from) * t;
    }
}
