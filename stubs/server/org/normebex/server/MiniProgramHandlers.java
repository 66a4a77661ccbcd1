package org.normebex.server;

import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.normebex.tgnet.TLRPC;
import org.normebex.ui.miniProgram.MiniProgramRequest;
import org.normebex.ui.miniProgram.MiniProgramStats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * The stand-in server's mini-program service (part of the stand-in messenger server): the catalog
 * of published apps (recommended newest first) and ads (added through addApp/addAd), each
 * account's recently used apps
 * (opened or clicked apps, newest first), search by name, and the share settings.
 */
public class MiniProgramHandlers {

    static final int PAGE_SIZE = 20;

    /** Publishes an app in the catalog (again: as the newest): it is recommended and found by search. */
    public static void addApp(ServerState state, String appId, String name, String logo, String description) {
        JsonObject app = new JsonObject();
        app.addProperty("app_id", appId);
        app.addProperty("name", name);
        app.addProperty("logo", logo);
        app.addProperty("desc", description);
        synchronized (state) {
            catalog(state).remove(app(state, appId));
            catalog(state).add(app);
        }
    }

    /** A mini-program's backend places an order of money (in coin) that the account is to pay. */
    public static void addOrder(ServerState state, int account, String orderId, String coin, String money) {
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.addProperty("coin", coin);
        order.addProperty("money", money);
        order.addProperty("paid", false);
        synchronized (state) {
            WalletHandlers.wallet(state, account).orders.add(order);
        }
    }

    /** Whether the account has paid the order. */
    public static boolean isPaid(ServerState state, int account, String orderId) {
        synchronized (state) {
            for (JsonObject order : WalletHandlers.wallet(state, account).orders) {
                if (orderId.equals(order.get("orderId").getAsString())) {
                    return order.get("paid").getAsBoolean();
                }
            }
            return false;
        }
    }

    /** Adds an ad row to the recommended list, at position adSpace. */
    public static void addAd(ServerState state, String name, String logo, String introduction, String url, int adSpace) {
        JsonObject ad = new JsonObject();
        ad.addProperty("app_name", name);
        ad.addProperty("logo", logo);
        ad.addProperty("introduction", introduction);
        ad.addProperty("external_url", url);
        ad.addProperty("ad_space", adSpace);
        synchronized (state) {
            JsonArray ads = state.get("mini:ads", null);
            if (ads == null) {
                ads = new JsonArray();
                state.put("mini:ads", ads);
            }
            ads.add(ad);
        }
    }

    /** The ids of an account's recently used apps, newest first. */
    public static ArrayList<String> recentIds(ServerState state, int account) {
        synchronized (state) {
            return new ArrayList<>(recent(state, account));
        }
    }

    static ArrayList<JsonObject> catalog(ServerState state) {
        ArrayList<JsonObject> list = state.get("mini:catalog", null);
        if (list == null) {
            list = new ArrayList<>();
            state.put("mini:catalog", list);
        }
        return list;
    }

    static ArrayList<String> recent(ServerState state, int account) {
        account = state.account(account);
        ArrayList<String> list = state.get("mini:recent:" + account, null);
        if (list == null) {
            list = new ArrayList<>();
            state.put("mini:recent:" + account, list);
        }
        return list;
    }

    static JsonObject app(ServerState state, String appId) {
        for (JsonObject app : catalog(state)) {
            if (app.get("app_id").getAsString().equals(appId)) {
                return app;
            }
        }
        return null;
    }

    static String link(JsonObject app) {
        return new Uri.Builder().scheme("webapp").authority("game")
                .appendQueryParameter("appid", app.get("app_id").getAsString())
                .appendQueryParameter("appName", app.get("name").getAsString())
                .appendQueryParameter("appIcon", app.get("logo").getAsString()).build().toString();
    }

    static TLRPC.CaptchaAnswer json(Object value) {
        TLRPC.CaptchaAnswer answer = new TLRPC.CaptchaAnswer();
        answer.data = value.toString();
        return answer;
    }

    static void register(StandInServer server) {
        server.on(MiniProgramRequest.class, c -> {
            MiniProgramRequest req = new MiniProgramRequest();
            req.readParams(c.in, true);
            JsonObject args = JsonParser.parseString(req.getJson()).getAsJsonObject();
            switch (req.getMethod()) {
                case MiniProgramStats.REPORT: {
                    String appId = args.get("app_id").getAsString();
                    if (app(c.state, appId) == null) {
                        throw c.error(400, "APP_ID_INVALID");
                    }
                    ArrayList<String> recent = recent(c.state, c.account);
                    recent.remove(appId);
                    recent.add(0, appId);
                    while (recent.size() > MiniProgramStats.MAX_RECENT_APPS) {
                        recent.remove(recent.size() - 1);
                    }
                    return json(new JsonObject());
                }
                case MiniProgramStats.RECENT: {
                    JsonArray list = new JsonArray();
                    for (String appId : recent(c.state, c.account)) {
                        JsonObject app = app(c.state, appId);
                        JsonObject info = new JsonObject();
                        info.addProperty("app_id", appId);
                        info.addProperty("name", app.get("name").getAsString());
                        info.addProperty("logo", app.get("logo").getAsString());
                        info.addProperty("appIcon", app.get("logo").getAsString());
                        info.addProperty("chatId", "");
                        info.addProperty("bateType", "");
                        list.add(info);
                    }
                    return json(list);
                }
                case MiniProgramStats.RECOMMENDED: {
                    int page = args.get("page").getAsInt();
                    JsonArray list = new JsonArray();
                    ArrayList<JsonObject> all = new ArrayList<>(catalog(c.state));
                    Collections.reverse(all);
                    for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(all.size(), page * PAGE_SIZE); i++) {
                        JsonObject app = all.get(i);
                        JsonObject item = new JsonObject();
                        item.addProperty("appId", app.get("app_id").getAsString());
                        item.addProperty("name", app.get("name").getAsString());
                        item.addProperty("icon", app.get("logo").getAsString());
                        item.addProperty("link", link(app));
                        item.addProperty("appIcon", app.get("logo").getAsString());
                        list.add(item);
                    }
                    return json(list);
                }
                case MiniProgramStats.ADS:
                    return json(c.state.get("mini:ads", new JsonArray()));
                case MiniProgramStats.SEARCH: {
                    int page = args.get("page").getAsInt();
                    String keyword = args.get("keyword").getAsString().toLowerCase(Locale.ROOT);
                    ArrayList<JsonObject> found = new ArrayList<>();
                    for (JsonObject app : catalog(c.state)) {
                        if (app.get("name").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                            found.add(app);
                        }
                    }
                    JsonArray apps = new JsonArray();
                    for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(found.size(), page * PAGE_SIZE); i++) {
                        JsonObject app = found.get(i);
                        JsonObject hit = new JsonObject();
                        hit.addProperty("link", link(app));
                        hit.addProperty("logo", app.get("logo").getAsString());
                        hit.addProperty("title", app.get("name").getAsString());
                        hit.addProperty("desc", app.get("desc").getAsString());
                        apps.add(hit);
                    }
                    JsonObject data = new JsonObject();
                    data.add("apps", apps);
                    JsonObject response = new JsonObject();
                    response.add("data", data);
                    return json(response);
                }
                case MiniProgramStats.REMOVE_RECENT: {
                    boolean removed = recent(c.state, c.account).remove(args.get("app_id").getAsString());
                    JsonObject result = new JsonObject();
                    result.addProperty("result", removed);
                    return json(result);
                }
                case MiniProgramStats.SHARE: {
                    String key = "mini:share:" + c.account + ":" + args.get("app_id").getAsString();
                    JsonObject share = c.state.get(key, new JsonObject());
                    for (String name : args.keySet()) {
                        share.add(name, args.get(name));
                    }
                    c.state.put(key, share);
                    return json(share);
                }
                default:
                    throw c.error(400, "METHOD_NOT_SUPPORTED");
            }
        });
    }
}
