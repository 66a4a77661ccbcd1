package org.normebex.server;

import org.normebex.tgnet.AdTypes;
import org.normebex.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server (not the real ad service): handlers of the chat ad requests. The ad of a place
 * (the uuid the client asks with, e.g. a chat's dialog id) is a JSON text kept in ServerState; the
 * events the client reports (impression, click, close) are kept by ad id, and a closed ad is not
 * served again.
 */
public class AdHandlers {

    /** Puts an ad (JSON: id, type, text, link, title_color, bar_color, and image: the URL of an image ad's picture, kept as "webfile:URL") at a place. */
    public static void addAd(ServerState state, String uuid, String json) {
        state.put("ad:" + uuid, json);
    }

    /** The event types the client reported for an ad, in order. */
    public static List<Integer> events(ServerState state, String adId) {
        return state.get("ad_events:" + adId, new ArrayList<>());
    }

    static void register(StandInServer server) {
        server.on(AdTypes.AdInformation.class, c -> {
            String uuid = c.in.readString(true);
            String json = c.state.get("ad:" + uuid, (String) null);
            boolean closed = json != null && c.state.get("ad_closed:" + uuid, false);
            c.out.writeInt32(AdTypes.AdInformation.CONSTRUCTOR_ID);
            if (json == null || closed) {
                c.out.writeInt32(0);
            } else {
                c.out.writeInt32(1);
                TLRPC.CaptchaAnswer item = new TLRPC.CaptchaAnswer();
                item.data = json;
                item.writeParams(c.out);
            }
            return null;
        });
        server.on((int) AdTypes.AdEvent.CONSTRUCTOR_ID2, c -> {
            String uuid = c.in.readString(true);
            String adId = c.in.readString(true);
            int type = c.in.readInt32(true);
            List<Integer> list = new ArrayList<>(events(c.state, adId));
            list.add(type);
            c.state.put("ad_events:" + adId, list);
            if (type == AdTypes.AdEvent.TYPE_CLOSE) {
                c.state.put("ad_closed:" + uuid, true);
            }
            return BasicHandlers.bool(true);
        });
    }
}
