package org.normebex.server;

import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;

/**
 * Handlers of the stand-in messenger server (not the real service) for the channel settings that
 * MessagesController sends through its result tasks (slow mode), and the app channel's features.
 */
public class MiscHandlers {

    static void register(StandInServer server) {
        // The app channel's features: a set bit turns one off (bit 0 wallet, 1 red packet, 2 voice
        // to text); "app_channel_flags" is 0 (all on) until a test sets it.
        server.on(AuthTypes.AppInfo.class, c -> {
            c.out.writeInt32(AuthTypes.AppChannelConfig.constructorId);
            c.out.writeInt32(c.state.get("app_channel_flags", 0));
            return null;
        });
        server.on(AuthTypes.ChannelSlowMode.class, c -> {
            TLRPC.InputChannel channel = BasicHandlers.channel(c.in);
            if (c.state.get("channel:" + channel.channel_id) == null) {
                throw c.error(400, "CHANNEL_INVALID");
            }
            c.state.put("slowmode:" + channel.channel_id, c.in.readInt32(true));
            return BasicHandlers.updates();
        });
    }
}
