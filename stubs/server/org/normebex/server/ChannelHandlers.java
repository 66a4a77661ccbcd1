package org.normebex.server;

import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.ChatTypes;
import org.normebex.tgnet.TLRPC;

import java.util.ArrayList;

/**
 * Handlers of the stand-in messenger server (not the real service) for channels: a channel's full
 * info and members, joining and leaving, and clearing its history. A channel is kept once (its
 * chat, description, creator and members); each account sees it as creator or member or neither.
 * The static helpers let a test put a channel on the server. Members that joined by invite are the
 * "member:channel:user" entries (their nickname) that AccountHandlers' join keeps.
 */
public class ChannelHandlers {

    /** Puts a channel (a broadcast chat) with its creator as its first member. */
    public static TLRPC.Chat addChannel(ServerState state, int id, String title, String username, String about, int creatorId) {
        TLRPC.Chat chat = new TLRPC.Chat();
        chat.id = id;
        chat.access_hash = id * 31L;
        chat.title = title;
        chat.username = username;
        chat.broadcast = true;
        chat.date = (int) (System.currentTimeMillis() / 1000);
        state.put("channel:" + id, chat);
        state.put("channel_about:" + id, about);
        state.put("channel_creator:" + id, creatorId);
        if (username != null && !username.isEmpty()) {
            state.put("channel_nick:" + id, username);
            state.put("nick:" + username, id);
        }
        addMember(state, id, creatorId, "");
        return chat;
    }

    /** The channel's members in the order they came. */
    @SuppressWarnings("unchecked")
    public static ArrayList<Integer> members(ServerState state, int channelId) {
        synchronized (state) {
            ArrayList<Integer> list = (ArrayList<Integer>) state.get("channel_members:" + channelId);
            if (list == null) {
                list = new ArrayList<>();
                state.put("channel_members:" + channelId, list);
            }
            return list;
        }
    }

    public static void addMember(ServerState state, int channelId, int userId, String nickName) {
        synchronized (state) {
            ArrayList<Integer> list = members(state, channelId);
            if (!list.contains(userId)) {
                list.add(userId);
            }
            state.put("member:" + channelId + ":" + userId, nickName == null ? "" : nickName);
        }
    }

    public static void removeMember(ServerState state, int channelId, int userId) {
        synchronized (state) {
            members(state, channelId).remove(Integer.valueOf(userId));
            state.put("member:" + channelId + ":" + userId, null);
        }
    }

    public static boolean isMember(ServerState state, int channelId, int userId) {
        return members(state, channelId).contains(userId);
    }

    /** The channel as the user sees it: creator or not, left when not a member. */
    public static TLRPC.Chat seenChat(ServerState state, int channelId, int viewer) {
        TLRPC.Chat stored = (TLRPC.Chat) state.get("channel:" + channelId);
        if (stored == null) {
            return null;
        }
        TLRPC.Chat chat = new TLRPC.Chat();
        chat.id = stored.id;
        chat.access_hash = stored.access_hash;
        chat.title = stored.title;
        chat.username = state.get("channel_nick:" + channelId, "");
        chat.broadcast = stored.broadcast;
        chat.megagroup = stored.megagroup;
        chat.date = stored.date;
        chat.participants_count = members(state, channelId).size();
        chat.creator = state.get("channel_creator:" + channelId, 0) == viewer;
        chat.admin = chat.creator;
        chat.left = !isMember(state, channelId, viewer);
        return chat;
    }

    private static TLRPC.ChannelParticipant participant(ServerState state, int channelId, int userId) {
        boolean creator = state.get("channel_creator:" + channelId, 0) == userId;
        TLRPC.ChannelParticipant participant = creator ? new TLRPC.ChannelParticipantCreator() : new TLRPC.ChannelParticipantNormal();
        participant.user_id = userId;
        participant.channel_id = channelId;
        participant.nick_name = state.get("member:" + channelId + ":" + userId, "");
        return participant;
    }

    private static TLRPC.Chat channelOf(StandInServer.Call c, TLRPC.InputChannel channel) throws StandInServer.Failure {
        if (channel == null || c.state.get("channel:" + channel.channel_id) == null) {
            throw c.error(400, "CHANNEL_INVALID");
        }
        return (TLRPC.Chat) c.state.get("channel:" + channel.channel_id);
    }

    static void register(StandInServer server) {
        server.on(TLRPC.GetFullChannelRequest.class, c -> {
            TLRPC.GetFullChannelRequest req = c.read(TLRPC.GetFullChannelRequest.class);
            TLRPC.Chat chat = channelOf(c, req.channel);
            TLRPC.TL_channelFull full = new TLRPC.TL_channelFull();
            full.id = chat.id;
            full.about = c.state.get("channel_about:" + chat.id, "");
            full.participants_count = members(c.state, chat.id).size();
            full.admins_count = 1;
            full.can_view_participants = true;
            full.nick_name = c.state.get("member:" + chat.id + ":" + c.state.userId(c.account), "");
            String link = c.state.get("invite_link:" + chat.id, null);
            if (link != null) {
                full.exported_invite = new TLRPC.ChatInviteExported();
                full.exported_invite.link = link;
            }
            return full;
        });
        server.on(TLRPC.GetParticipantsRequest.class, c -> {
            TLRPC.GetParticipantsRequest req = c.read(TLRPC.GetParticipantsRequest.class);
            TLRPC.Chat chat = channelOf(c, req.channel);
            int viewer = c.state.userId(c.account);
            boolean adminsOnly = req.filter instanceof TLRPC.ChannelParticipantsAdmins;
            TLRPC.TL_channels_channelParticipants result = new TLRPC.TL_channels_channelParticipants();
            ArrayList<Integer> list = new ArrayList<>(members(c.state, chat.id));
            int limit = req.limit > 0 ? req.limit : list.size();
            for (int i = Math.max(0, req.offset); i < list.size() && result.participants.size() < limit; i++) {
                TLRPC.ChannelParticipant participant = participant(c.state, chat.id, list.get(i));
                if (adminsOnly && !(participant instanceof TLRPC.ChannelParticipantCreator)) {
                    continue;
                }
                result.participants.add(participant);
                TLRPC.User user = ChatHandlers.seenUser(c.state, viewer, participant.user_id);
                if (user != null) {
                    result.users.add(user);
                }
            }
            result.count = adminsOnly ? result.participants.size() : list.size();
            return result;
        });
        server.on(TLRPC.TL_channels_inviteToChannel.class, c -> {
            TLRPC.TL_channels_inviteToChannel req = c.read(TLRPC.TL_channels_inviteToChannel.class);
            TLRPC.Chat chat = channelOf(c, req.channel);
            if (req.users.isEmpty()) {
                throw c.error(400, "USERS_TOO_FEW");
            }
            TLRPC.Updates updates = BasicHandlers.updates();
            for (TLRPC.InputUser user : req.users) {
                int id = user instanceof TLRPC.InputUserSelf ? c.state.userId(c.account) : user.user_id;
                addMember(c.state, chat.id, id, "");
                TLRPC.User seen = ChatHandlers.seenUser(c.state, c.state.userId(c.account), id);
                if (seen != null) {
                    updates.users.add(seen);
                }
            }
            return updates;
        });
        server.on(ChatTypes.LeaveChannelRequest.class, c -> {
            ChatTypes.LeaveChannelRequest req = c.read(ChatTypes.LeaveChannelRequest.class);
            TLRPC.Chat chat = channelOf(c, req.channel);
            int self = c.state.userId(c.account);
            if (!isMember(c.state, chat.id, self)) {
                throw c.error(400, "USER_NOT_PARTICIPANT");
            }
            removeMember(c.state, chat.id, self);
            return BasicHandlers.updates();
        });
        server.on(AuthTypes.DeleteHistoryRequest.class, c -> {
            int flags = c.in.readInt32(true);
            ArrayList<TLRPC.TlPeer> peers = new ArrayList<>();
            if ((flags & 2) != 0) {
                c.in.readInt32(true);
                for (int i = 0, n = c.in.readInt32(true); i < n; i++) {
                    peers.add(TLRPC.TlPeer.parse(c.in, c.in.readInt32(true), true));
                }
            }
            if ((flags & 4) != 0) {
                c.in.readInt32(true);
                for (int i = 0, n = c.in.readInt32(true); i < n; i++) {
                    TLRPC.TlPeer.parse(c.in, c.in.readInt32(true), true);
                }
            }
            c.in.readInt32(true);
            for (TLRPC.TlPeer peer : peers) {
                c.state.put("history_cleared:" + c.account + ":" + BasicHandlers.peerKey(peer), (flags & 1) != 0 ? "self" : "all");
            }
            return BasicHandlers.updates();
        });
    }
}
