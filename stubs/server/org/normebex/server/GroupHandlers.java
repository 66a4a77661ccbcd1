package org.normebex.server;

import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.GroupTypes;
import org.normebex.tgnet.TLRPC;

import java.util.ArrayList;

/**
 * Handlers of the stand-in messenger server (not the real service) for groups. A group is kept as
 * a channel (ChannelHandlers' entries) with megagroup set; its statistics are counted from what the
 * server holds. A group's settings (title, description, photo, signatures, admin @all, a member's
 * nickname) change the kept chat; the answer is the updates that carry the chat as the caller sees it.
 */
public class GroupHandlers {

    /** Puts a group (a megagroup chat) with its creator as its first member. */
    public static TLRPC.Chat addGroup(ServerState state, int id, String title, String username, String about, int creatorId) {
        TLRPC.Chat chat = ChannelHandlers.addChannel(state, id, title, username, about, creatorId);
        chat.broadcast = false;
        chat.megagroup = true;
        return chat;
    }

    /** The updates carrying the channel as the account's user sees it. */
    static TLRPC.Updates chatUpdates(StandInServer.Call c, int channelId) {
        TLRPC.Updates updates = BasicHandlers.updates();
        TLRPC.Chat seen = ChannelHandlers.seenChat(c.state, channelId, c.state.userId(c.account));
        TLRPC.Chat stored = (TLRPC.Chat) c.state.get("channel:" + channelId);
        if (seen != null) {
            TLRPC.ChatObject chat = new TLRPC.ChatObject();
            chat.id = seen.id;
            chat.access_hash = seen.access_hash;
            chat.title = seen.title;
            chat.username = seen.username;
            chat.broadcast = seen.broadcast;
            chat.megagroup = seen.megagroup;
            chat.anonymous = seen.anonymous;
            chat.date = seen.date;
            chat.participants_count = seen.participants_count;
            chat.creator = seen.creator;
            chat.admin = seen.admin;
            chat.admin_rights = seen.admin_rights;
            chat.left = seen.left;
            // Photo, signatures, allBanned and isPrivateChat are read from the stored chat rather
            // than from the viewer's copy.
            chat.photo = stored.photo;
            chat.signatures = stored.signatures;
            chat.allBanned = stored.allBanned;
            chat.isPrivateChat = stored.isPrivateChat;
            updates.chats.add(chat);
        }
        return updates;
    }

    /** The kept channel the request names, which only its creator may change. */
    private static TLRPC.Chat ownChannel(StandInServer.Call c, TLRPC.InputChannel channel) throws StandInServer.Failure {
        TLRPC.Chat chat = channel == null ? null : (TLRPC.Chat) c.state.get("channel:" + channel.channel_id);
        if (chat == null) {
            throw c.error(400, "CHANNEL_INVALID");
        }
        if (c.state.get("channel_creator:" + chat.id, 0) != c.state.userId(c.account)) {
            throw c.error(403, "CHAT_ADMIN_REQUIRED");
        }
        return chat;
    }

    /** A page of the group's members (only its creator and admins for the admins' list) with their users. */
    private static TLRPC.ChatFullInfoResult participants(StandInServer.Call c, TLRPC.ChatParticipantsRequestBase req, boolean adminsOnly) throws StandInServer.Failure {
        TLRPC.Chat chat = req.channel == null ? null : (TLRPC.Chat) c.state.get("channel:" + req.channel.channel_id);
        if (chat == null) {
            throw c.error(400, "CHANNEL_INVALID");
        }
        int viewer = c.state.userId(c.account);
        ArrayList<Integer> members = new ArrayList<>(ChannelHandlers.members(c.state, chat.id));
        TLRPC.ChatFullInfoResult result = new TLRPC.ChatFullInfoResult();
        // A limit of zero or less means every member from the offset on; e.g. 5 members, offset 2
        // and limit 0 give members 2 to 4. In the admins' list, normal participants are skipped
        // without counting toward the limit, and count is only the admins found on this page.
        int limit = req.limit > 0 ? req.limit : members.size();
        for (int i = Math.max(0, req.offset); i < members.size() && result.participants.size() < limit; i++) {
            int userId = members.get(i);
            TLRPC.ChannelParticipant participant = ChannelHandlers.participant(c.state, chat.id, userId);
            if (adminsOnly && participant instanceof TLRPC.ChannelParticipantNormal) {
                continue;
            }
            result.participants.add(participant);
            TLRPC.User user = ChatHandlers.seenUser(c.state, viewer, userId);
            if (user != null) {
                result.users.add(user);
            }
        }
        result.count = adminsOnly ? result.participants.size() : members.size();
        return result;
    }

    static void register(StandInServer server) {
        server.on(AuthTypes.InputChannelRequest.class, c -> {
            TLRPC.InputChannel channel = BasicHandlers.channel(c.in);
            if (c.state.get("channel:" + channel.channel_id) == null) {
                throw c.error(400, "CHANNEL_INVALID");
            }
            return ChannelHandlers.stats(c.state, channel.channel_id);
        });
        server.on(GroupTypes.EditTitleRequest.class, c -> {
            GroupTypes.EditTitleRequest req = c.read(GroupTypes.EditTitleRequest.class);
            TLRPC.Chat chat = ownChannel(c, req.channel);
            if (req.title == null || req.title.trim().isEmpty()) {
                throw c.error(400, "CHAT_TITLE_EMPTY");
            }
            chat.title = req.title;
            return chatUpdates(c, chat.id);
        });
        server.on(GroupTypes.EditAboutRequest.class, c -> {
            GroupTypes.EditAboutRequest req = c.read(GroupTypes.EditAboutRequest.class);
            TLRPC.Chat chat = ownChannel(c, req.channel);
            c.state.put("channel_about:" + chat.id, req.about);
            return chatUpdates(c, chat.id);
        });
        server.on(GroupTypes.EditPhotoRequest.class, c -> {
            GroupTypes.EditPhotoRequest req = c.read(GroupTypes.EditPhotoRequest.class);
            TLRPC.Chat chat = ownChannel(c, req.channel);
            if (req.file == null) {
                chat.photo = null;
            } else {
                if (FileHandlers.uploaded(c.state, req.file.id) == null) {
                    throw c.error(400, "FILE_PARTS_INVALID");
                }
                chat.photo = new TLRPC.ChatPhoto();
                chat.photo.photo_small = new TLRPC.FileLocation();
                chat.photo.photo_small.volume_id = req.file.id;
                chat.photo.photo_big = new TLRPC.FileLocation();
                chat.photo.photo_big.volume_id = req.file.id;
            }
            return chatUpdates(c, chat.id);
        });
        server.on(GroupTypes.ToggleAdminAtAllRequest.class, c -> {
            GroupTypes.ToggleAdminAtAllRequest req = c.read(GroupTypes.ToggleAdminAtAllRequest.class);
            TLRPC.Chat chat = ownChannel(c, req.channel);
            c.state.put("channel_admin_atall:" + chat.id, req.enabled);
            return chatUpdates(c, chat.id);
        });
        server.on(AuthTypes.ChannelBannedRights.class, c -> {
            TLRPC.Chat chat = ownChannel(c, BasicHandlers.channel(c.in));
            c.state.put("channel_banned_rights:" + chat.id, TLRPC.BannedRights.parse(c.in, c.in.readInt32(true), true));
            return chatUpdates(c, chat.id);
        });
        server.on(AuthTypes.ChannelToggle.class, c -> {
            TLRPC.Chat chat = ownChannel(c, BasicHandlers.channel(c.in));
            chat.signatures = c.in.readInt32(true) == TLRPC.TL_boolTrue.constructorId;
            return chatUpdates(c, chat.id);
        });
        server.on(AuthTypes.SetUserNickRequest.class, c -> {
            TLRPC.InputChannel channel = BasicHandlers.channel(c.in);
            TLRPC.InputUser user = TLRPC.InputUser.parse(c.in, c.in.readInt32(true), true);
            String nick = c.in.readString(true);
            int self = c.state.userId(c.account);
            int id = user instanceof TLRPC.InputUserSelf ? self : user.user_id;
            // A member may set only their own nickname, which is kept under member:CHANNEL:USER.
            if (id != self || !ChannelHandlers.isMember(c.state, channel.channel_id, self)) {
                throw c.error(400, "USER_NOT_PARTICIPANT");
            }
            c.state.put("member:" + channel.channel_id + ":" + self, nick);
            return chatUpdates(c, channel.channel_id);
        });
        // A new group (flags 1: a channel; 4: anonymous) with its place and tags; the creator and the picked users are its members.
        server.on(AuthTypes.BasicChatCreate.class, c -> {
            // Fields are read in wire order: flags, then an int read and dropped before the tag
            // count and tag ids, then the geo point, title and about, and later another dropped
            // int before the invited users.
            int flags = c.in.readInt32(true);
            ArrayList<Integer> tags = new ArrayList<>();
            c.in.readInt32(true);
            for (int i = 0, n = c.in.readInt32(true); i < n; i++) {
                tags.add(c.in.readInt32(true));
            }
            TLRPC.InputGeoPoint geo = TLRPC.InputGeoPoint.parse(c.in, c.in.readInt32(true), true);
            String title = c.in.readString(true);
            String about = c.in.readString(true);
            if (title == null || title.trim().isEmpty()) {
                throw c.error(400, "CHAT_TITLE_EMPTY");
            }
            int id = c.state.get("channel_next_id", 50000);
            c.state.put("channel_next_id", id + 1);
            int self = c.state.userId(c.account);
            // Flags 5 give an anonymous broadcast channel, and flags 0 a plain group.
            TLRPC.Chat chat = (flags & 1) != 0 ? ChannelHandlers.addChannel(c.state, id, title, "", about, self) : addGroup(c.state, id, title, "", about, self);
            chat.anonymous = (flags & 4) != 0;
            c.in.readInt32(true);
            for (int i = 0, n = c.in.readInt32(true); i < n; i++) {
                ChannelHandlers.addMember(c.state, id, TLRPC.InputUser.parse(c.in, c.in.readInt32(true), true).user_id, "");
            }
            if (geo instanceof AuthTypes.InputGeoPlace) {
                TLRPC.GeoPointBase place = new AuthTypes.GeoAddress();
                place.name = geo.name;
                place.address = geo.address;
                place.lat = geo.lat;
                place._long = geo._long;
                c.state.put("channel_geo:" + id, place);
            }
            c.state.put("channel_tags:" + id, tags);
            return chatUpdates(c, id);
        });
        server.on(TLRPC.ChatParticipantsRequest.class, c -> participants(c, c.read(TLRPC.ChatParticipantsRequest.class), false));
        server.on(TLRPC.ChatParticipantsAdminRequest.class, c -> participants(c, c.read(TLRPC.ChatParticipantsAdminRequest.class), true));
        server.on(AuthTypes.PeerPeriod.class, c -> {
            TLRPC.TlPeer peer = TLRPC.TlPeer.parse(c.in, c.in.readInt32(true), true);
            int period = c.in.readInt32(true);
            if (c.state.get("channel:" + peer.channel_id) == null) {
                throw c.error(400, "PEER_ID_INVALID");
            }
            if (!ChannelHandlers.isMember(c.state, peer.channel_id, c.state.userId(c.account))) {
                throw c.error(400, "USER_NOT_PARTICIPANT");
            }
            if (period < 0) {
                throw c.error(400, "TTL_PERIOD_INVALID");
            }
            c.state.put("channel_ttl:" + peer.channel_id, period);
            return chatUpdates(c, peer.channel_id);
        });
        server.on(TLRPC.ChannelParticipantsBannedRequest.class, c -> {
            TLRPC.ChannelParticipantsBannedRequest req = c.read(TLRPC.ChannelParticipantsBannedRequest.class);
            TLRPC.Chat chat = ownChannel(c, req.channel);
            TLRPC.TL_channels_channelParticipants result = new TLRPC.TL_channels_channelParticipants();
            // the banned, whether still members or kicked out
            for (String key : c.state.keys("chat_banned:" + chat.id + ":")) {
                TLRPC.ChannelParticipant participant = new TLRPC.ChannelParticipantNormal();
                participant.user_id = Integer.parseInt(key.substring(key.lastIndexOf(':') + 1));
                participant.channel_id = chat.id;
                result.participants.add(participant);
                TLRPC.User user = ChatHandlers.seenUser(c.state, c.state.userId(c.account), participant.user_id);
                if (user != null) {
                    result.users.add(user);
                }
            }
            result.count = result.participants.size();
            return result;
        });
    }
}
