/*
 * Coordinates a group call between the server, reached through ConnectionsManager requests, and
 * the media room in a LivekitGroupCallSession. createCall's result handler pulls the new call out
 * of the update response and hands it to joinCall. A successful join posts a session connect to
 * the UI thread, with the unsigned call id as room name and the user id as identity, then requests
 * the call state. leave and discardCall disconnect the session and clear the stored call; leave
 * also fetches the roster and discards the call itself when no one else remains. The fields call,
 * callId, isCreator and callCreated are shared by these request callbacks.
 */
package org.normebex.messenger.voip.group;

import agent.Strings;

import android.content.Context;

import androidx.concurrent.futures.a_2;

import java.util.ArrayList;
import java.util.List;

import org.appspot.apprtc.g0_2;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.LogUtils;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.Utilities;
import org.normebex.tgnet.ConnectionsManager;
import org.normebex.tgnet.TlObject;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.components.voip.VoipHelper;

import w260fk.n922gf.e19tb.df20c.R;

/**
 * Handles creating, joining, leaving and discarding a group call.
 */
public final class GroupCallController {

    private static final String LOG_TAG = "[GroupCall][Controller]";
    /**
     * Matched with startsWith against the join error text, so any error text beginning with this
     * prefix shows the member-limit toast.
     */
    private static final String MEMBER_MAX_ERROR = "GROUP_CALL_MEMBER_MAX";

    private final int accountId;
    private final Context context;
    private final LivekitGroupCallSession session;
    private final LivekitGroupCallSession.CallListener sessionListener;

    /**
     * The call currently joined; set in joinCall and cleared by leave, reset and discardCall.
     */
    private TLRPC.GroupCall call;
    /**
     * Unlike call, this is never cleared, so getCallId and getCallIdString keep returning the last
     * joined id after leaving.
     */
    private long callId;

    /** Set when the server reports this client as the call's creator. */
    private boolean isCreator = false;
    /**
     * Set when this controller's own create request succeeded; isCreator() ORs it with the
     * server-reported flag, and only leave clears both.
     */
    private boolean callCreated = false;

    public GroupCallController(Context context, int accountId, LivekitGroupCallSession.CallListener listener) {
        this.accountId = accountId;
        // The application context is kept so the controller does not hold the possibly short-lived
        // context passed in.
        this.context = context.getApplicationContext();
        this.sessionListener = listener;
        // The same listener receives session events and, from onCreateResult, create errors.
        this.session = new LivekitGroupCallSession(this.context, listener);
    }

    public LivekitGroupCallSession getSession() {
        return session;
    }

    /** Create and join a group call in the given chat. */
    public void createCall(TLRPC.TlPeer peer) {
        TLRPC.CreateGroupCall req = new TLRPC.CreateGroupCall();
        req.peer = peer;
        req.random_id = Utilities.random.nextInt();
        // On success the handler joins the new call; on any failure the session is disconnected.
        ConnectionsManager.getInstance(accountId).sendRequest(req, (res, err) -> onCreateResult(res, err));
    }

    /** Joins the given group call muted. */
    public void joinCall(TLRPC.GroupCall groupCall) {
        // callId is stored before the request is sent because onJoinResult derives the room name
        // from it.
        call = groupCall;
        callId = groupCall.id;
        TLRPC.JoinGroupCall req = new TLRPC.JoinGroupCall();
        req.call = groupCall;
        req.muted = true;
        req.join_as = new TLRPC.InputPeerSelf();
        TLRPC.CaptchaAnswer captchaAnswer = new TLRPC.CaptchaAnswer();
        // The params payload is an empty JSON object.
        captchaAnswer.data = "{}";
        req.params = captchaAnswer;
        ConnectionsManager.getInstance(accountId).sendRequest(req, (res, err) -> onJoinResult(res, err));
    }

    /**
     * Flattens the three update container types into one list; any other response, and an
     * UpdateShort with a null update, yields an empty list.
     */
    private List<TLRPC.UpdateBase> extractUpdates(TlObject res) {
        List<TLRPC.UpdateBase> updates = new ArrayList<>();
        if (res instanceof TLRPC.Updates) {
            updates.addAll(((TLRPC.Updates) res).updates);
        } else if (res instanceof TLRPC.UpdatesCombined) {
            updates.addAll(((TLRPC.UpdatesCombined) res).updates);
        } else if (res instanceof TLRPC.UpdateShort) {
            TLRPC.UpdateBase upd = ((TLRPC.UpdateShort) res).update;
            if (upd != null) {
                updates.add(upd);
            }
        }
        return updates;
    }

    /**
     * Returns the first UpdateGroupCall whose call info is present and not discarded, copied into
     * a GroupCall carrying only id and access_hash, or null if there is none; a creator flag on
     * that info also sets isCreator.
     */
    private TLRPC.GroupCall extractCall(TlObject res) {
        for (TLRPC.UpdateBase u : extractUpdates(res)) {
            if (u instanceof TLRPC.UpdateGroupCall) {
                TLRPC.GroupCallInfo info = ((TLRPC.UpdateGroupCall) u).call;
                if (info == null || info instanceof TLRPC.DiscardedGroupCall) {
                    continue;
                }
                if (info.creator) {
                    isCreator = true;
                }
                TLRPC.GroupCall g = new TLRPC.GroupCall();
                g.id = info.id;
                g.access_hash = info.access_hash;
                return g;
            }
        }
        return null;
    }

    private void joinRoom(String roomName, String identity) {
        session.connect(roomName, identity);
    }

    private void onJoinResult(TlObject res, TLRPC.RpcError err) {
        if (err != null) {
            FileLog.w(LOG_TAG + " joinGroupCall err " + err.text);
            if (err.text != null && err.text.startsWith(MEMBER_MAX_ERROR)) {
                AndroidUtilities.runOnUIThread(() -> showMemberLimitError());
            }
            session.disconnect();
            return;
        }
        long myId = UserConfig.getInstance(accountId).getClientUserId();
        // Example: callId -1 gives the room "18446744073709551615", since the id is treated as an
        // unsigned 64-bit value.
        String roomName = Long.toUnsignedString(callId);
        String identity = String.valueOf(myId);
        FileLog.p(LOG_TAG + " joined, connecting livekit room=" + roomName + " identity=" + identity);
        // The connect is posted to the UI thread, and fetchCallState runs right after without
        // waiting for it.
        AndroidUtilities.runOnUIThread(() -> joinRoom(roomName, identity));
        fetchCallState();
    }

    /** Leaves the current group call. */
    public void leave() {
        FileLog.p(LOG_TAG + " leave: connected=" + session.isConnected()
                + " remoteParticipants=" + session.remoteParticipantCount()
                + " creator=" + isCreator());
        callCreated = false;
        isCreator = false;
        TLRPC.GroupCall leavingCall = call;
        // The chat id is captured now, so the asynchronous roster check discards against the chat
        // current at leave time.
        long chatId = -VoipHelper.currentChatId;
        // The pending call and participant count are recorded before session.disconnect() below; a
        // session that is not connected is recorded with 0 participants.
        VoipHelper.setPendingCall(leavingCall != null ? leavingCall.id : 0L,
                session.isConnected() ? session.remoteParticipantCount() : 0);
        session.disconnect();
        if (call != null) {
            TLRPC.LeaveGroupCall req = new TLRPC.LeaveGroupCall();
            req.call = call;
            // The id is copied so the callback can still log it after call is set to null.
            long leftCallId = req.call.id;
            ConnectionsManager.getInstance(accountId).sendRequest(req, (res, err) -> onLeaveResult(leftCallId, res, err));
            call = null;
        }
        // If nobody else is left, the call gets discarded.
        if (leavingCall != null) {
            checkRosterBeforeDiscard(leavingCall, chatId);
        }
    }

    /**
     * Only logs; a failed leave is not retried.
     */
    private static void onLeaveResult(long leftCallId, TlObject res, TLRPC.RpcError err) {
        if (err != null) {
            FileLog.w(a_2.a(LOG_TAG + " leaveGroupCall call=", leftCallId, " err=").append(err.text).toString());
        } else {
            FileLog.p(LOG_TAG + " leaveGroupCall ok call=" + leftCallId);
        }
    }

    /** Leaves the call when discarding it failed. */
    private void leaveCallFallback(TLRPC.GroupCall taken, long leftCallId) {
        TLRPC.LeaveGroupCall req = new TLRPC.LeaveGroupCall();
        req.call = taken;
        ConnectionsManager.getInstance(accountId).sendRequest(req, (res, err) -> {
            if (err != null) {
                FileLog.w(a_2.a(LOG_TAG + " leaveGroupCall(fallback) call=", leftCallId, " err=").append(err.text)
                        .toString());
            } else {
                FileLog.p(LOG_TAG + " leaveGroupCall(fallback) ok call=" + leftCallId);
            }
        });
    }

    /** Clears cached call state (e.g. after the call ended remotely). */
    public void reset() {
        // Only the session and call are cleared; callId and both creator flags keep their values.
        session.disconnect();
        call = null;
    }

    /**
     * Returns a text naming the first entry that is not left, banned, self or myId, or null when
     * the list is null or holds no such entry.
     */
    private static String findOtherParticipant(ArrayList<TLRPC.GroupParticipant> participants, int myId) {
        if (participants == null) return null;
        for (TLRPC.GroupParticipant p : participants) {
            if (p == null) continue;
            if (p instanceof TLRPC.GroupParticipantLeft || p instanceof TLRPC.GroupParticipantBanned) {
                continue;
            }
            int uid = p.user_id;
            // For user entries the id comes from peer.user_id, overriding p.user_id, and is 0 when
            // peer is null.
            if (p instanceof TLRPC.GroupParticipantUser) {
                TLRPC.GroupParticipantUser pu = (TLRPC.GroupParticipantUser) p;
                if (pu.left || pu.self) {
                    continue;
                }
                if (pu.peer != null) {
                    uid = pu.peer.user_id;
                } else {
                    uid = 0;
                }
            }
            if (uid == myId) {
                continue;
            }
            // An id of 0 still counts as someone else, so such an entry blocks the discard.
            // Example: [self, left entry, user 42] yields "uid=42".
            return uid == 0 ? "an entry with unknown uid (" + p.getClass().getSimpleName() + ")" : Strings.concat("uid=", uid);
        }
        return null;
    }

    /** Requests the current call state to learn whether the call is still alive and who created it. */
    public void fetchCallState() {
        if (call == null) {
            return;
        }
        TLRPC.GetGroupParticipants req = new TLRPC.GetGroupParticipants();
        req.call = call;
        // Only 5 participants are requested; the result is used for the discarded and creator
        // flags and the list size.
        req.limit = 5;
        long checkedCallId = req.call.id;
        // The dialog id is captured at request time, as in leave.
        long dialogId = -VoipHelper.currentChatId;
        ConnectionsManager.getInstance(accountId).sendRequest(req, (res, err) -> onGetCallResult(checkedCallId, dialogId, res, err));
    }

    private void onGetCallResult(long checkedCallId, long dialogId, TlObject res, TLRPC.RpcError err) {
        // Errors and non-GroupCallResponse results are only logged and change no state.
        if (err != null) {
            FileLog.w(a_2.a(LOG_TAG + " getGroupCall call=", checkedCallId, " err=").append(err.text).toString());
            return;
        }
        if (!(res instanceof TLRPC.GroupCallResponse)) {
            FileLog.w(LOG_TAG + " getGroupCall call=" + checkedCallId + " unexpected response " + res);
            return;
        }
        TLRPC.GroupCallResponse response = (TLRPC.GroupCallResponse) res;
        boolean discarded = response.call instanceof TLRPC.DiscardedGroupCall;
        StringBuilder builder = new StringBuilder(LOG_TAG + " getGroupCall call=").append(checkedCallId)
                .append(" discarded=").append(discarded)
                .append(" creator=").append(response.call != null && response.call.creator)
                .append(" participants=");
        g0_2.a(builder, response.participants != null ? response.participants.size() : -1);
        if (discarded) {
            // A discarded call is marked in VoipHelper against the dialog captured when the
            // request was sent.
            VoipHelper.markCallDiscarded(checkedCallId, dialogId, "getGroupCall says discarded");
            return;
        }
        // isCreator is raised here and never lowered by this callback.
        if (response.call != null && response.call.creator) {
            isCreator = true;
            FileLog.p(LOG_TAG + " server confirms creator, isCreator=true");
        }
    }


    /** Discards the current call. */
    public void discardCall() {
        // The session is disconnected even when there is no call to discard.
        session.disconnect();
        if (call != null) {
            TLRPC.DiscardGroupCall req = new TLRPC.DiscardGroupCall();
            req.call = call;
            long endedCallId = req.call.id;
            // The field is cleared before sending, while req.call still refers to the call for the
            // fallback leave.
            call = null;
            ConnectionsManager.getInstance(accountId).sendRequest(req, (res, err) -> onDiscardResult(endedCallId, req.call, res, err));
            // The call is marked discarded locally right away, without waiting for the server's
            // answer.
            discardLocally(endedCallId);
        }
    }

    private void onDiscardResult(long endedCallId, TLRPC.GroupCall taken, TlObject res, TLRPC.RpcError err) {
        if (err == null) {
            FileLog.p(LOG_TAG + " discardGroupCall ok call=" + endedCallId);
        } else {
            FileLog.w(a_2.a(LOG_TAG + " discardGroupCall call=", endedCallId, " FAILED err=").append(err.text).toString());
            // If discarding fails, leaving at least removes this user from the call.
            leaveCallFallback(taken, endedCallId);
        }
    }

    /**
     * Checks the roster before discarding: the call is discarded only when no
     * other participant is left in it.
     */
    private void checkRosterBeforeDiscard(TLRPC.GroupCall taken, long chatId) {
        TLRPC.GetGroupParticipants req = new TLRPC.GetGroupParticipants();
        req.call = taken;
        // Only the first 50 participants returned are examined by findOtherParticipant.
        req.limit = 50;
        long checkedCallId = taken.id;
        int myId = UserConfig.getInstance(accountId).getClientUserId();
        ConnectionsManager.getInstance(accountId).sendRequest(req, (res, err) -> {
            // Every outcome other than an empty roster leaves the call to the server: request
            // error, unexpected response, already discarded, or another participant found.
            if (err != null) {
                LogUtils.appendAndLog(a_2.a(LOG_TAG + " last-one: getGroupCall call=", checkedCallId, " err="), err.text,
                        " -> leave it to server");
                return;
            }
            if (!(res instanceof TLRPC.GroupCallResponse)) {
                FileLog.p(LOG_TAG + " last-one: unexpected response -> leave it to server");
                return;
            }
            TLRPC.GroupCallResponse response = (TLRPC.GroupCallResponse) res;
            if (response.call instanceof TLRPC.DiscardedGroupCall) {
                FileLog.p(LOG_TAG + " last-one: call=" + checkedCallId + " already discarded");
                return;
            }
            String other = findOtherParticipant(response.participants, myId);
            if (other != null) {
                FileLog.p(LOG_TAG + " last-one: roster still has " + other + " -> leave it to server");
                return;
            }
            FileLog.p(a_2.a(LOG_TAG + " last-one confirmed: call=", checkedCallId, " roster=")
                    .append(response.participants != null ? response.participants.size() : -1).append(" -> discard")
                    .toString());
            // The discard itself is posted to the UI thread.
            AndroidUtilities.runOnUIThread(() -> {
                discardEmptyCall(taken, chatId);
            });
        });
    }

    private static void showMemberLimitError() {
        AndroidUtilities.showToast(LocaleController.getString("GroupCallMemberMax", R.string.GroupCallMemberMax));
    }

    public long getCallId() {
        return callId;
    }

    public String getCallIdString() {
        return Long.toUnsignedString(callId);
    }

    public boolean isCreator() {
        // True when this client created the call or the server reported it as creator.
        return callCreated || isCreator;
    }

    private void discardLocally(long endedCallId) {
        // Reads the chat id at call time rather than capturing it earlier.
        long chatId = -VoipHelper.currentChatId;
        VoipHelper.markCallDiscarded(endedCallId, chatId, "discarded by me");
    }

    public TLRPC.GroupCall getCall() {
        return call;
    }

    private void onCreateResult(TlObject res, TLRPC.RpcError err) {
        // A create error is reported to the listener; a response with no usable call only
        // disconnects the session.
        if (err != null) {
            FileLog.w(LOG_TAG + " createGroupCall err " + err.text);
            if (sessionListener != null) {
                sessionListener.onError(err.text);
            }
            session.disconnect();
            return;
        }
        TLRPC.GroupCall groupCall = extractCall(res);
        if (groupCall == null) {
            FileLog.w(LOG_TAG + " no call in createGroupCall response");
            session.disconnect();
            return;
        }
        FileLog.p(LOG_TAG + " created call id=" + groupCall.id);
        // Set before joinCall so isCreator() is true from the join onward.
        callCreated = true;
        joinCall(groupCall);
    }

    /**
     * Discards a call that has no other participants left.
     */
    private void discardEmptyCall(TLRPC.GroupCall taken, long chatId) {
        TLRPC.DiscardGroupCall req = new TLRPC.DiscardGroupCall();
        req.call = taken;
        long endedCallId = taken.id;
        ConnectionsManager.getInstance(accountId).sendRequest(req, (rs, er) -> onEmptyDiscardResult(endedCallId, rs, er));
        // Marked discarded locally right after sending; a failure of this request is only logged,
        // with no fallback leave.
        VoipHelper.markCallDiscarded(endedCallId, chatId, "empty room, discarded by last one out");
    }

    private static void onEmptyDiscardResult(long endedCallId, TlObject res, TLRPC.RpcError err) {
        if (err == null) {
            FileLog.p(LOG_TAG + " discardGroupCall(empty room) ok call=" + endedCallId);
        } else {
            FileLog.w(a_2.a(LOG_TAG + " discardGroupCall(empty room) call=", endedCallId, " err=").append(err.text)
                    .toString());
        }
    }


}
