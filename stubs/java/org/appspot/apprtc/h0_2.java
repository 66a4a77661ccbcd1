package org.appspot.apprtc;

/** Stand-in for the AppRTC log helper under its shortened name: a = CallLog.appendAndLog. */
public final class h0_2 {
    private h0_2() {
    }

    public static String a(StringBuilder message, String value) {
        return CallLog.appendAndLog(message, value);
    }
}
