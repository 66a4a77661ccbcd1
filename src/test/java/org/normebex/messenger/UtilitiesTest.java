package org.normebex.messenger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.spongycastle.jce.interfaces.ECPublicKey;

import java.security.KeyPair;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void bothSidesOfTheKeyExchangeGetTheSameKeyAndItsCipherOpens() throws Exception {
        KeyPair client = Utilities.generateKeyPair();
        KeyPair server = Utilities.generateKeyPair();
        String clientPublic = Utilities.bytesToHex(((ECPublicKey) client.getPublic()).getQ().getEncoded(true));
        String serverPublic = Utilities.encodeBytes(((ECPublicKey) server.getPublic()).getQ().getEncoded(true));

        byte[] clientKey = Utilities.computeSharedKey(client.getPrivate(), serverPublic);
        byte[] serverKey = Utilities.computeShareKey(server.getPrivate(), clientPublic);
        assertArrayEquals(clientKey, serverKey);

        byte[] key = java.util.Arrays.copyOfRange(clientKey, 0, 16);
        byte[] iv = java.util.Arrays.copyOfRange(clientKey, clientKey.length - 16, clientKey.length);
        byte[] sealed = Utilities.aesEncrypt("PCPAY".getBytes("UTF-8"), key, iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        assertEquals("PCPAY", new String(cipher.doFinal(sealed), "UTF-8"));

        assertEquals("00ff10", Utilities.bytesToHex(new byte[]{0, (byte) 0xff, 0x10}));
        assertEquals("a=1&b=x", Utilities.mapToString("{\"b\":\"x\",\"a\":1}"));
    }
}
