package org.appspot.apprtc;

import android.util.Log;

/** Stand-in for the AppRTC log helper under its shortened name: appends a number to a message and logs it. */
public final class g0_2 {
    private static final String TAG = "CallLog";

    private g0_2() {
    }

    public static String a(StringBuilder message, int value) {
        String text = message.append(value).toString();
        Log.d(TAG, text);
        return text;
    }
}
