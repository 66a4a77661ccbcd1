/*
 * Serialises values into the TL byte layout, or reads them back from it. A stream built with no
 * arguments only writes, into a growing byte buffer that toByteArray copies out. One built from a
 * byte array only reads, through a little-endian ByteBuffer, and the other side stays null. Every
 * read takes an exception flag: when it is true, a short buffer or a bad bool throws; when it is
 * false, the read returns a zero, false or empty value instead.
 */
package org.normebex.tgnet;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * The byte buffer that TL objects are written to and read from (little-endian, TL layout:
 * strings and byte arrays are length-prefixed and padded to 4 bytes, bools are boxed).
 */
public class TlStream {
    public static final int BOOL_TRUE = 0x997275b5;
    public static final int BOOL_FALSE = 0xbc799737;

    private final ByteArrayOutputStream out;
    private final ByteBuffer in;

    public TlStream() {
        out = new ByteArrayOutputStream();
        in = null;
    }

    public TlStream(byte[] data) {
        out = null;
        in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    public int remaining() {
        return in.remaining();
    }

    /**
     * Emits the low byte first; ByteArrayOutputStream.write keeps only the low 8 bits of each
     * shifted value.
     */
    public void writeInt32(int x) {
        out.write(x);
        out.write(x >> 8);
        out.write(x >> 16);
        out.write(x >> 24);
    }

    /**
     * Writes the low 32 bits first, then the high half, matching the little-endian getLong in
     * readInt64.
     */
    public void writeInt64(long x) {
        writeInt32((int) x);
        writeInt32((int) (x >> 32));
    }

    public void writeBool(boolean value) {
        writeInt32(value ? BOOL_TRUE : BOOL_FALSE);
    }

    public void writeDouble(double d) {
        writeInt64(Double.doubleToRawLongBits(d));
    }

    public void writeString(String s) {
        writeByteArray(s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8));
    }

    public void writeByteArray(byte[] b) {
        if (b == null) {
            b = new byte[0];
        }
        int head;
        // Lengths up to 253 take a one-byte header; longer ones get the marker 254 followed by the
        // length in 3 little-endian bytes.
        if (b.length <= 253) {
            out.write(b.length);
            head = 1;
        } else {
            out.write(254);
            out.write(b.length);
            out.write(b.length >> 8);
            out.write(b.length >> 16);
            head = 4;
        }
        out.write(b, 0, b.length);
        // Pads header plus data to a multiple of 4: for a 5-byte array 1 + 5 = 6, so i runs 2 and
        // 3 and writes two zeros, giving 8 bytes in all.
        for (int i = (head + b.length) % 4; i != 0 && i < 4; i++) {
            out.write(0);
        }
    }

    /**
     * True when fewer than n bytes remain, in which case nothing is consumed; with exception set
     * it throws instead.
     */
    private boolean lacks(int n, boolean exception) {
        if (in.remaining() < n) {
            if (exception) {
                throw new RuntimeException("read past the end of the buffer");
            }
            return true;
        }
        return false;
    }

    public int readInt32(boolean exception) {
        return lacks(4, exception) ? 0 : in.getInt();
    }

    public long readInt64(boolean exception) {
        return lacks(8, exception) ? 0 : in.getLong();
    }

    /**
     * Any value other than the true constant reads as false; only with exception set does a value
     * that is neither constant throw.
     */
    public boolean readBool(boolean exception) {
        int c = readInt32(exception);
        if (c == BOOL_TRUE) {
            return true;
        } else if (c != BOOL_FALSE && exception) {
            throw new RuntimeException("not bool value!");
        }
        return false;
    }

    public double readDouble(boolean exception) {
        return Double.longBitsToDouble(readInt64(exception));
    }

    public String readString(boolean exception) {
        return new String(readByteArray(exception), StandardCharsets.UTF_8);
    }

    public byte[] readByteArray(boolean exception) {
        if (lacks(1, exception)) {
            return new byte[0];
        }
        int len = in.get() & 0xff;
        int head = 1;
        // Mirrors the 254 marker in writeByteArray; a first byte of 255 is also taken as the long
        // form.
        if (len >= 254) {
            if (lacks(3, exception)) {
                return new byte[0];
            }
            len = (in.get() & 0xff) | ((in.get() & 0xff) << 8) | ((in.get() & 0xff) << 16);
            head = 4;
        }
        byte[] b = readData(len, exception);
        int pad = (head + len) % 4;
        // Skips the padding only when all of it is still there, so a buffer that ends right after
        // the data reads without error.
        if (pad != 0 && in.remaining() >= 4 - pad) {
            in.position(in.position() + 4 - pad);
        }
        return b;
    }

    public byte[] readData(int length, boolean exception) {
        if (length < 0 || lacks(length, exception)) {
            return new byte[0];
        }
        byte[] b = new byte[length];
        in.get(b);
        return b;
    }
}
