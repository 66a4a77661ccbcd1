/*
 * Holds at most one live call, through the static sharedInstance. startOutgoingCall and
 * startIncomingCall pack the call into an intent, and onStartCommand resets the call fields from
 * it and opens the call screen. The screen then reads and changes the call through the instance
 * methods. Server replies are moved onto the UI thread, where the no-answer timer and the
 * one-second poll also run, so these paths all change the call fields on one thread. Every state
 * change goes through setState to the listeners, and endCall's guard on the ended state makes a
 * second end do nothing.
 */
package org.normebex.messenger.voip;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import org.appspot.apprtc.AppRTCAudioManager;
import org.appspot.apprtc.AppRTCClient;
import org.appspot.apprtc.PeerConnectionClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.MessagesController;
import org.normebex.tgnet.ConnectionsManager;
import org.normebex.tgnet.TLRPC;
import org.webrtc.EglBase;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one-to-one call in progress: who is called, the call type (1 voice, 2 video), its state and
 * the media settings the call screen reads and sets. An outgoing call is placed with the server
 * (a busy user ends it at once, state 17) and waits (state 13) until the screen connects its room; nobody answering within a minute ends it as missed, a hang-up or a
 * decline ends it (state 11). An incoming call that the server keeps (its id in the intent) is
 * answered or declined there too. While the server keeps the call, the service reads it back every
 * second: the other side accepting connects it (state 3), the other side ending it ends it here.
 */
public class VoIPService extends VoIPBaseService {

    public static final String EXTRA_USER = "user";
    public static final String EXTRA_CALL_TYPE = "call_type";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_OUTGOING = "outgoing";
    /** The id of the incoming call that the server keeps. */
    public static final String EXTRA_CALL_ID = "call_id";
    /**
     * 60000 ms is the one minute an outgoing call waits before noAnswer ends it; POLL_MS is the
     * gap between two reads of a server-kept call.
     */
    private static final long NO_ANSWER_MS = 60000;
    private static final long POLL_MS = 1000;
    /**
     * The call screen is started by class name, so this must match that activity's full class
     * name; a failure to start it is only logged.
     */
    private static final String ACTIVITY_CLASS = "org.normebex.ui.VoIPActivity";

    /**
     * Set on every start command and cleared in onDestroy only while it still points to that
     * service; pollCall's reply compares against it to drop replies meant for a replaced service.
     */
    private static VoIPService sharedInstance;
    /** Set while the call screen is open. */
    public static boolean bindActivityExist;
    /**
     * The outgoing call's user is handed over through this static, not the intent, and
     * onStartCommand clears it after reading, so it serves exactly one start.
     */
    private static TLRPC.User pendingUser;

    public int currentAccount = -1;
    private TLRPC.User callUser;
    /**
     * One object reused across starts: each start overwrites id and participant_id, and endCall
     * sets reason.
     */
    private final TLRPC.PhoneCall call = new TLRPC.PhoneCall();
    private int callType = 1;
    private int callState;
    private int lastError;
    private int callEndType;
    private boolean outgoing;
    private long connectedAt;
    private boolean endCallBySelf;
    private boolean hangupByMe;
    private boolean shouldRestoreParams;
    private boolean shouldRestoreCamera;
    private boolean swappedFeeds;
    private boolean closeCameraByUser;
    private boolean localCameraIsFront = true;
    private boolean myCameraClose;
    private boolean otherSideCameraClose;
    private boolean floatingWindow;
    /**
     * True for an incoming call until it is answered, declined or stopped; initAndConnectToRoom
     * tells the room listener only once this is false.
     */
    private boolean ringing;
    /** The server keeps this call (call.id is its id there) and is told when it ends. */
    private boolean callKept;
    private Intent startIntent;
    private EglBase rootEglBase;
    private PeerConnectionClient peerConnectionClient;
    private AppRTCClient appRtcClient;
    private VoIPRoomListener roomConnectListener;
    private final ProxyVideoSink localProxyVideoSink = new ProxyVideoSink();
    private final List<VideoSink> remoteSinks = new ArrayList<>();
    /**
     * Copy-on-write, so a listener may unregister itself inside onStateChanged without disturbing
     * setState's loop, which iterates a snapshot.
     */
    private final List<VoIPStateListener> stateListeners = new CopyOnWriteArrayList<>();
    /**
     * Ends the call as missed, not by the user. It is scheduled for outgoing calls and cancelled
     * by endCall, connect and a busy or failed reply.
     */
    private final Runnable noAnswer = () -> endCall(new TLRPC.TL_phoneCallDiscardReasonMissed(), false);
    /**
     * Kept as one Runnable so the same instance can be cancelled in onDestroy and rescheduled from
     * pollCall's reply.
     */
    private final Runnable poll = this::pollCall;

    /** Forwards the local camera's frames to whichever view the call screen names. */
    public static class ProxyVideoSink implements VideoSink {
        private VideoSink target;

        /**
         * setTarget and onFrame share the lock, so once setTarget returns, no later frame goes to
         * the old target.
         */
        public synchronized void setTarget(VideoSink target) {
            this.target = target;
        }

        @Override
        public synchronized void onFrame(VideoFrame frame) {
            // With no target set, frames are dropped.
            if (target != null) {
                target.onFrame(frame);
            }
        }
    }

    public static VoIPService getSharedInstance() {
        return sharedInstance;
    }

    /** Starts an outgoing call to a user (callType 1 voice, 2 video) and opens the call screen. */
    public static void startOutgoingCall(Context context, int account, TLRPC.User user, int callType) {
        // Must be set before startService, because onStartCommand reads it and then clears it.
        pendingUser = user;
        Intent intent = new Intent(context, VoIPService.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_CALL_TYPE, callType);
        intent.putExtra(EXTRA_OUTGOING, true);
        context.startService(intent);
    }

    /** A call to this user arrived (as a push brings it): the call screen opens, ringing. */
    public static void startIncomingCall(Context context, int account, TLRPC.PhoneCall call) {
        Intent intent = new Intent(context, VoIPService.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_USER, call.participant_id);
        intent.putExtra(EXTRA_CALL_TYPE, call.video ? 2 : 1);
        intent.putExtra(EXTRA_OUTGOING, false);
        // Only the presence of this extra matters for callKept; its value becomes call.id.
        intent.putExtra(EXTRA_CALL_ID, call.id);
        context.startService(intent);
    }

    /**
     * Builds {"type": type, "uid": userId}; a JSONException is logged and the object is returned
     * with whatever was put before it.
     */
    public static String getJSonString(String type, String userId) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("uid", userId);
        } catch (JSONException e) {
            FileLog.e(e);
        }
        return json.toString();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the screen reaches the service through getSharedInstance instead.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sharedInstance = this;
        startIntent = intent;
        // A null intent falls back to account 0, a voice call, an outgoing call and the pending
        // user.
        currentAccount = intent != null ? intent.getIntExtra(EXTRA_ACCOUNT, 0) : 0;
        callType = intent != null ? intent.getIntExtra(EXTRA_CALL_TYPE, 1) : 1;
        outgoing = intent == null || intent.getBooleanExtra(EXTRA_OUTGOING, true);
        // The pending user wins when set; otherwise an incoming call looks its user up by the int
        // user extra on the chosen account.
        callUser = pendingUser != null || intent == null ? pendingUser
                : org.normebex.messenger.MessagesController.getInstance(currentAccount).getUser(intent.getIntExtra(EXTRA_USER, 0));
        pendingUser = null;
        callKept = intent != null && intent.hasExtra(EXTRA_CALL_ID);
        // A call the server doesn't keep gets a local id from elapsedRealtime; a successful
        // requestCall later replaces it with the server's id.
        call.id = callKept ? intent.getLongExtra(EXTRA_CALL_ID, 0) : SystemClock.elapsedRealtime();
        call.participant_id = callUser != null ? callUser.id : 0;
        // Made once and reused by later starts; onDestroy releases it.
        if (rootEglBase == null) {
            rootEglBase = EglBase.create();
        }
        ringing = !outgoing;
        // For example, an outgoing call starts in state 13 and an incoming call in state 15.
        callState = outgoing ? STATE_WAITING : STATE_WAITING_INCOMING;
        // An outgoing call arms the no-answer timer before asking the server, so it ends even if
        // the request never gets a reply. An incoming kept call starts polling, and an incoming
        // local call just waits for the screen.
        if (outgoing) {
            AndroidUtilities.runOnUIThread(noAnswer, NO_ANSWER_MS);
            requestCall();
        } else if (callKept) {
            AndroidUtilities.runOnUIThread(poll, POLL_MS);
        }
        Intent screen = new Intent();
        screen.setClassName(this, ACTIVITY_CLASS);
        screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(screen);
        } catch (RuntimeException e) {
            FileLog.e(e);
        }
        // The system won't restart the service with a null intent after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Both pending runnables are cancelled, so neither runs against a destroyed service.
        AndroidUtilities.cancelRunOnUIThread(noAnswer);
        AndroidUtilities.cancelRunOnUIThread(poll);
        // A newer instance that already replaced this one stays in place.
        if (sharedInstance == this) {
            sharedInstance = null;
        }
        if (rootEglBase != null) {
            rootEglBase.release();
            rootEglBase = null;
        }
        super.onDestroy();
    }

    private void setState(int state) {
        // The state is stored before the listeners run, so a listener that calls getCallState sees
        // the new value.
        callState = state;
        for (VoIPStateListener l : stateListeners) {
            l.onStateChanged(state);
        }
    }

    private void endCall(TLRPC.PhoneCallDiscardReason reason, boolean bySelf) {
        // Makes ending happen once: a second hang-up, a late no-answer or the poll seeing the
        // server's end all return here.
        if (callState == STATE_ENDED) {
            return;
        }
        AndroidUtilities.cancelRunOnUIThread(noAnswer);
        ringing = false;
        call.reason = reason;
        endCallBySelf = bySelf;
        // The server is told before listeners learn of the end, while callKept still holds.
        discardOnServer();
        setState(STATE_ENDED);
    }

    /**
     * Asks the server to call the user. A user in another call makes it busy (state 17); a user
     * who cannot be called fails it with error -2 (state 4). Otherwise it rings until answered or
     * the no-answer time passes.
     */
    private void requestCall() {
        // With no user nothing is sent, and the call ends only by hang-up or no-answer.
        if (callUser == null) {
            return;
        }
        TLRPC.TL_phone_requestCall req = new TLRPC.TL_phone_requestCall();
        req.user_id = MessagesController.getInstance(currentAccount).getInputUser(callUser);
        req.video = callType == 2;
        ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (response instanceof TLRPC.PhoneCall) {
                call.id = ((TLRPC.PhoneCall) response).id;
                callKept = true;
                // The user may hang up before the server answers, for example. Then the just-kept
                // call is discarded at once with the reason endCall stored, and polling never
                // starts.
                if (callState == STATE_ENDED) {
                    discardOnServer();
                } else {
                    AndroidUtilities.runOnUIThread(poll, POLL_MS);
                }
            } else if (error != null && callState != STATE_ENDED
                    && ("USER_BUSY".equals(error.text) || "USER_PRIVACY_RESTRICTED".equals(error.text))) {
                AndroidUtilities.cancelRunOnUIThread(noAnswer);
                ringing = false;
                if ("USER_BUSY".equals(error.text)) {
                    setState(STATE_BUSY);
                } else {
                    // The screen reads -2 through getLastError.
                    lastError = -2;
                    setState(STATE_FAILED);
                }
            }
        }));
    }

    /** Reads the call back from the server: accepted there connects it, ended there ends it. */
    private void pollCall() {
        // pollCall reschedules itself only from its reply, so returning here ends the polling
        // chain.
        if (!callKept || callState == STATE_ENDED) {
            return;
        }
        TLRPC.TL_phone_getCall req = new TLRPC.TL_phone_getCall();
        req.id = call.id;
        ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // A reply that arrives after the end, or after another start replaced this instance,
            // is dropped without rescheduling.
            if (!callKept || callState == STATE_ENDED || sharedInstance != this) {
                return;
            }
            if (response instanceof TLRPC.PhoneCall) {
                TLRPC.PhoneCall kept = (TLRPC.PhoneCall) response;
                if (kept.reason != null) {
                    // Cleared first so endCall's discardOnServer doesn't send the server back the
                    // end it reported.
                    callKept = false;
                    endCall(kept.reason, false);
                    return;
                }
                // The state check makes the connection happen once, though every later read still
                // says accepted.
                if (kept.accepted && callState != STATE_ESTABLISHED) {
                    connect();
                }
            }
            // Any reply that didn't end the call, errors included, schedules the next read one
            // second later, so reads never overlap.
            AndroidUtilities.runOnUIThread(poll, POLL_MS);
        }));
    }

    /** Tells the server why the call it keeps ended. */
    private void discardOnServer() {
        // A local-only call, or one with no reason yet, has nothing to tell the server.
        if (!callKept || call.reason == null) {
            return;
        }
        callKept = false;
        TLRPC.TL_phone_discardCall req = new TLRPC.TL_phone_discardCall();
        req.id = call.id;
        req.reason = call.reason;
        // The reply is ignored.
        ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> {
        });
    }

    /** Connects the call's room: the media client and the signalling channel come up. */
    public void initAndConnectToRoom() {
        // The media client is made once per service; later calls reuse it.
        if (peerConnectionClient == null) {
            peerConnectionClient = new PeerConnectionClient();
            peerConnectionClient.V0(callType == 2);
            appRtcClient = message -> FileLog.d("voip message " + message);
        }
        // A ringing incoming screen isn't told yet. After the user accepts, connect clears ringing
        // and calls this again, and then the listener fires.
        if (roomConnectListener != null && !ringing) {
            roomConnectListener.onCallConnecting();
        }
    }

    /** Answers the call; the server, and through it the caller, learns of it. */
    public void acceptIncomingCall() {
        // Only a server-kept call sends the accept; a local incoming call connects right away.
        if (callKept) {
            TLRPC.TL_phone_acceptCall req = new TLRPC.TL_phone_acceptCall();
            req.id = call.id;
            ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> {
            });
        }
        connect();
    }

    /** The call is up: its room connects and its time starts. */
    private void connect() {
        ringing = false;
        AndroidUtilities.cancelRunOnUIThread(noAnswer);
        initAndConnectToRoom();
        // The duration counts from here; getCallDuration gives 0 before this.
        connectedAt = SystemClock.elapsedRealtime();
        setState(STATE_ESTABLISHED);
    }

    public void declineIncomingCall(int reason, Runnable onDone) {
        // Always ends as declined by the user, whatever reason is passed; onDone runs even if the
        // call had already ended.
        endCall(new TLRPC.TL_phoneCallDiscardReasonDeclined(), true);
        if (onDone != null) {
            onDone.run();
        }
    }

    public void hangUp() {
        hangupByMe = true;
        // A connected call ends as hang-up, anything earlier as cancelled. For example, hanging up
        // while waiting in state 13 sends cancelled.
        endCall(callState == STATE_ESTABLISHED ? new TLRPC.TL_phoneCallDiscardReasonHangup()
                : new TLRPC.TL_phoneCallDiscardReasonCancelled(), true);
    }

    public void stopRinging() {
        ringing = false;
    }

    public void stopRingWhenConnecting() {
        ringing = false;
    }

    public void silentSwitch(boolean silent) {
        if (peerConnectionClient != null) {
            peerConnectionClient.Y0(!silent);
        }
    }

    public void setSpeakerphoneOn(boolean on) {
        // The system speaker is switched even before the media client exists.
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.setSpeakerphoneOn(on);
        }
        if (peerConnectionClient != null) {
            peerConnectionClient.Z0(on);
        }
    }

    public AppRTCAudioManager.AudioDevice getSelectedAudioDevice() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Only the system speakerphone flag is read: on means speaker, anything else means
        // earpiece.
        return am != null && am.isSpeakerphoneOn() ? AppRTCAudioManager.AudioDevice.SPEAKER_PHONE
                : AppRTCAudioManager.AudioDevice.EARPIECE;
    }

    /** A boolean setting: from the intent when asked, else the preference keyed by keyRes. */
    public boolean sharedPrefGetBoolean(int keyRes, String intentName, int defaultRes, boolean useFromIntent) {
        // parseBoolean gives true only for "true", in any case; any other resource text means
        // false.
        boolean defaultValue = Boolean.parseBoolean(getString(defaultRes));
        // Asking for the intent value with no start intent falls back to the preference.
        if (useFromIntent && startIntent != null) {
            return startIntent.getBooleanExtra(intentName, defaultValue);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getBoolean(getString(keyRes), defaultValue);
    }

    public void registerStateListener(VoIPStateListener listener) {
        // A listener already registered is ignored; a new one gets the current state at once.
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
            listener.onStateChanged(callState);
        }
    }

    public void unregisterStateListener(VoIPStateListener listener) {
        stateListeners.remove(listener);
    }

    public TLRPC.PhoneCall getCall() {
        return call;
    }

    public long getCallDuration() {
        // For example, connected at 5000 ms and read at 65000 ms gives 60000 ms.
        return connectedAt == 0 ? 0 : SystemClock.elapsedRealtime() - connectedAt;
    }

    public int getCallEndType() {
        return callEndType;
    }

    public int getCallState() {
        return callState;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public TLRPC.User getCallUser() {
        return callUser;
    }

    public int getLastError() {
        return lastError;
    }

    public EglBase getRootEglBase() {
        return rootEglBase;
    }

    public ProxyVideoSink getLocalProxyVideoSink() {
        return localProxyVideoSink;
    }

    public List<VideoSink> getRemoteSinks() {
        return remoteSinks;
    }

    public PeerConnectionClient getPeerConnectionClient() {
        return peerConnectionClient;
    }

    public AppRTCClient getAppRtcClient() {
        return appRtcClient;
    }

    public boolean isConnected() {
        return callState == STATE_ESTABLISHED;
    }

    public boolean isConnecting() {
        // True only while in state 13 with the media client already created.
        return callState == STATE_WAITING && peerConnectionClient != null;
    }

    public boolean isEndCallBySelf() {
        return endCallBySelf;
    }

    public boolean isHangup() {
        // True for any ended call, whoever ended it.
        return callState == STATE_ENDED;
    }

    public boolean isHangupByMe() {
        return hangupByMe;
    }

    public void setHangupByMe(boolean hangupByMe) {
        this.hangupByMe = hangupByMe;
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    public boolean isShouldRestoreParams() {
        return shouldRestoreParams;
    }

    public void setShouldRestoreParams(boolean value) {
        shouldRestoreParams = value;
    }

    public void setShouldRestoreCamera(boolean value) {
        shouldRestoreCamera = value;
    }

    public boolean isSwappedFeeds() {
        return swappedFeeds;
    }

    public void setSwappedFeeds(boolean value) {
        swappedFeeds = value;
    }

    public boolean isCloseCameraByUser() {
        return closeCameraByUser;
    }

    public void setCloseCameraByUser(boolean value) {
        closeCameraByUser = value;
    }

    public boolean isLocalCameraIsFront() {
        return localCameraIsFront;
    }

    public void setLocalCameraIsFront(boolean value) {
        localCameraIsFront = value;
    }

    public boolean isMyCameraClose() {
        return myCameraClose;
    }

    public void setMyCameraClose(boolean value) {
        myCameraClose = value;
    }

    public boolean isOtherSideCameraClose() {
        return otherSideCameraClose;
    }

    public void setOtherSideCameraClose(boolean value) {
        otherSideCameraClose = value;
    }

    /** The call goes on in the floating window. */
    public void setFloatingWindowCallType() {
        floatingWindow = true;
    }

    public void setRoomConnectListener(VoIPRoomListener listener) {
        roomConnectListener = listener;
    }
}
