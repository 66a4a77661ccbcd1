package org.normebex.messenger.exoplayer2.util;

/** Debug logging under a tag. */
public final class Log {

    private Log() {
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
