package org.appspot.apprtc;

import android.util.Log;

/** Stand-in for the AppRTC demo's call log helper: appends a value to a message and logs it. */
public final class CallLog {
    private static final String TAG = "CallLog";

    private CallLog() {
    }

    public static String appendAndLog(StringBuilder message, String value) {
        String text = message.append(value).toString();
        Log.d(TAG, text);
        return text;
    }
}
