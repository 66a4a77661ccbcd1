package org.normebex.messenger;

/** Debug lines: a prefix, a tag and a message, to the log. */
public class DebugLog {

    public static void print(StringBuilder prefix, String tag, String message) {
        FileLog.d(prefix.append(tag).append(message));
    }
}
