/*
 * Implements the RC4 stream cipher over whole byte arrays. Encrypt and decrypt are the same
 * operation, because each XORs the data with a keystream. Every public call first rebuilds the
 * state from the stored key through resetState and initKeySchedule, so each array starts from the
 * same keystream and results never depend on earlier calls. The sbox array and the i and j indices
 * are instance fields that each call mutates.
 */
package org.normebex.messenger;

public class Rc4Cipher {
    private static final int SBOX_SIZE = 256;

    private byte sbox[] = null;
    private int i = 0, j = 0;

    private byte[] key = null;


    public Rc4Cipher(String key) {
        // getBytes uses the platform default charset; the key must be non-empty, because
        // initKeySchedule reads key[0].
        this.key = key.getBytes();
    }

    private void crypt(final byte[] input, final int inputOffset, final int inputLength, byte[] output, int outputOffset) {

        if (inputOffset + inputLength > input.length)
            throw new RuntimeException("input buffer too short");
        if (outputOffset + inputLength > output.length)
            throw new RuntimeException("output buffer too short");


        for (int k = 0; k < inputLength; k++) {

            i = (i + 1) & 0xff;
            // sbox holds signed bytes, but masking the sum still gives the index modulo 256.
            // Example: j=250 plus sbox[i]=(byte)200, read as -56, gives 194, the same as 450 mod
            // 256.
            j = (j + sbox[i]) & 0xff;

            byte temp = sbox[i];
            sbox[i] = sbox[j];
            sbox[j] = temp;

            output[k+outputOffset] = (byte) (input[k+inputOffset] ^ sbox[(sbox[i] + sbox[j]) & 0xff]);
        }
    }

    private void resetState() {
        initKeySchedule(this.key);
    }

    private void initKeySchedule(byte[] key) {

        this.i = 0;
        this.j = 0;

        // setup array
        if (this.sbox == null)
            this.sbox = new byte[Rc4Cipher.SBOX_SIZE];


        // initialize state array
        int index1 = 0, index2 = 0;


        for (int k = 0; k < Rc4Cipher.SBOX_SIZE; k++)
            sbox[k] = (byte) k;

        for (int k = 0; k < Rc4Cipher.SBOX_SIZE; k++) {

            // Addition binds tighter than &, so the whole sum is reduced mod 256; key bytes are
            // read unsigned, and index1 wraps so that the key is reused cyclically.
            index2 = (key[index1] & 0xff) + sbox[k] + index2 & 0xff;
            byte temp = sbox[k];
            sbox[k] = sbox[index2];
            sbox[index2] = temp;
            index1 = (index1 + 1) % key.length;
        }
    }

    public byte[] encrypt(byte[] data) {
        resetState();
        byte[] out = new byte[data.length];
        crypt(data, 0, data.length, out, 0);
        return out;
    }
    public byte[] decrypt(byte[] data) {
        resetState();
        byte[] out = new byte[data.length];
        crypt(data, 0, data.length, out, 0);
        return out;
    }
}
