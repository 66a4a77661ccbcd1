package io.livekit.android.room;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the LiveKit SDK's signal client for one server address and token. The real client
 * speaks protobuf over a web socket; this one asks the stand-in server over plain HTTP:
 * {@code /rtc/join}, {@code /rtc/participants} and {@code /rtc/leave}, each with the access token.
 * The server answers with one participant identity per line, this client's own first on join.
 */
public class SignalClient {
    /** Makes a client for the given address and token. */
    public interface SignalClientFactory {
        SignalClient newClient(URI url, String token);
    }

    private final URI url;
    private final String token;
    private final OkHttpClient httpClient;

    public SignalClient(URI url, String token, OkHttpClient httpClient, kotlinx.serialization.json.b_2 json) {
        this.url = url;
        this.token = token;
        this.httpClient = httpClient;
    }

    /** Joins the room of the token; gives this client's identity first, then the others in the room. */
    public List<String> join() throws IOException {
        return call("join");
    }

    /** The identities now in the room, this client's own included. */
    public List<String> participants() throws IOException {
        return call("participants");
    }

    public void leave() throws IOException {
        call("leave");
    }

    private List<String> call(String action) throws IOException {
        String base = url.toString();
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        Request request = new Request.Builder()
                .url(base + "/rtc/" + action + "?access_token=" + java.net.URLEncoder.encode(token, "UTF-8"))
                .build();
        try (Response response = httpClient.newCall(request).execute()) {
            ResponseBody body = response.body();
            String text = body != null ? body.string() : "";
            if (!response.isSuccessful()) {
                throw new IOException("signal " + action + " failed: " + response.code() + " " + text.trim());
            }
            List<String> lines = new ArrayList<>();
            for (String line : text.split("\n")) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
            return lines;
        }
    }
}
