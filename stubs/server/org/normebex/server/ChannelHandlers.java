/*
 * Serves channel requests of an in-memory test server, keeping every channel fact in the shared
 * ServerState under string keys such as "channel:", "channel_members:", "member:" and
 * "chat_admin:". Each registered handler reads or rewrites those entries. Static helpers such as
 * addChannel, addMember, addTag and inviteLink let a test seed that state before any request
 * arrives. seenChat and participant build a fresh per-viewer object from the stored entries rather
 * than returning the stored chat itself.
 */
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
            state.put("chat_admin:" + channelId + ":" + userId, null);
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
        chat.anonymous = stored.anonymous;
        chat.date = stored.date;
        chat.participants_count = members(state, channelId).size();
        chat.creator = state.get("channel_creator:" + channelId, 0) == viewer;
        chat.admin_rights = chat.creator ? null : (TLRPC.ChatAdminRights) state.get("chat_admin:" + channelId + ":" + viewer);
        chat.admin = chat.creator || chat.admin_rights != null;
        chat.left = !isMember(state, channelId, viewer);
        return chat;
    }

    /** A member as the lists show it: the creator, an admin (with the rights kept for it) or a plain member. */
    static TLRPC.ChannelParticipant participant(ServerState state, int channelId, int userId) {
        boolean creator = state.get("channel_creator:" + channelId, 0) == userId;
        TLRPC.ChatAdminRights rights = (TLRPC.ChatAdminRights) state.get("chat_admin:" + channelId + ":" + userId);
        TLRPC.ChannelParticipant participant = creator ? new TLRPC.ChannelParticipantCreator() : rights != null ? new TLRPC.ChannelParticipantAdmin() : new TLRPC.ChannelParticipantNormal();
        participant.admin_rights = rights;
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

    /** The groups the account is a member of and the user is not, by id. */
    static TLRPC.ChatsResult groupsToAdd(StandInServer.Call c, int userId) {
        java.util.TreeMap<Integer, TLRPC.ChatObject> found = new java.util.TreeMap<>();
        for (String key : c.state.keys("channel_members:")) {
            int id = Integer.parseInt(key.substring("channel_members:".length()));
            TLRPC.Chat chat = (TLRPC.Chat) c.state.get("channel:" + id);
            if (chat != null && chat.megagroup && isMember(c.state, id, c.state.userId(c.account)) && !isMember(c.state, id, userId)) {
                found.put(id, GroupHandlers.chatUpdates(c, id).chats.get(0));
            }
        }
        TLRPC.ChatsResult result = new TLRPC.ChatsResult();
        result.chats.addAll(found.values());
        return result;
    }

    /** Adds a tag (code and name) to the tags chats may carry. */
    @SuppressWarnings("unchecked")
    public static void addTag(ServerState state, int code, String name) {
        synchronized (state) {
            ArrayList<String[]> tags = state.get("chat_tag_list", new ArrayList<String[]>());
            tags.add(new String[]{String.valueOf(code), name});
            state.put("chat_tag_list", tags);
        }
    }

    /** A tag that binds a chat to the bot's game. */
    public static void addTag(ServerState state, int code, String name, int botId) {
        synchronized (state) {
            ArrayList<String[]> tags = state.get("chat_tag_list", new ArrayList<String[]>());
            tags.add(new String[]{String.valueOf(code), name, String.valueOf(botId)});
            state.put("chat_tag_list", tags);
        }
    }

    /** Gives the channel an invite link, as its export does, and answers it. */
    public static String inviteLink(ServerState state, int channelId) {
        String hash = Long.toHexString(System.nanoTime());
        state.put("invite_link:" + channelId, "https://t.invalid/join/" + hash);
        state.put("invite_channel:" + hash, channelId);
        return "https://t.invalid/join/" + hash;
    }

    /** A member's age in years and gender (1 male, 2 female), from the profile fields the member set. */
    private static int[] ageAndGender(ServerState state, int userId) {
        String data = state.get("profile_data:" + (userId - 1000), null);
        if (data == null) {
            return new int[]{0, 0};
        }
        com.google.gson.JsonObject json = com.google.gson.JsonParser.parseString(data).getAsJsonObject();
        long birth = json.has("birth_date") ? json.get("birth_date").getAsLong() : 0;
        int age = birth > 0 ? (int) ((System.currentTimeMillis() / 1000 - birth) / (365.25 * 86400)) : 0;
        return new int[]{age, json.has("gender") ? json.get("gender").getAsInt() : 0};
    }

    /** The channel's admins: its creator and the members with admin rights. */
    static int adminsCount(ServerState state, int channelId) {
        return 1 + state.keys("chat_admin:" + channelId + ":").size();
    }

    /**
     * A channel's statistics, counted from its members and its messages of yesterday (the group
     * handlers answer them).
     */
    static AuthTypes.ChannelStats stats(ServerState state, int channelId) {
        AuthTypes.ChannelStats stats = new AuthTypes.ChannelStats();
        ArrayList<Integer> list = new ArrayList<>(members(state, channelId));
        long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        java.util.HashSet<Integer> senders = new java.util.HashSet<>();
        for (ChatTypes.TextMessage m : new ArrayList<>(ChatHandlers.groupMessages(state, channelId))) {
            if (m.date >= today - 86400 && m.date < today) {
                stats.message_count++;
                senders.add(m.from_id);
            }
        }
        int ages = 0;
        int aged = 0;
        for (int id : list) {
            int[] ageAndGender = ageAndGender(state, id);
            stats.male_count += ageAndGender[1] == 1 ? 1 : 0;
            stats.female_count += ageAndGender[1] == 2 ? 1 : 0;
            ages += ageAndGender[0];
            aged += ageAndGender[0] > 0 ? 1 : 0;
        }
        stats.participants_count = list.size();
        stats.user_count = senders.size();
        stats.admins_count = adminsCount(state, channelId);
        stats.average_age = aged > 0 ? ages / aged : 0;
        stats.male_female_ratio = stats.male_count + ":" + stats.female_count;
        return stats;
    }

    static void register(StandInServer server) {
        // A chat's place and tags, as its manager sets them; the full info gives them back.
        server.on(AuthTypes.PeerLocation.class, c -> {
            AuthTypes.PeerLocation req = c.read(AuthTypes.PeerLocation.class);
            c.state.put("channel_geo:" + (req.peer.channel_id != 0 ? req.peer.channel_id : req.peer.chat_id), req.geoPoint);
            return BasicHandlers.updates();
        });
        server.on(AuthTypes.PeerChatTags.class, c -> {
            AuthTypes.PeerChatTags req = c.read(AuthTypes.PeerChatTags.class);
            c.state.put("channel_tags:" + (req.peer.channel_id != 0 ? req.peer.channel_id : req.peer.chat_id), new ArrayList<>(req.chatTag));
            return BasicHandlers.updates();
        });
        // The tags a chat may carry (the list a test put with addTag).
        server.on(AuthTypes.GetLangPackTagRequest.class, c -> {
            c.out.writeInt32(AuthTypes.LangPackGameTagListItems.constructorId);
            c.out.writeInt32(0);
            c.out.writeInt32(TLRPC.ChatVectorHeader.constructorId);
            ArrayList<String[]> tags = c.state.get("chat_tag_list", new ArrayList<String[]>());
            c.out.writeInt32(tags.size());
            for (String[] tag : tags) {
                c.out.writeInt32(AuthTypes.GameTagField.constructorId);
                c.out.writeInt32(0);
                TLRPC.UserProfilePhotoEmpty photo = new TLRPC.UserProfilePhotoEmpty();
                photo.photo_small = new TLRPC.FileLocation();
                photo.photo_big = new TLRPC.FileLocation();
                photo.writeParams(c.out);
                c.out.writeInt32(Integer.parseInt(tag[0]));
                c.out.writeString(tag[1]);
                c.out.writeInt32(tag.length > 2 ? Integer.parseInt(tag[2]) : 0);
                c.out.writeString("");
            }
            return null;
        });
        // What an invite link leads to: the channel as the user sees it.
        server.on(TLRPC.CheckChatInviteRequest.class, c -> {
            TLRPC.CheckChatInviteRequest req = c.read(TLRPC.CheckChatInviteRequest.class);
            Integer channelId = (Integer) c.state.get("invite_channel:" + req.hash);
            if (channelId == null) {
                throw c.error(400, "INVITE_HASH_INVALID");
            }
            TLRPC.ChatInviteLink invite = new TLRPC.ChatInviteLink();
            invite.chat = seenChat(c.state, channelId, c.state.userId(c.account));
            return invite;
        });
        server.on(TLRPC.GetFullChannelRequest.class, c -> {
            TLRPC.GetFullChannelRequest req = c.read(TLRPC.GetFullChannelRequest.class);
            TLRPC.Chat chat = channelOf(c, req.channel);
            TLRPC.TL_channelFull full = new TLRPC.TL_channelFull();
            full.id = chat.id;
            full.about = c.state.get("channel_about:" + chat.id, "");
            full.participants_count = members(c.state, chat.id).size();
            full.admins_count = adminsCount(c.state, chat.id);
            full.can_view_participants = true;
            full.nick_name = c.state.get("member:" + chat.id + ":" + c.state.userId(c.account), "");
            full.ttl_period = c.state.get("channel_ttl:" + chat.id, 0);
            full.tagCodes.addAll(c.state.get("channel_tags:" + chat.id, new ArrayList<Integer>()));
            full.geoPoint = (TLRPC.GeoPointBase) c.state.get("channel_geo:" + chat.id);
            String link = c.state.get("invite_link:" + chat.id, null);
            if (link != null) {
                full.exported_invite = new TLRPC.ChatInviteExported();
                full.exported_invite.link = link;
            }
            return full;
        });
        server.on(TLRPC.GetParticipantsRequest.class, c -> {
            TLRPC.GetParticipantsRequest req = c.read(TLRPC.GetParticipantsRequest.class);
            if (req.channel == null && req.user_id != null) {
                // Asked with a user and no chat: the chats the account shares with that user; for a
                // bot (its profile's add-to-group), the account's groups the bot is not in yet.
                TLRPC.User asked = ChatHandlers.user(c.state, req.user_id.user_id);
                if (asked != null && asked.bot) {
                    return groupsToAdd(c, asked.id);
                }
                return ChatHandlers.commonChats(c, req.user_id.user_id);
            }
            TLRPC.Chat chat = channelOf(c, req.channel);
            int viewer = c.state.userId(c.account);
            boolean adminsOnly = req.filter instanceof TLRPC.ChannelParticipantsAdmins;
            TLRPC.TL_channels_channelParticipants result = new TLRPC.TL_channels_channelParticipants();
            ArrayList<Integer> list = new ArrayList<>(members(c.state, chat.id));
            int limit = req.limit > 0 ? req.limit : list.size();
            for (int i = Math.max(0, req.offset); i < list.size() && result.participants.size() < limit; i++) {
                TLRPC.ChannelParticipant participant = participant(c.state, chat.id, list.get(i));
                if (adminsOnly && participant instanceof TLRPC.ChannelParticipantNormal) {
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
        // EmailCodeRequest (transfer of ownership): channel, user, password hash, e-mail code. The
        // account's password must match; the caller must be the creator and the user a member.
        server.on(AuthTypes.EmailCodeRequest.class, c -> {
            TLRPC.InputChannel channel = TLRPC.InputChannel.parse(c.in, c.in.readInt32(true), true);
            TLRPC.InputUser user = TLRPC.InputUser.parse(c.in, c.in.readInt32(true), true);
            byte[] passwordHash = c.in.readByteArray(true);
            c.in.readString(true);
            TLRPC.Chat chat = channelOf(c, channel);
            byte[] hash = (byte[]) c.state.get("password_hash:" + c.account);
            if (hash == null || !java.util.Arrays.equals(hash, passwordHash)) {
                throw c.error(400, "PASSWORD_HASH_INVALID");
            }
            if (c.state.get("channel_creator:" + chat.id, 0) != c.state.userId(c.account)) {
                throw c.error(403, "CHAT_ADMIN_REQUIRED");
            }
            if (user == null || !isMember(c.state, chat.id, user.user_id)) {
                throw c.error(400, "USER_NOT_PARTICIPANT");
            }
            c.state.put("channel_creator:" + chat.id, user.user_id);
            return GroupHandlers.chatUpdates(c, chat.id);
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
        // The creator's disband: the channel goes with its members and its public name.
        server.on(ChatTypes.DeleteChannelRequest.class, c -> {
            ChatTypes.DeleteChannelRequest req = c.read(ChatTypes.DeleteChannelRequest.class);
            TLRPC.Chat chat = channelOf(c, req.channel);
            if (c.state.get("channel_creator:" + chat.id, 0) != c.state.userId(c.account)) {
                throw c.error(403, "CHAT_ADMIN_REQUIRED");
            }
            for (int id : new ArrayList<>(members(c.state, chat.id))) {
                removeMember(c.state, chat.id, id);
            }
            c.state.put("nick:" + c.state.get("channel_nick:" + chat.id, ""), null);
            c.state.put("channel:" + chat.id, null);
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
            int self = c.state.userId(c.account);
            for (TLRPC.TlPeer peer : peers) {
                c.state.put("history_cleared:" + c.account + ":" + BasicHandlers.peerKey(peer), (flags & 1) != 0 ? "self" : "all");
                // Cleared for everyone the messages go; cleared for this account only, they are hidden from it.
                ArrayList<ChatTypes.TextMessage> list = peer.user_id != 0 ? ChatHandlers.messages(c.state, self, peer.user_id)
                        : ChatHandlers.groupMessages(c.state, peer.chat_id + peer.channel_id);
                synchronized (c.state) {
                    for (ChatTypes.TextMessage m : list) {
                        ChatHandlers.hidden(c.state, self).add(m.id);
                    }
                    if ((flags & 1) == 0) {
                        list.clear();
                    }
                }
            }
            return BasicHandlers.updates();
        });
    }
}
