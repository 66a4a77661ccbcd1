package org.normebex.tgnet;

/** Writes one int vector element and returns the next index (index + step). */
public class StreamWriteHelper {

    public static int writeIntAndStep(Integer value, TlStream stream, int index, int step) {
        stream.writeInt32(value);
        return index + step;
    }
}
