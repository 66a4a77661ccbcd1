package org.normebex.tgnet;

/**
 * The base of every TL type: a request writes itself with writeParams, a type reads its body
 * (after the constructor id) with readParams, and a request parses its reply with readResponse.
 */
public class TlObject {

    public void writeParams(TlStream stream) {
    }

    public void readParams(TlStream stream, boolean exception) {
    }

    public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
        return null;
    }

    public static boolean isValidConstructor(int constructor) {
        return constructor != 0;
    }

    public static String errorMessage(int constructor, String name) {
        return String.format("can't parse magic %x in %s", constructor, name);
    }
}
