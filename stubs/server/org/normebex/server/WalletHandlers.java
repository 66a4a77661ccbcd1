package org.normebex.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.normebex.messenger.Utilities;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.ServerTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The wallet part of the stand-in messenger server (not the real service): answers the JSON
 * header channel (TLRPC.HeaderRequest, AuthTypes.HeaderDataWrapper) and head channel
 * (ServerTypes.HeadedData) from a per-account state of balances, bills, transfers, recharge orders
 * and pay settings. A wallet starts with no money and a recharge or buy order stays unpaid: only a
 * test's own call of credit() or payBuy() puts money in an account.
 */
public class WalletHandlers {

    /** Coins the stand-in wallet knows. */
    static final String[] COINS = {"USDT-TRC20", "BTC"};
    /** Each coin's own precision (decimals), at which shares are cut; another coin has 8. */
    static final Map<String, Integer> DECIMALS = Map.of("USDT-TRC20", 6, "BTC", 8);
    /** Wrong password tries before the password is locked (100005). */
    static final int MAX_TRIES = 5;

    /** One account's wallet. */
    public static class Wallet {
        public final Map<String, BigDecimal> balances = new LinkedHashMap<>();
        public final ArrayList<JsonObject> bills = new ArrayList<>();
        public final ArrayList<JsonObject> orders = new ArrayList<>();
        /** SHA-256(SHA-256(password) + "PCPAY") as hex, or null while no pay password is set. */
        public String payHash;
        public int wrongTries;
        public int nosecretPay;
        public int fingerPay;
        public String email = "";
        public String mailCode;
        public long premiumUntil;
        /** The currency the assets are summed in. */
        public String currency = "USD";
    }

    /** The stand-in's quotes: the USD price of each coin and the USD rate of each currency. */
    public static final Map<String, BigDecimal> PRICES = new LinkedHashMap<>(Map.of("USDT-TRC20", new BigDecimal("1"), "BTC", new BigDecimal("43000")));
    /** The day's earlier USD prices of each coin, oldest first: its chart runs through them to the price now. */
    public static final Map<String, BigDecimal[]> HISTORY = Map.of(
            "USDT-TRC20", new BigDecimal[]{new BigDecimal("1"), new BigDecimal("0.998"), new BigDecimal("1.003"), new BigDecimal("0.999")},
            "BTC", new BigDecimal[]{new BigDecimal("43000"), new BigDecimal("42600"), new BigDecimal("43400"), new BigDecimal("42800")});
    public static final Map<String, BigDecimal> RATES = new LinkedHashMap<>(Map.of("USD", BigDecimal.ONE, "CNY", new BigDecimal("7.2")));

    /** One transfer between two accounts' users. */
    public static class Transfer {
        public String transId;
        public String coin;
        public BigDecimal amount;
        public int from;
        public int to;
        /** 0 waiting for the recipient, 1 refunded, 2 received. */
        public int status;
        public long createTime;
        public long operTime;
    }

    private static final Gson gson = new Gson();

    public static Wallet wallet(StandInServer server, int account) {
        return wallet(server.state, account);
    }

    /** A wallet belongs to the account's user (a new sign-up, with a new phone, gets a new wallet). */
    static String walletKey(ServerState state, int account) {
        account = state.account(account);
        return state.get("phone:" + account, "") + ":" + account;
    }

    static Wallet wallet(ServerState state, int account) {
        synchronized (state) {
            Wallet w = state.get("wallet:" + walletKey(state, account), null);
            if (w == null) {
                w = new Wallet();
                state.put("wallet:" + walletKey(state, account), w);
            }
            return w;
        }
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Transfer> transfers(ServerState state) {
        synchronized (state) {
            Map<String, Transfer> map = state.get("wallet:transfers", null);
            if (map == null) {
                map = new LinkedHashMap<>();
                state.put("wallet:transfers", map);
            }
            return map;
        }
    }

    /** A test's own deposit into an account. */
    public static void credit(StandInServer server, int account, String coin, String amount) {
        synchronized (server.state) {
            add(wallet(server, account), coin, new BigDecimal(amount));
        }
    }

    /** A test's own payment of a buy order (the payment app's part): the coins come in and the buy is booked. */
    public static void payBuy(StandInServer server, int account, String orderId) {
        synchronized (server.state) {
            Wallet w = wallet(server, account);
            for (JsonObject order : w.orders) {
                if (str(order, "orderId").equals(orderId) && order.has("coin") && !order.get("paid").getAsBoolean()) {
                    order.addProperty("paid", true);
                    add(w, str(order, "coin"), new BigDecimal(str(order, "money")));
                    bill(w, "buy", str(order, "coin"), new BigDecimal(str(order, "money")), orderId);
                }
            }
        }
    }

    /** A test's own setting of an account's pay password. */
    public static void setPayPassword(StandInServer server, int account, String password) {
        synchronized (server.state) {
            wallet(server, account).payHash = Utilities.bytesToHex(passwordHash(password));
        }
    }

    public static BigDecimal balance(StandInServer server, int account, String coin) {
        synchronized (server.state) {
            BigDecimal b = wallet(server, account).balances.get(coin);
            return b != null ? b : BigDecimal.ZERO;
        }
    }

    /** SHA-256(SHA-256(password) + "PCPAY"), the form in which a pay password travels. */
    public static byte[] passwordHash(String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(Utilities.hashBytes(password.getBytes(StandardCharsets.UTF_8)));
            return digest.digest("PCPAY".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void add(Wallet w, String coin, BigDecimal amount) {
        BigDecimal b = w.balances.get(coin);
        w.balances.put(coin, (b != null ? b : BigDecimal.ZERO).add(amount));
    }

    static void register(StandInServer server) {
        server.on(TLRPC.HeaderRequest.class, c -> {
            long header = c.in.readInt64(true);
            return answer(header(c, header, captcha(c)));
        });
        server.on(AuthTypes.HeaderDataWrapper.class, c -> {
            long header = c.in.readInt64(true);
            return answer(header(c, header, captcha(c)));
        });
        server.on(AuthTypes.GetPremiumExpireRequest.class, c -> {
            AuthTypes.PremiumExpire reply = new AuthTypes.PremiumExpire();
            synchronized (c.state) {
                reply.expire = wallet(c.state, c.account).premiumUntil;
            }
            return reply;
        });
        server.on(ServerTypes.HeadedData.class, c -> {
            ServerTypes.HeadedData reply = new ServerTypes.HeadedData();
            reply.setHead(c.in.readInt64(true));
            reply.data = answer(head(c, reply.getHead(), captcha(c)));
            c.out.writeInt32(reply.getConstructor());
            reply.writeParams(c.out);
            return null;
        });
    }

    static JsonObject captcha(StandInServer.Call c) {
        TLRPC.CaptchaAnswer data = TLRPC.CaptchaAnswer.parse(c.in, c.in.readInt32(true), true);
        String json = data.data;
        return json == null || json.isEmpty() || json.equals("null") ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
    }

    static TLRPC.CaptchaAnswer answer(JsonObject json) {
        TLRPC.CaptchaAnswer a = new TLRPC.CaptchaAnswer();
        a.data = gson.toJson(json);
        return a;
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("e", 0);
        o.addProperty("code", 0);
        o.addProperty("message", "");
        return o;
    }

    static JsonObject fail(int e, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("e", e);
        o.addProperty("code", e);
        o.addProperty("message", message);
        return o;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static int account(ServerState state, int userId) {
        return userId - 1000;
    }

    // ---- header channel ----

    static JsonObject header(StandInServer.Call c, long header, JsonObject req) throws StandInServer.Failure {
        Wallet w = wallet(c.state, c.account);
        switch ((int) header) {
            case 3:
                return mainInfo(w, req);
            case 23:
                return paySettings(c, w, req);
            case 22: {
                JsonObject res = ok();
                JsonArray ways = new JsonArray();
                ways.add(payWay("pwdpay", w.payHash != null ? 1 : 0));
                ways.add(payWay("fingerpay", w.fingerPay));
                ways.add(payWay("nosecrectpay", w.nosecretPay));
                res.add("payway_get", ways);
                return res;
            }
            case 30: {
                JsonObject res = ok();
                JsonArray coins = new JsonArray();
                for (String coin : COINS) {
                    JsonObject o = new JsonObject();
                    o.addProperty("COIN_TYPE", coin);
                    o.addProperty("BALANCE", w.balances.getOrDefault(coin, BigDecimal.ZERO).toPlainString());
                    o.addProperty("TRANSFER_MIN", "0.01");
                    o.addProperty("TRANSFER_MAX", "10000");
                    JsonObject buy = new JsonObject();
                    // The stable coin, priced one to one, is the one bought with money.
                    buy.addProperty("BUY_SUPPORT", coin.equals("USDT-TRC20") ? 1 : 0);
                    o.add("BUY_COINS", buy);
                    coins.add(o);
                }
                res.add("data", coins);
                res.addProperty("token", "transfer-" + c.account + "-" + System.nanoTime());
                res.addProperty("pwdSetState", w.payHash != null ? 1 : 0);
                return res;
            }
            case 24: {
                JsonObject res = ok();
                JsonArray icons = new JsonArray();
                JsonObject icon = new JsonObject();
                icon.addProperty("buy_coins_support", 0);
                icons.add(icon);
                res.add("icon_info", icons);
                return res;
            }
            case 7:
            case 32:
                return transfer(c, w, req);
            case 26:
            case 27:
            case 28:
            case 29:
                return transferState(c, (int) header, req);
            case 35: {
                JsonObject res = ok();
                JsonArray bills = new JsonArray();
                w.bills.forEach(bills::add);
                res.add("data", bills);
                return res;
            }
            case 57:
                return vipTransfer(c, w, req);
            case 60:
                return pwdRp(c, w, req);
            case KnockHandlers.HEADER:
                return KnockHandlers.header(c, req);
            case 20001:
            case 20003: {
                for (JsonObject order : w.orders) {
                    if (str(order, "orderId").equals(str(req, "orderId"))) {
                        JsonObject res = ok();
                        res.add("data", order);
                        return res;
                    }
                }
                return fail(404, "ORDER_NOT_FOUND");
            }
            case 20002:
                return payOrder(w, req);
            default:
                throw c.error(400, "HEADER_NOT_SUPPORTED");
        }
    }

    /** Pays an order a mini-program's backend placed (MiniProgramHandlers.addOrder) with the pay password. */
    static JsonObject payOrder(Wallet w, JsonObject req) {
        for (JsonObject order : w.orders) {
            if (!str(order, "orderId").equals(str(req, "orderId"))) {
                continue;
            }
            if (order.get("paid").getAsBoolean()) {
                return fail(100020, "ORDER_ALREADY_PAID");
            }
            if (w.payHash == null) {
                return fail(100006, "PAY_PASSWORD_NOT_SET");
            }
            if (w.wrongTries >= MAX_TRIES) {
                return fail(100005, "PAY_PASSWORD_LOCKED");
            }
            // An order carries no exchanged key: the app encrypts the hash with a zero key.
            byte[] plain = decrypt(str(req, "token"), new byte[16]);
            if (plain == null || !Utilities.bytesToHex(plain).equals(w.payHash)) {
                w.wrongTries++;
                return fail(100010, "PAY_PASSWORD_WRONG");
            }
            w.wrongTries = 0;
            String coin = str(order, "coin");
            BigDecimal money = new BigDecimal(str(order, "money"));
            BigDecimal b = w.balances.get(coin);
            if (b == null || b.compareTo(money) < 0) {
                return fail(100021, "BALANCE_NOT_ENOUGH");
            }
            add(w, coin, money.negate());
            order.addProperty("paid", true);
            return ok();
        }
        return fail(404, "ORDER_NOT_FOUND");
    }

    /**
     * The wallet home: the assets summed in the chosen currency (also at the top level and as
     * coin_detail, as the asset and currency screens read them), a focus row per coin with its
     * price, and the coins that can be bought.
     */
    static JsonObject mainInfo(Wallet w, JsonObject req) {
        if (!str(req, "currency").isEmpty()) {
            w.currency = str(req, "currency");
        }
        BigDecimal rate = RATES.getOrDefault(w.currency, BigDecimal.ONE);
        BigDecimal total = BigDecimal.ZERO;
        JsonArray balance = new JsonArray();
        JsonArray focus = new JsonArray();
        JsonArray symbols = new JsonArray();
        for (String coin : COINS) {
            BigDecimal amount = w.balances.getOrDefault(coin, BigDecimal.ZERO);
            BigDecimal price = PRICES.getOrDefault(coin, BigDecimal.ZERO).multiply(rate);
            BigDecimal worth = amount.multiply(price).stripTrailingZeros();
            total = total.add(worth);
            JsonObject item = new JsonObject();
            item.addProperty("coin_type", coin);
            item.addProperty("symbol", coin);
            item.addProperty("amount", amount.toPlainString());
            item.addProperty("coin_sum", worth.toPlainString());
            balance.add(item);
            JsonObject chart = new JsonObject();
            ArrayList<BigDecimal> history = new ArrayList<>(Arrays.asList(HISTORY.get(coin)));
            history.add(PRICES.getOrDefault(coin, BigDecimal.ZERO));
            chart.addProperty("x_min", 0);
            chart.addProperty("x_max", history.size() - 1);
            chart.addProperty("y_min", Collections.min(history).multiply(rate).doubleValue());
            chart.addProperty("y_max", Collections.max(history).multiply(rate).doubleValue());
            chart.addProperty("startPrice", history.get(0).multiply(rate).doubleValue());
            JsonArray points = new JsonArray();
            for (int x = 0; x < history.size(); x++) {
                JsonObject point = new JsonObject();
                point.addProperty("x", x);
                point.addProperty("y", history.get(x).multiply(rate).doubleValue());
                points.add(point);
            }
            chart.add("data", points);
            JsonObject row = new JsonObject();
            row.addProperty("coin", coin);
            row.addProperty("price", price.stripTrailingZeros().toPlainString());
            row.addProperty("balance", amount.toPlainString());
            row.addProperty("lc", w.currency);
            row.addProperty("trends", "0");
            row.addProperty("trends_percent", "0");
            row.addProperty("trends_state", 1);
            row.add("chart", chart);
            focus.add(row);
            JsonObject symbol = new JsonObject();
            symbol.addProperty("coin_type", coin);
            symbols.add(symbol);
        }
        JsonObject sum = new JsonObject();
        sum.addProperty("currency", w.currency);
        sum.addProperty("balance_sum", total.stripTrailingZeros().toPlainString());
        JsonObject assets = new JsonObject();
        assets.add("sum", sum);
        assets.add("balance", balance);
        JsonObject res = ok();
        res.add("sum", sum);
        res.add("balance", balance);
        res.add("assets", assets);
        res.add("coin_detail", assets);
        res.add("focus", focus);
        res.add("support_symbols", symbols);
        JsonArray currencies = new JsonArray();
        for (String currency : RATES.keySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("currency", currency);
            currencies.add(o);
        }
        res.add("currencies", currencies);
        return res;
    }

    /** A password red packet: opened by its password, split into count shares (type 2 equal, 3 lucky). */
    public static class PwdRp {
        public String id;
        public int type;
        public int from;
        public String owner;
        public String fromname;
        public String message;
        public String coin;
        public BigDecimal amount;
        public int count;
        public String password;
        public long time;
        public final Map<String, BigDecimal> takers = new LinkedHashMap<>();
        /** Each taker's name, under the same key as takers. */
        public final Map<String, String> takerNames = new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    public static Map<String, PwdRp> pwdRps(ServerState state) {
        synchronized (state) {
            Map<String, PwdRp> map = state.get("wallet:pwdrps", null);
            if (map == null) {
                map = new LinkedHashMap<>();
                state.put("wallet:pwdrps", map);
            }
            return map;
        }
    }

    /** Header 60: the password red packets (history, query, grab, detail, send, share). */
    static JsonObject pwdRp(StandInServer.Call c, Wallet w, JsonObject req) {
        Map<String, PwdRp> all = pwdRps(c.state);
        String me = walletKey(c.state, c.account);
        String action = str(req, "action");
        JsonObject res = ok();
        if (action.equals("history")) {
            JsonArray sent = new JsonArray();
            JsonArray recv = new JsonArray();
            for (PwdRp rp : all.values()) {
                if (rp.owner.equals(me)) {
                    sent.add(pwdRpRecord(rp, rp.amount, rp.message));
                }
                if (rp.takers.containsKey(me)) {
                    recv.add(pwdRpRecord(rp, rp.takers.get(me), rp.fromname));
                }
            }
            res.add("sent", sent);
            res.add("recv", recv);
            JsonArray types = new JsonArray();
            types.add(2);
            types.add(3);
            res.add("types", types);
            res.addProperty("pwdSetState", w.payHash != null ? 1 : 0);
            return res;
        }
        if (action.equals("send")) {
            BigDecimal amount;
            try {
                amount = new BigDecimal(str(req, "amount"));
            } catch (NumberFormatException e) {
                return fail(400, "AMOUNT_INVALID");
            }
            int count = req.has("count") ? req.get("count").getAsInt() : 0;
            JsonObject check = checkPassword(c.state, w, req.has("kid") ? req.get("kid").getAsInt() : 0, str(req, "pwd"));
            if (check != null) {
                return check;
            }
            if (amount.signum() <= 0 || count <= 0 || str(req, "password").isEmpty()) {
                return fail(400, "AMOUNT_INVALID");
            }
            String coin = str(req, "coin");
            if (w.balances.getOrDefault(coin, BigDecimal.ZERO).compareTo(amount) < 0) {
                return fail(100021, "BALANCE_NOT_ENOUGH");
            }
            add(w, coin, amount.negate());
            PwdRp rp = new PwdRp();
            rp.id = "pwdrp-" + (all.size() + 1);
            rp.type = req.get("type").getAsInt();
            rp.from = c.account;
            rp.owner = me;
            rp.fromname = c.state.get("first_name:" + c.account, "");
            rp.message = str(req, "message");
            rp.coin = coin;
            rp.amount = amount;
            rp.count = count;
            rp.password = str(req, "password");
            rp.time = System.currentTimeMillis();
            all.put(rp.id, rp);
            res.add("detail", pwdRpDetail(rp, me));
            return res;
        }
        if (action.equals("share")) {
            return res;
        }
        PwdRp found = null;
        for (PwdRp rp : all.values()) {
            if (action.equals("query") ? rp.password.equals(str(req, "password")) : rp.id.equals(str(req, "rpmId"))) {
                found = rp;
            }
        }
        if (found == null) {
            return fail(404, "PWD_RP_NOT_FOUND");
        }
        if (action.equals("query")) {
            JsonObject rpm = new JsonObject();
            rpm.addProperty("RPMId", found.id);
            rpm.addProperty("RPMType", found.type);
            rpm.addProperty("fromuid", c.state.userId(found.from));
            rpm.addProperty("fromname", found.fromname);
            rpm.addProperty("message", found.message);
            rpm.addProperty("robed", found.takers.containsKey(me) || found.takers.size() >= found.count ? 1 : 0);
            res.add("rpm", rpm);
            return res;
        }
        if (action.equals("grab")) {
            if (found.takers.containsKey(me)) {
                return fail(1715, "PWD_RP_ALREADY_TAKEN");
            }
            if (found.takers.size() >= found.count) {
                return fail(1714, "PWD_RP_ALL_TAKEN");
            }
            BigDecimal left = found.amount;
            for (BigDecimal taken : found.takers.values()) {
                left = left.subtract(taken);
            }
            int sharesLeft = found.count - found.takers.size();
            int decimals = DECIMALS.getOrDefault(found.coin, 8);
            BigDecimal share;
            if (sharesLeft == 1) {
                share = left;
            } else if (found.type == 3) {
                BigDecimal mean = left.divide(BigDecimal.valueOf(sharesLeft), decimals, java.math.RoundingMode.DOWN);
                share = mean.multiply(BigDecimal.valueOf(0.5 + Math.random())).setScale(decimals, java.math.RoundingMode.DOWN);
            } else {
                share = found.amount.divide(BigDecimal.valueOf(found.count), decimals, java.math.RoundingMode.DOWN);
            }
            share = share.stripTrailingZeros();
            found.takers.put(me, share);
            found.takerNames.put(me, KnockHandlers.name(c.state, c.state.userId(c.account)));
            add(w, found.coin, share);
        }
        res.add("detail", pwdRpDetail(found, me));
        return res;
    }

    static JsonObject pwdRpRecord(PwdRp rp, BigDecimal amount, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("rpmid", rp.id);
        o.addProperty("RPMType", rp.type);
        o.addProperty("coin", rp.coin);
        o.addProperty("amount", amount.toPlainString());
        o.addProperty("name", name);
        o.addProperty("time", rp.time);
        return o;
    }

    static JsonObject pwdRpDetail(PwdRp rp, String me) {
        JsonObject o = new JsonObject();
        o.addProperty("RPMId", rp.id);
        o.addProperty("RPMType", rp.type);
        o.addProperty("fromname", rp.fromname);
        o.addProperty("message", rp.message);
        o.addProperty("coin", rp.coin);
        o.addProperty("amount", rp.amount.toPlainString());
        o.addProperty("count", rp.count);
        BigDecimal got = rp.takers.get(me);
        o.addProperty("got", got != null ? got.toPlainString() : "");
        JsonArray takers = new JsonArray();
        for (Map.Entry<String, BigDecimal> t : rp.takers.entrySet()) {
            takers.add(pwdRpRecord(rp, t.getValue(), rp.takerNames.get(t.getKey())));
        }
        o.add("takers", takers);
        return o;
    }

    static JsonObject payWay(String type, int support) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("support", support);
        return o;
    }

    static JsonObject paySettings(StandInServer.Call c, Wallet w, JsonObject req) {
        String action = str(req, "action");
        JsonObject res;
        if (action.equals("set") || action.equals("config")) {
            JsonObject check = checkPassword(c.state, w, req.get("kid").getAsInt(), str(req, action.equals("set") ? "pwd" : "key"));
            if (check != null) {
                check.addProperty("action", action);
                return check;
            }
            if (action.equals("set")) {
                w.nosecretPay = 1;
            } else {
                w.fingerPay = 1;
            }
        } else if (action.equals("cancel")) {
            w.nosecretPay = 0;
        }
        res = ok();
        res.addProperty("action", action);
        JsonObject result = new JsonObject();
        JsonObject status = new JsonObject();
        status.addProperty("nosecrectpay", w.nosecretPay);
        result.add("status", status);
        JsonObject ext = new JsonObject();
        ext.addProperty("nopwd_single_limit_tips", "1000 USDT-TRC20");
        result.add("extention", ext);
        res.add("result", result);
        return res;
    }

    /** Null when the encrypted password matches, else the wallet error to answer. */
    static JsonObject checkPassword(ServerState state, Wallet w, int kid, String encrypted) {
        if (w.payHash == null) {
            return fail(100006, "PAY_PASSWORD_NOT_SET");
        }
        if (w.wrongTries >= MAX_TRIES) {
            return fail(100005, "PAY_PASSWORD_LOCKED");
        }
        byte[] shared = state.get("wallet:key:" + kid, null);
        byte[] plain = shared != null ? decrypt(encrypted, shared) : null;
        if (plain == null || !Utilities.bytesToHex(plain).equals(w.payHash)) {
            w.wrongTries++;
            return w.wrongTries >= MAX_TRIES ? fail(100005, "PAY_PASSWORD_LOCKED") : fail(100010, "PAY_PASSWORD_WRONG");
        }
        w.wrongTries = 0;
        return null;
    }

    static byte[] decrypt(String encrypted, byte[] shared) {
        try {
            byte[] data = encrypted.matches("[0-9a-fA-F]+") && encrypted.length() % 32 == 0
                    ? hex(encrypted) : java.util.Base64.getDecoder().decode(encrypted);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(shared, 16), "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(shared, shared.length - 16, shared.length)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    static JsonObject transfer(StandInServer.Call c, Wallet w, JsonObject req) {
        String payType = str(req, "payType");
        boolean withoutPassword = (payType.equals("fingerpay") && w.fingerPay == 1) || (payType.equals("nosecrectpay") && w.nosecretPay == 1);
        if (!withoutPassword) {
            JsonObject check = checkPassword(c.state, w, req.has("pubkeyid") ? req.get("pubkeyid").getAsInt() : 0, str(req, "pwd"));
            if (check != null) {
                return check;
            }
        }
        String coin = str(req, "coin_type");
        BigDecimal amount;
        try {
            amount = new BigDecimal(str(req, "amount"));
        } catch (NumberFormatException e) {
            return fail(400, "AMOUNT_INVALID");
        }
        BigDecimal have = w.balances.getOrDefault(coin, BigDecimal.ZERO);
        if (amount.signum() <= 0 || have.compareTo(amount) < 0) {
            return fail(100021, "BALANCE_NOT_ENOUGH");
        }
        w.balances.put(coin, have.subtract(amount));
        Transfer t = new Transfer();
        t.transId = "T" + (transfers(c.state).size() + 1);
        t.coin = coin;
        t.amount = amount;
        t.from = c.state.userId(c.account);
        t.to = req.has("to") ? req.get("to").getAsInt() : 0;
        t.createTime = System.currentTimeMillis();
        t.operTime = t.createTime;
        transfers(c.state).put(t.transId, t);
        bill(w, "transfer", coin, amount.negate(), t.transId);
        if (t.to != 0) {
            // The recipient's records list it too: its detail is where they take or refund it.
            bill(wallet(c.state, account(c.state, t.to)), "transfer", coin, amount, t.transId);
        }
        JsonObject res = ok();
        JsonObject result = new JsonObject();
        result.addProperty("transId", t.transId);
        result.addProperty("amount", amount.toPlainString());
        result.addProperty("coin_type", coin);
        res.add("result", result);
        return res;
    }

    static void bill(Wallet w, String type, String coin, BigDecimal amount, String ref) {
        JsonObject bill = new JsonObject();
        bill.addProperty("type", type);
        bill.addProperty("coin_type", coin);
        bill.addProperty("amount", amount.toPlainString());
        bill.addProperty("ref", ref);
        bill.addProperty("time", System.currentTimeMillis());
        w.bills.add(bill);
    }

    static JsonObject transferState(StandInServer.Call c, int header, JsonObject req) {
        Transfer t = transfers(c.state).get(str(req, "transId"));
        if (t == null) {
            return fail(404, "TRANSFER_NOT_FOUND");
        }
        int me = c.state.userId(c.account);
        if (header != 26 && t.status != 0) {
            return fail(400, "TRANSFER_DONE");
        }
        if (header == 29 && me == t.to) {
            t.status = 2;
            t.operTime = System.currentTimeMillis();
            Wallet to = wallet(c.state, account(c.state, t.to));
            add(to, t.coin, t.amount);
            bill(to, "receive", t.coin, t.amount, t.transId);
        } else if ((header == 28 && me == t.to) || (header == 27 && me == t.from)) {
            t.status = 1;
            t.operTime = System.currentTimeMillis();
            Wallet from = wallet(c.state, account(c.state, t.from));
            add(from, t.coin, t.amount);
            bill(from, "refund", t.coin, t.amount, t.transId);
        } else if (header != 26) {
            return fail(403, "NOT_YOUR_TRANSFER");
        }
        JsonObject res = ok();
        JsonObject info = new JsonObject();
        info.addProperty("status", t.status);
        info.addProperty("uid_from", t.from);
        info.addProperty("uid_to", t.to);
        info.addProperty("create_time", t.createTime);
        info.addProperty("oper_time", t.operTime);
        info.addProperty("tip_time", 24 * 3600);
        res.add("order_info", info);
        return res;
    }

    /** The premium tiers the stand-in sells: price in USDT-TRC20 -> months (the app's PremiumConfig). */
    static final Map<BigDecimal, Integer> PREMIUM_TIERS = Map.of(new BigDecimal("99.0"), 12, new BigDecimal("9.9"), 1);

    static JsonObject vipTransfer(StandInServer.Call c, Wallet w, JsonObject req) {
        String coin = COINS[0];
        BigDecimal price;
        try {
            price = new BigDecimal(str(req, "value"));
        } catch (NumberFormatException e) {
            return fail(400, "AMOUNT_INVALID");
        }
        Integer months = PREMIUM_TIERS.entrySet().stream().filter(t -> t.getKey().compareTo(price) == 0)
                .map(Map.Entry::getValue).findFirst().orElse(null);
        if (months == null) {
            return fail(400, "AMOUNT_INVALID");
        }
        // "from" is the pay password encrypted with the key exchanged under the id "to".
        JsonObject check = checkPassword(c.state, w, req.has("to") ? req.get("to").getAsInt() : 0, str(req, "from"));
        if (check != null) {
            return check;
        }
        BigDecimal have = w.balances.getOrDefault(coin, BigDecimal.ZERO);
        if (have.compareTo(price) < 0) {
            return fail(100021, "BALANCE_NOT_ENOUGH");
        }
        w.balances.put(coin, have.subtract(price));
        bill(w, "viptransfer", coin, price.negate(), str(req, "referenceID"));
        w.premiumUntil = Math.max(w.premiumUntil, System.currentTimeMillis() / 1000) + months * 30L * 24 * 3600;
        JsonObject res = ok();
        JsonObject result = new JsonObject();
        result.addProperty("type", "viptransfer");
        result.addProperty("status", 1);
        res.add("result", result);
        return res;
    }

    // ---- head channel ----

    static JsonObject head(StandInServer.Call c, long head, JsonObject req) throws StandInServer.Failure {
        Wallet w = wallet(c.state, c.account);
        if (head == 357696137L) {
            KeyPair pair = Utilities.generateKeyPair();
            byte[] shared = Utilities.computeSharedKey(pair.getPrivate(), str(req, "publickey"));
            if (shared == null) {
                return errno("ERR_PUBKEY");
            }
            int kid = c.state.get("wallet:kid", 0) + 1;
            c.state.put("wallet:kid", kid);
            c.state.put("wallet:key:" + kid, shared);
            JsonObject res = errno("ERR_OK");
            JsonObject data = new JsonObject();
            data.addProperty("pubkeyid", kid);
            data.addProperty("publickey", Utilities.bytesToHex(((BCECPublicKey) pair.getPublic()).getQ().getEncoded(true)));
            res.add("data", data);
            return res;
        } else if (head == 3177503579L) {
            byte[] shared = c.state.get("wallet:key:" + (req.has("kid") ? req.get("kid").getAsInt() : 0), null);
            byte[] plain = shared != null ? decrypt(str(req, "pwd"), shared) : null;
            // A set password is replaced only within ten minutes of an SMS code to the account's phone (a forgotten one's reset).
            boolean reset = System.currentTimeMillis() - c.state.get("phone_checked_at:" + c.account, 0L) < 10 * 60 * 1000L;
            if (plain == null || w.payHash != null && !reset) {
                return errno(plain == null ? "ERR_PWD" : "ERR_PWD_EXIST");
            }
            c.state.put("phone_checked_at:" + c.account, null);
            w.payHash = Utilities.bytesToHex(plain);
            return errno("ERR_OK");
        } else if (head == 2204888006L) {
            byte[] shared = c.state.get("wallet:key:" + (req.has("kid") ? req.get("kid").getAsInt() : 0), null);
            byte[] old = shared != null ? decrypt(str(req, "old_pwd"), shared) : null;
            byte[] plain = shared != null ? decrypt(str(req, "pwd"), shared) : null;
            if (old == null || plain == null || w.payHash == null || !w.payHash.equals(Utilities.bytesToHex(old))) {
                return errno("ERR_PWD");
            }
            w.payHash = Utilities.bytesToHex(plain);
            return errno("ERR_OK");
        } else if (head == 1250532699L) {
            return email(w, req);
        } else if (head == 950719628L) {
            JsonObject res = code(0);
            JsonObject banks = new JsonObject();
            String[][] list = {{"ICBC", "Industrial and Commercial Bank"}, {"BOC", "Bank of China"}, {"CCB", "China Construction Bank"}};
            for (int i = 0; i < list.length; i++) {
                JsonObject bank = new JsonObject();
                bank.addProperty("BankCode", list[i][0]);
                bank.addProperty("CreatedAt", "");
                bank.addProperty("ID", i + 1);
                bank.addProperty("Name", list[i][1]);
                banks.add(list[i][0], bank);
            }
            res.add("data", banks);
            return res;
        } else if (head == 3821257512L || head == 3992975556L) {
            JsonObject res = code(0);
            JsonObject info = new JsonObject();
            JsonArray channels = new JsonArray();
            channels.add(channel(1, "bank", 1));
            channels.add(channel(2, "card", 2));
            info.add("channels", channels);
            info.addProperty("notice", "");
            info.addProperty("faqUrl", "http://127.0.0.1:" + System.getProperty("messenger.web.port", "0") + "/help/recharge");
            res.add("data", info);
            return res;
        } else if (head == 2966542353L) {
            JsonObject order = new JsonObject();
            String orderId = "R" + c.account + "-" + (w.orders.size() + 1);
            order.addProperty("orderId", orderId);
            order.addProperty("money", str(req, "money"));
            order.addProperty("channelId", req.has("channelId") ? req.get("channelId").getAsInt() : 0);
            order.addProperty("paid", false);
            if (!str(req, "coin").isEmpty()) {
                // A buy: the order is for the amount of the coin; the records list it once it is paid (payBuy).
                order.addProperty("coin", str(req, "coin"));
            }
            w.orders.add(order);
            JsonObject res = code(0);
            JsonObject data = new JsonObject();
            data.addProperty("uri", "walletpay://pay?order=" + orderId);
            res.add("data", data);
            return res;
        }
        throw c.error(400, "HEAD_NOT_SUPPORTED");
    }

    static JsonObject code(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", "");
        return o;
    }

    static JsonObject errno(String errno) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", errno);
        o.addProperty("des", "");
        return o;
    }

    static JsonObject channel(int id, String code, int mode) {
        JsonObject o = new JsonObject();
        o.addProperty("channelId", id);
        o.addProperty("channelCode", code);
        o.addProperty("logoUrl", "");
        o.addProperty("unLogoUrl", "");
        o.addProperty("mode", mode);
        o.addProperty("customMoneyMin", "1");
        o.addProperty("customMoneyMax", "50000");
        JsonArray fixed = new JsonArray();
        fixed.add("100");
        fixed.add("500");
        o.add("fixedMoney", fixed);
        o.addProperty("status", 1);
        return o;
    }

    static JsonObject email(Wallet w, JsonObject req) {
        String act = str(req, "act");
        JsonObject res;
        switch (act) {
            case "check":
                res = errno("ERR_OK");
                break;
            case "getcode":
                w.mailCode = String.valueOf(100000 + Utilities.random.nextInt(900000));
                res = errno("ERR_OK");
                break;
            case "checkemail":
                res = errno(str(req, "email").equals(w.email) && str(req, "vcode").equals(w.mailCode) ? "ERR_OK" : "ERR_VCODE");
                break;
            case "modifyemail":
                if (str(req, "oldemail").equals(w.email) && str(req, "vcode").equals(w.mailCode)) {
                    w.email = str(req, "email");
                    res = errno("ERR_OK");
                } else {
                    res = errno("ERR_VCODE");
                }
                break;
            default:
                res = errno("ERR_PARAM");
        }
        res.addProperty("email", w.email);
        res.addProperty("remain", 0);
        res.addProperty("freezetime", 0);
        return res;
    }
}
