package org.normebex.server;

import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;

/**
 * Handlers of the stand-in messenger server (not the real service) for the channel settings that
 * MessagesController sends through its result tasks (slow mode).
 */
public class MiscHandlers {

    static void register(StandInServer server) {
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
