/*
 * Parses a whole string as an unsigned long in the given radix.
 */
package org.normebex.messenger.voip.group;

public final class RadixParser {

    public static long parseUnsignedLong(String text, int radix) {
        return Long.parseUnsignedLong(text, 0, text.length(), radix);
    }
}
