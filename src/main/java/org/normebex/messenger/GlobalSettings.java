package org.normebex.messenger;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings of the app shared by every account (e.g. view_animations).
 */
public class GlobalSettings {

    private static final GlobalSettings instance = new GlobalSettings();

    public static GlobalSettings getInstance() {
        return instance;
    }

    public SharedPreferences getSharedPreferences() {
        return ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", Context.MODE_PRIVATE);
    }
}
