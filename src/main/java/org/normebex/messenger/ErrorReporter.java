package org.normebex.messenger;

/**
 * Reports a caught exception with the place it was caught.
 */
public class ErrorReporter {

    public static void report(String where, Throwable e) {
        FileLog.e(where, e);
    }
}
