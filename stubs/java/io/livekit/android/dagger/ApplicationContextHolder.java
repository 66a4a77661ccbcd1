package io.livekit.android.dagger;

import android.content.Context;

/** Stand-in for the LiveKit SDK's holder of the application context. */
public class ApplicationContextHolder {
    private final Context applicationContext;

    public ApplicationContextHolder(Context applicationContext) {
        this.applicationContext = applicationContext;
    }
}
