package org.normebex.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in server's web part (part of the stand-in messenger server, not the real service): a
 * plain HTTP server on a free port of 127.0.0.1, named to the app by the setting
 * messenger.web.port. It answers "oauth/client" (who the third-party app of a QR login is) from
 * the registrations in ServerState ("oauth_client:" + client id = the app's name), and the moment
 * service (see MomentHandlers). It also takes the statistics logs the app posts to "log" (the
 * setting messenger.log.url) and keeps each batch under "log_batch:" + client id + ":" + count,
 * and serves the recharge help page ("help/recharge").
 */
public class WebServer {

    public static void start(ServerState state) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/oauth/client", exchange -> {
            Map<String, String> form = form(exchange);
            String name = state.get("oauth_client:" + form.get("client_id"), null);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", name == null ? 404 : 0);
            if (name != null) {
                JsonObject data = new JsonObject();
                data.addProperty("client_name", name);
                data.addProperty("client_icon", "");
                answer.add("data", data);
            }
            reply(exchange, answer.toString());
        });
        http.createContext("/log", exchange -> {
            String batch = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String prefix = "log_batch:" + exchange.getRequestHeaders().getFirst("client_id") + ":";
            synchronized (state) {
                state.put(prefix + state.keys(prefix).size(), batch);
            }
            reply(exchange, "{}");
        });
        // The recharge page's help (its FAQ link, see WalletHandlers): a plain page.
        http.createContext("/help/recharge", exchange -> reply(exchange, "<html><body><h3>Recharge help</h3><p>Pick an amount and a"
                + " payment channel; the coins arrive once the payment app has paid the order.</p></body></html>", "text/html; charset=utf-8"));
        MomentHandlers.web(http, state);
        http.start();
        System.setProperty("messenger.web.port", String.valueOf(http.getAddress().getPort()));
        System.setProperty("messenger.log.url", "http://127.0.0.1:" + http.getAddress().getPort() + "/log");
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static void reply(HttpExchange exchange, String text) throws IOException {
        reply(exchange, text, "application/json");
    }

    static void reply(HttpExchange exchange, String text, String type) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
