/*
 * Runs the full-screen screen for one audio or video call held by the shared VoIPService, swapping
 * between incoming, outgoing, in-call video and audio panels as the service reports numeric call
 * states. The service reports back through the state and room listener methods; the state,
 * switch-to-audio, video-state and remote-video callbacks repost their work to the UI thread, and
 * onCallStateUpdated routes each state to layout changes, toasts, the call timer or a delayed
 * finish. Video frames reach two SurfaceViewRenderers through the service's local sink and this
 * class's VideoSinkProxy, and swapFeeds decides which renderer shows which party. View state that
 * must outlive the activity (feed swap, camera flags, camera facing) is written into the service
 * and read back in onCreate when isShouldRestoreParams is set. Minimizing hands the call to
 * FloatWindowController and moves the task to the back; only finish sets the flag that makes
 * onDestroy stop the service.
 */
package org.normebex.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.gen.mh.webapp_extensions.views.floating_in_sdk.FloatWindowUtils_in_sdk;

import java.util.ArrayList;
import java.util.List;

import messenger.app.main.res.R;

import org.appspot.apprtc.AppRTCAudioManager;
import org.appspot.apprtc.HudFragment;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.AppStateMonitor;
import org.normebex.messenger.BlurUtils;
import org.normebex.messenger.BuildVars;
import org.normebex.messenger.ContactsController;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.ImageReceiver;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.LocaleFormatter;
import org.normebex.messenger.MessageObject;
import org.normebex.messenger.MessageSender;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.UserObjectUtils;
import org.normebex.messenger.voip.VoIPBaseService;
import org.normebex.messenger.voip.VoIPService;
import org.normebex.tgnet.ConnectionsManager;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ActionBar.BottomSheet;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.PhoneCallMonitor;
import org.normebex.ui.components.voip.FloatWindowController;
import org.normebex.ui.components.voip.VoipHelper;
import org.normebex.ui.nearby.view.ReplyPopupView;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Implements the service's state and room listeners, the NotificationCenter delegate and the click
 * listener, so the service, the notification bus and every button report into this one object; all
 * button clicks go through onClick, switched on view id.
 */
public class VoIPActivity extends BaseActivity implements VoIPBaseService.VoIPStateListener,
        VoIPBaseService.VoIPRoomListener, NotificationCenter.NotificationCenterDelegate, View.OnClickListener {
    /**
     * Call-kind values compared with VoIPService.getCallType(). The same two constants are also
     * passed to animateLayoutSwitch as its mode, where AUDIO_CALL_TYPE brings in the video in-call
     * controls and VIDEO_CALL_TYPE tears them down into the audio panel.
     */
    private static final int VIDEO_CALL_TYPE = 2;
    private static final int AUDIO_CALL_TYPE = 1;
    /**
     * Message type strings sent to the peer through buildJsonMessage; on receipt
     * onVideoStateChanged compares only against VIDEO_OFF and VIDEO_ON, while the audio and switch
     * types are only sent from here.
     */
    private static final String VIDEO_OFF = "video_off";
    private static final String AUDIO_OFF = "audio_off";
    private static final String LOG_TAG = "pt-voip-ui";
    private static final String AUDIO_ON = "audio_on";
    private static final String VIDEO_ON = "video_on";
    private static final String SWITCH_TO_AUDIO = "switch_to_audio";
    private BackupImageView avatarBg;
    private BackupImageView audioAvatar;
    private TextView audioCalledName;
    private TextView audioStatus;
    private ImageView audioHangUp;
    private ImageView audioMute;
    private ImageView speakerSwitch;
    private ImageView audioDecline;
    private ImageView audioAccept;
    private BackupImageView calledAvatar;
    private TextView calledName;
    private TextView outgoingStatus;
    private ImageView outgoingHangUpButton;
    private BackupImageView callAvatar;
    private TextView callName;
    private TextView incomingStatus;
    private ImageView declineButton;
    private ImageView acceptButton;
    private SurfaceViewRenderer remoteRenderer;
    private View localSurfaceLayout;
    private SurfaceViewRenderer localRenderer;
    private ImageView muteButton;
    private ImageView openCameraButton;
    private ImageView switchCameraButton;
    private ImageView changeToVoiceButton;
    private ImageView hangUpButton;
    private ImageView closeCameraIcon;
    private ImageView smallWindowButton ;

    private View incomingLayout;
    private View outgoingLayout;
    private View chattingLayout;
    private View closeCameraLayout;
    private View outgoingTopLayout;
    private View incomingCover;
    private View incomingAudioBottom;
    private View outgoingAudioBottom;
    private View videoLayout;
    private View audioLayout;
    private View videoControllerLayout;


    private TextView durationText;
    private LinearLayout incomingAudioReply, incomingVideoReply;
    private BottomSheet replyPopup;
    private TextView closeCameraText;

    /**
     * True until the first state update has been handled; that first update alone decides whether
     * FLAG_TURN_SCREEN_ON, set in onCreate, stays on (state 15) or is cleared.
     */
    private boolean firstLaunch = true;
    /**
     * Set when a restored screen receives state 3 again while already in state 3; it zeroes every
     * duration in the mode-1 animation and suppresses the connected toast, so rebuilding the
     * screen does not replay the connect sequence.
     */
    private boolean skipAnimations;
    /**
     * Becomes true on the first state 3 and is never reset; it picks the ended versus cancelled
     * toast and, read before being set, keeps startCallTimer from starting a second ticking loop.
     */
    private boolean callConnected;
    /**
     * Stays -1 until onCreate copies the service's account index; onCreate finishes on -1, so the
     * rest of the class can index controllers with it.
     */
    private int accountIndex = -1;
    /**
     * When true the local camera is drawn in remoteRenderer and the peer's video in localRenderer;
     * the value is also stored in the service so a recreated screen restores the same arrangement.
     */
    private boolean swappedFeeds;
    /**
     * Starts as audio, is replaced from the service in onCreate and set back to audio by
     * showAudioLayout; the timer, the auto-hide logic and minimizeToBackground read it on each
     * use, so they follow a mid-call switch.
     */
    private int callType = AUDIO_CALL_TYPE;
    /**
     * Filled from the service's call in onCreate, or by the first onStateChanged that finds a call
     * while it is still 0.
     */
    private long callId;
    /**
     * Cached copy of the service's chosen output, refreshed by updateAudioDeviceButton and read
     * when state 3 decides whether to enable the speakerphone.
     */
    private AppRTCAudioManager.AudioDevice selectedAudioDevice;
    /**
     * Set by the camera toggle and saved in the service; while true, onCameraOpenChanged ignores
     * automatic open or close reports so the user's choice holds.
     */
    private boolean cameraClosedByUser;
    /**
     * Decides mirroring in swapFeeds: only the renderer that currently shows the local camera is
     * mirrored, and only while that camera is the front one.
     */
    private boolean localCameraIsFront = true;
    /**
     * Camera-off flags for the peer and for this user, set from video-state messages and restored
     * from the service; updateCameraClosedViews turns them into the full overlay and the small
     * icon.
     */
    private boolean otherSideCameraClosed;
    private boolean myCameraClosed;
    /**
     * Last raw state number from the service, compared throughout against literal values such as
     * 3, 4, 5, 11 and 17; onStateChanged writes it before posting the UI handling.
     */
    private int callState;
    /**
     * True only when requestCallPermissions found the needed permissions already granted; when a
     * request dialog is shown instead, onRequestPermissionsResult starts the room connection.
     */
    private boolean audioPermissionGranted;
    /**
     * Set before this side hangs up or declines, so later busy and end states skip the toasts that
     * describe the peer ending the call.
     */
    private boolean callEndedLocally;
    /**
     * Assigned at the end of onCreate; while true, window flag 1024 is neither added when controls
     * hide nor cleared when they show.
     */
    private boolean isLargeScreen;
    private boolean hudVisible = true;
    /**
     * Keeps the weak-network toast to one showing per activity instance, however many timer ticks
     * meet the condition.
     */
    private boolean networkWarningShown;

    /**
     * Handles of pending delayed runnables, kept so a new one can cancel the old one and so
     * onDestroy can cancel whatever is still queued.
     */
    private Runnable hangUpTask, switchCameraTask;
    private Runnable hideControlsTask;

    private AlertDialog permissionDialog;

    /**
     * One stable sink object registered for remote frames; retargeting it moves the peer's video
     * between renderers without re-registering, and clearing it in onDestroy makes late frames
     * drop.
     */
    private final VideoSinkProxy remoteSinkProxy = new VideoSinkProxy();

    /**
     * Set only by finish; onDestroy uses it to choose between stopping the service and saving
     * state for a later restore.
     */
    private boolean finishing;

    private int signalIconRes;
    /**
     * Scale 1 (weakest) to 5 (strongest); it starts at 5 so neither the weak-network toast nor a
     * low icon appears before the first signal report.
     */
    private int networkLevel = 5;
    /**
     * Set by the signal listener to 1, 2 or 3 depending on the radio technology; only the value 3
     * is tested, in startCallTimer's warning check.
     */
    private int networkType = 1;
    /**
     * Timestamp of the last accepted small-window tap, used to drop taps that come within one
     * second of it.
     */
    private long lastSmallWindowClickTime;

    private TLRPC.User user;

    /**
     * Copied from the service in onCreate and set by onDestroy when the activity goes away without
     * finish; it selects the restore paths in onCreate, initViews, initRenderers, refreshControls
     * and onDestroy.
     */
    private boolean shouldRestoreParams;

    private HudFragment hudFragment;

    private PhoneStateListener signalListener;


    /**
     * Blurred copy of this user's photo, created once by loadBlurredAvatar and recycled in
     * onDestroy.
     */
    private Bitmap blurBitmap;
    /**
     * Asks PhoneCallMonitor whether a phone call is in progress; onPause uses it to silence the
     * VoIP ringtone.
     */
    private boolean isPhoneCallActive() {
        return PhoneCallMonitor.getInstance().isInCall();
    }

    private boolean isCallConnecting() {
        return VoIPService.getSharedInstance() != null && VoIPService.getSharedInstance().isConnecting();
    }

    private boolean isActivityGone() {
        return isDestroyed() || isFinishing();
    }

    private boolean isCallHangup() {
        return VoIPService.getSharedInstance() != null && VoIPService.getSharedInstance().isHangup();
    }

    /**
     * Posted 8 s after showAudioLayout so the minimize button is visible again even if something
     * hid it in between.
     */
    private void showSmallWindowButton() {
        if (smallWindowButton != null) {
            smallWindowButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Negative button of the overlay dialog: minimizes without a second permission check; because
     * overlays are not allowed, minimizeToBackground skips the float animation and simply calls
     * moveTaskToBack.
     */
    private void onOverlayCancel(DialogInterface dialog, int which) {
        minimizeToBackground(false, true);
    }

    /**
     * Positive button of the overlay dialog: opens the overlay permission settings for this
     * package, with SdkOAuthActivity.REQUEST_CODE so onActivityResult can react when the user
     * comes back.
     */
    private void openOverlaySettings(DialogInterface dialog, int which) {
        // When neither fallback is needed, a failed launch is only logged; otherwise a failed
        // launch falls back to the app-details settings screen with the same request code, and a
        // second failure is logged too.
        if (!AndroidUtilities.needsOverlayFallback() && !AndroidUtilities.needsAppDetailsFallback()) {
            try {
                startActivityForResult(
                        new Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName())),
                        SdkOAuthActivity.REQUEST_CODE);
            } catch (Exception e) {
                FileLog.d(LOG_TAG + ":" + "e.getMessage()=" + e.getMessage());
            }
        } else {
            try {
                startActivityForResult(
                        new Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName())),
                        SdkOAuthActivity.REQUEST_CODE);
            } catch (Exception e) {
                FileLog.d(LOG_TAG + ":" + "e.getMessage()=" + e.getMessage());
                try {
                    // fall back to the app details screen
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivityForResult(intent, SdkOAuthActivity.REQUEST_CODE);
                } catch (Exception e1) {
                    FileLog.d(LOG_TAG + ":" + "e1.getMessage()=" + e1.getMessage());
                }
            }
        }
    }

    /**
     * Applies a camera on/off message. A userId equal to the peer's id updates
     * otherSideCameraClosed; any other id, including this user's own id as sent by
     * onCameraOpenChanged and the camera toggle, updates myCameraClosed. A camera counts as closed
     * exactly when the type equals VIDEO_OFF. The flag is copied into the service so a recreated
     * screen can restore it, then the overlays are redrawn.
     */
    private void onVideoStateChanged(String userId, String type) {
        if (String.valueOf(user.id).equals(userId)) {
            otherSideCameraClosed = VIDEO_OFF.equals(type);
            if (VoIPService.getSharedInstance() != null) {
                VoIPService.getSharedInstance().setOtherSideCameraClose(otherSideCameraClosed);
            }
        } else {
            myCameraClosed = VIDEO_OFF.equals(type);
            if (VoIPService.getSharedInstance() != null) {
                VoIPService.getSharedInstance().setMyCameraClose(myCameraClosed);
            }
        }
        updateCameraClosedViews();
        // The float window gets "camera on" as type equals VIDEO_ON, and a second argument that is
        // true when the message concerned the peer.
        FloatWindowController.getInstance().setCameraState(VIDEO_ON.equals(type), String.valueOf(user.id).equals(userId));
    }

    /**
     * Shows the float window with the current camera state and makes its view unclickable; the end
     * listener of animateToWindow in minimizeToBackground makes it clickable again.
     */
    private void prepareMinimize() {
        setControlsVisible(true);
        if (FloatWindowController.getInstance().getFloatView() != null) {
            FloatWindowController.getInstance().getFloatView().setClickable(false);
        }
    }

    /**
     * Body of hangUpTask: clears the handle first, so scheduleFinish and onDestroy find nothing to
     * cancel, then finishes unless the activity is already going.
     */
    private void finishIfAlive() {
        hangUpTask = null;
        if (!isActivityGone()) {
            finish();
        }
    }

    /**
     * Disables the reply entry and the matching decline button before declining, so further taps
     * on them cannot trigger a second decline.
     */
    final void disableAndDecline(boolean forAudioCall) {
        if (forAudioCall) {
            incomingAudioReply.setEnabled(false);
            audioDecline.setEnabled(false);
            declineCall();
        } else {
            incomingVideoReply.setEnabled(false);
            declineButton.setEnabled(false);
            declineCall();
        }
    }

    /**
     * Waits one second on the UI thread, then sends the text to the peer and marks the dialog read
     * up to its last message; when MessagesController has no dialog message for the peer, nothing
     * is sent at all.
     */
    final void sendReplyMessage(String message) {
        AndroidUtilities.runOnUIThread(new Runnable() {

            @Override
            public void run() {
                // The last dialog message is needed for its id, which becomes both bounds of the
                // mark-as-read call.
                MessageObject messageObject = MessagesController.getInstance(accountIndex).dialogMessage.get((long) user.id);
                if (messageObject != null) {
                    MessageSender.getInstance(accountIndex).sendMessage(message, user.id, null, null, false, null, null, null);
                    MessagesController.getInstance(accountIndex).markDialogAsRead(user.id, messageObject.getId(), messageObject.getId(), 0, true, false, 0, true);
                }
            }
        }, 1000L);
    }

    /**
     * Body of hideControlsTask, run 10 s after the last scheduling: clears the handle, hides the
     * control bar, and hides the minimize button only for video calls so audio calls keep it.
     */
    private void hideControlsOnTimeout() {
        hideControlsTask = null;
        if (videoControllerLayout != null) {
            videoControllerLayout.setVisibility(View.GONE);
        }

        if (smallWindowButton != null && callType == VIDEO_CALL_TYPE) {
            smallWindowButton.setVisibility(View.GONE);
        }

        // Window flag 1024 is added here and cleared in showControlsNow; large screens and a
        // finishing or destroyed activity skip it.
        if (!isActivityGone() && !isLargeScreen) {
            getWindow().addFlags(1024);
        }
    }

    /**
     * ImageReceiver delegate for the background image: blurs the first bitmap delivered with
     * radius 20 and shows it; later deliveries are ignored because blurBitmap is already set.
     */
    private void loadBlurredAvatar(ImageReceiver imageReceiver, boolean set, boolean temp) {
        Bitmap bitmap = imageReceiver.getBitmap();
        if (bitmap != null && blurBitmap == null) {
            blurBitmap = BlurUtils.blur(bitmap, 20, false);
            avatarBg.setImageBitmap(blurBitmap);
        }
    }

    /**
     * Runs 500 ms after returning from another activity: when the service is connecting or reports
     * hangup and overlays are now allowed, minimizes without asking again.
     */
    private void minimizeIfConnected() {
        if (isCallConnecting() || isCallHangup()) {
            if (AndroidUtilities.canDrawOverlays(VoIPActivity.this)) {
                minimizeToBackground(false, true);
            }
        }
    }

    /**
     * Posted from onRemoteVideoAvailable; the video check is repeated because callType may have
     * switched to audio during the delay.
     */
    private void showRemoteRenderer() {
        if (callType == VIDEO_CALL_TYPE) {
            if (remoteRenderer != null) {
                remoteRenderer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posted 300 ms after onResume so observers hear about the resume after the window is laid
     * out.
     */
    private void postHudNotification() {
        NotificationCenter.getInstance(accountIndex).postNotificationName(
                NotificationCenter.voipActivityResumed);
    }

    /**
     * Adds the statistics HUD fragment once, 5 s after state 3 or 5, passing the DISPLAY_HUD
     * preference read through the service. Nothing happens when the service is gone or the
     * activity is ending, and any exception from setting arguments or committing is logged rather
     * than thrown.
     */
    private void showHud() {
        if (VoIPService.getSharedInstance() == null || isActivityGone()) {
            return;
        }
        boolean displayHud = VoIPService.getSharedInstance().sharedPrefGetBoolean(
                R.string.pref_displayhud_key,
                "org.appspot.apprtc.DISPLAY_HUD", R.string.pref_displayhud_default, false);
        Bundle b = new Bundle();
        b.putBoolean("org.appspot.apprtc.DISPLAY_HUD", displayHud);
        try {
            hudFragment.setArguments(b);
            if (!hudFragment.isAdded()) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(R.id.hud_fragment_container, hudFragment);
                ft.commit();
            }
        } catch (Exception e) {
            FileLog.w(LOG_TAG + ":" + "e.getMessage() is " + e.getMessage());
        }
    }

    /**
     * Hang-up request from the service. In state 3 both directions end the call with hangUpCall;
     * before that an outgoing call is cancelled through hangUpSilently and an incoming call is
     * declined. Without a service instance nothing happens.
     */
    @Override
    public void onHangUpRequested() {
        if (VoIPService.getSharedInstance() != null) {
            if (VoIPService.getSharedInstance().isOutgoing()) {
                if (callState == 3)
                    hangUpCall();
                else
                    hangUpSilently();
            } else {
                if (callState == 3)
                    hangUpCall();
                else
                    declineCall();
            }
        }
    }

    /**
     * Records the new state on the calling thread so later checks see it at once, then defers all
     * view work to the UI thread.
     */
    @Override
    public void onStateChanged(final int st) {
        FileLog.d(LOG_TAG + ":" + "onStateChanged() callState = " + callState + ", state = " + st + ", shouldRestoreParams=" + shouldRestoreParams);

        // A restored screen reads callState from the service in onCreate; when the service then
        // re-reports the same state 3, the connect animation and toast are suppressed.
        if (callState == st && st == 3 && shouldRestoreParams) {
            skipAnimations = true;
        }

        FileLog.d(LOG_TAG + ":" + "onStateChanged() showNoAnimationAndText = " + skipAnimations);

        callState = st;
        // The call id is captured the first time the service has a call object, in case onCreate
        // ran before the call existed.
        if (VoIPService.getSharedInstance() != null && VoIPService.getSharedInstance().getCall() != null && callId == 0) {
            callId = VoIPService.getSharedInstance().getCall().id;
        }

        runOnUiThread(() -> onCallStateUpdated(st));
    }

    @Override
    public void onCountChanged(final int count) {
    }

    @Override
    public void onHeadsetStateChanged(boolean isHeadsetPlugged) {
    }

    /**
     * Passes WebRTC statistics straight to the HUD fragment, which exists from the end of onCreate
     * on.
     */
    @Override
    public void onStatsReady(StatsReport[] stats) {
        if (hudFragment != null) {
            hudFragment.updateEncoderStatistics(stats);
        }
    }

    /**
     * The same path runs for the peer's switch message and for this user's own switch in onClick;
     * onRemoteSwitchedToVoice tells the two apart by id.
     */
    @Override
    public void onSwitchToAudio(String userId) {
        AndroidUtilities.runOnUIThread(() -> onRemoteSwitchedToVoice(userId));
    }

    /**
     * For outgoing calls the remote view is revealed 450 ms later, for incoming calls on the next
     * UI turn; audio calls never show it.
     */
    @Override
    public void onRemoteVideoAvailable() {
        if (callType == VIDEO_CALL_TYPE && remoteRenderer != null) {
            AndroidUtilities.runOnUIThread(() -> showRemoteRenderer(),
                    VoIPService.getSharedInstance() != null && VoIPService.getSharedInstance().isOutgoing() ? 450 : 0);
        }
    }

    @Override
    public void onVideoStateReceived(String type, String userId) {

        AndroidUtilities.runOnUIThread(() -> onVideoStateChanged(userId, type));
    }

    /**
     * The service reports an output change (speaker, earpiece, headset, Bluetooth); only the
     * speaker button's icon and selection follow it.
     */
    @Override
    public void onAudioDevicesChanged() {
        updateAudioDeviceButton();
    }

    /**
     * Forwards frames to a replaceable target. Both methods are synchronized, so no frame is
     * delivered in the middle of setTarget swapping renderers, and a null target drops frames
     * instead of handing them to a renderer that onDestroy is about to release.
     */
    private class VideoSinkProxy implements VideoSink {
        private VideoSink target;

        public synchronized void setTarget(VideoSink videoSink) {
            target = videoSink;
        }

        @Override
        public synchronized void onFrame(VideoFrame videoFrame) {
            if (target == null) {
                if (BuildVars.LOGS_ENABLED) {
                    FileLog.d(LOG_TAG + ":" + "Dropping frame in proxy because target is null.");
                }
                return;
            }
            target.onFrame(videoFrame);
        }
    }

    /**
     * Called when state 11 arrives so the quick-reply sheet does not stay open over an ended call.
     */
    private void dismissReplyPopup() {
        if (replyPopup != null && replyPopup.isShowing()) {
            replyPopup.dismiss();
        }
    }

    private void onDismissFinish(DialogInterface dialogInterface) {
        finish();
    }

    /**
     * Ignored once state 11 has arrived. Otherwise a QuickReplyAction built from the tapped
     * position and the audio/video flag becomes the sheet's hide listener, and the sheet is
     * dismissed; the position is passed on unchanged for every item, header and Cancel included.
     */
    private void onReplyItemClick(boolean b, View view, int position, int id) {
        if (callState == 11) {
            return;
        }
        QuickReplyAction action = new QuickReplyAction(this, position, b);
        replyPopup.setOnHideListener(action);
        replyPopup.dismiss();
    }

    /**
     * Builds the quick-reply sheet on first use and reuses it afterwards, so the listener's
     * audio/video flag is the one captured on the first call. Items, in order: header, four canned
     * replies, an empty spacer and Cancel.
     */
    private void showReplyPopup(Context context, boolean isAudioCallType) {
        if (replyPopup == null) {
            BottomSheet.AlertDialogBuilder builder = new BottomSheet.AlertDialogBuilder(context, false);

            replyPopup = builder.create();
            ReplyPopupView.ReplyPopupItem header = new ReplyPopupView.ReplyPopupItem(LocaleController.getString("replyMessageList", R.string.replyMessageList),
                    Theme.getColor("key_voiceReplyTipText"), false);
            GradientDrawable gradientDrawable = new GradientDrawable();
            // Eight radii in pairs for top-left, top-right, bottom-right and bottom-left: the
            // header's top corners are rounded by 20 dp and its bottom corners stay square.
            gradientDrawable.setCornerRadii(new float[]{AndroidUtilities.dp(20), AndroidUtilities.dp(20),
                    AndroidUtilities.dp(20), AndroidUtilities.dp(20), 0.0f, 0.0f,
                    0.0f, 0.0f});
            gradientDrawable.setColor(Theme.getColor("key_voiceReplyTipTextBg"));
            header.setBackground(gradientDrawable);

            GradientDrawable gradientDrawable2 = new GradientDrawable();
            gradientDrawable2.setColor(Theme.getColor("key_voiceReplyTextBg"));

            GradientDrawable gradientDrawable3 = new GradientDrawable();
            gradientDrawable3.setColor(Theme.getColor("key_voiceReplyPopEmpty"));

            final ReplyPopupView popupView = new ReplyPopupView(context, new ReplyPopupView.ReplyPopupItem[]{
                    header,
                    new ReplyPopupView.ReplyPopupItem(LocaleController.getString("inconvenientToAnswerPhone", R.string.inconvenientToAnswerPhone),
                            Theme.getColor("key_voiceReplyText"), gradientDrawable2),
                    new ReplyPopupView.ReplyPopupItem(LocaleController.getString("replyYourPhoneMoment", R.string.replyYourPhoneMoment),
                            Theme.getColor("key_voiceReplyText"), gradientDrawable2),
                    new ReplyPopupView.ReplyPopupItem(LocaleController.getString("arriveMoment", R.string.arriveMoment),
                            Theme.getColor("key_voiceReplyText"), gradientDrawable2),
                    new ReplyPopupView.ReplyPopupItem(LocaleController.getString("onTheRoad", R.string.onTheRoad),
                            Theme.getColor("key_voiceReplyText"), gradientDrawable2),
                    new ReplyPopupView.ReplyPopupItem("",
                            Theme.getColor("key_voiceReplyPopEmpty"), gradientDrawable3),
                    new ReplyPopupView.ReplyPopupItem(LocaleController.getString("Cancel", R.string.Cancel),
                            Theme.getColor("key_voiceReplyText"), gradientDrawable2)
            });

            popupView.setOnItemClickListener((view, position, id) -> onReplyItemClick(isAudioCallType, view, position, id));
            builder.setCustomView(popupView);
            builder.setApplyTopPadding(false);
            builder.setApplyBottomPadding(false);
            replyPopup.setCanDismissWithSwipe(false);

            // Removes the sheet container's own background so the item drawables, with the
            // header's rounded top, form the visible shape.
            replyPopup.getSheetContainer().setBackgroundDrawable(null);
        }
        replyPopup.show();
    }

    private void restoreDefaultLayout() {
        animateLayoutSwitch(AUDIO_CALL_TYPE);
    }

    /**
     * Fallback run 2 s after a switch starts if the capturer never answers: re-enables the button
     * and calls Y0(false), the same cleanup the switch handler does.
     */
    private void resetSwitchCameraButton() {
        switchCameraTask = null;
        if (switchCameraButton != null) {
            switchCameraButton.setEnabled(true);
        }

        if (VoIPService.getSharedInstance() != null && VoIPService.getSharedInstance().getPeerConnectionClient() != null) {
            VoIPService.getSharedInstance().getPeerConnectionClient().Y0(false);
        }
    }

    /**
     * The id comparison decides whose switch it was: this user's own id shows "you switched", any
     * other id shows "the other user switched".
     */
    private void showVoiceSwitchToast(String id) {
        if (String.valueOf(UserConfig.getInstance(accountIndex).getClientUserId()).equals(id)) {
            AndroidUtilities.showToast(LocaleController.getString("VoIPSwitchedToVoice", R.string.VoIPSwitchedToVoice));
        } else {
            AndroidUtilities.showToast(LocaleController.getString("VoIPOtherUserSwitchedToVoice",
                    R.string.VoIPOtherUserSwitchedToVoice));
        }
    }

    /**
     * Nothing to do when already in audio mode. Otherwise the audio panel appears at once and the
     * toast follows 500 ms later, after the layout change has begun.
     */
    private void onRemoteSwitchedToVoice(String id) {
        if (callType == AUDIO_CALL_TYPE) {
            return;
        }
        showAudioLayout();
        AndroidUtilities.runOnUIThread(() -> showVoiceSwitchToast(id), 500);
    }

    /**
     * Converts the Wi-Fi RSSI into the class's 1–5 scale: calculateSignalLevel with 5 levels
     * yields 0–4, and one is added. With no BSSID the level is 0, so the result is 1, the weakest.
     * Example: an RSSI placed in bucket 2 returns 3, which getSignalIconRes maps to
     * icon_call_signal_3.
     */
    private int getWifiSignalLevel() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int level;
        if (wifiInfo.getBSSID() != null) {
            level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
        } else {
            level = 0;
        }
        return level + 1;
    }

    /**
     * Picks the level source by connection (Wi-Fi strength on Wi-Fi, networkLevel otherwise) and
     * draws the icon at the start of all three status texts that exist.
     */
    private void updateSignalIcon(){
        if (ConnectionsManager.isConnectedToWiFi()) {
            signalIconRes = getSignalIconRes(getWifiSignalLevel());
        } else {
            signalIconRes = getSignalIconRes(networkLevel);
        }
        if (audioStatus != null) {
            audioStatus.setCompoundDrawablesWithIntrinsicBounds(signalIconRes, 0, 0, 0);
        }
        if (incomingStatus != null) {
            incomingStatus.setCompoundDrawablesWithIntrinsicBounds(signalIconRes, 0, 0, 0);
        }
        if (outgoingStatus != null) {
            outgoingStatus.setCompoundDrawablesWithIntrinsicBounds(signalIconRes, 0, 0, 0);
        }
    }

    /**
     * Starts a loop that reschedules itself every 500 ms on the duration view while the activity
     * is not finishing, the service exists and the state is 3 or 5; when any of these fails the
     * loop stops by not re-posting. callConnected keeps a second loop from starting.
     */
    private void startCallTimer() {
        new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && VoIPService.getSharedInstance() != null
                        && (callState == 3 || callState == 5)) {
                    long duration = VoIPService.getSharedInstance().getCallDuration() / 1000L;
                    TextView view;
                    // The view is chosen on every tick, so after a switch to audio the duration
                    // moves to audioStatus without restarting the loop.
                    if (AUDIO_CALL_TYPE == callType) {
                        view = audioStatus;
                    } else {
                        view = durationText;
                    }
                    // Seconds above 3600 use hours, minutes, seconds; otherwise minutes and
                    // seconds. Example: 3725 s gives "01 : 02 : 05", 125 s gives "02 : 05", and
                    // exactly 3600 s still uses the short form, "60 : 00".
                    view.setText(String.format("%s",
                            duration > 3600L
                                    ? String.format("%02d : %02d : %02d", duration / 3600L,
                                    duration % 3600L / 60L, duration % 60L)
                                    : String.format("%02d : %02d", duration / 60L, duration % 60L)));
                    if (ConnectionsManager.isConnectedToWiFi()) {
                        signalIconRes = getSignalIconRes(getWifiSignalLevel());
                    } else {
                        signalIconRes = getSignalIconRes(networkLevel);
                    }
                    // Warns once when the link looks weak: on cellular with networkType 3, on
                    // Wi-Fi with level below 3, or on cellular with level below 3.
                    if ((!ConnectionsManager.isConnectedToWiFi() && networkType == 3
                            || ConnectionsManager.isConnectedToWiFi() && getWifiSignalLevel() < 3
                            || !ConnectionsManager.isConnectedToWiFi() && networkLevel < 3) && !networkWarningShown) {
                        networkWarningShown = true;
                        AndroidUtilities.showToast(LocaleController.getString("VoIPNetworkNotGood", R.string.VoIPNetworkNotGood));
                    }
                    view.setCompoundDrawablesWithIntrinsicBounds(signalIconRes, 0, 0, 0);
                    view.postDelayed(this, 500L);
                }
            }
        }.run();
    }

    /**
     * Subscribes to signal-strength changes for the lifetime of the activity; the listener is kept
     * in signalListener so onDestroy can unsubscribe it.
     */
    private void listenSignalStrength() {
        final TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyMgr.listen(signalListener = new PhoneStateListener() {
            @Override
            public void onCellLocationChanged(CellLocation location) {
                super.onCellLocationChanged(location);
            }

            @Override
            public void onServiceStateChanged(ServiceState arg0) {
                super.onServiceStateChanged(arg0);
            }

            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {

                // The LTE value is parsed from the tenth space-separated token of
                // SignalStrength.toString(); a missing token or a non-number leaves the default of
                // -80.
                String signalInfo = signalStrength.toString();
                FileLog.d(LOG_TAG + ":" + "signalinfo=" + signalInfo);
                String[] parts = signalInfo.split(" ");
                // LTE信号强度
                int asu = -80;
                try {
                    asu = Integer.parseInt(parts[9]);
                } catch (Exception exception) {
                }
                int gsmSignalStrength = signalStrength.getGsmSignalStrength();
                // Standard GSM conversion from ASU to dBm: 2 × ASU − 113. Example: ASU 16 gives
                // −81 dBm, ASU 99 (the unknown value) gives 85.
                int gsmdbm = gsmSignalStrength * 2 - 113;
                // Without READ_PHONE_STATE the technology lookup below is not attempted; the
                // permission request is repeated and this report is dropped.
                if (ContextCompat.checkSelfPermission(VoIPActivity.this,
                        Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    requestCallPermissions();
                    return;
                }

                // LTE sets networkType 1; the LTE value only feeds the debug log.
                if (mTelephonyMgr.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                    networkType = 1;
                    if (asu > -85)
                        networkLevel = 5;
                    else if (asu > -90)
                        networkLevel = 4;
                    else if (asu > -95)
                        networkLevel = 3;
                    else if (asu > -100)
                        networkLevel = 2;
                    else
                        networkLevel = 1;
                    if (BuildVars.DEBUG_VERSION) {
                        FileLog.d(LOG_TAG + ":" + "network：LTE strength：" + asu + "======Detail:" + signalInfo);
                    }
                } else {
                    int networkType1 = mTelephonyMgr.getNetworkType();
                    String strength = "network 2";
                    // Any technology outside the HSDPA, HSPA, HSUPA and UMTS group sets
                    // networkType 3, the value startCallTimer treats as weak; GSM ASU 99 or
                    // negative is logged as an error.
                    if (networkType1 != TelephonyManager.NETWORK_TYPE_HSDPA
                            && networkType1 != TelephonyManager.NETWORK_TYPE_HSPA
                            && networkType1 != TelephonyManager.NETWORK_TYPE_HSUPA
                            && networkType1 != TelephonyManager.NETWORK_TYPE_UMTS) {
                        networkType = 3;
                        if (gsmSignalStrength >= 0 && gsmSignalStrength < 99) {
                            if (gsmSignalStrength >= 16) {
                                networkLevel = 5;
                                strength = "network 5";
                            } else if (gsmSignalStrength >= 8) {
                                networkLevel = 4;
                                strength = "network 4";
                            } else if (gsmSignalStrength >= 4) {
                                networkLevel = 3;
                                strength = "network 3";
                            } else {
                                networkLevel = 2;
                            }
                        } else {
                            networkLevel = 1;
                            strength = "network error";
                        }
                        if (BuildVars.DEBUG_VERSION) {
                            FileLog.d(LOG_TAG + ":" + "network ：GSM signal：" + gsmdbm + "========strength：" + strength + "======Detail:" + signalInfo);
                        }
                    } else {
                        // The HSDPA, HSPA, HSUPA and UMTS group sets networkType 2; its debug
                        // label is chosen from the dBm value.
                        networkType = 2;
                        if (gsmdbm > -75) {
                            networkLevel = 5;
                            strength = "network 5";
                        } else if (gsmdbm > -85) {
                            networkLevel = 4;
                            strength = "network 4";
                        } else if (gsmdbm > -95) {
                            networkLevel = 3;
                            strength = "network 3";
                        } else if (gsmdbm > -100) {
                            networkLevel = 2;
                        } else {
                            networkLevel = 1;
                            strength = "network 1";
                        }
                        if (BuildVars.DEBUG_VERSION) {
                            FileLog.d(LOG_TAG + ":" + "network：WCDMA signal：" + gsmdbm + "========strength：" + strength + "======Detail:" + signalInfo);
                        }
                    }
                }
                // The level used for icons and warnings comes from SignalStrength.getLevel() plus
                // one, mapping its 0–4 range onto 1–5; this assignment comes after all the
                // branches above.
                networkLevel = (signalStrength.getLevel() + 1);
                updateSignalIcon();
                super.onSignalStrengthsChanged(signalStrength);
            }
        }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * Maps levels 1–4 to icon_call_signal_5 down to icon_call_signal_2; 5 and any other value (0,
     * negative, above 5) fall to icon_call_signal_1.
     */
    private int getSignalIconRes(int signalLevel) {
        switch (signalLevel) {
            case 1:
                return R.drawable.icon_call_signal_5;
            case 2:
                return R.drawable.icon_call_signal_4;
            case 3:
                return R.drawable.icon_call_signal_3;
            case 4:
                return R.drawable.icon_call_signal_2;
        }
        return R.drawable.icon_call_signal_1;
    }

    /**
     * Ends the call from this side: marks it local, toasts ended or cancelled depending on
     * callConnected, asks the service to hang up and schedules finish in 2 s. Used for the
     * outgoing and audio hang-up buttons and for an outgoing call that hasn't reached state 3.
     */
    private void hangUpSilently() {
        callEndedLocally = true;
        showCallEndedToast();

        if (VoIPService.getSharedInstance() != null) {
            VoIPService.getSharedInstance().hangUp();
        }
        scheduleFinish();
    }

    private void minimizeWithCheck() {
        minimizeToBackground(true, true);
    }

    private void minimizeAnimated(boolean isCheck) {
        minimizeToBackground(isCheck, true);
    }

    /**
     * Same sequence as hangUpSilently; used for the video in-call hang-up button and for hang-up
     * requests in state 3.
     */
    private void hangUpCall() {
        callEndedLocally = true;
        showCallEndedToast();

        if (VoIPService.getSharedInstance() != null) {
            VoIPService.getSharedInstance().hangUp();
        }
        scheduleFinish();
    }

    /**
     * Binds every view of the inflated layout, sets click listeners and fills the initial panel.
     * Must run after user, callType, callState and the restore flags are set in onCreate, and
     * before initRenderers, which uses the renderers bound here. Returns early when there is no
     * call user, leaving names, avatars and panel visibility untouched.
     */
    private void initViews(View rootView) {
        smallWindowButton = (ImageView) rootView.findViewById(R.id.ivSmallWindow);
        smallWindowButton.setOnClickListener(this);

        audioLayout = rootView.findViewById(R.id.rlAudio);
        avatarBg = (BackupImageView) rootView.findViewById(R.id.avatarBg);
        audioAvatar = (BackupImageView) rootView.findViewById(R.id.ivAudioAvatar);
        audioCalledName = (TextView) rootView.findViewById(R.id.tvAudioCalledName);
        audioStatus = (TextView) rootView.findViewById(R.id.tvAudioStatusAndDuration);
        outgoingAudioBottom = rootView.findViewById(R.id.rlOutgoingAudioBottom);
        audioHangUp = (ImageView) rootView.findViewById(R.id.ivAudioHangUp);
        audioHangUp.setOnClickListener(this);
        audioMute = (ImageView) rootView.findViewById(R.id.ivAudioMute);
        audioMute.setOnClickListener(this);
        // The audio mute button starts selected when p0() on the peer connection client returns
        // false, and only for audio calls.
        if (VoIPService.getSharedInstance() != null && VoIPService.getSharedInstance().getPeerConnectionClient() != null && callType == AUDIO_CALL_TYPE) {
            audioMute.setSelected(!VoIPService.getSharedInstance().getPeerConnectionClient().p0());
        }
        speakerSwitch = (ImageView) rootView.findViewById(R.id.ivAudioSpeakerSwitch);
        speakerSwitch.setOnClickListener(this);
        // Reads the service's current output before the rest of the layout is bound, so the
        // speaker button starts with the correct icon.
        updateAudioDeviceButton();
        incomingAudioBottom = rootView.findViewById(R.id.rlIncomingAudioBottom);
        audioDecline = (ImageView) rootView.findViewById(R.id.ivAudioDecline);
        audioDecline.setOnClickListener(this);
        audioAccept = (ImageView) rootView.findViewById(R.id.ivAudioAccept);
        audioAccept.setOnClickListener(this);
        incomingAudioReply = (LinearLayout) rootView.findViewById(R.id.inComingAudioReply);
        incomingVideoReply = (LinearLayout) rootView.findViewById(R.id.inComingVideoReply);
        TextView expandAudio= (TextView) rootView.findViewById(R.id.inComingAudioReplyText);
        expandAudio.setText(LocaleController.getString("Information", R.string.Information));
        TextView expandVideo= (TextView) rootView.findViewById(R.id.inComingVedioReplyText);
        expandVideo.setText(LocaleController.getString("Information", R.string.Information));
        incomingAudioReply.setOnClickListener(this);
        incomingVideoReply.setOnClickListener(this);

        videoLayout = rootView.findViewById(R.id.rlVideo);
        outgoingLayout = rootView.findViewById(R.id.rlOutgoing);
        outgoingTopLayout = rootView.findViewById(R.id.rlOutgoingTop);
        calledAvatar = (BackupImageView) rootView.findViewById(R.id.ivCalledAvatar);
        calledName = (TextView) rootView.findViewById(R.id.tvCalledName);
        outgoingStatus = (TextView) rootView.findViewById(R.id.tvStatus);
        outgoingStatus.setText(LocaleController.getString("VoIPWaitingForResponse", R.string.VoIPWaitingForResponse));
        outgoingHangUpButton = (ImageView) rootView.findViewById(R.id.ivOutgoingHangUp);
        outgoingHangUpButton.setOnClickListener(this);
        incomingLayout = rootView.findViewById(R.id.rlInComing);
        incomingCover = rootView.findViewById(R.id.coverIncoming);
        callAvatar = (BackupImageView) rootView.findViewById(R.id.ivCallAvatar);
        callName = (TextView) rootView.findViewById(R.id.tvCallName);
        incomingStatus = (TextView) rootView.findViewById(R.id.tvIncomingStatus);
        incomingStatus.setText(LocaleController.getString("VoIPInviteVideoCall", R.string.VoIPInviteVideoCall));
        declineButton = (ImageView) rootView.findViewById(R.id.ivDecline);
        declineButton.setOnClickListener(this);
        acceptButton = (ImageView) rootView.findViewById(R.id.ivAccept);
        acceptButton.setOnClickListener(this);
        chattingLayout = rootView.findViewById(R.id.rlChatting);
        remoteRenderer = (SurfaceViewRenderer) rootView.findViewById(R.id.gl_surface);
        localSurfaceLayout = rootView.findViewById(R.id.rlGlSurfaceLocal);
        localRenderer = (SurfaceViewRenderer) rootView.findViewById(R.id.gl_surface_local);
        videoControllerLayout = rootView.findViewById(R.id.llVideoController);
        durationText = (TextView) rootView.findViewById(R.id.tvDuration);
        closeCameraLayout = rootView.findViewById(R.id.llCloseCamera);
        closeCameraText = (TextView) rootView.findViewById(R.id.tvCloseCamera);
        closeCameraText.setText(LocaleController.getString("VoIPOtherCameraOff", R.string.VoIPOtherCameraOff));
        closeCameraIcon = (ImageView) rootView.findViewById(R.id.ivCloseCamera);
        // On restore the overlay text follows the feed arrangement: with swapped feeds the large
        // view shows this user's camera, so its overlay speaks of "your camera".
        if (shouldRestoreParams) {
            if (swappedFeeds) {
                closeCameraText.setText(LocaleController.getString("VoIPYourCameraOff", R.string.VoIPYourCameraOff));
            } else {
                closeCameraText.setText(LocaleController.getString("VoIPOtherCameraOff", R.string.VoIPOtherCameraOff));
            }
            updateCameraClosedViews();
        }

        muteButton = (ImageView) rootView.findViewById(R.id.ivMute);
        muteButton.setOnClickListener(this);
        if (VoIPService.getSharedInstance() != null && VoIPService.getSharedInstance().getPeerConnectionClient() != null) {
            // The video mute button follows p0() in every call kind, unlike the audio mute button
            // above.
            muteButton.setSelected(!VoIPService.getSharedInstance().getPeerConnectionClient().p0());
        }
        openCameraButton = (ImageView) rootView.findViewById(R.id.ivOpenCamera);
        openCameraButton.setOnClickListener(this);
        // A selected camera button means the user turned the camera off; on restore the service's
        // saved choice is shown.
        openCameraButton.setSelected(cameraClosedByUser);
        switchCameraButton = (ImageView) rootView.findViewById(R.id.ivSwitchCamera);
        switchCameraButton.setOnClickListener(this);
        changeToVoiceButton = (ImageView) rootView.findViewById(R.id.ivChangeToVoice);
        changeToVoiceButton.setOnClickListener(this);
        hangUpButton = (ImageView) rootView.findViewById(R.id.ivHangUp);
        hangUpButton.setOnClickListener(this);

        TLRPC.User callUser = user;
        if (callUser == null) {
            return;
        }

        TLRPC.FileLocation calledFile = null;
        if (callUser.photo != null) {
            calledFile = callUser.photo.photo_small;
        }

        AvatarDrawable avatarDrawable = new AvatarDrawable(user, true);
        // Video calls show the video layout and fill either the outgoing or the incoming caller
        // card; the remote view is shown at once only when a restored call is already in state 3.
        if (callType == VIDEO_CALL_TYPE) {
            videoLayout.setVisibility(View.VISIBLE);
            if (shouldRestoreParams && callState == 3) {
                remoteRenderer.setVisibility(View.VISIBLE);
            }
            if (VoIPService.getSharedInstance().isOutgoing()) {
                calledAvatar.setRoundRadius(AndroidUtilities.dp(45.0f));
                calledAvatar.setImage(calledFile, "90_90", avatarDrawable);
                calledName.setText(UserObjectUtils.getFullName(user));
            } else {
                callAvatar.setRoundRadius(AndroidUtilities.dp(45.0f));
                callAvatar.setImage(calledFile, "90_90", avatarDrawable);
                callName.setText(UserObjectUtils.getFullName(user));
                incomingCover.setVisibility(View.VISIBLE);
            }
        } else {
            audioLayout.setVisibility(View.VISIBLE);
        }

        // Outgoing calls can be minimized before the peer answers, so the button shows at once;
        // the panel shown depends on the call kind.
        if (VoIPService.getSharedInstance().isOutgoing()) {
            smallWindowButton.setVisibility(View.VISIBLE);
            if (callType == VIDEO_CALL_TYPE) {
                outgoingLayout.setVisibility(View.VISIBLE);
            } else {
                outgoingAudioBottom.setVisibility(View.VISIBLE);
            }
            // audioStatus gets a waiting or invitation text for either call kind, since a video
            // call can later switch to the audio panel.
            audioStatus.setText(LocaleController.getString("VoIPWaitingForResponse", R.string.VoIPWaitingForResponse));
        } else {
            if (callType == VIDEO_CALL_TYPE) {
                incomingLayout.setVisibility(View.VISIBLE);
            } else {
                incomingAudioBottom.setVisibility(View.VISIBLE);
            }
            audioStatus.setText(LocaleController.getString("VoIPInviteVoiceCall", R.string.VoIPInviteVoiceCall));
        }
        audioAvatar.setRoundRadius(AndroidUtilities.dp(45.0f));
        audioAvatar.setImage(calledFile, "90_90", avatarDrawable);
        audioCalledName.setText(UserObjectUtils.getFullName(user));

        // The background is this user's own large photo, blurred once loaded, on a black
        // placeholder; without a photo it is a solid colour derived from the user id.
        if (UserConfig.getInstance(accountIndex).getCurrentUser() != null) {
            if (UserConfig.getInstance(accountIndex).getCurrentUser().photo != null && UserConfig.getInstance(accountIndex).getCurrentUser().photo.photo_big != null) {
                avatarBg.getImageReceiver().setDelegate((imageReceiver, set, temp) -> loadBlurredAvatar(imageReceiver, set, temp));
                avatarBg.setImage(UserConfig.getInstance(accountIndex).getCurrentUser().photo.photo_big, null, new ColorDrawable(0xff000000));
            } else {
                avatarBg.setImageDrawable(new ColorDrawable(AvatarDrawable.getColorForId(UserConfig.getInstance(accountIndex).getClientUserId())));
            }
        }
    }

    /**
     * Requests code 101 when the call's core permissions are missing: microphone for audio,
     * microphone and camera for video, each with READ_PHONE_STATE added. When they are already
     * granted, audioPermissionGranted is set and onCreate connects right away. On API 30 and later
     * a second request follows for READ_PHONE_STATE (code 102) and, from API 31, BLUETOOTH_CONNECT
     * (code 103 when the phone permission is already held); it is skipped when both are granted.
     */
    private void requestCallPermissions() {
        List<String> permissions = new ArrayList<>();
        if (callType == VIDEO_CALL_TYPE) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                audioPermissionGranted = true;
            } else {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE}, 101);
            }
        } else if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE}, 101);
        } else {
            audioPermissionGranted = true;
        }

        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 30) {
            int requestCode;
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
                requestCode = 102;
            } else {
                requestCode = 103;
            }

            if (sdkInt >= 31 && checkSelfPermission("android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                permissions.add("android.permission.BLUETOOTH_CONNECT");
            }

            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), requestCode);
            }
        }
    }

    /**
     * Mode AUDIO_CALL_TYPE (used when a video call reaches state 3) slides away whichever of the
     * incoming or outgoing panel is visible, then calls refreshControls, fades the local preview
     * in, and finally slides the five in-call buttons up from below the screen. Mode
     * VIDEO_CALL_TYPE (used by showAudioLayout in state 3) slides those buttons and the preview
     * off, swaps to the audio layout, and brings the audio panel in. Each chain checks
     * isActivityGone before starting its next stage.
     */
    private void animateLayoutSwitch(int mode) {
        switch (mode) {
            case AUDIO_CALL_TYPE:
                AnimatorSet animatorSet = new AnimatorSet();

                // Each offset is the screen height minus the view's top, so a translation from
                // that value starts the view just below the bottom edge. Example: screen height
                // 2400 and a button top of 2100 start the button 300 px down.
                int avatarOffset = AndroidUtilities.getRealScreenSize().y
                        - muteButton.getTop();
                int cameraOffset = AndroidUtilities.getRealScreenSize().y
                        - openCameraButton.getTop();
                int switchOffset = AndroidUtilities.getRealScreenSize().y
                        - switchCameraButton.getTop();
                int changeToVoiceOffset = AndroidUtilities.getRealScreenSize().y
                        - changeToVoiceButton.getTop();
                int hangOffset = AndroidUtilities.getRealScreenSize().y - hangUpButton.getTop();

                // All durations collapse to 0 when skipAnimations is set, so a restored screen
                // jumps to the final layout.
                int translationY = skipAnimations ? 0 : 300;
                int alphaDuration = skipAnimations ? 0 : 500;
                int delay = skipAnimations ? 0 : 200;
                int textDuration = skipAnimations ? 0 : 1500;
                Animator muteTranslation = ObjectAnimator.ofFloat(muteButton, "translationY", avatarOffset, 0).setDuration(translationY);
                Animator cameraTranslation = ObjectAnimator.ofFloat(openCameraButton,
                        "translationY", cameraOffset, 0).setDuration(translationY);
                Animator switchTranslation = ObjectAnimator.ofFloat(switchCameraButton,
                        "translationY", switchOffset, 0).setDuration(translationY);
                Animator voiceTranslation = ObjectAnimator.ofFloat(changeToVoiceButton,
                        "translationY", changeToVoiceOffset, 0).setDuration(translationY);
                Animator hangUpTranslation = ObjectAnimator.ofFloat(hangUpButton,
                        "translationY", hangOffset, 0).setDuration(translationY);
                ObjectAnimator textAlphaAnim = ObjectAnimator.ofFloat(durationText, "alpha", 0, 1).setDuration(textDuration);
                animatorSet.play(muteTranslation).with(cameraTranslation).with(switchTranslation).with(voiceTranslation).with(hangUpTranslation);
                animatorSet.setInterpolator(new AccelerateInterpolator());

                // Each button is made visible only when its own slide starts, because the local
                // preview's end listener below hides all five first.
                muteTranslation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (muteButton != null) {
                            muteButton.setVisibility(View.VISIBLE);
                        }

                    }
                });

                cameraTranslation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (openCameraButton != null) {
                            openCameraButton.setVisibility(View.VISIBLE);
                        }
                    }
                });

                switchTranslation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (switchCameraButton != null) {
                            switchCameraButton.setVisibility(View.VISIBLE);
                        }
                    }
                });

                voiceTranslation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (changeToVoiceButton != null) {
                            changeToVoiceButton.setVisibility(View.VISIBLE);
                        }
                    }

                });

                hangUpTranslation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (hangUpButton != null) {
                            hangUpButton.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // The timer text is forced to transparent at the start of its fade so it cannot
                // flash at full opacity before fading in.
                textAlphaAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (durationText != null) {
                            durationText.setAlpha(0f);
                        }
                    }
                });

                AnimatorSet localAnimatorSet = new AnimatorSet();
                Animator localTranslation = ObjectAnimator.ofFloat(localRenderer, "alpha", 0, 1).setDuration(alphaDuration);
                localAnimatorSet.play(localTranslation);

                localTranslation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (localRenderer != null) {
                            localRenderer.setVisibility(View.VISIBLE);
                            localRenderer.setAlpha(0f);
                        }
                    }
                });

                // Second stage: once the preview has faded in, the in-call layout appears with its
                // buttons hidden, then the button slides and the timer fade start.
                localAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (chattingLayout != null) {
                            chattingLayout.setVisibility(View.VISIBLE);
                        }

                        if (muteButton != null) {
                            muteButton.setVisibility(View.INVISIBLE);
                        }

                        if (openCameraButton != null) {
                            openCameraButton.setVisibility(View.INVISIBLE);
                        }

                        if (switchCameraButton != null) {
                            switchCameraButton.setVisibility(View.INVISIBLE);
                        }

                        if (changeToVoiceButton != null) {
                            changeToVoiceButton.setVisibility(View.INVISIBLE);
                        }

                        if (hangUpButton != null) {
                            hangUpButton.setVisibility(View.INVISIBLE);
                        }

                        if (!isActivityGone()) {
                            animatorSet.start();
                            textAlphaAnim.start();
                        }
                    }
                });

                // First stage, incoming case: decline and accept slide down off screen after the
                // delay; when they finish the incoming panel and its cover are removed. If neither
                // the incoming nor the outgoing panel is visible, no stage starts and the in-call
                // buttons are not animated in.
                if (incomingLayout.getVisibility() == View.VISIBLE) {
                    AnimatorSet incomingAnimatorSet = new AnimatorSet();
                    int declineOffset = AndroidUtilities.getRealScreenSize().y - declineButton.getTop();
                    int acceptOffset = AndroidUtilities.getRealScreenSize().y - acceptButton.getTop();
                    Animator decline = ObjectAnimator.ofFloat(declineButton, "translationY", 0, declineOffset);
                    Animator accept = ObjectAnimator.ofFloat(acceptButton, "translationY", 0, acceptOffset);
                    incomingAnimatorSet.playTogether(decline, accept);
                    incomingAnimatorSet.setStartDelay(delay);
                    incomingAnimatorSet.setDuration(translationY);
                    incomingAnimatorSet.setInterpolator(new AccelerateInterpolator());
                    incomingAnimatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (incomingLayout != null) {
                                incomingLayout.setVisibility(View.GONE);
                            }
                            if (incomingCover != null) {
                                incomingCover.setVisibility(View.GONE);
                            }

                            if (!isActivityGone()) {
                                refreshControls();
                                localAnimatorSet.start();
                            }
                        }
                    });

                    if (!isActivityGone()) {
                        incomingAnimatorSet.start();
                    }
                } else if (outgoingLayout.getVisibility() == View.VISIBLE) {
                    // Outgoing case: the top card slides up by its own bottom coordinate and the
                    // hang-up button slides down off screen, then the same refresh and preview
                    // stage follow.
                    AnimatorSet outAnimatorSet = new AnimatorSet();
                    Animator top = ObjectAnimator.ofFloat(outgoingTopLayout, "translationY", 0, -outgoingTopLayout.getBottom());
                    Animator hangup = ObjectAnimator.ofFloat(outgoingHangUpButton, "translationY", 0, AndroidUtilities.getRealScreenSize().y - outgoingHangUpButton.getTop());
                    outAnimatorSet.playTogether(top, hangup);
                    outAnimatorSet.setStartDelay(delay);
                    outAnimatorSet.setDuration(translationY);
                    outAnimatorSet.setInterpolator(new AccelerateInterpolator());
                    outAnimatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (outgoingLayout != null) {
                                outgoingLayout.setVisibility(View.GONE);
                            }
                            if (!isActivityGone()) {
                                refreshControls();
                                localAnimatorSet.start();
                            }
                        }
                    });
                    if (!isActivityGone()) {
                        outAnimatorSet.start();
                    }
                }
                break;
            // Audio panel entry, built here but started only after the video controls have left:
            // avatar and name drop in from above, then status and hang-up rise from below, then
            // mute and speaker, three 300 ms steps in a row.
            case VIDEO_CALL_TYPE:
                Animator avatarTranslation2 = ObjectAnimator.ofFloat(audioAvatar, "translationY", -audioAvatar.getBottom(), 0).setDuration(300);
                Animator titleTranslation2 = ObjectAnimator.ofFloat(audioCalledName, "translationY", -audioCalledName.getBottom(), 0).setDuration(300);
                Animator statusTranslation2 = ObjectAnimator.ofFloat(audioStatus, "translationY",
                        AndroidUtilities.getRealScreenSize().y - audioStatus.getTop(), 0).setDuration(300);
                Animator hangUpTranslation2 = ObjectAnimator.ofFloat(audioHangUp, "translationY",
                        AndroidUtilities.getRealScreenSize().y - audioHangUp.getTop(), 0).setDuration(300);
                Animator muteTranslation2 = ObjectAnimator.ofFloat(audioMute, "translationY",
                        AndroidUtilities.getRealScreenSize().y - audioMute.getTop(), 0).setDuration(300);
                Animator speakerTranslation2 = ObjectAnimator.ofFloat(speakerSwitch, "translationY",
                        AndroidUtilities.getRealScreenSize().y - speakerSwitch.getTop(), 0).setDuration(300);

                avatarTranslation2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (audioAvatar != null) {
                            audioAvatar.setVisibility(View.VISIBLE);
                        }

                    }
                });

                titleTranslation2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (audioCalledName != null) {
                            audioCalledName.setVisibility(View.VISIBLE);
                        }
                    }
                });

                statusTranslation2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (audioStatus != null) {
                            audioStatus.setVisibility(View.VISIBLE);
                        }
                    }
                });

                hangUpTranslation2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (audioHangUp != null) {
                            audioHangUp.setVisibility(View.VISIBLE);
                        }
                    }

                });

                muteTranslation2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (audioMute != null) {
                            audioMute.setVisibility(View.VISIBLE);
                        }
                    }
                });

                speakerTranslation2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (speakerSwitch != null) {
                            speakerSwitch.setVisibility(View.VISIBLE);
                        }
                    }
                });

                AnimatorSet audioAnimatorSet2 = new AnimatorSet();
                audioAnimatorSet2.setInterpolator(new AccelerateInterpolator());
                // When the audio panel has fully arrived both renderers are hidden, since no video
                // is drawn in audio mode.
                audioAnimatorSet2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (remoteRenderer != null) {
                            remoteRenderer.setVisibility(View.INVISIBLE);
                        }
                        if (localRenderer != null) {
                            localRenderer.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                audioAnimatorSet2.play(avatarTranslation2).with(titleTranslation2).before(statusTranslation2);
                audioAnimatorSet2.play(statusTranslation2).with(hangUpTranslation2).before(muteTranslation2);
                audioAnimatorSet2.play(muteTranslation2).with(speakerTranslation2);

                int muteOffset2 = AndroidUtilities.getRealScreenSize().y - muteButton.getTop();
                int cameraOffset2 = AndroidUtilities.getRealScreenSize().y - openCameraButton.getTop();
                int switchOffset2 = AndroidUtilities.getRealScreenSize().y - switchCameraButton.getTop();
                int voiceOffset2 = AndroidUtilities.getRealScreenSize().y - changeToVoiceButton.getTop();
                int hangOffset2 = AndroidUtilities.getRealScreenSize().y - hangUpButton.getTop();
                ObjectAnimator muteHide = ObjectAnimator.ofFloat(muteButton, "translationY", 0, muteOffset2).setDuration(300);
                ObjectAnimator cameraHide = ObjectAnimator.ofFloat(openCameraButton, "translationY", 0, cameraOffset2).setDuration(300);
                ObjectAnimator switchHide = ObjectAnimator.ofFloat(switchCameraButton, "translationY", 0, switchOffset2).setDuration(300);
                ObjectAnimator voiceHide = ObjectAnimator.ofFloat(changeToVoiceButton, "translationY", 0, voiceOffset2).setDuration(300);
                ObjectAnimator hangUpHide = ObjectAnimator.ofFloat(hangUpButton, "translationY", 0, hangOffset2).setDuration(300);
                ObjectAnimator localHide = ObjectAnimator.ofFloat(localSurfaceLayout, "translationY",
                        0, -localSurfaceLayout.getBottom()).setDuration(300);

                AnimatorSet videoAnimatorSet2 = new AnimatorSet();
                videoAnimatorSet2.play(hangUpHide).with(voiceHide).with(switchHide).with(cameraHide).with(muteHide).with(localHide);
                videoAnimatorSet2.setInterpolator(new AccelerateInterpolator());
                // After the video controls and preview slide out, Z0(false) and c1() are called on
                // the peer connection client, the layouts are swapped, and the audio parts are set
                // invisible so the entry animation can reveal them one by one.
                videoAnimatorSet2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (VoIPService.getSharedInstance() != null && VoIPService.getSharedInstance().getPeerConnectionClient() != null) {
                            VoIPService.getSharedInstance().getPeerConnectionClient().Z0(false);
                            VoIPService.getSharedInstance().getPeerConnectionClient().c1();
                        }
                        if (videoLayout != null) {
                            videoLayout.setVisibility(View.GONE);
                        }
                        if (audioLayout != null) {
                            audioLayout.setVisibility(View.VISIBLE);
                        }
                        if (outgoingAudioBottom != null) {
                            outgoingAudioBottom.setVisibility(View.VISIBLE);
                        }
                        if (audioAvatar != null) {
                            audioAvatar.setVisibility(View.INVISIBLE);
                        }
                        if (audioCalledName != null) {
                            audioCalledName.setVisibility(View.INVISIBLE);
                        }
                        if (audioStatus != null) {
                            audioStatus.setVisibility(View.INVISIBLE);
                        }
                        if (audioHangUp != null) {
                            audioHangUp.setVisibility(View.INVISIBLE);
                        }
                        if (audioMute != null) {
                            audioMute.setVisibility(View.INVISIBLE);
                        }
                        if (speakerSwitch != null) {
                            speakerSwitch.setVisibility(View.INVISIBLE);
                        }

                        if (smallWindowButton != null) {
                            smallWindowButton.setVisibility(View.VISIBLE);
                        }

                        if (!isActivityGone()) {
                            audioAnimatorSet2.start();
                        }
                    }
                });
                if (!isActivityGone()) {
                    videoAnimatorSet2.start();
                }
                break;
        }
    }

    /**
     * Routes both video streams for the given arrangement and stores it in the service. With flag
     * true the local camera goes to remoteRenderer and the peer to localRenderer; false is the
     * reverse. Only the renderer showing the local camera is mirrored, and only with the front
     * camera: flag true with the front camera mirrors remoteRenderer and not localRenderer.
     * Nothing happens without a service instance.
     */
    private void swapFeeds(boolean flag) {
        if (VoIPService.getSharedInstance() != null) {
            VoIPService.getSharedInstance().setSwappedFeeds(flag);
            swappedFeeds = flag;

            VoIPService.getSharedInstance().getLocalProxyVideoSink().setTarget(flag ? remoteRenderer : localRenderer);
            remoteSinkProxy.setTarget(flag ? localRenderer : remoteRenderer);
            if (remoteRenderer != null) {
                remoteRenderer.setMirror(flag && localCameraIsFront);
            }
            if (localRenderer != null) {
                localRenderer.setMirror(!flag && localCameraIsFront);
            }
        }
    }

    /**
     * Tapping the remote view in state 3 toggles the controls: visible controls hide at once;
     * hidden ones show and are scheduled to hide again after 10 s. The HUD visibility toggles on
     * every such tap.
     */
    private void onRemoteViewClick(View view) {
        if (callState == 3) {
            if (videoControllerLayout.getVisibility() == View.VISIBLE) {
                hideControls(false);
            } else {
                showControlsNow();
                hideControls(true);
            }

            toggleHud();
        }
    }

    /**
     * Tapping the preview in state 3 swaps the feeds and redraws the camera-off overlays for the
     * new arrangement, which is why the overlay text switches between "your camera" and "other
     * camera".
     */
    private void onLocalViewClick(View view) {
        if (callState != 3) {
            return;
        }

        swapFeeds(!swappedFeeds);
        FloatWindowController.getInstance().setFeedState(swappedFeeds, localCameraIsFront);
        if (swappedFeeds) {
            closeCameraText.setText(LocaleController.getString("VoIPYourCameraOff", R.string.VoIPYourCameraOff));
        } else {
            closeCameraText.setText(LocaleController.getString("VoIPOtherCameraOff", R.string.VoIPOtherCameraOff));
        }

        if (swappedFeeds) {
            closeCameraIcon.setVisibility(otherSideCameraClosed ? View.VISIBLE : View.INVISIBLE);
            closeCameraLayout.setVisibility(myCameraClosed ? View.VISIBLE : View.GONE);
        } else {
            closeCameraIcon.setVisibility(myCameraClosed ? View.VISIBLE : View.INVISIBLE);
            closeCameraLayout.setVisibility(otherSideCameraClosed ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs on the UI thread for every state: the panel and state-3 or state-11 work first, then
     * the screen-on decision on the first update, then further per-state actions. State 13 starts
     * the room connection for an outgoing call not yet in state 3, state 17 shows a busy toast
     * unless this side ended the call and schedules finish, states 3 and 5 show the HUD after 5 s,
     * and state 4 maps the service's last error to a dialog.
     */
    private void onCallStateUpdated(int state) {
        onCallStateChanged(state);

        if (firstLaunch) {
            if (state == 15) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            }
            firstLaunch = false;
        }

        if (state == 15) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } else if (state == 13) {
            if (VoIPService.getSharedInstance() != null && VoIPService.getSharedInstance().isOutgoing() && callState != 3) {
                VoIPService.getSharedInstance().initAndConnectToRoom();
            }
        } else if (state == 11) {
            dismissReplyPopup();
        } else if (state == 17) {
            if (!callEndedLocally) {
                AndroidUtilities.showToast(callType == AUDIO_CALL_TYPE ? LocaleController.getString("VoIPVoiceLineBusy", R.string.VoIPVoiceLineBusy) :
                        LocaleController.getString("VoIPVideoLineBusy", R.string.VoIPVideoLineBusy));
            }
            scheduleFinish();
        } else if (state == 3 || state == 5) {
            AndroidUtilities.runOnUIThread(() -> showHud(), 5000);
        } else if (state == 4) {
            // Error 1 and −1 name the peer in their messages, −2 shows a fixed "not available"
            // text, 3 a fixed audio hardware text; any other code, including 0 when the service is
            // gone, only schedules finish without a dialog.
            int error = VoIPService.getSharedInstance() != null ? VoIPService.getSharedInstance().getLastError() : 0;
            if (error == 1) {
                showErrorDialog(AndroidUtilities.replaceTags(LocaleController.formatString("VoipPeerIncompatible", R.string.VoipPeerIncompatible,
                        ContactsController.formatName(user.first_name, user.last_name))));
            } else if (error == -1) {
                showErrorDialog(AndroidUtilities.replaceTags(LocaleController.formatString("VoipPeerOutdated", R.string.VoipPeerOutdated,
                        ContactsController.formatName(user.first_name, user.last_name))));
            } else if (error == -2) {
                showErrorDialog(AndroidUtilities.replaceTags(LocaleController.getString("CallNotAvailable", R.string.CallNotAvailable)));
            } else if (error == 3) {
                showErrorDialog("Error initializing audio hardware");
            } else {
                scheduleFinish();
            }
        }
    }

    /**
     * Every dismissal path of the error dialog, including the OK button and an outside tap,
     * finishes the activity.
     */
    private void showErrorDialog(CharSequence text) {
        AlertDialog dlg = new AlertDialog.Builder(this).setTitle(LocaleController.getString("VoipFailed", R.string.VoipFailed))
                .setMessage(text).setPositiveButton(LocaleController.getString("OK", R.string.OK), null).show();
        dlg.setCanceledOnTouchOutside(true);
        dlg.setOnDismissListener(dialog -> finish());
    }

    /**
     * Returns at once whether overlays are allowed; when they are not, it also shows a dialog that
     * can only be left through its two buttons, so the answer arrives later through
     * openOverlaySettings or onOverlayCancel.
     */
    private boolean checkOverlayPermission() {
        boolean r = AndroidUtilities.canDrawOverlays(this);
        if (!r) {
            AlertDialog.Builder builder = new AlertDialog.Builder(VoIPActivity.this);
            builder.setPositiveButton(LocaleFormatter.applyDialogTexts("PermissionDrawAboveOtherApps1", R.string.PermissionDrawAboveOtherApps1,
                    builder, "AuthorizedAccess", R.string.AuthorizedAccess, "PermissionOpenSettings", R.string.PermissionOpenSettings),
                    (dialogInterface, i) -> openOverlaySettings(dialogInterface, i));
            builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel),
                    (dialogInterface, i) -> onOverlayCancel(dialogInterface, i));
            permissionDialog = builder.create();
            permissionDialog.setCancelable(false);
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.show();
        }
        return r;
    }

    /**
     * A return from the overlay settings while the state is 11 finishes the screen; any other
     * result, settings included, tries minimizeIfConnected after 500 ms.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (SdkOAuthActivity.REQUEST_CODE == requestCode && callState == 11) {
            finish();
        } else {
            AndroidUtilities.runOnUIThread(() -> minimizeIfConnected(), 500);
        }
    }

    /**
     * Only acts for true: requests immersive sticky layout with the navigation bar hidden and a
     * translucent status bar, while the content root still fits inside the system bars.
     */
    private void applyFullscreenFlags(boolean gainFocus) {
        if (gainFocus) {
            ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
            int systemUi = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            root.setSystemUiVisibility(systemUi);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            root.setFitsSystemWindows(true);
            root.setClipToPadding(true);
        }
    }

    /**
     * callConnected tells whether state 3 was ever reached: after that the toast says ended,
     * before it says cancelled.
     */
    private void showCallEndedToast() {
        if (callConnected) {
            AndroidUtilities.showToast(LocaleController.getString("VoIPCallEnded", R.string.VoIPCallEnded));
        } else {
            AndroidUtilities.showToast(LocaleController.getString("VoIPCallCancelled", R.string.VoIPCallCancelled));
        }
    }

    /**
     * Keeps at most one pending finish: an earlier one is cancelled, then a new one runs in 2 s.
     * Example: end states at 0 s and 1 s finish the screen at 3 s, once.
     */
    private void scheduleFinish() {
        if (hangUpTask != null) {
            AndroidUtilities.cancelRunOnUIThread(hangUpTask);
            hangUpTask = null;
        }
        AndroidUtilities.runOnUIThread(hangUpTask = () -> finishIfAlive(), 2000);
    }

    /**
     * Switches the screen to audio. callType changes first, so the timer, auto-hide and minimize
     * code follow the audio path from now on. In state 3 the switch is animated, the microphone is
     * unmuted, the earpiece replaces the speakerphone and the float window switches to voice;
     * before state 3, Z0(false) and c1() are called on the peer connection client directly and the
     * layouts change without animation.
     */
    private void showAudioLayout() {
        callType = AUDIO_CALL_TYPE;
        if (hideControlsTask != null) {
            AndroidUtilities.cancelRunOnUIThread(hideControlsTask);
            hideControlsTask = null;
        }
        smallWindowButton.setVisibility(View.VISIBLE);
        AndroidUtilities.runOnUIThread(() -> showSmallWindowButton(), 8000);
        if (callState == 3) {
            setSilentMode(false);
            setSpeakerphone(false);
            animateLayoutSwitch(VIDEO_CALL_TYPE);
            FloatWindowController.getInstance().switchToVoice();
        } else {
            if (VoIPService.getSharedInstance() != null && VoIPService.getSharedInstance().getPeerConnectionClient() != null) {
                VoIPService.getSharedInstance().getPeerConnectionClient().Z0(false);
                VoIPService.getSharedInstance().getPeerConnectionClient().c1();
            }

            if (videoLayout != null) {
                videoLayout.setVisibility(View.GONE);
            }

            if (audioLayout != null) {
                audioLayout.setVisibility(View.VISIBLE);
            }

            if (remoteRenderer != null) {
                remoteRenderer.setVisibility(View.INVISIBLE);
            }

            if (localRenderer != null) {
                localRenderer.setVisibility(View.INVISIBLE);
            }

            if (incomingAudioBottom != null) {
                incomingAudioBottom.setVisibility(View.GONE);
            }

            if (outgoingAudioBottom != null) {
                outgoingAudioBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears window flag 1024 (not on large screens) and shows the minimize button and the video
     * control bar; callers schedule the next auto-hide themselves.
     */
    private void showControlsNow() {
        if (!isLargeScreen) {
            getWindow().clearFlags(1024);
        }
        smallWindowButton.setVisibility(View.VISIBLE);
        videoControllerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only while the service reports connected; the flip of hudVisible happens before the
     * transaction, so a failed commit leaves the flag out of step with the fragment, and the
     * failure is logged.
     */
    private void toggleHud() {
        if (VoIPService.getSharedInstance() == null || !VoIPService.getSharedInstance().isConnected()) {
            return;
        }
        try {
            hudVisible = !hudVisible;
            FragmentTransaction tx = getFragmentManager().beginTransaction();
            if (hudVisible) {
                tx.show(hudFragment);
            } else {
                tx.hide(hudFragment);
            }
            tx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            tx.commit();
        } catch (Exception e) {
            FileLog.w(LOG_TAG + "e.getMessage() = " + e.getMessage());
        }
    }

    /**
     * Builds the JSON text sent to the peer; all messages from this class go through it with this
     * user's own id.
     */
    public static String buildJsonMessage(String type, String userId) {
        return VoIPService.getJSonString(type, userId);
    }

    /**
     * Applies the feed arrangement once the in-call layout appears: a restored screen keeps its
     * saved swap, a fresh one sets local camera in localRenderer and the peer in remoteRenderer.
     * The float window learns the arrangement, and the controls are scheduled to auto-hide.
     */
    private void refreshControls() {
        if (shouldRestoreParams) {
            swapFeeds(swappedFeeds);
        } else {
            swapFeeds(false);
        }
        FloatWindowController.getInstance().setFeedState(swappedFeeds, this.localCameraIsFront);
        this.hideControls(true);
    }

    /**
     * The large overlay covers whoever fills remoteRenderer and the small icon marks whoever fills
     * localRenderer. Unswapped, the large overlay follows the peer's camera and the icon this
     * user's; swapped, the two exchange.
     */
    private void updateCameraClosedViews() {
        if (swappedFeeds) {
            closeCameraIcon.setVisibility(otherSideCameraClosed ? View.VISIBLE : View.INVISIBLE);
            closeCameraLayout.setVisibility(myCameraClosed ? View.VISIBLE : View.GONE);
        } else {
            closeCameraIcon.setVisibility(myCameraClosed ? View.VISIBLE : View.INVISIBLE);
            closeCameraLayout.setVisibility(otherSideCameraClosed ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the layout for the current call kind on every state, then handles state 3 and state
     * 11.
     */
    private void onCallStateChanged(int state) {
        smallWindowButton.setVisibility(View.VISIBLE);
        if (callType == VIDEO_CALL_TYPE) {
            audioLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
        } else {
            videoLayout.setVisibility(View.GONE);
            audioLayout.setVisibility(View.VISIBLE);
        }

        if (state == 3) {
            updateAudioDeviceButton();
            FileLog.d(LOG_TAG + ":" + "selectedAudioDevice = " + selectedAudioDevice);
            // callConnected is read before being set, so only the first state 3 starts the timer.
            boolean timerRunning = callConnected;
            callConnected = true;
            if (!skipAnimations) {
                AndroidUtilities.showToast(LocaleController.getString("VoIPConnected", R.string.VoIPConnected));
            }
            if (!timerRunning) {
                startCallTimer();
            }
            // Video calls turn the speaker on when the service already reports it as the output,
            // then animate into the in-call controls on the next UI turn. Audio calls require the
            // speaker button to be selected as well, then swap the incoming bottom bar for the
            // outgoing one.
            if (callType == VIDEO_CALL_TYPE) {
                if (selectedAudioDevice == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
                    setSpeakerphone(true);
                }
                AndroidUtilities.runOnUIThread(() -> animateLayoutSwitch(AUDIO_CALL_TYPE));
            } else {
                if (selectedAudioDevice == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE && speakerSwitch.isSelected()) {
                    setSpeakerphone(true);
                }

                incomingAudioBottom.setVisibility(View.GONE);
                outgoingAudioBottom.setVisibility(View.VISIBLE);
            }
            // Either mute button being selected re-applies silence, so a mute chosen before state
            // 3 takes effect once the call is live.
            if (audioMute.isSelected() || muteButton.isSelected()) {
                setSilentMode(true);
            } else {
                setSilentMode(false);
            }

        } else if (state == 11) {
            // End-reason toasts appear only when neither this screen nor the service recorded this
            // side ending the call. A missed call picks its text by the service's end type, and a
            // hang-up picks between "you ended" and "the other side ended" by isHangupByMe.
            if (!callEndedLocally && !(VoIPService.getSharedInstance() != null && VoIPService.getSharedInstance().isEndCallBySelf())) {
                if (VoIPService.getSharedInstance() != null && VoIPService.getSharedInstance().getCall() != null) {
                    TLRPC.PhoneCallDiscardReason reason = VoIPService.getSharedInstance().getCall().reason;
                    if (reason instanceof TLRPC.TL_phoneCallDiscardReasonMissed) {
                        if (VoIPService.getSharedInstance().getCallEndType() == 1) {
                            AndroidUtilities.showToast(LocaleController.getString("VoIPNoAnswered", R.string.VoIPNoAnswered));
                        } else {
                            AndroidUtilities.showToast(LocaleController.getString("VoIPNoAnswer", R.string.VoIPNoAnswer));
                        }
                    } else if (reason instanceof TLRPC.TL_phoneCallDiscardReasonCancelled) {
                        AndroidUtilities.showToast(LocaleController.getString("VoIPCallCancelledByOther", R.string.VoIPCallCancelledByOther));
                    } else if (reason instanceof TLRPC.TL_phoneCallDiscardReasonDeclined) {
                        AndroidUtilities.showToast(LocaleController.getString("VoIPCallRequestDeclinedByOther", R.string.VoIPCallRequestDeclinedByOther));
                    } else if (reason instanceof TLRPC.TL_phoneCallDiscardReasonDisconnect) {
                        AndroidUtilities.showToast(LocaleController.getString("VoIPEndByNetworkErr", R.string.VoIPEndByNetworkErr));
                    } else if (reason instanceof TLRPC.TL_phoneCallDiscardReasonHangup) {
                        if (VoIPService.getSharedInstance().isHangupByMe()) {
                            AndroidUtilities.showToast(LocaleController.getString("VoIPCallEnded", R.string.VoIPCallEnded));
                        } else {
                            AndroidUtilities.showToast(LocaleController.getString("VoIPCallEndedByOther", R.string.VoIPCallEndedByOther));
                        }
                    }
                }
            }
            // The hang-up flag is cleared after use so it cannot colour the toast of a later call;
            // finishing is then scheduled in every state-11 case.
            if (VoIPService.getSharedInstance() != null) {
                VoIPService.getSharedInstance().setHangupByMe(false);
            }
            scheduleFinish();
        }
    }

    /**
     * Sends the call screen to the background. checkOverlay first requires overlay permission and
     * returns early, with the dialog showing, when it is missing. use275Delay with a float view
     * and overlay permission animates into the float window and moves the task back only when that
     * animation ends; every other path moves the task back at once.
     */
    private void minimizeToBackground(boolean checkOverlay, boolean use275Delay) {
        if (checkOverlay && !checkOverlayPermission()) {
            return;
        }
        if (VoIPService.getSharedInstance() != null) {
            VoIPService.getSharedInstance().setFloatingWindowCallType();
        }
        // The float window is prepared 275 ms later in state 3 or for audio calls, at once
        // otherwise; the controls hide immediately without adding window flag 1024.
        if (use275Delay) {
            if (FloatWindowController.getInstance().getFloatView() != null && AndroidUtilities.canDrawOverlays(this)) {
                AndroidUtilities.runOnUIThread(() -> {
                    prepareMinimize();
                }, callState == 3 || callType == AUDIO_CALL_TYPE ? 275 : 0);
                hideControlsWithOptions(false, false);
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        FloatWindowController.getInstance().animateToWindow(getWindow().getDecorView(), new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                moveTaskToBack(true);
                                if (FloatWindowController.getInstance().getFloatView() != null) {
                                    FloatWindowController.getInstance().getFloatView().setClickable(true);
                                }
                            }
                        });
                    }
                });
            } else {
                moveTaskToBack(true);
            }
            return;
        }
        moveTaskToBack(true);
    }

    /**
     * True shows the float window and passes both camera states, read from the overlay visibility:
     * a visible overlay means that camera is off. Swapped, the large overlay belongs to this user
     * (false) and the icon to the peer (true); unswapped, the reverse. False hides the float
     * window.
     */
    public void setControlsVisible(boolean isVisible) {
        if (isVisible) {
            FloatWindowController.getInstance().show();
            if (swappedFeeds) {
                FloatWindowController.getInstance().setCameraState(closeCameraLayout.getVisibility() != View.VISIBLE, false);
                FloatWindowController.getInstance().setCameraState(closeCameraIcon.getVisibility() != View.VISIBLE, true);
            } else {
                FloatWindowController.getInstance().setCameraState(closeCameraLayout.getVisibility() != View.VISIBLE, true);
                FloatWindowController.getInstance().setCameraState(closeCameraIcon.getVisibility() != View.VISIBLE, false);
            }
        } else {
            FloatWindowController.getInstance().hide();
        }
    }

    /**
     * Copies the service's current output into selectedAudioDevice (kept as before when there is
     * no service), then redraws the speaker button, which stays enabled in every case.
     */
    private void updateAudioDeviceButton() {
        if (VoIPService.getSharedInstance() != null) {
            selectedAudioDevice = VoIPService.getSharedInstance().getSelectedAudioDevice();
        }

        if (speakerSwitch == null) return;
        speakerSwitch.setEnabled(true); // 无论如何都可以打开扬声器
        speakerSwitch.setAlpha(1.0f);

        boolean isBluetoothOrWired = selectedAudioDevice == AppRTCAudioManager.AudioDevice.BLUETOOTH ||
                selectedAudioDevice == AppRTCAudioManager.AudioDevice.WIRED_HEADSET;

        if (isBluetoothOrWired) {
            // 用户正在使用蓝牙或耳机,显示耳机初始态
            speakerSwitch.setImageResource(R.drawable.ic_voip_headset);
            speakerSwitch.setSelected(false);
        } else {
            // 用户使用听筒或扬声器(或无设备)
            speakerSwitch.setImageResource(R.drawable.bg_voip_icon_btn_mianti);
            speakerSwitch.setSelected(selectedAudioDevice == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
        }
    }

    /**
     * Both helpers do nothing without a service instance, so callers need no null check.
     */
    private void setSpeakerphone(boolean enableSpeaker) {
        if (VoIPService.getSharedInstance() != null) {
            VoIPService.getSharedInstance().setSpeakerphoneOn(enableSpeaker);
        }
    }

    private void setSilentMode(boolean isSilent) {
        if (VoIPService.getSharedInstance() != null) {
            VoIPService.getSharedInstance().silentSwitch(isSilent);
        }
    }

    /**
     * Adds centring to the audio decline button's layout rule once accept is pressed and the
     * accept button is going away.
     */
    private void centerDeclineButton() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) audioDecline.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    /**
     * Automatic camera open or close report. Ignored while the user has turned the camera off.
     * Otherwise V0 is called with the new state, the local overlays are updated as a message from
     * this user's own id, and the same state is sent to the peer.
     */
    @Override
    public void onCameraOpenChanged(boolean isOpen) {
        if (cameraClosedByUser) {
            return;
        }
        if (VoIPService.getSharedInstance() != null && VoIPService.getSharedInstance().getPeerConnectionClient() != null) {
            VoIPService.getSharedInstance().getPeerConnectionClient().V0(isOpen);
        }

        onVideoStateReceived(isOpen ? VIDEO_ON : VIDEO_OFF, String.valueOf(UserConfig.getInstance(accountIndex).getClientUserId()));
        if (VoIPService.getSharedInstance() != null && VoIPService.getSharedInstance().getAppRtcClient() != null) {
            VoIPService.getSharedInstance().getAppRtcClient().sendMessage(buildJsonMessage(isOpen ? VIDEO_ON : VIDEO_OFF, String.valueOf(UserConfig.getInstance(accountIndex).getClientUserId())));
        }
    }

    /**
     * Runs once per activity, guarded by connectingStarted; it may be reached from the accept
     * buttons and from an accept intent. Stops the ringtone, hides the accept button and shows the
     * connecting text; for video the decline button loses its left margin and is centred
     * horizontally.
     */
    @Override
    public void onCallConnecting() {
        if (this.connectingStarted) {
            return;
        }
        this.connectingStarted = true;

        if (VoIPService.getSharedInstance() != null) {
            VoIPService.getSharedInstance().stopRingWhenConnecting();
        }

        if (callType == AUDIO_CALL_TYPE) {
            audioAccept.setVisibility(View.GONE);
            audioStatus.setText(LocaleController.getString("VoIPConnecting", R.string.VoIPConnecting));
        } else {
            acceptButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) declineButton.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            incomingStatus.setText(LocaleController.getString("VoIPConnecting", R.string.VoIPConnecting));
            outgoingStatus.setText(LocaleController.getString("VoIPConnecting", R.string.VoIPConnecting));
        }
    }

    /**
     * Schedules or performs the auto-hide with the window flag allowed.
     */
    public void hideControls(boolean hideDelay) {
        this.hideControlsWithOptions(hideDelay, true);
    }

    /**
     * Only acts in state 3 of a video call. With hideDelay, any pending hide is cancelled and a
     * new one set 10 s out, so each tap restarts the countdown; without it, the bar and minimize
     * button hide now, and window flag 1024 is added only when hideControls is true.
     */
    public void hideControlsWithOptions(boolean hideDelay, boolean hideControls) {
        if (callState == 3 && callType == VIDEO_CALL_TYPE) {
            if (hideDelay) {
                if (hideControlsTask != null) {
                    AndroidUtilities.cancelRunOnUIThread(hideControlsTask);
                    hideControlsTask = null;
                }
                if (callType == VIDEO_CALL_TYPE) {
                    AndroidUtilities.runOnUIThread((hideControlsTask = () -> hideControlsOnTimeout()), 10000);
                }
            } else {
                if (smallWindowButton != null) {
                    smallWindowButton.setVisibility(View.GONE);
                }

                if (videoControllerLayout != null) {
                    videoControllerLayout.setVisibility(View.GONE);
                }

                if (!isActivityGone() && hideControls && !isLargeScreen) {
                    getWindow().addFlags(1024);
                }
            }
        }
    }

    /**
     * Declines from this side: marks the end as local, toasts the decline, calls
     * declineIncomingCall(5, null) on the service and schedules finish, even when the service is
     * gone.
     */
    private void declineCall() {
        callEndedLocally = true;
        AndroidUtilities.showToast(LocaleController.getString("VoIPCallRequestDeclined", R.string.VoIPCallRequestDeclined));
        if (VoIPService.getSharedInstance() != null) {
            VoIPService.getSharedInstance().declineIncomingCall(5, null);
        }
        scheduleFinish();
    }

    /**
     * Wraps the inflated call layout in a transparent FrameLayout that does not clip its children,
     * so views translated past their parent's bounds during animations stay visible.
     */
    private View createRootLayout() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0);

        View contentView = getLayoutInflater().inflate(R.layout.layout_video_chat, null);
        root.addView(contentView);
        root.setClipChildren(false);
        return root;
    }

    /**
     * Binds both renderers to the service's shared EGL context when it exists, with aspect-fill
     * scaling; the local one is drawn as a media overlay above the remote one. The remote proxy is
     * added to the service's remote sinks only on a fresh screen, which is why onDestroy remembers
     * how it was attached.
     */
    private void initRenderers() {
        if (VoIPService.getSharedInstance() != null) {
            EglBase eglBase = VoIPService.getSharedInstance().getRootEglBase();
            if (eglBase != null) {
                remoteRenderer.init(eglBase.getEglBaseContext(), null);
                remoteRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                remoteRenderer.setEnableHardwareScaler(false);

                localRenderer.init(eglBase.getEglBaseContext(), null);
                localRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                localRenderer.setZOrderMediaOverlay(true);
                localRenderer.setEnableHardwareScaler(false);
            }
            if (!shouldRestoreParams) {
                VoIPService.getSharedInstance().getRemoteSinks().add(remoteSinkProxy);
            }
        }

        remoteRenderer.setOnClickListener(view -> onRemoteViewClick(view));
        localSurfaceLayout.setOnClickListener(view -> onLocalViewClick(view));

        // A fresh screen before state 3 starts swapped, so the local camera fills the large view
        // while the call is being set up.
        if (!shouldRestoreParams && callState != 3) {
            swapFeeds(true);
        }
    }

    /**
     * closeInCallActivity finishes the screen; minimizeVoipActivity, observed on account 0, stops
     * ringing and moves the task back without an overlay check or animation. The other registered
     * notifications cause nothing here.
     */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.closeInCallActivity) {
            finish();
        }
        if (id == NotificationCenter.minimizeVoipActivity) {
            if (VoIPService.getSharedInstance() != null) {
                VoIPService.getSharedInstance().stopRinging();
            }
            minimizeToBackground(false, false);
        }
    }

    /**
     * Sets up the call screen around the existing service in a fixed order: validate service and
     * account, set window flags, restore saved state, choose volume stream and orientation,
     * inflate and bind views, attach renderers, register listeners, then handle an accept intent
     * and permissions. Finishes immediately when no service or account exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The static flag is raised before anything can finish early; finish and onDestroy lower
        // it again.
        VoIPService.bindActivityExist = true;
        super.onCreate(savedInstanceState);
        VoIPService voipService = VoIPService.getSharedInstance();
        if (voipService == null) {
            finish();
            return;
        }
        accountIndex = voipService.currentAccount;

        if (accountIndex == -1) {
            finish();
            return;
        }

        AppStateMonitor.getInstance().setEnabled(false);
        FileLog.d(LOG_TAG + ":" + "currentUserId = " + UserConfig.getInstance(accountIndex).getClientUserId());

        // Lets the call screen show over the lock screen, dismisses the keyguard, wakes the
        // display and keeps it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.voipActivityCreated);

        callType = VoIPService.getSharedInstance().getCallType();
        shouldRestoreParams = VoIPService.getSharedInstance().isShouldRestoreParams();
        // A previous screen left its state in the service, and it is copied back before any view
        // is built. For a video call already in state 3, the proxy is passed to O on the peer
        // connection client, camera restore is turned off, and c1 and V0(false) are called.
        if (shouldRestoreParams) {
            cameraClosedByUser = VoIPService.getSharedInstance().isCloseCameraByUser();
            localCameraIsFront = VoIPService.getSharedInstance().isLocalCameraIsFront();
            swappedFeeds = VoIPService.getSharedInstance().isSwappedFeeds();
            otherSideCameraClosed = VoIPService.getSharedInstance().isOtherSideCameraClose();
            myCameraClosed = VoIPService.getSharedInstance().isMyCameraClose();
            callState = VoIPService.getSharedInstance().getCallState();
            if (callType == VIDEO_CALL_TYPE && callState == 3) {
                if (VoIPService.getSharedInstance().getPeerConnectionClient() != null) {
                    VoIPService.getSharedInstance().getPeerConnectionClient().O(remoteSinkProxy);
                    VoIPService.getSharedInstance().setShouldRestoreCamera(false);
                    VoIPService.getSharedInstance().getPeerConnectionClient().c1();
                    VoIPService.getSharedInstance().getPeerConnectionClient().V0(false);
                }
            }
        }
        FileLog.d(LOG_TAG + ":" + "onCreate() :callType=" + callType);
        // Outgoing audio calls bind the volume keys to the voice-call stream, outgoing video calls
        // to the music stream, and incoming calls of either kind to the ringer.
        if (VoIPService.getSharedInstance().isOutgoing()) {
            if (callType == AUDIO_CALL_TYPE) {
                this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            } else {
                this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }
        } else {
            this.setVolumeControlStream(AudioManager.STREAM_RING);
        }
        // Screens below the large size class are locked to portrait, except on API 26 where the
        // request is skipped; an exception from the request is printed and ignored.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE
                && Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }

        View v = this.createRootLayout();
        // The feature request must come before setContentView, which is why it follows building
        // the view but precedes attaching it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(v);
        user = VoIPService.getSharedInstance().getCallUser();
        if (user != null) {
            FileLog.d(LOG_TAG + ":" + "user.id = " + user.id);
        }
        if (VoIPService.getSharedInstance().getCall() != null) {
            callId = VoIPService.getSharedInstance().getCall().id;
        }

        // Views are bound before the renderers, which use the renderer fields set here, and before
        // the state listener is registered, so callbacks never find unbound views.
        initViews(v);

        initRenderers();
        VoIPService.getSharedInstance().registerStateListener(this);
        getWindow().getDecorView().setKeepScreenOn(true);
        // The first three notifications are observed on the call's account and
        // minimizeVoipActivity on account 0; onDestroy removes the same four.
        NotificationCenter.getInstance(accountIndex).addObserver(this, NotificationCenter.closeInCallActivity);
        NotificationCenter.getInstance(accountIndex).addObserver(this, NotificationCenter.voipActivityResumed);
        NotificationCenter.getInstance(accountIndex).addObserver(this, NotificationCenter.voipStateUpdated);
        NotificationCenter.getInstance(0).addObserver(this, NotificationCenter.minimizeVoipActivity);

        // When a live video call is restored, the local preview goes to remoteRenderer if the
        // feeds were swapped, and straight to localRenderer otherwise. The camera is then reported
        // open, unless the user had turned it off.
        if (shouldRestoreParams && callState == 3 && callType == VIDEO_CALL_TYPE) {
            // b1 is called on the peer connection client before the camera is reported open.
            if (VoIPService.getSharedInstance().getPeerConnectionClient() != null) {
                VoIPService.getSharedInstance().getLocalProxyVideoSink().setTarget(swappedFeeds ? remoteRenderer : localRenderer);
                VoIPService.getSharedInstance().getPeerConnectionClient().b1();
                onCameraOpenChanged(true);
            }
        }


        VoIPService.getSharedInstance().setRoomConnectListener(this);
        // The HUD fragment is created here but added only later by showHud.
        hudFragment = new HudFragment();
        listenSignalStrength();
        if (VoIPService.getSharedInstance() != null) {
            // A toast warns when an outgoing video call starts without Wi-Fi.
            if (VoIPService.getSharedInstance().isOutgoing() && !ConnectionsManager.isConnectedToWiFi() && callType == VIDEO_CALL_TYPE) {
                AndroidUtilities.showToast(LocaleController.getString("VoIPCallNoWifiMention", R.string.VoIPCallNoWifiMention));
            }
        }

        // An intent extra "from" equal to "accept" means the call was accepted before this screen
        // opened, so the connecting state is shown at once.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("from")
                && "accept".equals(intent.getExtras().getString("from"))) {
            acceptedFromIntent = true;
        }

        if (acceptedFromIntent) {
            onCallConnecting();
        }

        // For an incoming call the room connection starts here only when the permissions were
        // already granted and the state is not 3; otherwise onRequestPermissionsResult starts it.
        requestCallPermissions();
        if (audioPermissionGranted) {
            if (VoIPService.getSharedInstance() != null && !VoIPService.getSharedInstance().isOutgoing() && callState != 3) {
                VoIPService.getSharedInstance().initAndConnectToRoom();
            }
        }
        isLargeScreen = AndroidUtilities.isLargeScreen(this);
    }

    /**
     * Set only from the launch intent in onCreate.
     */
    private boolean acceptedFromIntent;

    /**
     * Guard that lets onCallConnecting run its body once per activity.
     */
    private boolean connectingStarted;

    /**
     * Tears down in an order that keeps frames away from released renderers: dismiss the dialog,
     * release the float window, then stop the service when finishing or save restore state
     * otherwise, null both sinks, detach the proxy, release renderers, and cancel tasks, listeners
     * and observers.
     */
    @Override
    protected void onDestroy() {
        // Captured before shouldRestoreParams may be set true below, because it records how
        // initRenderers attached the proxy: to the remote sinks list on a fresh screen, through O
        // on a restored one.
        boolean proxyInRemoteSinks = !shouldRestoreParams;
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        FloatWindowController.getInstance().release();
        if (VoIPService.getSharedInstance() != null) {
            VoIPService.getSharedInstance().unregisterStateListener(this);

            // Only a screen that called finish stops the service; a screen destroyed any other way
            // marks the service for restore so the next instance rebuilds this state.
            if (finishing) {
                FileLog.d(LOG_TAG + ":" + "VoIPService.getSharedInstance().stopSelf()");
                VoIPService.getSharedInstance().stopSelf();
            } else {
                VoIPService.getSharedInstance().setShouldRestoreParams(true);
                shouldRestoreParams = true;
            }
        }
        // Both sinks are cleared before the renderers are released, so frames arriving from now on
        // are dropped instead of drawn.
        remoteSinkProxy.setTarget(null);

        if (VoIPService.getSharedInstance() != null) {
            VoIPService.getSharedInstance().getLocalProxyVideoSink().setTarget(null);
            // A restored video screen detaches the proxy through S0 on the peer connection client;
            // a fresh screen removes it from the remote sinks list it was added to.
            if (!proxyInRemoteSinks) {
                if (callType == VIDEO_CALL_TYPE) {
                    if (VoIPService.getSharedInstance().getPeerConnectionClient() != null) {
                        VoIPService.getSharedInstance().getPeerConnectionClient().S0(remoteSinkProxy);
                    }
                }
            } else {
                VoIPService.getSharedInstance().getRemoteSinks().remove(remoteSinkProxy);
            }
        }
        if (localRenderer != null) {
            localRenderer.release();
            localRenderer = null;
        }
        if (remoteRenderer != null) {
            remoteRenderer.release();
            remoteRenderer = null;
        }

        FileLog.d(LOG_TAG + ":" + "onDestroy()");

        if (VoIPService.getSharedInstance() != null) {
            VoIPService.getSharedInstance().setRoomConnectListener(null);
        }

        // Cancelling the queued runnables keeps a hang-up finish, a switch-camera reset or an
        // auto-hide from running against a destroyed activity.
        if (switchCameraTask != null) {
            AndroidUtilities.cancelRunOnUIThread(switchCameraTask);
            switchCameraTask = null;
        }
        if (hideControlsTask != null) {
            AndroidUtilities.cancelRunOnUIThread(hideControlsTask);
            hideControlsTask = null;
        }
        if (hangUpTask != null) {
            AndroidUtilities.cancelRunOnUIThread(hangUpTask);
            hangUpTask = null;
        }
        // The telephony listener is removed by listening again with LISTEN_NONE.
        if (signalListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(signalListener, PhoneStateListener.LISTEN_NONE);
            signalListener = null;
        }

        NotificationCenter.getInstance(accountIndex).removeObserver(this, NotificationCenter.closeInCallActivity);
        NotificationCenter.getInstance(accountIndex).removeObserver(this, NotificationCenter.voipActivityResumed);
        NotificationCenter.getInstance(accountIndex).removeObserver(this, NotificationCenter.voipStateUpdated);
        NotificationCenter.getInstance(0).removeObserver(this, NotificationCenter.minimizeVoipActivity);
        super.onDestroy();
        VoIPService.bindActivityExist = false;
        // The blurred background is recycled only after super.onDestroy, once the view tree is
        // torn down.
        if (blurBitmap != null) {
            blurBitmap.recycle();
            blurBitmap = null;
        }

    }

    /**
     * Every finish path (hang-up, decline, dialogs, notifications, volume keys without a service)
     * marks finishing, so onDestroy stops the service instead of saving restore state.
     */
    @Override
    public void finish() {
        super.finish();
        FileLog.d(LOG_TAG + ":" + "finish()");
        finishing = true;
        VoIPService.bindActivityExist = false;
    }

    /**
     * Volume keys stop the ringtone before state 3 and finish the screen when the service is gone;
     * the event is still passed on so the volume changes as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (VoIPService.getSharedInstance() != null) {
                if (callState != 3)
                    VoIPService.getSharedInstance().stopRinging();
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back never closes the call screen: it minimizes when overlays are allowed, and otherwise
     * only the overlay permission dialog appears.
     */
    @Override
    public void onBackPressed() {
        if (checkOverlayPermission()) {
            minimizeToBackground(true, true);
        }
    }

    /**
     * Re-applies immersive flags, hides the float window while the full screen is in front, and
     * tells observers 300 ms later that the call screen resumed; another float window shown
     * through FloatWindowUtils_in_sdk is reported as well.
     */
    @Override
    protected void onResume() {
        super.onResume();
        FileLog.d(LOG_TAG + ":" + "onResume()");
        applyFullscreenFlags(true);
        this.setControlsVisible(false);
        getWindow().getDecorView()
                .postDelayed(() -> postHudNotification(), 300);

        if (FloatWindowUtils_in_sdk.isShowing()) {
            NotificationCenter.getInstance(accountIndex).postNotificationName(
                    NotificationCenter.sdkFloatWindowShowing);
        }
    }

    /**
     * Leaving the screen shows the float window only when microphone and camera are both granted,
     * the state is none of 11, 10, 17 or 4, and the service exists. Ringing also stops when a
     * phone call is in progress.
     */
    @Override
    protected void onPause() {
        super.onPause();
        FileLog.d(LOG_TAG + ":" + "onPause()");
        overridePendingTransition(0, 0);
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (callState != 11
                    && callState != 10
                    && callState != 17
                    && callState != 4
                    && VoIPService.getSharedInstance() != null) {
                this.setControlsVisible(true);
            }
        }

        if (VoIPService.getSharedInstance() != null && isPhoneCallActive()) {
            VoIPService.getSharedInstance().stopRinging();
        }
    }

    /**
     * Only code 101, the microphone and camera request, changes the call. The result order follows
     * the request arrays: video needs the first two results granted, audio the first. Success
     * starts the room connection for an incoming call not in state 3. For video, when neither
     * permission would show a rationale, a settings dialog for the camera (checked first) or the
     * microphone appears and its callback declines; otherwise the call is declined at once. Audio
     * follows the same rule for the microphone alone.
     */
    @Override
    @RequiresApi(23)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != 101) {
            if (requestCode == 102 && grantResults.length > 0) {
                int phoneStateResult = grantResults[0];
            }
        } else {
            if (VoIPService.getSharedInstance() == null) {
                finish();
                return;
            }
            FileLog.d(LOG_TAG + ":" + "onRequestPermissionsResult()");
            if (callType == VIDEO_CALL_TYPE && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    || callType == AUDIO_CALL_TYPE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (callState != 3 && VoIPService.getSharedInstance() != null && !VoIPService.getSharedInstance().isOutgoing()
                        && callState != 3) {
                    VoIPService.getSharedInstance().initAndConnectToRoom();
                }
            } else if (callType == VIDEO_CALL_TYPE) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)
                        && !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        VoipHelper.showCameraPermissionDialog(this, () -> declineCall());
                    } else if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        VoipHelper.showMicrophonePermissionDialog(this, () -> declineCall());
                    }
                } else {
                    declineCall();
                }
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                declineCall();
            } else if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                VoipHelper.showMicrophonePermissionDialog(this, () -> declineCall());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FileLog.d(LOG_TAG + ":" + "onStop()");
    }

    /**
     * When the decor view's alpha is 0 on return, the float window controller is asked to restore
     * the full screen from its float state.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        FileLog.d(LOG_TAG + ":" + "onRestart()");
        if (getWindow().getDecorView().getAlpha() == 0) {
            FloatWindowController.getInstance().restore(VoIPActivity.this);
        }
    }

    /**
     * Starts a camera flip: restarts the auto-hide countdown, disables the button, and queues a 2
     * s fallback reset in case no answer comes. Y0(true) is called and d1 performs the switch with
     * the handler below.
     */
    private void switchCamera() {
        this.hideControls(true);
        this.switchCameraButton.setEnabled(false);

        if (switchCameraTask != null) {
            AndroidUtilities.cancelRunOnUIThread(switchCameraTask);
        }
        AndroidUtilities.runOnUIThread((switchCameraTask = () -> resetSwitchCameraButton()), 2000);

        if (VoIPService.getSharedInstance() != null && VoIPService.getSharedInstance().getPeerConnectionClient() != null) {
            VoIPService.getSharedInstance().getPeerConnectionClient().Y0(true);
            VoIPService.getSharedInstance().getPeerConnectionClient().d1(new CameraVideoCapturer.CameraSwitchHandler() {
                // When the reported facing differs from the previous one, it is stored in the
                // service and swapFeeds runs again so mirroring follows the new camera; when it
                // equals the previous facing, another switch is started.
                private void applySwitchResult(boolean isFront) {
                    if (BuildVars.LOGS_ENABLED) {
                        FileLog.d(LOG_TAG + ":" + "onCameraSwitchDone");
                    }
                    if (localCameraIsFront != isFront) {
                        localCameraIsFront = isFront;
                        if (VoIPService.getSharedInstance() != null) {
                            VoIPService.getSharedInstance().setLocalCameraIsFront(localCameraIsFront);
                        }
                        swapFeeds(swappedFeeds);
                        FloatWindowController.getInstance().setFeedState(swappedFeeds, localCameraIsFront);
                    } else {
                        switchCamera();
                    }
                }

                private void finishSwitchDone() {
                    switchCameraTask = null;
                    if (switchCameraButton != null) {
                        switchCameraButton.setEnabled(true);
                    }
                    if (VoIPService.getSharedInstance() != null && VoIPService.getSharedInstance().getPeerConnectionClient() != null) {
                        VoIPService.getSharedInstance().getPeerConnectionClient().Y0(false);
                    }
                }

                private void finishSwitchError() {
                    switchCameraTask = null;
                    if (switchCameraButton != null) {
                        switchCameraButton.setEnabled(true);
                    }
                    if (VoIPService.getSharedInstance() != null && VoIPService.getSharedInstance().getPeerConnectionClient() != null) {
                        VoIPService.getSharedInstance().getPeerConnectionClient().Y0(false);
                    }
                }

                // The handler may be called off the UI thread: the result is applied on the UI
                // thread, and the 2 s fallback is replaced by a 1.5 s reset that re-enables the
                // button and calls Y0(false).
                @Override
                public void onCameraSwitchDone(boolean isFront) {
                    AndroidUtilities.runOnUIThread(() -> applySwitchResult(isFront));

                    if (switchCameraTask != null) {
                        AndroidUtilities.cancelRunOnUIThread(switchCameraTask);
                    }
                    switchCameraTask = () -> finishSwitchDone();
                    AndroidUtilities.runOnUIThread(switchCameraTask, 1500);
                }

                // On error no facing changes; only the delayed reset is queued in place of the
                // fallback.
                @Override
                public void onCameraSwitchError(String errorDescription) {
                    if (BuildVars.LOGS_ENABLED) {
                        FileLog.d(LOG_TAG + ":" + "onCameraSwitchError");
                    }
                    if (switchCameraTask != null) {
                        AndroidUtilities.cancelRunOnUIThread(switchCameraTask);
                    }
                    switchCameraTask = () -> finishSwitchError();
                    AndroidUtilities.runOnUIThread(switchCameraTask, 1500);
                }
            });
        }
    }

    /**
     * Dispatches all button taps by view id. Buttons that end or accept the call disable
     * themselves first, so repeated taps cannot repeat the action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Toggles the video mute button, applies silence and tells the peer AUDIO_OFF or
            // AUDIO_ON with this user's id; the auto-hide countdown restarts.
            case R.id.ivMute: {
                hideControls(true);
                muteButton.setSelected(!muteButton.isSelected());
                setSilentMode(muteButton.isSelected());
                if (VoIPService.getSharedInstance() != null && VoIPService.getSharedInstance().getAppRtcClient() != null) {
                    VoIPService.getSharedInstance().getAppRtcClient().sendMessage(buildJsonMessage(muteButton.isSelected() ? AUDIO_OFF : AUDIO_ON, String.valueOf(UserConfig.getInstance(accountIndex).getClientUserId())));
                }

                break;
            }

            // A selected camera button means camera off. The choice is saved in the service for
            // restore, V0 receives the opposite of the selection, and both the local overlays and
            // the peer receive the matching video message.
            case R.id.ivOpenCamera: {
                hideControls(true);
                openCameraButton.setSelected(!openCameraButton.isSelected());
                cameraClosedByUser = openCameraButton.isSelected();
                if (VoIPService.getSharedInstance() != null) {
                    VoIPService.getSharedInstance().setCloseCameraByUser(cameraClosedByUser);
                }
                if (VoIPService.getSharedInstance() != null && VoIPService.getSharedInstance().getPeerConnectionClient() != null) {
                    VoIPService.getSharedInstance().getPeerConnectionClient().V0(!openCameraButton.isSelected());
                }

                onVideoStateReceived(openCameraButton.isSelected() ? VIDEO_OFF : VIDEO_ON, String.valueOf(UserConfig.getInstance(accountIndex).getClientUserId()));
                if (VoIPService.getSharedInstance() != null && VoIPService.getSharedInstance().getAppRtcClient() != null) {
                    VoIPService.getSharedInstance().getAppRtcClient().sendMessage(buildJsonMessage(!openCameraButton.isSelected() ? VIDEO_ON : VIDEO_OFF, String.valueOf(UserConfig.getInstance(accountIndex).getClientUserId())));
                }
                break;
            }

            case
                    R.id.ivSwitchCamera: {
                switchCamera();
                break;
            }

            // onCallConnecting runs before acceptIncomingCall so the connecting UI is in place
            // before the service reports new states; without a service the screen just finishes.
            case R.id.ivAccept: {
                acceptButton.setEnabled(false);
                incomingVideoReply.setVisibility(View.GONE);
                if (VoIPService.getSharedInstance() != null) {
                    onCallConnecting();
                    VoIPService.getSharedInstance().acceptIncomingCall();
                } else {
                    finish();
                }
                break;
            }
            case R.id.ivDecline: {
                declineButton.setEnabled(false);
                declineCall();
                break;
            }

            case R.id.ivOutgoingHangUp: {
                outgoingHangUpButton.setEnabled(false);
                hangUpSilently();
                break;
            }


            case
                    R.id.ivHangUp: {
                hangUpButton.setEnabled(false);
                hangUpCall();
                break;
            }

            // Switches this side to audio: the local UI switch (via onSwitchToAudio with this
            // user's own id, which also picks the "you switched" toast), the service's call type,
            // and the message to the peer. The button stays disabled afterwards.
            case
                    R.id.ivChangeToVoice: {
                changeToVoiceButton.setEnabled(false);
                onSwitchToAudio(String.valueOf(UserConfig.getInstance(accountIndex).getClientUserId()));
                if (VoIPService.getSharedInstance() != null) {
                    VoIPService.getSharedInstance().setCallType(AUDIO_CALL_TYPE);
                }
                if (VoIPService.getSharedInstance() != null && VoIPService.getSharedInstance().getAppRtcClient() != null) {
                    VoIPService.getSharedInstance().getAppRtcClient().sendMessage(buildJsonMessage(SWITCH_TO_AUDIO, String.valueOf(UserConfig.getInstance(accountIndex).getClientUserId())));
                }
                break;
            }

            // Taps within one second of the last accepted one are dropped; an accepted tap stops
            // ringing and minimizes with the overlay check and the float animation.
            case
                    R.id.ivSmallWindow: {
                if (SystemClock.elapsedRealtime() - lastSmallWindowClickTime < 1000) {
                    return;
                }
                lastSmallWindowClickTime = SystemClock.elapsedRealtime();
                if (VoIPService.getSharedInstance() != null) {
                    VoIPService.getSharedInstance().stopRinging();
                }

                minimizeToBackground(true, true);
                break;
            }

            // Same as the video accept, plus centring the decline button because the accept button
            // is about to disappear.
            case
                    R.id.ivAudioAccept: {
                audioAccept.setEnabled(false);
                incomingAudioReply.setVisibility(View.GONE);
                centerDeclineButton();
                if (VoIPService.getSharedInstance() != null) {
                    onCallConnecting();
                    VoIPService.getSharedInstance().acceptIncomingCall();
                } else {
                    finish();
                }
                break;
            }
            case R.id.ivAudioDecline: {
                audioDecline.setEnabled(false);
                declineCall();
                break;
            }

            case R.id.ivAudioHangUp: {
                audioHangUp.setEnabled(false);
                hangUpSilently();
                break;
            }

            case R.id.ivAudioMute: {
                audioMute.setSelected(!audioMute.isSelected());
                setSilentMode(audioMute.isSelected());
                if (VoIPService.getSharedInstance() != null && VoIPService.getSharedInstance().getAppRtcClient() != null) {
                    VoIPService.getSharedInstance().getAppRtcClient().sendMessage(buildJsonMessage(audioMute.isSelected() ? AUDIO_OFF : AUDIO_ON, String.valueOf(UserConfig.getInstance(accountIndex).getClientUserId())));
                }
                break;
            }

            // The target is the opposite of the service's current output: speaker when it isn't
            // the speaker, earpiece when it is. Without a service the result is true, but
            // setSpeakerphone does nothing.
            case R.id.ivAudioSpeakerSwitch: {
                boolean shouldBeSpeaker = !(VoIPService.getSharedInstance() != null &&
                        VoIPService.getSharedInstance().getSelectedAudioDevice() == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                setSpeakerphone(shouldBeSpeaker);
                break;
            }

            // Both reply entries open the same sheet, which is built once with the flag from the
            // first tap.
            case R.id.inComingAudioReply: {
                showReplyPopup(view.getContext(), true);
                break;
            }

            case R.id.inComingVideoReply: {
                showReplyPopup(view.getContext(), false);
                break;
            }

            default:
                break;
        }
    }
}
