package com.gen.mh.webapp_extensions.views.floating_in_sdk;

/**
 * Stand-in for the mini-program host SDK's own floating window (not served). The stand-in SDK
 * shows no floating window of its own, so it is never showing.
 */
public final class FloatWindowUtils_in_sdk {

    private FloatWindowUtils_in_sdk() {
    }

    public static boolean isShowing() {
        return false;
    }
}
