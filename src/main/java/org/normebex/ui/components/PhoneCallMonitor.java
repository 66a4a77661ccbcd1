package org.normebex.ui.components;

import android.content.Context;
import android.media.AudioManager;

import org.normebex.messenger.ApplicationLoader;

/** Tells whether the phone itself is in a call (a ringing or ongoing phone call, or another app's call). */
public class PhoneCallMonitor {
    private static final PhoneCallMonitor instance = new PhoneCallMonitor();

    public static PhoneCallMonitor getInstance() {
        return instance;
    }

    public boolean isInCall() {
        AudioManager am = (AudioManager) ApplicationLoader.applicationContext.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return false;
        }
        int mode = am.getMode();
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_RINGTONE || mode == AudioManager.MODE_IN_COMMUNICATION;
    }
}
