package org.normebex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.normebex.tgnet.AuthTypes;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Map;

/**
 * Handlers of the stand-in messenger server (not the real service) for moments. MomentTokenRequest
 * gives the account a token for the moment service; the service's web part (on WebServer) keeps
 * what a user posts ("moments/post": token, content, files = a JSON array of {name, data, thumb,
 * duration, width, height}, data and thumb in base64) and lists a user's moments, newest first
 * ("moments/list": token, uid, offset, count). Each file is kept as "webfile:" + its key, which the
 * file handlers serve back.
 */
public class MomentHandlers {

    static void register(StandInServer server) {
        server.on(AuthTypes.MomentTokenRequest.class, c -> {
            c.in.readInt32(true);
            String token = Long.toHexString(System.nanoTime()) + "-" + c.account;
            c.state.put("moment_token:" + token, c.account);
            c.out.writeInt32(AuthTypes.MomentToken.constructorId);
            c.out.writeByteArray(token.getBytes(StandardCharsets.UTF_8));
            return null;
        });
    }

    /** The moments of the user, newest first. */
    @SuppressWarnings("unchecked")
    public static ArrayList<JsonObject> moments(ServerState state, int userId) {
        synchronized (state) {
            ArrayList<JsonObject> list = (ArrayList<JsonObject>) state.get("moments:" + userId);
            if (list == null) {
                list = new ArrayList<>();
                state.put("moments:" + userId, list);
            }
            return list;
        }
    }

    /** Keeps a file's bytes under a new key and answers the key. */
    private static String keep(ServerState state, byte[] bytes) {
        String key = "moment" + System.nanoTime();
        state.put("webfile:" + key, bytes);
        return key;
    }

    /** Keeps a moment of the user with its files ({name, data, thumb, duration, width, height}). */
    public static JsonObject post(ServerState state, int userId, String content, JsonArray files) {
        JsonObject moment = new JsonObject();
        moment.addProperty("id", System.nanoTime());
        moment.addProperty("uid", userId);
        moment.addProperty("content", content);
        moment.addProperty("time", System.currentTimeMillis() / 1000);
        JsonArray kept = new JsonArray();
        for (JsonElement element : files) {
            JsonObject file = element.getAsJsonObject();
            JsonObject dm = new JsonObject();
            dm.addProperty("fileName", file.get("name").getAsString());
            dm.addProperty("fileKey", keep(state, Base64.getDecoder().decode(file.get("data").getAsString())));
            // A picture is its own thumbnail.
            String thumb = file.has("thumb") ? file.get("thumb").getAsString() : file.get("data").getAsString();
            dm.addProperty("thumbnailFileKey", keep(state, Base64.getDecoder().decode(thumb)));
            dm.addProperty("videoDuration", file.has("duration") ? file.get("duration").getAsString() : "");
            dm.addProperty("width", file.has("width") ? file.get("width").getAsInt() : 0);
            dm.addProperty("height", file.has("height") ? file.get("height").getAsInt() : 0);
            kept.add(dm);
        }
        moment.add("files", kept);
        moments(state, userId).add(0, moment);
        return moment;
    }

    static void web(HttpServer http, ServerState state) {
        http.createContext("/moments/post", exchange -> {
            Map<String, String> form = WebServer.form(exchange);
            Integer account = state.get("moment_token:" + form.get("token"), null);
            JsonObject answer = new JsonObject();
            if (account == null) {
                answer.addProperty("code", 401);
            } else {
                String files = form.get("files");
                answer.addProperty("code", 0);
                answer.add("data", post(state, state.userId(account), form.getOrDefault("content", ""),
                        files == null ? new JsonArray() : JsonParser.parseString(files).getAsJsonArray()));
            }
            WebServer.reply(exchange, answer.toString());
        });
        http.createContext("/moments/list", exchange -> {
            Map<String, String> form = WebServer.form(exchange);
            JsonObject answer = new JsonObject();
            if (state.get("moment_token:" + form.get("token")) == null) {
                answer.addProperty("code", 401);
            } else {
                ArrayList<JsonObject> list = new ArrayList<>(moments(state, Integer.parseInt(form.get("uid"))));
                int offset = Math.max(0, Integer.parseInt(form.getOrDefault("offset", "0")));
                int count = Integer.parseInt(form.getOrDefault("count", "50"));
                JsonArray page = new JsonArray();
                for (int i = offset; i < list.size() && page.size() < count; i++) {
                    page.add(list.get(i));
                }
                answer.addProperty("code", 0);
                answer.add("data", page);
            }
            WebServer.reply(exchange, answer.toString());
        });
    }
}
