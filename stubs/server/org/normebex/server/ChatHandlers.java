/*
 * Keeps user chats, group messages, contacts, blocks and bots as lists in the shared ServerState,
 * creating each list on first read and putting it into the state. A send passes checkPeer and then
 * addMessage or addGroupMessage, both of which draw ids from one "chat_next_message_id" counter.
 * It then pushes a copy made by seenBy to each other recipient. Reads build viewer-specific copies
 * through seenUser and seenBy, and drop the message ids in the viewer's hidden set.
 */
package org.normebex.server;

import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.ChatTypes;
import org.normebex.tgnet.TLRPC;

import java.util.ArrayList;

/**
 * Handlers of the stand-in messenger server (not the real service) for the chats list, a chat's
 * messages and sending a text. A user's chat is kept once for both sides; each side sees its own
 * messages as outgoing. A group's or channel's messages are kept by its id, for its members to
 * read and add to. The static helpers let a test put users and messages on the server.
 */
public class ChatHandlers {

    /** A user the server knows: a slot's or a signed-up account's own user, or one put with addUser. */
    public static TLRPC.User user(ServerState state, int id) {
        for (int account = 0; account < 5; account++) {
            if (state.userId(account) == id) {
                return BasicHandlers.user(state, state.account(account));
            }
        }
        if (state.userId(id - 1000) == id && state.get("phone:" + (id - 1000)) != null) {
            return BasicHandlers.user(state, id - 1000);
        }
        return (TLRPC.User) state.get("chat_user:" + id);
    }

    /** The user as the viewer sees it: under the viewer's contact names, marked when a contact. */
    public static TLRPC.User seenUser(ServerState state, int viewer, int id) {
        TLRPC.User stored = user(state, id);
        if (stored == null) {
            return null;
        }
        TLRPC.User user = new TLRPC.User();
        user.id = stored.id;
        user.access_hash = stored.access_hash;
        user.first_name = state.get("chat_contact_first:" + viewer + ":" + id, stored.first_name);
        user.last_name = state.get("chat_contact_last:" + viewer + ":" + id, stored.last_name);
        user.username = stored.username;
        user.phone = stored.phone;
        user.email = stored.email;
        user.bot = stored.bot;
        user.verified = stored.verified;
        user.contact = contacts(state, viewer).contains(id);
        return user;
    }

    public static void addUser(ServerState state, TLRPC.User user) {
        state.put("chat_user:" + user.id, user);
    }

    static String chatKey(int a, int b) {
        return "chat_messages:" + Math.min(a, b) + ":" + Math.max(a, b);
    }

    /** The messages of the chat of two users, oldest first. */
    @SuppressWarnings("unchecked")
    public static ArrayList<ChatTypes.TextMessage> messages(ServerState state, int a, int b) {
        synchronized (state) {
            ArrayList<ChatTypes.TextMessage> list = (ArrayList<ChatTypes.TextMessage>) state.get(chatKey(a, b));
            if (list == null) {
                list = new ArrayList<>();
                state.put(chatKey(a, b), list);
            }
            return list;
        }
    }

    @SuppressWarnings("unchecked")
    static ArrayList<Integer> dialogs(ServerState state, int userId) {
        ArrayList<Integer> list = (ArrayList<Integer>) state.get("chat_dialogs:" + userId);
        if (list == null) {
            list = new ArrayList<>();
            state.put("chat_dialogs:" + userId, list);
        }
        return list;
    }

    /** A new text from the user to the peer, with the next message id. */
    private static ChatTypes.TextMessage newMessage(ServerState state, int fromId, TLRPC.TlPeer to, String text) {
        ChatTypes.TextMessage message = new ChatTypes.TextMessage();
        int id = state.get("chat_next_message_id", 1);
        state.put("chat_next_message_id", id + 1);
        message.id = id;
        message.from_id = fromId;
        message.to_id = to;
        message.date = (int) (System.currentTimeMillis() / 1000);
        message.message = text;
        return message;
    }

    /** Keeps a text from one user to another and puts the chat on top of both chats lists. */
    public static ChatTypes.TextMessage addMessage(ServerState state, int fromId, int toId, String text) {
        synchronized (state) {
            TLRPC.TlPeer to = new TLRPC.TlPeer();
            to.user_id = toId;
            ChatTypes.TextMessage message = newMessage(state, fromId, to, text);
            messages(state, fromId, toId).add(message);
            for (int[] side : new int[][]{{fromId, toId}, {toId, fromId}}) {
                ArrayList<Integer> list = dialogs(state, side[0]);
                list.remove(Integer.valueOf(side[1]));
                list.add(0, side[1]);
            }
            return message;
        }
    }

    /** The messages of a group or channel (kept as a channel, by its id), oldest first. */
    @SuppressWarnings("unchecked")
    public static ArrayList<ChatTypes.TextMessage> groupMessages(ServerState state, int chatId) {
        synchronized (state) {
            ArrayList<ChatTypes.TextMessage> list = (ArrayList<ChatTypes.TextMessage>) state.get("group_messages:" + chatId);
            if (list == null) {
                list = new ArrayList<>();
                state.put("group_messages:" + chatId, list);
            }
            return list;
        }
    }

    /** Keeps a text that a member sent to a group or channel. */
    public static ChatTypes.TextMessage addGroupMessage(ServerState state, int chatId, int fromId, String text) {
        synchronized (state) {
            TLRPC.TlPeer to = new TLRPC.TlPeer();
            to.chat_id = chatId;
            ChatTypes.TextMessage message = newMessage(state, fromId, to, text);
            groupMessages(state, chatId).add(message);
            return message;
        }
    }

    /** The group or channel the peer names, which only its members may read and write. */
    static void checkMember(StandInServer.Call c, int chatId) throws StandInServer.Failure {
        if (c.state.get("channel:" + chatId) == null) {
            throw c.error(400, "PEER_ID_INVALID");
        }
        if (!ChannelHandlers.isMember(c.state, chatId, c.state.userId(c.account))) {
            throw c.error(400, "CHANNEL_PRIVATE");
        }
    }

    /** The user or group the peer names, which the account may write to. */
    static void checkPeer(StandInServer.Call c, TLRPC.TlPeer peer) throws StandInServer.Failure {
        if (peer.chat_id != 0) {
            checkMember(c, peer.chat_id);
        } else if (user(c.state, peer.user_id) == null) {
            throw c.error(400, "PEER_ID_INVALID");
        }
    }

    /** Keeps a message the account sends to the peer and answers it as the sender sees it. */
    static ChatTypes.TextMessage send(StandInServer.Call c, TLRPC.TlPeer peer, String text, TLRPC.FanContentBase media, long randomId) throws StandInServer.Failure {
        int self = c.state.userId(c.account);
        checkPeer(c, peer);
        ChatTypes.TextMessage message;
        if (peer.chat_id != 0) {
            // In a broadcast channel only its creator and admins post.
            TLRPC.Chat seen = ChannelHandlers.seenChat(c.state, peer.chat_id, self);
            if (seen.broadcast && !seen.creator && !seen.admin) {
                throw c.error(403, "CHAT_WRITE_FORBIDDEN");
            }
            message = addGroupMessage(c.state, peer.chat_id, self, text);
        } else if (blocked(c.state, self).contains(peer.user_id)) {
            throw c.error(400, "YOU_BLOCKED_USER");
        } else {
            message = addMessage(c.state, self, peer.user_id, text);
        }
        message.media = media;
        message.random_id = randomId;
        // The recipients' open apps get it at once, as an update.
        for (int to : peer.chat_id != 0 ? ChannelHandlers.members(c.state, peer.chat_id) : java.util.List.of(peer.user_id)) {
            if (to == self) {
                continue;
            }
            TLRPC.Updates updates = BasicHandlers.updates();
            TLRPC.TL_updateNewChannelMessage update = peer.chat_id != 0 ? new TLRPC.TL_updateNewChannelMessage() : new TLRPC.TL_updateNewMessage();
            update.message = seenBy(message, to);
            updates.updates.add(update);
            updates.users.add(seenUser(c.state, to, self));
            c.state.push(to, updates);
        }
        return seenBy(message, self);
    }

    /** The message as the user sees it: outgoing when the user sent it. */
    static ChatTypes.TextMessage seenBy(ChatTypes.TextMessage m, int userId) {
        ChatTypes.TextMessage copy = new ChatTypes.TextMessage();
        copy.id = m.id;
        copy.from_id = m.from_id;
        copy.to_id = m.to_id;
        copy.date = m.date;
        copy.message = m.message;
        copy.random_id = m.random_id;
        copy.media = m.media;
        copy.out = m.from_id == userId;
        return copy;
    }

    /** The ids of the messages a user cleared from the chats (shown to that user no more). */
    @SuppressWarnings("unchecked")
    public static java.util.HashSet<Integer> hidden(ServerState state, int userId) {
        java.util.HashSet<Integer> ids = (java.util.HashSet<Integer>) state.get("chat_hidden:" + userId);
        if (ids == null) {
            ids = new java.util.HashSet<>();
            state.put("chat_hidden:" + userId, ids);
        }
        return ids;
    }

    /** The users that a user blocked. */
    @SuppressWarnings("unchecked")
    public static ArrayList<Integer> blocked(ServerState state, int userId) {
        ArrayList<Integer> list = (ArrayList<Integer>) state.get("chat_blocked:" + userId);
        if (list == null) {
            list = new ArrayList<>();
            state.put("chat_blocked:" + userId, list);
        }
        return list;
    }

    /** The users a user asked to become contacts with. */
    @SuppressWarnings("unchecked")
    public static ArrayList<Integer> applications(ServerState state, int userId) {
        ArrayList<Integer> list = (ArrayList<Integer>) state.get("chat_contact_apply:" + userId);
        if (list == null) {
            list = new ArrayList<>();
            state.put("chat_contact_apply:" + userId, list);
        }
        return list;
    }

    /** The contacts of a user. */
    @SuppressWarnings("unchecked")
    public static ArrayList<Integer> contacts(ServerState state, int userId) {
        ArrayList<Integer> list = (ArrayList<Integer>) state.get("chat_contacts:" + userId);
        if (list == null) {
            list = new ArrayList<>();
            state.put("chat_contacts:" + userId, list);
        }
        return list;
    }

    static void addUserOnce(ServerState state, int viewer, ArrayList<TLRPC.User> users, int id) {
        for (TLRPC.User u : users) {
            if (u.id == id) {
                return;
            }
        }
        TLRPC.User user = seenUser(state, viewer, id);
        if (user != null) {
            users.add(user);
        }
    }

    static void register(StandInServer server) {
        server.on(ChatTypes.GetDialogsRequest.class, c -> {
            ChatTypes.GetDialogsRequest req = c.read(ChatTypes.GetDialogsRequest.class);
            int self = c.state.userId(c.account);
            ChatTypes.DialogsResult result = new ChatTypes.DialogsResult();
            addUserOnce(c.state, self, result.users, self);
            // The user chats and the groups and channels the account is in, newest message first.
            ArrayList<TLRPC.TlPeer> peers = new ArrayList<>();
            for (int user : dialogs(c.state, self)) {
                TLRPC.TlPeer peer = new TLRPC.TlPeer();
                peer.user_id = user;
                peers.add(peer);
            }
            for (String key : c.state.keys("channel_members:")) {
                int id = Integer.parseInt(key.substring("channel_members:".length()));
                if (ChannelHandlers.isMember(c.state, id, self) && c.state.get("channel:" + id) != null) {
                    TLRPC.TlPeer peer = new TLRPC.TlPeer();
                    peer.chat_id = id;
                    peers.add(peer);
                }
            }
            java.util.function.Function<TLRPC.TlPeer, ArrayList<ChatTypes.TextMessage>> history = peer -> {
                ArrayList<ChatTypes.TextMessage> list = new ArrayList<>(peer.chat_id != 0 ? groupMessages(c.state, peer.chat_id) : messages(c.state, self, peer.user_id));
                list.removeIf(m -> hidden(c.state, self).contains(m.id));
                return list;
            };
            java.util.function.ToIntFunction<TLRPC.TlPeer> topId = peer -> {
                ArrayList<ChatTypes.TextMessage> list = history.apply(peer);
                return list.isEmpty() ? 0 : list.get(list.size() - 1).id;
            };
            peers.sort(java.util.Comparator.comparingInt(topId).reversed());
            int limit = req.limit > 0 ? req.limit : peers.size();
            for (int i = req.offset; i < peers.size() && i < req.offset + limit; i++) {
                TLRPC.TlPeer peer = peers.get(i);
                ArrayList<ChatTypes.TextMessage> list = history.apply(peer);
                TLRPC.TL_dialog dialog = new TLRPC.TL_dialog();
                dialog.peer = peer;
                if (!list.isEmpty()) {
                    ChatTypes.TextMessage top = list.get(list.size() - 1);
                    dialog.top_message = top.id;
                    result.messages.add(seenBy(top, self));
                }
                result.dialogs.add(dialog);
                if (peer.chat_id != 0) {
                    result.chats.addAll(GroupHandlers.chatUpdates(c, peer.chat_id).chats);
                } else {
                    addUserOnce(c.state, self, result.users, peer.user_id);
                }
            }
            return result;
        });
        server.on(ChatTypes.GetHistoryRequest.class, c -> {
            ChatTypes.GetHistoryRequest req = c.read(ChatTypes.GetHistoryRequest.class);
            int self = c.state.userId(c.account);
            if (req.peer.chat_id != 0) {
                checkMember(c, req.peer.chat_id);
            } else if (user(c.state, req.peer.user_id) == null) {
                throw c.error(400, "PEER_ID_INVALID");
            }
            ChatTypes.MessagesResult result = new ChatTypes.MessagesResult();
            ArrayList<ChatTypes.TextMessage> list = req.peer.chat_id != 0 ? groupMessages(c.state, req.peer.chat_id) : messages(c.state, self, req.peer.user_id);
            int limit = req.limit > 0 ? req.limit : list.size();
            for (int i = list.size() - 1; i >= 0 && result.messages.size() < limit; i--) {
                ChatTypes.TextMessage m = list.get(i);
                if ((req.offset_id == 0 || m.id < req.offset_id) && !hidden(c.state, self).contains(m.id)) {
                    result.messages.add(seenBy(m, self));
                }
            }
            addUserOnce(c.state, self, result.users, self);
            if (req.peer.chat_id != 0) {
                for (ChatTypes.TextMessage m : result.messages) {
                    addUserOnce(c.state, self, result.users, m.from_id);
                }
            } else {
                addUserOnce(c.state, self, result.users, req.peer.user_id);
            }
            return result;
        });
        server.on(ChatTypes.SendMessageRequest.class, c -> {
            ChatTypes.SendMessageRequest req = c.read(ChatTypes.SendMessageRequest.class);
            checkPeer(c, req.peer);
            if (req.message == null || req.message.trim().isEmpty()) {
                throw c.error(400, "MESSAGE_EMPTY");
            }
            return send(c, req.peer, req.message, null, req.random_id);
        });
        server.on(ChatTypes.SendMediaRequest.class, c -> {
            ChatTypes.SendMediaRequest req = c.read(ChatTypes.SendMediaRequest.class);
            checkPeer(c, req.peer);
            // The document is the file uploaded under its id, or one the server keeps (a sticker); its size is what arrived.
            byte[] data = req.media.document != null ? c.state.get("document:" + req.media.document.id, FileHandlers.uploaded(c.state, req.media.document.id)) : null;
            if (data == null) {
                throw c.error(400, "FILE_PARTS_INVALID");
            }
            req.media.document.size = data.length;
            return send(c, req.peer, "", req.media, req.random_id);
        });
        server.on(ChatTypes.SaveContactRequest.class, c -> {
            ChatTypes.SaveContactRequest req = c.read(ChatTypes.SaveContactRequest.class);
            int self = c.state.userId(c.account);
            if (user(c.state, req.id.user_id) == null) {
                throw c.error(400, "USER_ID_INVALID");
            }
            if (!contacts(c.state, self).contains(req.id.user_id)) {
                contacts(c.state, self).add(req.id.user_id);
            }
            c.state.put("chat_contact_first:" + self + ":" + req.id.user_id, req.first_name);
            c.state.put("chat_contact_last:" + self + ":" + req.id.user_id, req.last_name);
            return seenUser(c.state, self, req.id.user_id);
        });
        server.on(ChatTypes.DeleteContactsRequest.class, c -> {
            ChatTypes.DeleteContactsRequest req = c.read(ChatTypes.DeleteContactsRequest.class);
            int self = c.state.userId(c.account);
            for (TLRPC.InputUser target : req.id) {
                contacts(c.state, self).remove(Integer.valueOf(target.user_id));
                c.state.put("chat_contact_first:" + self + ":" + target.user_id, null);
                c.state.put("chat_contact_last:" + self + ":" + target.user_id, null);
            }
            return BasicHandlers.bool(true);
        });
        server.on(AuthTypes.ContactApplyFromRequest.class, c -> {
            c.in.readString(true);
            if (c.in.readInt32(true) != AuthTypes.InputUserRequest.CONSTRUCTOR_ID) {
                throw c.error(400, "INPUT_USER_INVALID");
            }
            TLRPC.InputUser target = TLRPC.InputUser.parse(c.in, c.in.readInt32(true), true);
            if (user(c.state, target.user_id) == null) {
                throw c.error(400, "USER_ID_INVALID");
            }
            ArrayList<Integer> applied = applications(c.state, c.state.userId(c.account));
            if (!applied.contains(target.user_id)) {
                applied.add(target.user_id);
            }
            return BasicHandlers.bool(true);
        });
        server.on(AuthTypes.BlockUserRequest.class, c -> {
            TLRPC.InputUser target = TLRPC.InputUser.parse(c.in, c.in.readInt32(true), true);
            ArrayList<Integer> list = blocked(c.state, c.state.userId(c.account));
            if (!list.contains(target.user_id)) {
                list.add(target.user_id);
            }
            return BasicHandlers.bool(true);
        });
        server.on(AuthTypes.UnblockUserRequest.class, c -> {
            TLRPC.InputUser target = TLRPC.InputUser.parse(c.in, c.in.readInt32(true), true);
            blocked(c.state, c.state.userId(c.account)).remove(Integer.valueOf(target.user_id));
            return BasicHandlers.bool(true);
        });
        server.on(ChatTypes.EditBannedRequest.class, c -> {
            ChatTypes.EditBannedRequest req = c.read(ChatTypes.EditBannedRequest.class);
            c.state.put("chat_banned:" + req.channel.channel_id + ":" + req.user_id.user_id, req.banned_rights.flags != 0 ? req.banned_rights.flags : null);
            if ((req.banned_rights.flags & 1) != 0) { // barred from reading: kicked out
                ChannelHandlers.removeMember(c.state, req.channel.channel_id, req.user_id.user_id);
            }
            return BasicHandlers.updates();
        });
        // A member's admin rights, set by the creator or an admin who may add admins; none set: a plain member again.
        server.on(ChatTypes.EditAdminRequest.class, c -> {
            ChatTypes.EditAdminRequest req = c.read(ChatTypes.EditAdminRequest.class);
            TLRPC.Chat chat = ChannelHandlers.seenChat(c.state, req.channel.channel_id, c.state.userId(c.account));
            if (chat == null || !chat.creator && (chat.admin_rights == null || !chat.admin_rights.add_admins)) {
                throw c.error(403, "CHAT_ADMIN_REQUIRED");
            }
            TLRPC.ChatAdminRights r = req.admin_rights;
            boolean any = r.change_info || r.post_messages || r.edit_messages || r.delete_messages || r.ban_users || r.invite_users || r.pin_messages || r.add_admins || r.manage_call;
            c.state.put("chat_admin:" + chat.id + ":" + req.user_id.user_id, any ? r : null);
            return GroupHandlers.chatUpdates(c, chat.id);
        });
        server.on(TLRPC.TL_channels_getParticipant.class, c -> {
            TLRPC.TL_channels_getParticipant req = c.read(TLRPC.TL_channels_getParticipant.class);
            if (req.channel == null || req.user_id == null) {
                throw c.error(400, "PARTICIPANT_ID_INVALID");
            }
            TLRPC.ChannelParticipantResult result = new TLRPC.ChannelParticipantResult();
            boolean banned = c.state.get("chat_banned:" + req.channel.channel_id + ":" + req.user_id.user_id) != null;
            result.participant = banned ? new TLRPC.ChannelParticipantRestricted() : new TLRPC.ChannelParticipantNormal();
            TLRPC.User user = seenUser(c.state, c.state.userId(c.account), req.user_id.user_id);
            if (user != null) {
                result.users.add(user);
            }
            return result;
        });
        server.on(AuthTypes.GetFullUser.class, c -> {
            TLRPC.InputUser target = TLRPC.InputUser.parse(c.in, c.in.readInt32(true), true);
            int self = c.state.userId(c.account);
            int id = target instanceof TLRPC.InputUserSelf ? self : target.user_id;
            TLRPC.User user = seenUser(c.state, self, id);
            if (user == null) {
                throw c.error(400, "USER_ID_INVALID");
            }
            TLRPC.UserFull full = new TLRPC.UserFull();
            full.user = user;
            full.about = c.state.get("chat_about:" + id, "");
            full.phone_calls_available = CallHandlers.callable(user, self);
            full.common_chats_count = id == self ? 0 : commonChats(c, id).chats.size();
            if (id == self) {
                full.about = c.state.get("about:" + c.account, full.about);
            }
            c.out.writeInt32(AuthTypes.UserFull.constructorId);
            full.writeParams(c.out);
            TLRPC.CaptchaAnswer data = new TLRPC.CaptchaAnswer();
            com.google.gson.JsonObject json = new com.google.gson.JsonObject();
            json.addProperty("first_name", user.first_name);
            json.addProperty("last_name", user.last_name);
            if (id == self) {
                // The own profile: the extra fields its last update kept.
                String saved = c.state.get("profile_data:" + c.account, null);
                if (saved != null) {
                    for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : com.google.gson.JsonParser.parseString(saved).getAsJsonObject().entrySet()) {
                        json.add(e.getKey(), e.getValue());
                    }
                }
            }
            data.data = json.toString();
            data.writeParams(c.out);
            return null;
        });
        server.on(AuthTypes.GetBotInfoRequest.class, c -> {
            c.out.writeInt32(AuthTypes.BotInfoList.constructorId);
            c.out.writeString("");
            ArrayList<AuthTypes.BotInfoEntry> entries = new ArrayList<>();
            for (TLRPC.User bot : bots(c.state)) {
                AuthTypes.BotInfoEntry entry = new AuthTypes.BotInfoEntry();
                entry.bot_id = bot.id;
                entry.id = bot.id;
                entry.description = c.state.get("chat_about:" + bot.id, "");
                entry.user = seenUser(c.state, c.state.userId(c.account), bot.id);
                entries.add(entry);
            }
            c.out.writeInt32(TLRPC.ChatVectorHeader.constructorId);
            c.out.writeInt32(entries.size());
            for (AuthTypes.BotInfoEntry entry : entries) {
                entry.writeParams(c.out);
            }
            return null;
        });
    }

    /** The chats (groups and channels) that the account's user and the user are members of, by id, as the account sees them. */
    public static TLRPC.ChatsResult commonChats(StandInServer.Call c, int b) {
        java.util.TreeMap<Integer, TLRPC.ChatObject> found = new java.util.TreeMap<>();
        for (String key : c.state.keys("channel_members:")) {
            int id = Integer.parseInt(key.substring("channel_members:".length()));
            if (c.state.get("channel:" + id) != null && ChannelHandlers.isMember(c.state, id, c.state.userId(c.account)) && ChannelHandlers.isMember(c.state, id, b)) {
                found.put(id, GroupHandlers.chatUpdates(c, id).chats.get(0));
            }
        }
        TLRPC.ChatsResult result = new TLRPC.ChatsResult();
        result.chats.addAll(found.values());
        return result;
    }

    /** The bots the server knows, in the order they were put. */
    @SuppressWarnings("unchecked")
    static ArrayList<TLRPC.User> bots(ServerState state) {
        ArrayList<TLRPC.User> list = (ArrayList<TLRPC.User>) state.get("chat_bots");
        return list != null ? list : new ArrayList<>();
    }

    /** Puts a user; a bot also gets its description and joins the bot square. */
    public static void addUser(ServerState state, TLRPC.User user, String about) {
        addUser(state, user);
        state.put("chat_about:" + user.id, about);
        if (user.bot) {
            ArrayList<TLRPC.User> list = bots(state);
            list.add(user);
            state.put("chat_bots", list);
        }
    }
}
