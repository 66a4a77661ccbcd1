package org.normebex.messenger.okhttp.callback;

import okhttp3.Call;

/** Receives the body of an HTTP answer as text, or the failure, on the UI thread. */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
