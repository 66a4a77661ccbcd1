/*
 * Reads one vector element per call into a list and returns index + step, so that a caller's loop
 * can advance its counter.
 */
package org.normebex.tgnet;

import java.util.ArrayList;

/** Reads one vector element per call and returns the next index (index + step). */
public class VectorReader {

    public static int readNext(TlStream stream, boolean exception, ArrayList<TLRPC.Message> list, int index, int step) {
        // Reads the constructor id first; an element that parse returns as null is left out of the
        // list, yet the index still advances.
        TLRPC.Message message = TLRPC.Message.parse(stream, stream.readInt32(exception), exception);
        if (message != null) {
            list.add(message);
        }
        return index + step;
    }

    public static int readInt(TlStream stream, boolean exception, ArrayList<Integer> list, int index, int step) {
        list.add(stream.readInt32(exception));
        return index + step;
    }

    public static int readInt32Into(TlStream stream, boolean exception, ArrayList<Integer> list, int index, int step) {
        return readInt(stream, exception, list, index, step);
    }
}
