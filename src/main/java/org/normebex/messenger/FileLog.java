/*
 * Every method ends in one of four android.util.Log calls under one tag; the other names only
 * forward to d, i, w or e. Only the debug level is gated by BuildVars.LOGS_ENABLED, so d, p, log
 * and debug print nothing when it is off, while i, w and e always print. A Throwable passed as the
 * message is printed as its full stack trace.
 */
package org.normebex.messenger;

import android.util.Log;

/**
 * The app's log: every level goes to android.util.Log under the tag "messenger"; the overloads with an
 * account number prefix the line with it.
 */
public class FileLog {

    private static final String TAG = "messenger";

    /**
     * A Throwable becomes its stack trace text; anything else goes through String.valueOf, so null
     * prints as "null".
     */
    private static String text(Object message) {
        if (message instanceof Throwable) {
            return Log.getStackTraceString((Throwable) message);
        }
        return String.valueOf(message);
    }

    /**
     * Account 1 with message "x" gives "[1] x".
     */
    private static String text(int account, Object message) {
        return "[" + account + "] " + text(message);
    }

    public static void d(Object message) {
        if (BuildVars.LOGS_ENABLED) {
            Log.d(TAG, text(message));
        }
    }

    public static void d(int account, Object message) {
        // The prefixed text then goes through d's LOGS_ENABLED check like any debug line.
        d(text(account, message));
    }

    public static void i(Object message) {
        Log.i(TAG, text(message));
    }

    public static void i(int account, Object message) {
        i(text(account, message));
    }

    public static void w(Object message) {
        Log.w(TAG, text(message));
    }

    public static void w(int account, Object message) {
        w(text(account, message));
    }

    public static void e(Object message) {
        Log.e(TAG, text(message));
    }

    public static void e(int account, Object message) {
        e(text(account, message));
    }

    public static void e(String message, Throwable e) {
        // Log.e adds the throwable's stack trace after the message itself.
        Log.e(TAG, message, e);
    }

    /** An exception with a message. */
    public static void x(String message, Throwable e) {
        // Same output as e(String, Throwable).
        e(message, e);
    }

    /** An exception alone. */
    public static void y(Throwable e) {
        e(e);
    }

    /** A trace line of the app's own flows. */
    public static void p(Object message) {
        d(message);
    }

    public static void log(Object message) {
        d(message);
    }

    public static void log(int account, Object message) {
        d(account, message);
    }

    public static void debug(Object message) {
        d(message);
    }

    public static void error(Object message) {
        e(message);
    }

    public static void warning(Object message) {
        w(message);
    }

    public static void logException(Throwable e) {
        e(e);
    }

    public static void logWarning(Object message) {
        w(message);
    }
}
