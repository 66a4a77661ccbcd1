package org.normebex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.normebex.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server (not the real knock-knock service): the knock-knock requests, which come on the
 * header channel (header 70) as JSON with an "action". A knock pairs the user with the first
 * other user who is waiting, else puts the user in the queue; a match holds its messages and each
 * side's answers to the knock questions; leaving ends it for both.
 */
public class KnockHandlers {

    public static final int HEADER = 70;

    /** Puts a user in the knock queue, with their answers to the knock questions (in order). */
    public static void addKnocker(ServerState state, int userId, List<String> answers) {
        state.put("knock:answers:" + userId, new ArrayList<>(answers));
        synchronized (state) {
            List<Integer> queue = waiting(state);
            if (!queue.contains(userId)) {
                queue.add(userId);
            }
        }
    }

    /** The messages of a user's match: each is {from user id, text}. */
    public static List<Object[]> messages(ServerState state, int userId) {
        Integer partner = state.get("knock:match:" + userId, (Integer) null);
        return partner == null ? new ArrayList<>() : state.get(key(userId, partner), new ArrayList<>());
    }

    /** Ends a user's match, as their leaving does. */
    public static void end(ServerState state, int userId) {
        Integer partner = state.get("knock:match:" + userId, (Integer) null);
        state.put("knock:match:" + userId, null);
        if (partner != null) {
            state.put("knock:match:" + partner, null);
            state.put(key(userId, partner), null);
        }
    }

    /** Whether the user knocked and waits for a match. */
    public static boolean isWaiting(ServerState state, int userId) {
        synchronized (state) {
            return waiting(state).contains(userId);
        }
    }

    static List<Integer> waiting(ServerState state) {
        List<Integer> queue = state.get("knock:waiting", (List<Integer>) null);
        if (queue == null) {
            queue = new ArrayList<>();
            state.put("knock:waiting", queue);
        }
        return queue;
    }

    private static String key(int a, int b) {
        // Ordering the ids makes both sides share one list; e.g. users 9 and 4 both use
        // knock:messages:4-9.
        return "knock:messages:" + Math.min(a, b) + "-" + Math.max(a, b);
    }

    static String name(ServerState state, int userId) {
        TLRPC.User user = ChatHandlers.user(state, userId);
        if (user == null) {
            return String.valueOf(userId);
        }
        String name = ((user.first_name != null ? user.first_name : "") + " " + (user.last_name != null ? user.last_name : "")).trim();
        return name.isEmpty() ? String.valueOf(userId) : name;
    }

    private static JsonObject partner(ServerState state, int partner) {
        JsonObject o = new JsonObject();
        o.addProperty("id", partner);
        o.addProperty("name", name(state, partner));
        return o;
    }

    static JsonObject header(StandInServer.Call c, JsonObject req) throws StandInServer.Failure {
        int self = c.state.userId(c.account);
        JsonObject res = WalletHandlers.ok();
        String action = WalletHandlers.str(req, "action");
        if (action.equals("leave")) {
            end(c.state, self);
            synchronized (c.state) {
                waiting(c.state).remove(Integer.valueOf(self));
            }
            return res;
        }
        if (action.equals("knock")) {
            Integer partner = c.state.get("knock:match:" + self, (Integer) null);
            if (partner == null) {
                synchronized (c.state) {
                    List<Integer> queue = waiting(c.state);
                    for (Integer other : queue) {
                        if (other != self) {
                            partner = other;
                            break;
                        }
                    }
                    if (partner != null) {
                        queue.remove(partner);
                        queue.remove(Integer.valueOf(self));
                        c.state.put("knock:match:" + self, partner);
                        c.state.put("knock:match:" + partner, self);
                        c.state.put(key(self, partner), new ArrayList<Object[]>());
                    } else if (!queue.contains(self)) {
                        queue.add(self);
                    }
                }
            }
            if (partner != null) {
                res.add("partner", partner(c.state, partner));
            }
            return res;
        }
        Integer partner = c.state.get("knock:match:" + self, (Integer) null);
        if (partner == null) {
            throw c.error(400, "KNOCK_NOT_MATCHED");
        }
        switch (action) {
            case "data": {
                res.add("partner", partner(c.state, partner));
                JsonArray list = new JsonArray();
                for (Object[] m : messages(c.state, self)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("from", (Integer) m[0]);
                    o.addProperty("text", (String) m[1]);
                    list.add(o);
                }
                res.add("messages", list);
                return res;
            }
            case "send": {
                String text = WalletHandlers.str(req, "text");
                if (text.isEmpty()) {
                    throw c.error(400, "MESSAGE_EMPTY");
                }
                messages(c.state, self).add(new Object[]{self, text});
                return res;
            }
            case "qa": {
                List<String> answers = c.state.get("knock:answers:" + partner, new ArrayList<>());
                JsonArray texts = new JsonArray();
                for (int i = 0; i < answers.size(); i++) {
                    JsonObject o = new JsonObject();
                    // seq numbers the partner's answers from 1, in the order they were given.
                    o.addProperty("seq", i + 1);
                    o.addProperty("answer", answers.get(i));
                    texts.add(o);
                }
                res.add("texts", texts);
                return res;
            }
            default:
                throw c.error(400, "ACTION_NOT_SUPPORTED");
        }
    }
}
