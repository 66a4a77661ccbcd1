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

    static void register(StandInServer server) {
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
