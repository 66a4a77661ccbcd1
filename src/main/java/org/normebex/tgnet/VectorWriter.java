package org.normebex.tgnet;

/** Writes one int vector element per call and returns the next index (index + step). */
public class VectorWriter {

    public static int writeNext(Integer value, TlStream stream, int index, int step) {
        stream.writeInt32(value);
        return index + step;
    }

    public static int writeInt(Integer value, TlStream stream, int index, int step) {
        return writeNext(value, stream, index, step);
    }

    public static int writeAndAdvance(Integer value, TlStream stream, int index, int step) {
        return writeNext(value, stream, index, step);
    }
}
