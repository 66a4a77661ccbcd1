/*
 * Fluent builder for an OkHttp form POST. url, addHeader and addParams fill insertion-ordered
 * maps, build() encodes them into a FormBody and a Request wrapped in one Call, and
 * RequestCall.execute enqueues that call. All requests share one static OkHttpClient. Every
 * outcome reaches the StringCallback through AndroidUtilities.runOnUIThread with id 0: network
 * failures and non-2xx statuses go to onError, 2xx bodies to onResponse.
 */
package org.normebex.messenger.okhttp.builder;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds a form POST: url, headers and form fields; build() gives the call, whose execute sends
 * it and hands the answer's text (or the failure) to the callback on the UI thread.
 */
public class PostFormBuilder {
    private static final OkHttpClient client = new OkHttpClient();

    private String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Fields are sent in insertion order; adding a name again replaces its earlier value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public PostFormBuilder addParams(String name, String value) {
        params.put(name, value);
        return this;
    }

    public RequestCall build() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A null value is sent as an empty field, since FormBody.Builder.add does not accept
            // null.
            body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        for (Map.Entry<String, String> e : headers.entrySet()) {
            // header() replaces any earlier value with the same name rather than adding a second
            // one.
            request.header(e.getKey(), e.getValue());
        }
        return new RequestCall(client.newCall(request.build()));
    }

    public static class RequestCall {
        private final Call call;

        RequestCall(Call call) {
            this.call = call;
        }

        /**
         * An OkHttp Call can run only once, so calling execute a second time on the same
         * RequestCall throws IllegalStateException.
         */
        public void execute(final StringCallback callback) {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    AndroidUtilities.runOnUIThread(() -> callback.onError(c, e, 0));
                }

                @Override
                public void onResponse(Call c, Response response) throws IOException {
                    final String text;
                    try {
                        // The body is read fully on OkHttp's thread before the response is closed;
                        // a read failure is reported as an error instead of a response.
                        text = response.body() != null ? response.body().string() : "";
                    } catch (IOException e) {
                        response.close();
                        AndroidUtilities.runOnUIThread(() -> callback.onError(c, e, 0));
                        return;
                    }
                    final int status = response.code();
                    response.close();
                    // The status is grouped by hundreds: 204 / 100 = 2 gives onResponse, possibly
                    // with empty text, while 404 / 100 = 4 gives onError with "HTTP 404" and the
                    // error body is discarded.
                    if (status / 100 == 2) {
                        AndroidUtilities.runOnUIThread(() -> callback.onResponse(text, 0));
                    } else {
                        AndroidUtilities.runOnUIThread(() -> callback.onError(c, new IOException("HTTP " + status), 0));
                    }
                }
            });
        }
    }
}
