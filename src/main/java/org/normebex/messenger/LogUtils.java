package org.normebex.messenger;

/** Log helpers: appendAndLog finishes a message with a value and a tail, logs it and returns it. */
public final class LogUtils {
    private LogUtils() {
    }

    public static String appendAndLog(StringBuilder message, String value, String tail) {
        String text = message.append(value).append(tail).toString();
        FileLog.p(text);
        return text;
    }
}
