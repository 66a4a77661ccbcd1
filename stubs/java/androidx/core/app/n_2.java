package androidx.core.app;

import android.content.SharedPreferences;

/** Stand-in for a shortened helper: stores one boolean in the preferences. */
public final class n_2 {
    private n_2() {
    }

    public static void a(SharedPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
