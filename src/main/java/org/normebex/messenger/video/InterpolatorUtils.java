package org.normebex.messenger.video;

/**
 * Maps a position in a range onto a span of values.
 */
public class InterpolatorUtils {

    /** from at value 0, to at value max, linear between (value clamped to 0..max). */
    public static float interpolate(float value, float max, float from, float to) {
        float fraction = max <= 0 ? 1f : Math.max(0f, Math.min(1f, value / max));
        return from + (to - from) * fraction;
    }
}
