/*
 * Gives the installation one lasting UUID. The first call makes a random UUID and saves its text
 * in private preferences, and each later call reads that text back and parses it.
 */
package org.normebex.messenger.voip;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id of this installation, made once and kept in the app's preferences.
 */
public class DeviceUuidFactory {
    private static final String PREFS = "device_id";
    private final Context context;

    public DeviceUuidFactory(Context context) {
        this.context = context;
    }

    /**
     * Synchronized, so two threads sharing one factory can't both find no id and save two
     * different ones.
     */
    public synchronized UUID getDeviceUuid() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("device_uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_uuid", id).apply();
        }
        return UUID.fromString(id);
    }
}
