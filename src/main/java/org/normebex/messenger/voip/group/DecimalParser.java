package org.normebex.messenger.voip.group;

/** Parses an unsigned decimal long. */
public final class DecimalParser {

    /**
     * Accepts values up to 2^64-1: "18446744073709551615" parses to -1.
     */
    public static long parseLong(String text) {
        return RadixParser.parseUnsignedLong(text, 10);
    }
}
