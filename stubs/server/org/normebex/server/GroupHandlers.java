package org.normebex.server;

import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;

/**
 * Handlers of the stand-in messenger server (not the real service) for groups. A group is kept as
 * a channel (ChannelHandlers' entries) with megagroup set; its statistics are counted from what the
 * server holds.
 */
public class GroupHandlers {

    /** Puts a group (a megagroup chat) with its creator as its first member. */
    public static TLRPC.Chat addGroup(ServerState state, int id, String title, String username, String about, int creatorId) {
        TLRPC.Chat chat = ChannelHandlers.addChannel(state, id, title, username, about, creatorId);
        chat.broadcast = false;
        chat.megagroup = true;
        return chat;
    }

    static void register(StandInServer server) {
        server.on(AuthTypes.InputChannelRequest.class, c -> {
            TLRPC.InputChannel channel = BasicHandlers.channel(c.in);
            if (c.state.get("channel:" + channel.channel_id) == null) {
                throw c.error(400, "CHANNEL_INVALID");
            }
            AuthTypes.ChannelStats stats = new AuthTypes.ChannelStats();
            stats.participants_count = ChannelHandlers.members(c.state, channel.channel_id).size();
            stats.admins_count = 1;
            stats.male_female_ratio = "";
            return stats;
        });
    }
}
