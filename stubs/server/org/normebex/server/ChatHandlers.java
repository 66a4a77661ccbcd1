package org.normebex.server;

import org.normebex.tgnet.ChatTypes;
import org.normebex.tgnet.TLRPC;

import java.util.ArrayList;

/**
 * Handlers of the stand-in messenger server (not the real service) for the chats list, a chat's
 * messages and sending a text. A user's chat is kept once for both sides; each side sees its own
 * messages as outgoing. The static helpers let a test put users and messages on the server.
 */
public class ChatHandlers {

    /** A user the server knows: an account's own user, or one put with addUser. */
    public static TLRPC.User user(ServerState state, int id) {
        for (int account = 0; account < 5; account++) {
            if (state.userId(account) == id) {
                return BasicHandlers.user(state, account);
            }
        }
        return (TLRPC.User) state.get("chat_user:" + id);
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

    /** Keeps a text from one user to another and puts the chat on top of both chats lists. */
    public static ChatTypes.TextMessage addMessage(ServerState state, int fromId, int toId, String text) {
        synchronized (state) {
            ChatTypes.TextMessage message = new ChatTypes.TextMessage();
            int id = state.get("chat_next_message_id", 1);
            state.put("chat_next_message_id", id + 1);
            message.id = id;
            message.from_id = fromId;
            message.to_id = new TLRPC.TlPeer();
            message.to_id.user_id = toId;
            message.date = (int) (System.currentTimeMillis() / 1000);
            message.message = text;
            messages(state, fromId, toId).add(message);
            for (int[] side : new int[][]{{fromId, toId}, {toId, fromId}}) {
                ArrayList<Integer> list = dialogs(state, side[0]);
                list.remove(Integer.valueOf(side[1]));
                list.add(0, side[1]);
            }
            return message;
        }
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

    static void addUserOnce(ServerState state, ArrayList<TLRPC.User> users, int id) {
        for (TLRPC.User u : users) {
            if (u.id == id) {
                return;
            }
        }
        TLRPC.User user = user(state, id);
        if (user != null) {
            users.add(user);
        }
    }

    static void register(StandInServer server) {
        server.on(ChatTypes.GetDialogsRequest.class, c -> {
            ChatTypes.GetDialogsRequest req = c.read(ChatTypes.GetDialogsRequest.class);
            int self = c.state.userId(c.account);
            ChatTypes.DialogsResult result = new ChatTypes.DialogsResult();
            addUserOnce(c.state, result.users, self);
            ArrayList<Integer> peers = dialogs(c.state, self);
            int limit = req.limit > 0 ? req.limit : peers.size();
            for (int i = req.offset; i < peers.size() && i < req.offset + limit; i++) {
                int peer = peers.get(i);
                ArrayList<ChatTypes.TextMessage> list = messages(c.state, self, peer);
                TLRPC.TL_dialog dialog = new TLRPC.TL_dialog();
                dialog.peer = new TLRPC.TlPeer();
                dialog.peer.user_id = peer;
                if (!list.isEmpty()) {
                    ChatTypes.TextMessage top = list.get(list.size() - 1);
                    dialog.top_message = top.id;
                    result.messages.add(seenBy(top, self));
                }
                result.dialogs.add(dialog);
                addUserOnce(c.state, result.users, peer);
            }
            return result;
        });
        server.on(ChatTypes.GetHistoryRequest.class, c -> {
            ChatTypes.GetHistoryRequest req = c.read(ChatTypes.GetHistoryRequest.class);
            int self = c.state.userId(c.account);
            if (user(c.state, req.peer.user_id) == null) {
                throw c.error(400, "PEER_ID_INVALID");
            }
            ChatTypes.MessagesResult result = new ChatTypes.MessagesResult();
            ArrayList<ChatTypes.TextMessage> list = messages(c.state, self, req.peer.user_id);
            int limit = req.limit > 0 ? req.limit : list.size();
            for (int i = list.size() - 1; i >= 0 && result.messages.size() < limit; i--) {
                ChatTypes.TextMessage m = list.get(i);
                if (req.offset_id == 0 || m.id < req.offset_id) {
                    result.messages.add(seenBy(m, self));
                }
            }
            addUserOnce(c.state, result.users, self);
            addUserOnce(c.state, result.users, req.peer.user_id);
            return result;
        });
        server.on(ChatTypes.SendMessageRequest.class, c -> {
            ChatTypes.SendMessageRequest req = c.read(ChatTypes.SendMessageRequest.class);
            int self = c.state.userId(c.account);
            if (user(c.state, req.peer.user_id) == null) {
                throw c.error(400, "PEER_ID_INVALID");
            }
            if (req.message == null || req.message.trim().isEmpty()) {
                throw c.error(400, "MESSAGE_EMPTY");
            }
            if (blocked(c.state, self).contains(req.peer.user_id)) {
                throw c.error(400, "YOU_BLOCKED_USER");
            }
            ChatTypes.TextMessage message = addMessage(c.state, self, req.peer.user_id, req.message);
            message.random_id = req.random_id;
            return seenBy(message, self);
        });
    }
}
