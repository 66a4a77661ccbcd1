/*
 * Handles group-call requests against the shared ServerState, which keeps every call in one Calls
 * map stored under the key "groupCalls". Create returns the chat's live call or adds a new one
 * with a random id and access hash; join and leave set a member's flag to true or false; discard
 * marks the call and clears all its flags and its room; the roster lists the members whose flag is
 * true. register also starts an HTTP service on a free loopback port and passes its base URL to
 * LivekitGroupCallSession.setServiceUrl. The service gives a member of a live call a token that is
 * only the room name and identity, Base64-encoded. The /rtc/ paths read that token to add the
 * identity to the room's set, remove it, or check that it is there, and /room lists that set. Each
 * HTTP request holds the ServerState lock while it reads or changes calls, so these requests run
 * one at a time.
 */
package org.normebex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.normebex.messenger.voip.group.LivekitGroupCallSession;
import org.normebex.tgnet.TLRPC;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;

/**
 * Part of the stand-in messenger server: group calls. The TL requests create, join, leave and
 * discard a chat's voice chat and read its roster; a small HTTP service stands in for the LiveKit
 * server: it hands out a room token to a member of a live call ({@code /token}), lets the holder
 * join, poll and leave the room ({@code /rtc/...}) and tells who is in a room ({@code /room}).
 * Rooms are named by the unsigned call id. The service listens on a free port of 127.0.0.1 and
 * the app's setting LivekitGroupCallSession.serviceUrl is pointed at it.
 */
public class GroupCallHandlers {

    /** More members than this and a join is refused with GROUP_CALL_MEMBER_MAX. */
    public static final int MEMBER_MAX = 50;

    /** One voice chat as the server keeps it. */
    public static class Call {
        public long id;
        public long accessHash;
        public int chatId;
        public int creator;
        public boolean discarded;
        /** user id -> still in the call */
        public final LinkedHashMap<Integer, Boolean> members = new LinkedHashMap<>();
        /** identities connected to the call's room */
        public final LinkedHashSet<String> room = new LinkedHashSet<>();
    }

    /** All calls, by id. */
    public static class Calls {
        public final HashMap<Long, Call> byId = new HashMap<>();
        private final Random random = new Random();

        Call live(int chatId) {
            for (Call c : byId.values()) {
                if (c.chatId == chatId && !c.discarded) {
                    return c;
                }
            }
            return null;
        }

        Call byRoom(String room) {
            try {
                return byId.get(Long.parseUnsignedLong(room));
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    public static Calls calls(ServerState state) {
        Calls calls = (Calls) state.get("groupCalls");
        if (calls == null) {
            calls = new Calls();
            state.put("groupCalls", calls);
        }
        return calls;
    }

    static TLRPC.GroupCallInfo info(Call call, int userId) {
        TLRPC.GroupCallInfo info = call.discarded ? new TLRPC.DiscardedGroupCall() : new TLRPC.GroupCallInfo();
        info.id = call.id;
        info.access_hash = call.accessHash;
        info.creator = call.creator == userId;
        int count = 0;
        for (boolean in : call.members.values()) {
            if (in) {
                count++;
            }
        }
        info.participants_count = count;
        return info;
    }

    static TLRPC.Updates callUpdate(Call call, int userId) {
        TLRPC.UpdateGroupCall update = new TLRPC.UpdateGroupCall();
        update.chat_id = call.chatId;
        update.call = info(call, userId);
        TLRPC.Updates updates = BasicHandlers.updates();
        updates.updates.add(update);
        return updates;
    }

    static Call find(StandInServer.Call c, TLRPC.GroupCall input) throws StandInServer.Failure {
        Call call = input != null ? calls(c.state).byId.get(input.id) : null;
        if (call == null || call.accessHash != input.access_hash) {
            throw c.error(400, "GROUP_CALL_INVALID");
        }
        return call;
    }

    static void register(StandInServer server) {
        server.on(TLRPC.CreateGroupCall.class, c -> {
            TLRPC.CreateGroupCall req = new TLRPC.CreateGroupCall();
            req.readParams(c.in, true);
            int me = c.state.userId(c.account);
            Calls calls = calls(c.state);
            // A chat has one voice chat at a time: creating it again answers with the live one.
            Call call = calls.live(req.peer.chat_id);
            if (call == null) {
                call = new Call();
                call.id = calls.random.nextLong();
                call.accessHash = calls.random.nextLong();
                call.chatId = req.peer.chat_id;
                call.creator = me;
                calls.byId.put(call.id, call);
            }
            return callUpdate(call, me);
        });
        server.on(TLRPC.GetChatGroupCall.class, c -> {
            TLRPC.GetChatGroupCall req = new TLRPC.GetChatGroupCall();
            req.readParams(c.in, true);
            Call call = calls(c.state).live(req.peer.chat_id);
            return call != null ? callUpdate(call, c.state.userId(c.account)) : BasicHandlers.updates();
        });
        server.on(TLRPC.JoinGroupCall.class, c -> {
            TLRPC.JoinGroupCall req = new TLRPC.JoinGroupCall();
            req.readParams(c.in, true);
            int me = c.state.userId(c.account);
            Call call = find(c, req.call);
            if (call.discarded) {
                throw c.error(400, "GROUP_CALL_INVALID");
            }
            if (!Boolean.TRUE.equals(call.members.get(me)) && info(call, me).participants_count >= MEMBER_MAX) {
                throw c.error(400, "GROUP_CALL_MEMBER_MAX");
            }
            call.members.put(me, true);
            return callUpdate(call, me);
        });
        server.on(TLRPC.LeaveGroupCall.class, c -> {
            TLRPC.LeaveGroupCall req = new TLRPC.LeaveGroupCall();
            req.readParams(c.in, true);
            int me = c.state.userId(c.account);
            Call call = find(c, req.call);
            if (call.members.containsKey(me)) {
                call.members.put(me, false);
            }
            call.room.remove(String.valueOf(me));
            return callUpdate(call, me);
        });
        server.on(TLRPC.DiscardGroupCall.class, c -> {
            TLRPC.DiscardGroupCall req = new TLRPC.DiscardGroupCall();
            req.readParams(c.in, true);
            int me = c.state.userId(c.account);
            Call call = find(c, req.call);
            // Only the creator ends a call for everyone, and only while someone is in it or it
            // is the creator's own.
            if (call.creator != me && info(call, me).participants_count > 0) {
                throw c.error(403, "GROUP_CALL_FORBIDDEN");
            }
            call.discarded = true;
            call.members.replaceAll((k, v) -> false);
            call.room.clear();
            return callUpdate(call, me);
        });
        server.on(TLRPC.GetGroupParticipants.class, c -> {
            TLRPC.GetGroupParticipants req = new TLRPC.GetGroupParticipants();
            req.readParams(c.in, true);
            int me = c.state.userId(c.account);
            Call call = find(c, req.call);
            TLRPC.GroupCallResponse response = new TLRPC.GroupCallResponse();
            response.call = info(call, me);
            for (Map.Entry<Integer, Boolean> e : call.members.entrySet()) {
                if (!e.getValue() || response.participants.size() >= req.limit) {
                    continue;
                }
                TLRPC.GroupParticipantUser p = new TLRPC.GroupParticipantUser();
                p.user_id = e.getKey();
                p.self = e.getKey() == me;
                p.peer = new TLRPC.TlPeer();
                p.peer.user_id = e.getKey();
                response.participants.add(p);
            }
            return response;
        });
        startRoomService(server.state);
    }

    // The LiveKit stand-in.

    private static void startRoomService(ServerState state) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            String base = "http://127.0.0.1:" + http.getAddress().getPort();
            http.createContext("/", exchange -> {
                try {
                    serve(state, base, exchange);
                } finally {
                    exchange.close();
                }
            });
            http.setExecutor(null);
            http.start();
            LivekitGroupCallSession.setServiceUrl(base);
        } catch (IOException e) {
            throw new IllegalStateException("room service did not start", e);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new HashMap<>();
        String q = exchange.getRequestURI().getRawQuery();
        if (q != null) {
            for (String part : q.split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void serve(ServerState state, String base, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange);
        int code;
        String body;
        synchronized (state) {
            Calls calls = calls(state);
            if (path.equals("/token")) {
                String room = q.get("room");
                String identity = q.get("identity");
                Call call = room != null ? calls.byRoom(room) : null;
                Boolean member = null;
                if (call != null && identity != null) {
                    try {
                        member = call.members.get(Integer.parseInt(identity));
                    } catch (NumberFormatException ignore) {
                    }
                }
                // Only a member of a live call gets a token for its room.
                if (call == null || call.discarded || !Boolean.TRUE.equals(member)) {
                    code = 403;
                    body = "not a member of a live call";
                } else {
                    code = 200;
                    body = base + "\n" + Base64.getUrlEncoder().encodeToString(
                            (room + "\n" + identity).getBytes(StandardCharsets.UTF_8)) + "\n";
                }
            } else if (path.equals("/room")) {
                Call call = calls.byRoom(q.getOrDefault("room", ""));
                code = call != null ? 200 : 404;
                body = call != null ? lines(new ArrayList<>(call.room)) : "no such room";
            } else if (path.startsWith("/rtc/")) {
                String[] grant = decode(q.get("access_token"));
                Call call = grant != null ? calls.byRoom(grant[0]) : null;
                if (call == null || call.discarded) {
                    code = 404;
                    body = "no such room";
                } else {
                    String identity = grant[1];
                    String action = path.substring(5);
                    if (action.equals("join")) {
                        call.room.add(identity);
                    } else if (action.equals("leave")) {
                        call.room.remove(identity);
                    }
                    if (!action.equals("leave") && !call.room.contains(identity)) {
                        code = 404;
                        body = "not in the room";
                    } else {
                        ArrayList<String> list = new ArrayList<>();
                        list.add(identity);
                        for (String other : call.room) {
                            if (!other.equals(identity)) {
                                list.add(other);
                            }
                        }
                        code = 200;
                        body = lines(list);
                    }
                }
            } else {
                code = 404;
                body = "unknown";
            }
        }
        reply(exchange, code, body);
    }

    private static String[] decode(String token) {
        if (token == null) {
            return null;
        }
        try {
            String[] parts = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8).split("\n");
            return parts.length == 2 ? parts : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String lines(ArrayList<String> list) {
        StringBuilder b = new StringBuilder();
        for (String s : list) {
            b.append(s).append('\n');
        }
        return b.toString();
    }
}
