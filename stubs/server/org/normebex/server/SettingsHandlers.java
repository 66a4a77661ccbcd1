package org.normebex.server;

import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;

import java.util.Arrays;

/**
 * Handlers of the stand-in messenger server for the settings screens: the account's password info
 * and its login password (kept under login_password:PHONE, as the sign-in handlers read it), and
 * the phone and e-mail bound to the account.
 */
public class SettingsHandlers {

    static String phone(ServerState state, int account) {
        return state.get("phone:" + account, "");
    }

    /** The account's saved online statuses by id. */
    @SuppressWarnings("unchecked")
    static java.util.Map<Integer, AuthTypes.StickerSetInfo> statuses(ServerState state, int account) {
        java.util.Map<Integer, AuthTypes.StickerSetInfo> saved = (java.util.Map<Integer, AuthTypes.StickerSetInfo>) state.get("statuses:" + account);
        if (saved == null) {
            saved = new java.util.LinkedHashMap<>();
            state.put("statuses:" + account, saved);
        }
        return saved;
    }

    static void register(StandInServer server) {
        // Online statuses: StatusIdRequest saves one under its id (or deletes it when it carries
        // none), StatusSyncRequest makes one the user's own (status:ACCOUNT), EmptyStatusRequest
        // reads the user's own back.
        server.on(AuthTypes.StatusIdRequest.class, c -> {
            int flags = c.in.readInt32(true);
            int id = c.in.readInt32(true);
            java.util.Map<Integer, AuthTypes.StickerSetInfo> saved = statuses(c.state, c.account);
            if ((flags & 1) != 0) {
                AuthTypes.StickerSetInfo status = TLRPC.parseAs(AuthTypes.StickerSetInfo.class, c.in, c.in.readInt32(true), true);
                if (status.title == null || status.title.trim().isEmpty()) {
                    throw c.error(400, "EmptyTitle");
                }
                status.id = id;
                saved.put(id, status);
            } else if (saved.remove(id) == null) {
                throw c.error(400, "STATUS_NOT_FOUND");
            }
            return new TLRPC.TL_Ok();
        });
        server.on(AuthTypes.StatusSyncRequest.class, c -> {
            int flags = c.in.readInt32(true);
            AuthTypes.StickerSetInfo status = (flags & 1) != 0 ? TLRPC.parseAs(AuthTypes.StickerSetInfo.class, c.in, c.in.readInt32(true), true) : null;
            c.state.put("status:" + c.account, status);
            c.state.put("status_sync:" + c.account, (flags & 2) != 0);
            return new TLRPC.TL_Ok();
        });
        server.on(AuthTypes.StatusRequest.class, c -> {
            AuthTypes.StatusVector list = new AuthTypes.StatusVector();
            list.statuses = new java.util.ArrayList<>(statuses(c.state, c.account).values());
            return list;
        });
        server.on(AuthTypes.EmptyStatusRequest.class, c -> {
            AuthTypes.StickerSetInfo status = c.state.get("status:" + c.account, null);
            return status != null ? status : new AuthTypes.EmptyStatus();
        });
        // The auto-delete time of new chats' messages (seconds), kept as "default_ttl:" + account.
        server.on(AuthTypes.PeriodRequest.class, c -> {
            c.state.put("default_ttl:" + c.account, c.in.readInt32(true));
            return BasicHandlers.bool(true);
        });
        server.on(AuthTypes.PasswordInfoRequest.class, c -> {
            boolean hasPassword = c.state.get("login_password:" + phone(c.state, c.account)) != null;
            c.out.writeInt32(AuthTypes.AccountPasswordInfo.constructorId);
            c.out.writeInt32(hasPassword ? 4 : 0);
            c.out.writeString(c.state.get("email:" + c.account, ""));
            return null;
        });
        server.on(AuthTypes.PasswordSaltRequest.class, c -> {
            c.out.writeInt32(AuthTypes.PasswordSalts.constructorId);
            c.out.writeByteArray(new byte[0]);
            c.out.writeByteArray(new byte[0]);
            return null;
        });
        server.on(AuthTypes.PasswordUpdateRequest.class, c -> {
            c.in.readInt32(true);
            c.in.readByteArray(true);
            byte[] newHash = c.in.readByteArray(true);
            byte[] oldHash = c.in.readByteArray(true);
            String key = "login_password:" + phone(c.state, c.account);
            byte[] saved = (byte[]) c.state.get(key);
            if (saved != null && !Arrays.equals(saved, oldHash)) {
                throw c.error(400, "PASSWORD_HASH_INVALID");
            }
            c.state.put(key, newHash);
            return new TLRPC.SuccessResponse();
        });
        // Binding a phone or e-mail, and recovering the login password, by a code sent to the
        // address (kept as the sign-in codes are, under "bind:" + address; "bind_to:" + account is
        // the address of the account's latest code). PhoneCodeHashRequest and EmailCodeAccountUpdate
        // bind the address after its right code; VerifyRequest checks a code sent to the account's
        // own phone or e-mail, and EmailCodeAccountUpdate with a new password setting then resets
        // the login password.
        server.on(AuthTypes.PhoneCaptchaRequest.class, c -> {
            c.in.readInt32(true);
            return sendBindCode(c, c.in.readString(true).replaceAll("[^0-9]", ""));
        });
        server.on(AuthTypes.EmailRequest.class, c -> sendBindCode(c, c.in.readString(true)));
        server.on(AuthTypes.PhoneCodeHashRequest.class, c -> {
            String phone = c.in.readString(true).replaceAll("[^0-9]", "");
            LoginHandlers.checkCode(c, "bind:" + phone, c.in.readString(true), c.in.readString(true));
            // the account signs in with the new phone (and no longer with the old one)
            String old = phone(c.state, c.account);
            c.state.put("login_password:" + phone, c.state.get("login_password:" + old));
            c.state.put("login_user:" + phone, new String[]{c.state.get("first_name:" + c.account, ""), c.state.get("last_name:" + c.account, "")});
            c.state.put("login_account:" + phone, c.account);
            if (!old.equals(phone)) {
                for (String key : new String[]{"login_password:", "login_user:", "login_account:"}) {
                    c.state.put(key + old, null);
                }
            }
            c.state.put("phone:" + c.account, phone);
            return BasicHandlers.user(c.state, c.account);
        });
        server.on(AuthTypes.EmailCodeAccountUpdate.class, c -> {
            int flags = c.in.readInt32(true);
            String address = c.in.readString(true);
            LoginHandlers.checkCode(c, "bind:" + address, c.in.readString(true), c.in.readString(true));
            if ((flags & 1) == 0) {
                c.state.put("email:" + c.account, address);
                return BasicHandlers.bool(true);
            }
            c.in.readInt32(true); // PasswordSettings: salt, new hash, old hash
            c.in.readByteArray(true);
            byte[] newHash = c.in.readByteArray(true);
            ownAddress(c, address);
            c.state.put("login_password:" + phone(c.state, c.account), newHash);
            return new TLRPC.SuccessResponse();
        });
        server.on(AuthTypes.VerifyRequest.class, c -> {
            c.in.readInt32(true);
            c.in.readInt64(true);
            AuthTypes.InputVerify verify = AuthTypes.InputVerify.parse(c.in, c.in.readInt32(true), true);
            String address = ownAddress(c, c.state.get("bind_to:" + c.account, ""));
            LoginHandlers.checkCode(c, "bind:" + address, verify.phone_code, verify.phone_code_hash);
            return BasicHandlers.bool(true);
        });
    }

    private static TLRPC.SentCodeSms sendBindCode(StandInServer.Call c, String address) throws StandInServer.Failure {
        if (address.isEmpty()) {
            throw c.error(400, "PHONE_NUMBER_INVALID");
        }
        c.state.put("bind_to:" + c.account, address);
        return LoginHandlers.sendCode(c.state, "bind:" + address, 5);
    }

    /** The address when it is the account's own phone or e-mail; a code to another recovers nothing. */
    private static String ownAddress(StandInServer.Call c, String address) throws StandInServer.Failure {
        if (!address.equals(phone(c.state, c.account).replaceAll("[^0-9]", "")) && !address.equals(c.state.get("email:" + c.account, ""))) {
            throw c.error(400, "ACCOUNT_NOT_BOUND");
        }
        return address;
    }
}
