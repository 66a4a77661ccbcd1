package org.normebex.messenger;

/**
 * Debug lines made of a label and a value.
 */
public class LogHelper {

    public static void log(StringBuilder label, Object value) {
        FileLog.d(label.append(value).toString());
    }

    public static void logBoolean(StringBuilder label, boolean value) {
        log(label, value);
    }
}
