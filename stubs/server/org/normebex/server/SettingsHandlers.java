package org.normebex.server;

import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;

import java.util.Arrays;

/**
 * Handlers of the stand-in messenger server for the settings screens: the account's password info
 * and its login password (kept under login_password:PHONE, as the sign-in handlers read it).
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
    }
}
