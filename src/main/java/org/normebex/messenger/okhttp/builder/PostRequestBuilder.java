package org.normebex.messenger.okhttp.builder;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds a JSON POST of statistics logs to the log endpoint, named by the setting
 * messenger.log.url (a system property; by default this machine, 127.0.0.1). The client id goes
 * in a header.
 */
public class PostRequestBuilder {
    private static final OkHttpClient client = new OkHttpClient();

    private String clientId = "";
    private String content = "";

    public static String logUrl() {
        return System.getProperty("messenger.log.url", "http://127.0.0.1:24581/log");
    }

    public PostRequestBuilder clientId(String clientId) {
        this.clientId = clientId == null ? "" : clientId;
        return this;
    }

    public PostRequestBuilder content(String content) {
        this.content = content;
        return this;
    }

    public RequestCall build() {
        Request request = new Request.Builder()
                .url(logUrl())
                .header("client_id", clientId)
                .post(RequestBody.create(content, MediaType.get("application/json; charset=utf-8")))
                .build();
        return new RequestCall(request);
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /** The call of the request; the caller executes it. */
        public Call buildCall(Object callback) {
            return client.newCall(request);
        }
    }
}
