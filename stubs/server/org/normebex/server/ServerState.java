package org.normebex.server;

import org.normebex.tgnet.ConnectionsManager;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlStream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's in-memory state (part of the stand-in messenger server): named values per
 * account and shared ones, which handlers set and later requests read back, and the client
 * connections that updates are sent to.
 */
public class ServerState {
    private final HashMap<String, Object> values = new HashMap<>();

    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized <T> T get(String key, T fallback) {
        @SuppressWarnings("unchecked")
        T value = (T) values.get(key);
        return value != null ? value : fallback;
    }

    public synchronized void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /** The keys that start with the prefix. */
    public synchronized java.util.List<String> keys(String prefix) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (String key : values.keySet()) {
            if (key.startsWith(prefix)) {
                out.add(key);
            }
        }
        return out;
    }

    /**
     * The account that a client's account slot is signed in to: the slot's own number until a
     * sign-up or sign-in binds it (each signed-up user has an account of its own, numbered from
     * LoginHandlers.FIRST_ACCOUNT). An account's own number gives itself.
     */
    public synchronized int account(int slot) {
        return get("slot_account:" + slot, slot);
    }

    /** Signs the slot in to the account; null (a sign-out) leaves it with its own number. */
    public synchronized void bind(int slot, Integer account) {
        put("slot_account:" + slot, account);
    }

    /** The user id of an account, or of the account that a slot is signed in to. */
    public int userId(int account) {
        return 1000 + account(account);
    }

    /** The client connections, with the account slot their last request came from. */
    final Map<OutputStream, Integer> connections = new ConcurrentHashMap<>();

    /**
     * Sends the updates unasked (a frame of request id 0) to the connections signed in as the user;
     * a closed one is dropped.
     */
    public void push(int userId, TLRPC.Updates updates) {
        TlStream frame = new TlStream();
        frame.writeInt32(0);
        frame.writeInt32((int) (System.currentTimeMillis() / 1000));
        updates.writeParams(frame);
        for (Map.Entry<OutputStream, Integer> connection : connections.entrySet()) {
            if (userId(connection.getValue()) == userId) {
                synchronized (connection.getKey()) {
                    try {
                        ConnectionsManager.writeFrame(connection.getKey(), frame.toByteArray());
                    } catch (IOException closed) {
                        connections.remove(connection.getKey());
                    }
                }
            }
        }
    }
}
