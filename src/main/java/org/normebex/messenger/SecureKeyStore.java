/*
 * Keeps RSA key pairs in memory only, in one map shared through a single instance, so they are
 * gone once the process ends. Callers build an alias with getKeyAlias, call createKey, then read
 * the public key with getPublicKeyString.
 */
package org.normebex.messenger;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;

/**
 * Holds the RSA key pairs of the wallet, one under the alias of each user, made on first use.
 */
public class SecureKeyStore {

    private static final SecureKeyStore instance = new SecureKeyStore();

    private final HashMap<String, KeyPair> keys = new HashMap<>();

    public static SecureKeyStore getInstance() {
        return instance;
    }

    public static String getKeyAlias(int userId) {
        return "wallet_key_" + userId;
    }

    /**
     * An alias that already has a pair keeps it, so a pair is never replaced; if generation fails,
     * the error is logged and the alias stays without a pair.
     */
    public synchronized void createKey(String alias) {
        if (keys.containsKey(alias)) {
            return;
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys.put(alias, generator.generateKeyPair());
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    /**
     * Gives an empty string when the alias has no pair, e.g. createKey was not called or failed.
     */
    public synchronized String getPublicKeyString(String alias) {
        KeyPair pair = keys.get(alias);
        if (pair == null) {
            return "";
        }
        return Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
    }
}
