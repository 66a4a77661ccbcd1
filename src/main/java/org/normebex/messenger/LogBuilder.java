/*
 * Appends text to a caller's builder, then logs the builder's whole accumulated contents under the
 * given type.
 */
package org.normebex.messenger;

public final class LogBuilder {
    public static void appendAndLog(StringBuilder builder, String text, int type) {
        builder.append(text);
        FileLog.log(type, builder.toString());
    }
}
