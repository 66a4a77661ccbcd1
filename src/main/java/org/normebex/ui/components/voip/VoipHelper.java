package org.normebex.ui.components.voip;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ApplicationLoader;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.voip.VoIPService;
import org.normebex.messenger.voip.group.GroupCallController;
import org.normebex.messenger.voip.group.GroupCallForegroundService;
import org.normebex.messenger.voip.group.LivekitGroupCallSession;
import org.normebex.tgnet.ConnectionsManager;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.AlertDialog;

import w260fk.n922gf.e19tb.df20c.R;

/**
 * The entry points of calls and the state of the group call in progress: which chat it is in, the
 * live group calls known per chat, and the permission dialogs.
 */
public class VoipHelper {

    private static final String LOG_TAG = "[GroupCall][Helper]";

    /** The chat (positive id) of the group call in progress, 0 when there is none. */
    public static long currentChatId;
    public static String currentChatTitle;
    /** The group call this client is in, or null. */
    public static volatile TLRPC.GroupCall currentCall;
    /** The live group calls this client knows of, by chat id. */
    public static final Map<Long, TLRPC.GroupCall> activeGroupCalls = new ConcurrentHashMap<>();
    /** The call being left and how many others were in its room then. */
    public static long pendingCallId;
    public static int pendingRemoteParticipants;

    private static GroupCallController controller;
    private static GroupCallDialog dialog;

    /** What the room service reports about a room. */
    public static class RoomStatus {
        public final String roomId;
        public final int participants;

        public RoomStatus(String roomId, int participants) {
            this.roomId = roomId;
            this.participants = participants;
        }

        @Override
        public String toString() {
            return "room " + roomId + " participants=" + participants;
        }
    }

    public static void setPendingCall(long callId, int remoteParticipants) {
        pendingCallId = callId;
        pendingRemoteParticipants = remoteParticipants;
    }

    /** Forgets a call that ended: its chat no longer has a live call, and ours ends if it was this one. */
    public static void markCallDiscarded(long callId, long dialogId, String reason) {
        FileLog.p(LOG_TAG + " call " + callId + " discarded in " + dialogId + ": " + reason);
        activeGroupCalls.values().removeIf(call -> call.id == callId);
        TLRPC.GroupCall call = currentCall;
        if (call != null && call.id == callId) {
            currentCall = null;
            GroupCallController c = controller;
            AndroidUtilities.runOnUIThread(() -> {
                if (c != null && controller == c) {
                    endGroupCall(false);
                }
            });
        }
    }

    /** Asks the room service who is in a room; null when it cannot be reached. Not on the UI thread. */
    public static RoomStatus queryRoomStatus(String roomId) {
        String base = LivekitGroupCallSession.getServiceUrl();
        HttpURLConnection conn = null;
        try {
            URL url = new URL(base.replaceAll("/+$", "") + "/room?room=" + URLEncoder.encode(roomId, "UTF-8"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() != 200) {
                return null;
            }
            int count = 0;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.trim().isEmpty()) {
                        count++;
                    }
                }
            }
            return new RoomStatus(roomId, count);
        } catch (Exception e) {
            FileLog.w(LOG_TAG + " room status failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Calls a user (callType 1 voice, 2 video). Without the microphone (and for video the camera)
     * the permissions are asked for first, with request code 101 (voice) or 102 (video); the
     * screen calls again once they are granted.
     */
    public static void placeCall(int account, TLRPC.User user, Activity activity, TLRPC.UserFull userFull, int callType) {
        if (user == null || activity == null) {
            return;
        }
        String[] permissions = callType == 2
                ? new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}
                : new String[]{Manifest.permission.RECORD_AUDIO};
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissions, callType == 2 ? 102 : 101);
                return;
            }
        }
        if (VoIPService.getSharedInstance() != null) {
            return;
        }
        VoIPService.startOutgoingCall(activity, account, user, callType);
    }

    /** Starts or joins the voice chat of a group and shows its panel. Needs the microphone. */
    public static void startGroupCall(Context context, TLRPC.Chat chat, Activity activity) {
        if (chat == null || activity == null) {
            return;
        }
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 101);
            return;
        }
        if (controller != null && currentChatId == chat.id && currentCall != null) {
            showGroupCall(activity);
            return;
        }
        endGroupCall(false);
        currentChatId = chat.id;
        currentChatTitle = chat.title;
        int account = UserConfig.selectedAccount;
        GroupCallController callController = new GroupCallController(activity, account, new LivekitGroupCallSession.CallListener() {
            @Override
            public void onError(String message) {
                AndroidUtilities.runOnUIThread(() -> onGroupCallError(message));
            }

            @Override
            public void onConnected() {
                AndroidUtilities.runOnUIThread(VoipHelper::onGroupCallConnected);
            }

            @Override
            public void onParticipantsChanged(int remoteCount) {
                AndroidUtilities.runOnUIThread(VoipHelper::updateGroupCallPanel);
            }

            @Override
            public void onDisconnected() {
                AndroidUtilities.runOnUIThread(VoipHelper::updateGroupCallPanel);
            }
        });
        controller = callController;
        // the chat's live call (another member's too) is joined; only without one is a call created
        TLRPC.GetChatGroupCall req = new TLRPC.GetChatGroupCall();
        req.peer = new TLRPC.TlPeer();
        req.peer.chat_id = chat.id;
        ConnectionsManager.getInstance(account).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (controller != callController) {
                return; // left before the answer came
            }
            if (response instanceof TLRPC.Updates && !((TLRPC.Updates) response).updates.isEmpty()) {
                TLRPC.GroupCallInfo live = ((TLRPC.UpdateGroupCall) ((TLRPC.Updates) response).updates.get(0)).call;
                TLRPC.GroupCall known = new TLRPC.GroupCall();
                known.id = live.id;
                known.access_hash = live.access_hash;
                callController.joinCall(known);
            } else {
                callController.createCall(req.peer);
            }
        }));
        showGroupCall(activity);
    }

    private static void onGroupCallConnected() {
        GroupCallController c = controller;
        if (c == null || c.getCall() == null) {
            return;
        }
        currentCall = c.getCall();
        activeGroupCalls.put(currentChatId, c.getCall());
        GroupCallForegroundService.start(ApplicationLoader.applicationContext);
        updateGroupCallPanel();
    }

    private static void onGroupCallError(String message) {
        FileLog.w(LOG_TAG + " group call error " + message);
        endGroupCall(false);
    }

    private static void showGroupCall(Activity activity) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new GroupCallDialog(activity);
            dialog.show();
        }
        updateGroupCallPanel();
    }

    private static void updateGroupCallPanel() {
        GroupCallController c = controller;
        if (dialog != null && c != null) {
            dialog.update(currentChatTitle, c.getSession().isConnected(), c.getSession().remoteParticipantCount(), c.isCreator());
        }
    }

    /** The group call in progress, or null. */
    public static GroupCallController getGroupCallController() {
        return controller;
    }

    /** Leaves the group call (discardForAll: ends it for everyone) and closes its panel. */
    public static void endGroupCall(boolean discardForAll) {
        GroupCallController c = controller;
        controller = null;
        if (c != null) {
            if (discardForAll) {
                c.discardCall();
            } else {
                c.leave();
            }
            GroupCallForegroundService.stop(ApplicationLoader.applicationContext);
        }
        currentCall = null;
        currentChatId = 0;
        if (dialog != null) {
            GroupCallDialog d = dialog;
            dialog = null;
            if (d.isShowing()) {
                d.dismiss();
            }
        }
    }

    /** Explains that calls need the camera; onDismiss runs when the dialog closes. */
    public static void showCameraPermissionDialog(Activity activity, Runnable onDismiss) {
        showPermissionDialog(activity, "VoipNeedCameraPermission", R.string.VoipNeedCameraPermission, onDismiss);
    }

    /** Explains that calls need the microphone; onDismiss runs when the dialog closes. */
    public static void showMicrophonePermissionDialog(Activity activity, Runnable onDismiss) {
        showPermissionDialog(activity, "VoipNeedMicPermission", R.string.VoipNeedMicPermission, onDismiss);
    }

    private static void showPermissionDialog(Activity activity, String key, int res, Runnable onDismiss) {
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(LocaleController.getString(key, res));
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null);
        AlertDialog alert = builder.create();
        if (onDismiss != null) {
            alert.setOnDismissListener(d -> onDismiss.run());
        }
        alert.show();
    }
}
