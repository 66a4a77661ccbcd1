package org.normebex.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in server part (not the real service): red packets. A packet is paid from the sender's
 * wallet balance (WalletHandlers' state) when it is sent, and split among the users who grab it
 * (ReceiveRedPacketV2: flags bit 0 = protocol v2 body, else v1); each grab credits the grabber's
 * wallet. The replies are read back from these packets.
 */
public class RedPacketHandlers {
    /** Packet type 1 is a lucky packet (random shares), any other splits evenly. */
    public static final int TYPE_LUCKY = 1;
    static final long LIFETIME_MS = 24L * 3600 * 1000;

    public static class Packet {
        public long id;
        public int fromUid;
        public String coin;
        public BigDecimal total;
        public int count;
        public int type;
        public String message;
        public long createTime;
        public long expireAt;
        /** uid -> amount taken, in grab order. */
        public final Map<Integer, BigDecimal> grabs = new LinkedHashMap<>();

        BigDecimal left() {
            BigDecimal sum = BigDecimal.ZERO;
            for (BigDecimal b : grabs.values()) {
                sum = sum.add(b);
            }
            return total.subtract(sum);
        }
    }

    private static final Random random = new Random();

    /** A test's own call: sends a packet from the account's wallet balance; returns its id. */
    public static long send(StandInServer server, int account, String coin, BigDecimal total, int count, int type, String message) {
        synchronized (server.state) {
            WalletHandlers.Wallet w = WalletHandlers.wallet(server.state, account);
            BigDecimal have = w.balances.getOrDefault(coin, BigDecimal.ZERO);
            if (count <= 0 || total.compareTo(new BigDecimal("0.01").multiply(BigDecimal.valueOf(count))) < 0) {
                throw new IllegalArgumentException("amount too small for " + count + " shares");
            }
            if (have.compareTo(total) < 0) {
                throw new IllegalStateException("insufficient balance");
            }
            w.balances.put(coin, have.subtract(total));
            Packet p = new Packet();
            p.id = server.state.get("redpacket:next", 1L);
            server.state.put("redpacket:next", p.id + 1);
            p.fromUid = server.state.userId(account);
            p.coin = coin;
            p.total = total.setScale(2, RoundingMode.DOWN);
            p.count = count;
            p.type = type;
            p.message = message;
            p.createTime = System.currentTimeMillis();
            p.expireAt = p.createTime + LIFETIME_MS;
            server.state.put("redpacket:" + p.id, p);
            return p.id;
        }
    }

    public static Packet packet(StandInServer server, long id) {
        return server.state.get("redpacket:" + id, null);
    }

    /** The media of the chat message that carries the packet (its JSON as sent). */
    public static AuthTypes.RedPacketInfo media(StandInServer server, long id) {
        Packet p = packet(server, id);
        JsonObject json = new JsonObject();
        json.addProperty("RPMId", p.id);
        json.addProperty("RPMType", p.type);
        json.addProperty("fromUid", p.fromUid);
        json.addProperty("message", p.message);
        AuthTypes.RedPacketInfo media = new AuthTypes.RedPacketInfo();
        media.data = new TLRPC.CaptchaAnswer();
        media.data.data = new Gson().toJson(json);
        return media;
    }

    /** The media of a protocol v1 red packet message (RedPacketInfoLite; its JSON as sent). */
    public static AuthTypes.RedPacketInfoLite mediaLite(StandInServer server, long id) {
        Packet p = packet(server, id);
        JsonObject json = new JsonObject();
        json.addProperty("RPMId", String.valueOf(p.id));
        json.addProperty("RPMType", p.type);
        json.addProperty("fromUid", p.fromUid);
        json.addProperty("message", p.message);
        AuthTypes.RedPacketInfoLite media = new AuthTypes.RedPacketInfoLite();
        media.data = new TLRPC.CaptchaAnswer();
        media.data.data = new Gson().toJson(json);
        media.rpmData = org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData2.parse(media.data.data);
        return media;
    }

    /** The share of the next grabber: the last one takes what is left; a lucky share is random. */
    static BigDecimal share(Packet p) {
        BigDecimal left = p.left();
        int sharesLeft = p.count - p.grabs.size();
        if (sharesLeft == 1) {
            return left;
        }
        BigDecimal cent = new BigDecimal("0.01");
        if (p.type != TYPE_LUCKY) {
            return p.total.divide(BigDecimal.valueOf(p.count), 2, RoundingMode.DOWN);
        }
        // between one cent and twice the average, leaving a cent for each later share
        BigDecimal max = left.subtract(cent.multiply(BigDecimal.valueOf(sharesLeft - 1)))
                .min(left.multiply(BigDecimal.valueOf(2)).divide(BigDecimal.valueOf(sharesLeft), 2, RoundingMode.DOWN));
        long cents = max.movePointRight(2).longValue();
        return BigDecimal.valueOf(1 + (cents > 1 ? (long) (random.nextDouble() * cents) : 0), 2).min(max).max(cent);
    }

    /**
     * A history page of the packets this user took (type "recv") or sent ("sent") in a year: the
     * summary and per-coin totals (on every page), and the records from offset (newest first).
     * v1 amounts are plain coin amounts, v2 amounts are cents.
     */
    static AuthTypes.ReceiveRedPacketV2 history(StandInServer.Call c, AuthTypes.ReceiveRedPacketV2 req, boolean v2, JsonObject body) {
        int uid = c.state.userId(c.account);
        boolean sent = "sent".equals(body.get("type").getAsString());
        int year = body.get("year").getAsInt();
        int offset = body.has("offset") ? body.get("offset").getAsInt() : 0;
        int limit = body.has("limit") && body.get("limit").getAsInt() > 0 ? body.get("limit").getAsInt() : 20;
        java.util.ArrayList<Packet> packets = new java.util.ArrayList<>();
        synchronized (c.state) {
            long next = c.state.get("redpacket:next", 1L);
            for (long id = next - 1; id >= 1; id--) {
                Packet p = c.state.get("redpacket:" + id, null);
                java.util.Calendar when = java.util.Calendar.getInstance();
                if (p == null || (sent ? p.fromUid != uid : !p.grabs.containsKey(uid))) {
                    continue;
                }
                when.setTimeInMillis(p.createTime);
                if (when.get(java.util.Calendar.YEAR) == year) {
                    packets.add(p);
                }
            }
        }
        Map<String, BigDecimal> byCoin = new LinkedHashMap<>();
        Map<String, Integer> countByCoin = new LinkedHashMap<>();
        BigDecimal sum = BigDecimal.ZERO;
        int best = 0;
        JsonArray detail = new JsonArray();
        for (int i = 0; i < packets.size(); i++) {
            Packet p = packets.get(i);
            BigDecimal amount = sent ? p.total : p.grabs.get(uid);
            boolean bestLuck = !sent && p.type == TYPE_LUCKY && p.grabs.size() >= p.count
                    && amount.compareTo(java.util.Collections.max(p.grabs.values())) == 0;
            best += bestLuck ? 1 : 0;
            // The summary's total is the coins' worth in USD, each coin at the stand-in's price.
            sum = sum.add(amount.multiply(WalletHandlers.PRICES.getOrDefault(p.coin, BigDecimal.ZERO)));
            byCoin.put(p.coin, byCoin.getOrDefault(p.coin, BigDecimal.ZERO).add(amount));
            countByCoin.put(p.coin, countByCoin.getOrDefault(p.coin, 0) + 1);
            if (i < offset || i >= offset + limit) {
                continue;
            }
            JsonObject r = new JsonObject();
            r.addProperty("message", p.message);
            r.addProperty("amount", v2 ? amount.movePointRight(2).toBigInteger().toString() : amount.toPlainString());
            r.addProperty(v2 ? "coinType" : "coin_type", p.coin);
            r.addProperty("uid", p.fromUid);
            r.addProperty(v2 ? "rpmType" : "rpm_type", p.type);
            r.addProperty("count", p.count);
            r.addProperty("opened", p.grabs.size());
            r.addProperty(v2 ? "isBestLuck" : "isbestluck", bestLuck ? 1 : 0);
            r.addProperty("time", p.createTime / 1000);
            r.addProperty(v2 ? "sendTime" : "send_time", p.createTime / 1000);
            r.addProperty("expired", System.currentTimeMillis() > p.expireAt ? 1 : 0);
            if (v2) {
                r.addProperty("rpmId", p.id);
            } else {
                r.addProperty("rpmid", String.valueOf(p.id));
                r.addProperty("usd", "0");
            }
            detail.add(r);
        }
        JsonObject res = new JsonObject();
        res.addProperty("resultCode", 0);
        res.addProperty("year", year);
        res.addProperty("type", sent ? "sent" : "recv");
        JsonObject total = new JsonObject();
        total.addProperty("count", packets.size());
        JsonArray coins = new JsonArray();
        for (Map.Entry<String, BigDecimal> e : byCoin.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("coin", e.getKey());
            o.addProperty("amount", v2 ? e.getValue().movePointRight(2).toBigInteger().toString() : e.getValue().toPlainString());
            o.addProperty("count", countByCoin.get(e.getKey()));
            if (!v2) {
                o.addProperty("usd", e.getValue().multiply(WalletHandlers.PRICES.getOrDefault(e.getKey(), BigDecimal.ZERO)).stripTrailingZeros().toPlainString());
            }
            coins.add(o);
        }
        if (v2) {
            total.addProperty("bestLuck", best);
            total.addProperty("amount", sum.multiply(WalletHandlers.RATES.get("CNY")).movePointRight(2).longValue());
            res.add("total", total);
            res.add("totalByCoin", coins);
        } else {
            total.addProperty("bestluck", best);
            total.addProperty("btc", sum.divide(WalletHandlers.PRICES.get("BTC"), 8, java.math.RoundingMode.DOWN).stripTrailingZeros().toPlainString());
            total.addProperty("usd", sum.stripTrailingZeros().toPlainString());
            res.add("total", total);
            res.add("stat", coins);
        }
        res.add("detail", detail);
        AuthTypes.ReceiveRedPacketV2 reply = new AuthTypes.ReceiveRedPacketV2();
        reply.flags = req.flags;
        reply.type = req.type;
        reply.receiver = req.receiver;
        reply.sender = req.sender;
        reply.data = new TLRPC.CaptchaAnswer();
        reply.data.data = new Gson().toJson(res);
        return reply;
    }

    static void register(StandInServer server) {
        server.on(AuthTypes.ReceiveRedPacketV2.class, c -> {
            AuthTypes.ReceiveRedPacketV2 req = c.read(AuthTypes.ReceiveRedPacketV2.class);
            boolean v2 = (req.flags & 1) != 0;
            JsonObject body = JsonParser.parseString(req.data.data).getAsJsonObject();
            if (body.has("year")) {
                return history(c, req, v2, body);
            }
            long id = body.has("RPMId") ? body.get("RPMId").getAsLong() : 0;
            Packet p = packet(server, id);
            if (p == null) {
                throw c.error(400, "RPM_NOT_FOUND");
            }
            int uid = c.state.userId(c.account);
            // v2: flag 1 grabbed now, 2 expired, 4 all taken; codes 1713 expired, 1714 all taken,
            // 1715 already taken by this user. v1 status: 2 grabbed, 1 all taken, 3 expired,
            // 4 opened elsewhere (already taken by this user).
            int flag = 0;
            int code;
            if (p.grabs.containsKey(uid)) {
                code = v2 ? 1715 : 4;
            } else if (p.grabs.size() >= p.count) {
                code = v2 ? 1714 : 1;
                flag = 4;
            } else if (System.currentTimeMillis() > p.expireAt) {
                code = v2 ? 1713 : 3;
                flag = 2;
            } else {
                BigDecimal amount = share(p);
                p.grabs.put(uid, amount);
                WalletHandlers.add(WalletHandlers.wallet(c.state, c.account), p.coin, amount);
                code = v2 ? 0 : 2;
                flag = 1 | (p.grabs.size() >= p.count ? 4 : 0);
            }
            JsonObject res = new JsonObject();
            res.addProperty("resultCode", code);
            res.addProperty("flag", flag);
            res.addProperty("fromUid", p.fromUid);
            res.addProperty("message", p.message);
            res.addProperty("symbol", p.coin);
            res.addProperty("RPMType", p.type);
            if (v2) {
                res.addProperty("RPMId", p.id);
            } else {
                res.addProperty("RPMId", String.valueOf(p.id));
            }
            res.addProperty("totalAmount", p.total.toPlainString());
            res.addProperty("totalNumber", p.count);
            BigDecimal mine = p.grabs.get(uid);
            if (v2) {
                res.addProperty("amount", mine != null ? mine.movePointRight(2).longValue() : 0);
            } else {
                res.addProperty("amount", mine != null ? mine.toPlainString() : "0");
            }
            JsonArray to = new JsonArray();
            BigDecimal best = null;
            for (Map.Entry<Integer, BigDecimal> e : p.grabs.entrySet()) {
                JsonObject r = new JsonObject();
                r.addProperty("uid", e.getKey());
                r.addProperty("name", KnockHandlers.name(c.state, e.getKey()));
                r.addProperty("number", e.getValue().toPlainString());
                to.add(r);
                if (best == null || e.getValue().compareTo(best) > 0) {
                    best = e.getValue();
                    res.addProperty("bestLuckUid", e.getKey());
                }
            }
            res.add("toUids", to);
            AuthTypes.ReceiveRedPacketV2 reply = new AuthTypes.ReceiveRedPacketV2();
            reply.flags = req.flags;
            reply.type = req.type;
            reply.receiver = req.receiver;
            reply.sender = req.sender;
            reply.data = new TLRPC.CaptchaAnswer();
            reply.data.data = new Gson().toJson(res);
            return reply;
        });
    }
}
