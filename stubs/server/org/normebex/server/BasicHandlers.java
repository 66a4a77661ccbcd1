/*
 * Builds the answers the other handler classes share (a user from ServerState's per-account keys,
 * an Updates stamped with the current second, a boolean reply, a peer key) and registers handlers
 * that mostly read fields straight from c.in in wire order, so each read must match the request's
 * writeParams. Google sign-in creates an account once per account id and binds the slot to it; an
 * SMS code is kept under a fresh hash that a correct verification clears; reward settings, tips
 * and used PC tokens stay in ServerState. The random-nickname handler writes its answer to c.out
 * itself and returns null.
 */
package org.normebex.server;

import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlStream;

/**
 * Handlers of the stand-in messenger server for profile, nickname, channel, reward-config,
 * sign-in and SMS requests. Each reads the request's fields in the order its writeParams writes
 * them and answers from ServerState.
 */
public class BasicHandlers {

    static TLRPC.User user(ServerState state, int account) {
        TLRPC.User user = new TLRPC.User();
        user.id = state.userId(account);
        user.first_name = state.get("first_name:" + account, "");
        user.last_name = state.get("last_name:" + account, "");
        user.username = state.get("username:" + account, "");
        // as the app keeps a phone: its digits, without the typed "+" or spaces
        user.phone = state.get("phone:" + account, "").replaceAll("[^0-9]", "");
        user.email = state.get("email:" + account, "");
        return user;
    }

    static TLRPC.Updates updates() {
        TLRPC.Updates updates = new TLRPC.Updates();
        updates.date = (int) (System.currentTimeMillis() / 1000);
        return updates;
    }

    static TLRPC.AdEventResult bool(boolean value) {
        return value ? new TLRPC.TL_boolTrue() : new TLRPC.TL_boolFalse();
    }

    static String peerKey(TLRPC.TlPeer peer) {
        return peer.user_id + "/" + peer.chat_id + "/" + peer.channel_id;
    }

    static TLRPC.InputChannel channel(TlStream in) {
        return TLRPC.InputChannel.parse(in, in.readInt32(true), true);
    }

    static void register(StandInServer server) {
        // Google sign-in: the slot signs in to the user of the Google account that the ID token
        // names (the stand-in can't check Google's tokens: a token names its account), a new user
        // for an account seen first.
        server.on(AuthTypes.NameRequest.class, c -> {
            String google = "google_account:" + c.in.readString(true);
            String first = c.in.readString(true);
            String last = c.in.readString(true);
            if (c.state.get(google) == null) {
                c.state.put(google, LoginHandlers.newAccount(c.state, "", first, last));
            }
            c.state.bind(c.slot, (Integer) c.state.get(google));
            TLRPC.AccountResult result = new TLRPC.AccountResult();
            result.user = user(c.state, c.state.account(c.slot));
            return result;
        });
        server.on(AuthTypes.AccountUpdateProfile.class, c -> {
            int flags = c.in.readInt32(true);
            if ((flags & 1) != 0) {
                c.state.put("first_name:" + c.account, c.in.readString(true));
            }
            if ((flags & 2) != 0) {
                c.state.put("last_name:" + c.account, c.in.readString(true));
            }
            if ((flags & 4) != 0) {
                c.state.put("about:" + c.account, c.in.readString(true));
            }
            if ((flags & 16) != 0) {
                c.state.put("introduction:" + c.account, c.in.readString(true));
            }
            // The profile's extra fields (birth date, gender, country ...) as JSON.
            TLRPC.CaptchaAnswer data = TLRPC.CaptchaAnswer.parse(c.in, c.in.readInt32(true), true);
            if (data != null && data.data != null && !data.data.isEmpty()) {
                c.state.put("profile_data:" + c.account, data.data);
            }
            return user(c.state, c.account);
        });
        server.on(AuthTypes.CheckNickNameRequest.class, c -> {
            c.in.readString(true);
            String nick = c.in.readString(true);
            return bool(c.state.get("nick:" + nick) == null);
        });
        server.on(AuthTypes.ChannelNickName.class, c -> {
            TLRPC.InputChannel channel = channel(c.in);
            String nick = c.in.readString(true);
            Object owner = c.state.get("nick:" + nick);
            if (owner != null && !owner.equals(channel.channel_id)) {
                throw c.error(400, "USERNAME_OCCUPIED");
            }
            c.state.put("nick:" + c.state.get("channel_nick:" + channel.channel_id, ""), null);
            c.state.put("nick:" + nick, channel.channel_id);
            c.state.put("channel_nick:" + channel.channel_id, nick);
            return bool(true);
        });
        server.on(AuthTypes.ChannelNickNameFlags.class, c -> {
            int flags = c.in.readInt32(true);
            TLRPC.InputChannel channel = channel(c.in);
            String nick = (flags & 2) != 0 ? c.in.readString(true) : null;
            // The members' nicknames in the group, which only its creator sets; none (the reset) clears them.
            if (c.state.get("channel_creator:" + channel.channel_id, 0) != c.state.userId(c.account)) {
                throw c.error(403, "CHAT_ADMIN_REQUIRED");
            }
            for (int member : new java.util.ArrayList<>(ChannelHandlers.members(c.state, channel.channel_id))) {
                c.state.put("member:" + channel.channel_id + ":" + member, nick == null ? "" : nick);
            }
            return updates();
        });
        StandInServer.Handler quiet = c -> {
            TLRPC.InputChannel channel = channel(c.in);
            c.state.put("channel_quiet:" + c.account + ":" + channel.channel_id, c.in.readBool(true));
            return updates();
        };
        server.on(AuthTypes.SetChannelQuietRequest.class, quiet);
        server.on(AuthTypes.ChannelMute.class, quiet);
        server.on(AuthTypes.RandomNickNameRequest.class, c -> {
            c.in.readString(true);
            int n = c.state.get("random_nick_count", 0) + 1;
            c.state.put("random_nick_count", n);
            c.out.writeInt32(AuthTypes.RandomNickNameResult.CONSTRUCTOR_ID);
            c.out.writeInt32(0);
            c.out.writeString("user" + n);
            return null;
        });
        // A channel post's reward: One sets it (a RewardData JSON: cointype, max, min), Four reads
        // it back as an AwardConfig with the coins a tip may use, Three records a tip (an
        // AwardPayLinkParams JSON: amount, cointype) and answers its pay link.
        server.on(AuthTypes.PeerConfigRequestOne.class, c -> {
            TLRPC.TlPeer peer = TLRPC.TlPeer.parse(c.in, c.in.readInt32(true), true);
            int id = c.in.readInt32(true);
            TLRPC.CaptchaAnswer config = TLRPC.CaptchaAnswer.parse(c.in, c.in.readInt32(true), true);
            c.state.put("peer_config:" + peerKey(peer) + ":" + id, config.data);
            return updates();
        });
        server.on(AuthTypes.PeerConfigRequestFour.class, c -> {
            TLRPC.TlPeer peer = TLRPC.TlPeer.parse(c.in, c.in.readInt32(true), true);
            int id = c.in.readInt32(true);
            String reward = c.state.get("peer_config:" + peerKey(peer) + ":" + id, null);
            com.google.gson.JsonObject set = reward == null ? new com.google.gson.JsonObject() : com.google.gson.JsonParser.parseString(reward).getAsJsonObject();
            com.google.gson.JsonObject config = new com.google.gson.JsonObject();
            config.addProperty("award", reward != null);
            config.addProperty("cointype", set.has("cointype") ? set.get("cointype").getAsString() : WalletHandlers.COINS[0]);
            config.addProperty("min", set.has("min") ? set.get("min").getAsBigDecimal().toPlainString() : "0.01");
            config.addProperty("max", set.has("max") ? set.get("max").getAsBigDecimal().toPlainString() : "10000");
            com.google.gson.JsonArray coins = new com.google.gson.JsonArray();
            for (String coin : WalletHandlers.COINS) {
                com.google.gson.JsonObject o = new com.google.gson.JsonObject();
                o.addProperty("cointype", coin);
                o.addProperty("usd", "1");
                o.addProperty("cny", "7");
                o.addProperty("decimal", 2);
                o.addProperty("icon", "");
                o.addProperty("min", "0.01");
                o.addProperty("max", "10000");
                coins.add(o);
            }
            config.add("coins", coins);
            TLRPC.CaptchaAnswer answer = new TLRPC.CaptchaAnswer();
            answer.data = config.toString();
            return answer;
        });
        server.on(AuthTypes.PeerConfigRequestThree.class, c -> {
            TLRPC.TlPeer peer = TLRPC.TlPeer.parse(c.in, c.in.readInt32(true), true);
            int id = c.in.readInt32(true);
            TLRPC.CaptchaAnswer params = TLRPC.CaptchaAnswer.parse(c.in, c.in.readInt32(true), true);
            String key = "award_tips:" + peerKey(peer) + ":" + id;
            java.util.ArrayList<String> tips = c.state.get(key, new java.util.ArrayList<>());
            tips.add(params.data);
            c.state.put(key, tips);
            com.google.gson.JsonObject link = new com.google.gson.JsonObject();
            link.addProperty("award", true);
            link.addProperty("url", "http://127.0.0.1:" + System.getProperty("messenger.web.port", "0") + "/award?tip=" + tips.size());
            TLRPC.CaptchaAnswer answer = new TLRPC.CaptchaAnswer();
            answer.data = link.toString();
            return answer;
        });
        // CaptchaCheckRequest and OAuthConsent: see LoginHandlers.
        server.on(AuthTypes.SmsCodeRequest.class, c -> {
            int type = c.in.readInt32(true);
            String hash = "h" + System.nanoTime();
            String code = String.valueOf(10000 + (int) (Math.random() * 90000));
            c.state.put("sms_code:" + hash, code);
            c.state.put("sms_last_code:" + c.account, code);
            c.state.put("sms_type:" + hash, type);
            AuthTypes.AccountSms sms = new AuthTypes.AccountSms();
            sms.phone_code_hash = hash;
            sms.phone_code_length = code.length();
            sms.timeout = 60;
            return sms;
        });
        server.on(AuthTypes.SmsVerifyRequest.class, c -> {
            c.in.readInt32(true);
            AuthTypes.InputVerify verify = AuthTypes.InputVerify.parse(c.in, c.in.readInt32(true), true);
            String expected = verify.phone_code_hash == null ? null : (String) c.state.get("sms_code:" + verify.phone_code_hash);
            if (expected == null || !expected.equals(verify.phone_code)) {
                throw c.error(400, "PHONE_CODE_INVALID");
            }
            c.state.put("sms_code:" + verify.phone_code_hash, null);
            c.state.put("phone_checked:" + c.account, true);
            c.state.put("phone_checked_at:" + c.account, System.currentTimeMillis());
            return new TLRPC.BooleanResponse();
        });
        server.on(AuthTypes.AuthorizationToken.class, c -> {
            byte[] token = c.in.readByteArray(true);
            AuthTypes.Authorization authorization = new AuthTypes.Authorization();
            authorization.hash = java.util.Arrays.hashCode(token);
            authorization.device_model = "PC";
            authorization.platform = "desktop";
            authorization.system_version = "";
            authorization.app_name = "";
            authorization.app_version = "";
            authorization.date_created = (int) (System.currentTimeMillis() / 1000);
            authorization.date_active = authorization.date_created;
            authorization.ip = "127.0.0.1";
            authorization.country = "";
            authorization.region = "";
            c.state.put("pc_authorization:" + c.account, authorization.hash);
            c.state.put("pc_token_used:" + authorization.hash, true);
            return authorization;
        });
        server.on(AuthTypes.TokenRequest2.class, c -> {
            byte[] token = c.in.readByteArray(true);
            if (c.state.get("pc_token_used:" + java.util.Arrays.hashCode(token)) != null) {
                return bool(false);
            }
            return new TLRPC.TokenSuccess();
        });
    }
}
