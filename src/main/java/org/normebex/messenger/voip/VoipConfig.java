/*
 * Holds one process-wide JSON settings object, which loadConfig replaces from a JSON string and
 * getDouble reads, falling back to the caller's default until a config has been loaded or when the
 * key is absent.
 */
package org.normebex.messenger.voip;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.normebex.messenger.FileLog;

public class VoipConfig {
    private static JSONObject config;

    public static double getDouble(String key, double defaultValue) {
        return config != null ? config.optDouble(key, defaultValue) : defaultValue;
    }

    public static void loadConfig(String jsonString) {
        try {
            // If parsing throws, this assignment never happens and the previously loaded config
            // stays in place.
            config = new JSONObject(jsonString);
            int length = config.length();
            String[] keys = new String[length];
            String[] values = new String[length];
            int i = 0;
            Iterator<String> iter = config.keys();
            while (iter.hasNext()) {
                keys[i] = iter.next();
                values[i] = config.getString(keys[i]);
                i++;
            }
        } catch (JSONException e) {
            FileLog.x("Error parsing VoIP config", e);
        }
    }
}
