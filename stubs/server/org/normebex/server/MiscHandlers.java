package org.normebex.server;

import org.normebex.tgnet.AuthTypes;

/**
 * Handlers of the stand-in messenger server (not the real service) for the app channel's features
 * and the people-nearby gender.
 */
public class MiscHandlers {

    static void register(StandInServer server) {
        // The app channel's features: a set bit turns one off (bit 0 wallet, 1 red packet, 2 voice
        // to text, 3 phone binding); "app_channel_flags" is 0 (all on) until a test sets it.
        server.on(AuthTypes.AppInfo.class, c -> {
            c.out.writeInt32(AuthTypes.AppChannelConfig.constructorId);
            c.out.writeInt32(c.state.get("app_channel_flags", 0));
            return null;
        });
        // The people-nearby gender (0 male, 1 female) of the signed-in user, kept as "nearby_sex:" +
        // user id; another user's id or another value is refused in the reply's err.
        server.on(AuthTypes.SexSettingRequest.class, c -> {
            int userId = c.in.readInt32(true);
            int sex = c.in.readInt32(true);
            boolean ok = userId == c.state.userId(c.account) && (sex == 0 || sex == 1);
            if (ok) {
                c.state.put("nearby_sex:" + userId, sex);
            }
            c.out.writeInt32(AuthTypes.NearResponse.constructorId);
            c.out.writeInt32(ok ? 0 : 1);
            c.out.writeString(ok ? "" : "SEX_INVALID");
            return null;
        });
    }
}
