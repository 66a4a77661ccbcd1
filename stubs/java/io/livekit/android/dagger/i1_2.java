package io.livekit.android.dagger;

import okhttp3.OkHttpClient;

/** Stand-in for the LiveKit SDK's HTTP client module under a shortened name: f gives the client to use. */
public class i1_2 {
    public static final i1_2 a = new i1_2();

    public OkHttpClient f(OkHttpClient override) {
        return override != null ? override : new OkHttpClient();
    }
}
