package org.normebex.server;

import org.normebex.tgnet.TLRPC;

/**
 * Part of the stand-in messenger server (not the real service): one-to-one calls. Calling a user
 * is refused with USER_BUSY while that user is in another call, and with USER_PRIVACY_RESTRICTED
 * for a bot or oneself; otherwise the server keeps the call as the call of both users until one
 * side discards it, and then keeps why it ended. The called user's app hears of the call as an
 * update and may accept it (or a test plays that device with accept); the caller reads the call
 * back to learn that.
 */
public class CallHandlers {

    /** One call as the server keeps it. */
    public static class Call {
        public long id;
        public int from;
        public int to;
        public boolean video;
        /** The called side accepted it. */
        public boolean accepted;
        /** Why it ended (the discard reason), null while it goes on. */
        public TLRPC.PhoneCallDiscardReason reason;
    }

    /** Whether the user can be called: not a bot and not oneself. */
    static boolean callable(TLRPC.User user, int self) {
        return !user.bot && user.id != self;
    }

    /** The call a user is in, or null. */
    public static Call callOf(ServerState state, int userId) {
        return (Call) state.get("call_of:" + userId);
    }

    public static Call call(ServerState state, long id) {
        return (Call) state.get("call:" + id);
    }

    /** The call with this id that the account's user is in; CALL_PEER_INVALID for any other. */
    static Call ownCall(StandInServer.Call c, long id) throws StandInServer.Failure {
        int self = c.state.userId(c.account);
        Call call = call(c.state, id);
        if (call == null || (call.from != self && call.to != self)) {
            throw c.error(400, "CALL_PEER_INVALID");
        }
        return call;
    }

    /** Keeps a call from one user to another, as if it had been placed, and returns it. */
    public static Call startCall(ServerState state, int from, int to, boolean video) {
        synchronized (state) {
            Call call = new Call();
            call.id = state.get("call_next_id", 1L);
            state.put("call_next_id", call.id + 1);
            call.from = from;
            call.to = to;
            call.video = video;
            state.put("call:" + call.id, call);
            state.put("call_of:" + from, call);
            state.put("call_of:" + to, call);
            return call;
        }
    }

    /** The called user's device accepts the call ringing there; returns it, or null when none rings. */
    public static Call accept(ServerState state, int to) {
        synchronized (state) {
            Call call = callOf(state, to);
            if (call == null || call.to != to || call.reason != null) {
                return null;
            }
            call.accepted = true;
            return call;
        }
    }

    static void register(StandInServer server) {
        server.on(TLRPC.TL_phone_requestCall.class, c -> {
            TLRPC.TL_phone_requestCall req = c.read(TLRPC.TL_phone_requestCall.class);
            int self = c.state.userId(c.account);
            TLRPC.User user = ChatHandlers.user(c.state, req.user_id.user_id);
            if (user == null) {
                throw c.error(400, "USER_ID_INVALID");
            }
            if (!callable(user, self)) {
                throw c.error(400, "USER_PRIVACY_RESTRICTED");
            }
            Call call;
            synchronized (c.state) {
                if (callOf(c.state, user.id) != null) {
                    throw c.error(400, "USER_BUSY");
                }
                call = startCall(c.state, self, user.id, req.video);
            }
            // The called user's open app hears of it at once, as an update.
            TLRPC.Updates updates = BasicHandlers.updates();
            TLRPC.TL_updatePhoneCall update = new TLRPC.TL_updatePhoneCall();
            update.phone_call = new TLRPC.PhoneCall();
            update.phone_call.id = call.id;
            update.phone_call.participant_id = self;
            update.phone_call.video = call.video;
            updates.updates.add(update);
            updates.users.add(ChatHandlers.seenUser(c.state, user.id, self));
            c.state.push(user.id, updates);
            TLRPC.PhoneCall reply = new TLRPC.PhoneCall();
            reply.id = call.id;
            reply.participant_id = user.id;
            return reply;
        });
        server.on(TLRPC.TL_phone_discardCall.class, c -> {
            TLRPC.TL_phone_discardCall req = c.read(TLRPC.TL_phone_discardCall.class);
            Call call = ownCall(c, req.id);
            synchronized (c.state) {
                if (call.reason == null) {
                    call.reason = req.reason;
                    for (int user : new int[]{call.from, call.to}) {
                        if (callOf(c.state, user) == call) {
                            c.state.put("call_of:" + user, null);
                        }
                    }
                }
            }
            return BasicHandlers.bool(true);
        });
        // The call as the account's user reads it back; the called side's accept first accepts it.
        StandInServer.Handler getCall = c -> {
            int self = c.state.userId(c.account);
            Call call = ownCall(c, c.read(TLRPC.TL_phone_getCall.class).id);
            if (c.constructor == TLRPC.TL_phone_acceptCall.constructorId) {
                accept(c.state, self);
            }
            TLRPC.PhoneCall reply = new TLRPC.PhoneCall();
            reply.id = call.id;
            reply.participant_id = call.from == self ? call.to : call.from;
            reply.accepted = call.accepted;
            reply.reason = call.reason;
            return reply;
        };
        server.on(TLRPC.TL_phone_getCall.class, getCall);
        server.on(TLRPC.TL_phone_acceptCall.class, getCall);
    }
}
