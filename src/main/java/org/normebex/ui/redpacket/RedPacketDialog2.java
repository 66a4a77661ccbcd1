/*
 * Shows a red-packet envelope as a dimmed overlay added straight onto the activity's decor view,
 * and runs the claim flow for it. The expected call order is getInstance, then show (builds the
 * views and listens for connection-state changes), then setParentFragment, then bind (fills in
 * sender and wish and picks a visual state), then hideKeyboardAndPrepare (plays the appear
 * animation). Tapping the open button sends a receive request and starts a spring-then-spin
 * animation on the button. The reply and the spin each set their own flag, and the result is
 * handled on the UI thread only once both flags are set. dismiss resets the flags, removes the
 * overlay, stops listening and clears the shared instance.
 */
package org.normebex.ui.redpacket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;

import org.normebex.logstatistic.LogStatistic;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.MessageUpdater;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.OpenFragmentHelperKt;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.AnimationCacheManager;
import org.normebex.messenger.UserObjectUtils;
import org.normebex.messenger.redpacket.RedPacketManager;
import org.normebex.tgnet.ConnectionsManager;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.AuthTypes;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.ptactivities.RedPacketDetailFragment;
import org.normebex.ui.redpacket.jsondata.DeviceInfoJsonData;
import org.normebex.ui.redpacket.jsondata.RpmInfoJsonData;

import w260fk.n922gf.e19tb.df20c.R;

/**
 * Process-wide controller rather than a Dialog subclass; it registers itself with
 * NotificationCenter only between show and dismiss, to react to connection-state changes.
 */
public class RedPacketDialog2 implements NotificationCenter.NotificationCenterDelegate {


    /**
     * Starts as the selected account and is replaced by the account passed to show; every
     * per-account manager lookup in this class uses it.
     */
    private int currentAccount;

    /**
     * Full-screen root attached to the decor view; whether it currently has a parent is what
     * isShowing reports.
     */
    private FrameLayout overlayLayout;

    private Activity activity;

    private FrameLayout envelopeLayout;

    private ImageView envelopeBackground, topDecor, bottomDecor, openButton;

    private BackupImageView avatarView;

    private TextView fromNameView, wishView, detailView, promptView;

    /**
     * Created lazily under sLock and set back to null by dismiss, so the next getInstance after a
     * dismissal returns a fresh controller.
     */
    private static RedPacketDialog2 sInstance;

    private static final Object sLock = new Object();

    public BaseFragment parentFragment;

    private TLRPC.TlPeer peer;

    private TLRPC.Message message;

    private RpmInfoJsonData redPacketInfo;

    private AuthTypes.RedPacketInfoLite redPacketMedia;

    private String rpmId;

    /**
     * Payload from the receive callback; element 0 is either an RpmInfoJsonData result or a String
     * message, and anything else counts as an internal error.
     */
    private Object[] notificationArgs;

    /**
     * Set when the receive reply arrives; together with animationDone it gates result handling in
     * onReadyToProcess.
     */
    private boolean dataLoaded;

    /**
     * Set by the spin animator after its second repeat; reset together with dataLoaded once
     * processing is posted, and on dismiss.
     */
    private boolean animationDone;

    private SpringAnimation scaleXSpring, scaleYSpring;

    private ObjectAnimator rotateAnimator;

    private Context context;

    private LottieAnimationView lottieView;

    private String animationPath;

    private AvatarDrawable avatarDrawable;

    /**
     * Recorded when the views are built and passed with the current time to logRoamingTraffic.
     */
    private long openTime;

    private RedPacketDialog2() {
        currentAccount = UserConfig.selectedAccount;
    }

    /**
     * The width and height animators share one LayoutParams object; reapplying it after each frame
     * is what makes the new size take effect.
     */
    private void updateWidth(ViewGroup.LayoutParams layoutParams, ValueAnimator animation) {
        layoutParams.width = (int) animation.getAnimatedValue();
        envelopeLayout.setLayoutParams(layoutParams);
    }

    private void onHideClick(View v) {
        dismiss(false);
    }

    private void onCloseClick(View v) {
        dismiss(false);
    }

    /**
     * Disabling the button first stops repeated taps from sending duplicate receive requests;
     * onDialogDismissed enables it again after the connection alert is closed.
     */
    private void onOpenClick(View v) {
        openButton.setClickable(false);
        requestReceive();
    }

    /**
     * Dereferences redPacketMedia.rpmData without a check; detailView is only made visible in
     * state methods that have already found redPacketMedia and rpmData non-null, and this relies
     * on that.
     */
    private void onDetailClick(View v) {
        dismiss(false);
        Bundle args = new Bundle();
        args.putString("data", rpmId);
        args.putInt("from", redPacketMedia.rpmData.getFromUid());
        args.putString("about", redPacketMedia.rpmData.getMessage2());
        RedPacketDetailFragment fragment = new RedPacketDetailFragment();
        fragment.setArguments(args);
        parentFragment.presentFragment(fragment);
    }

    private void onDialogDismissed(DialogInterface dialog) {
        openButton.setClickable(true);
    }

    /**
     * Callback of sendRpmReceive; it only records the reply and sets the flag, and the UI work is
     * posted to the UI thread from onReadyToProcess.
     */
    private void onNotificationArgs(Object[] result) {
        notificationArgs = result;
        dataLoaded = true;
        onReadyToProcess();
    }

    private void onPromptDismiss(DialogInterface dialog) {
        dismiss(false);
    }

    private void onAlertCancel(DialogInterface dialog) {
        dismiss(false);
    }

    /**
     * Routes the stored reply. An RpmInfoJsonData goes to handleResult, a String is shown as an
     * alert, and a null or empty reply shows a generic internal-error alert; closing either alert
     * dismisses the envelope.
     */
    private void processPendingData() {
        cancelAnimations();
        if (notificationArgs != null && notificationArgs.length > 0 && notificationArgs[0] != null) {
            if (notificationArgs[0] instanceof RpmInfoJsonData) {
                handleResult((RpmInfoJsonData) notificationArgs[0]);
                return;
            }
            if (notificationArgs[0] instanceof String) {
                parentFragment.showAlert((String) notificationArgs[0], this::onAlertCancel);
                return;
            }
        }
        parentFragment.showAlert(LocaleController.getString("InternalError", R.string.InternalError), this::onAlertCancel);
    }

    /**
     * Despite its name, this is the end listener of the Y-scale spring, so the endless spin begins
     * only after the button has settled from its pop-in.
     */
    private void onSpringFrame(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        rotateAnimator.start();
    }

    /**
     * When the connection state equals 2, an alert is shown and nothing is sent; closing that
     * alert makes the button clickable again. Without loaded packet info, only a toast is shown.
     */
    private void requestReceive() {
        if (ConnectionsManager.getInstance(currentAccount).getConnectionState() == 2) {
            parentFragment.showAlert(LocaleController.getString("InternetError", R.string.InternetError), this::onDialogDismissed);
            return;
        }
        if (redPacketInfo == null) {
            AndroidUtilities.showToast(LocaleController.getString("RedpacketDataIsNull", R.string.RedpacketDataIsNull));
            return;
        }
        // The animations start before the request goes out, so the spin and the network call run
        // at the same time and either one may finish first.
        setupAnimations();
        DeviceInfoJsonData jsondata = new DeviceInfoJsonData();
        jsondata.setName(UserObjectUtils.getFullName(UserConfig.getInstance(currentAccount).getCurrentUser()));
        jsondata.setRPMId(rpmId);
        // message must be non-null here, because its id identifies the packet message in the
        // request.
        AnimationCacheManager.getInstance(currentAccount).sendRpmReceive(peer, message.id, jsondata, this::onNotificationArgs);
    }

    /**
     * MediaPlayer.create returns null when the sound cannot be prepared; otherwise the player
     * releases itself once playback completes.
     */
    private void playReceiveSound() {
        MediaPlayer mp = MediaPlayer.create(context, R.raw.rpm_receive_sound);
        if (mp != null) {
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
    }

    /**
     * Acts on the result code of the stored reply. Code 4 shows a toast. Code 1 shows the
     * all-received view. Code 2 plays a sound, opens the detail screen and dismisses with
     * animation. Code 3 marks the packet expired. Code -102 dismisses and shows a wallet bulletin.
     * Any other code only stops the animations. A String reply is shown as a toast.
     */
    private void handleResult(RpmInfoJsonData data) {
        cancelAnimations();
        if (notificationArgs != null && notificationArgs.length > 0 && notificationArgs[0] != null) {
            if (notificationArgs[0] instanceof RpmInfoJsonData) {
                RpmInfoJsonData result = (RpmInfoJsonData)notificationArgs[0];
                switch (result.getResultCode()) {
                    case 4:
                        parentFragment.showToast(LocaleController.getString("OpenInOther", R.string.OpenInOther));
                        break;
                    case 1:
                        showAllReceivedState();
                        // The chat message's red-packet media is updated in place and then pushed
                        // through MessageUpdater, so the chat shows the same state that the
                        // envelope now shows.
                        if (message != null && message.media != null && message.media instanceof AuthTypes.RedPacketInfoLite) {
                            ((AuthTypes.RedPacketInfoLite) message.media).markAllReceived();
                            MessageUpdater.getInstance(currentAccount).updateMessage(message);
                        }
                        break;
                    case 2:
                        playReceiveSound();
                        Bundle args = new Bundle();
                        args.putString("data", rpmId);
                        args.putSerializable("detailData", data);
                        RedPacketDetailFragment fragment = new RedPacketDetailFragment();
                        fragment.setArguments(args);
                        // The detail screen receives the server result as detailData and is
                        // presented before the envelope starts its animated dismissal.
                        parentFragment.presentFragment(fragment, false, true);
                        dismiss(true);
                        break;
                    case 3:
                        // The expired view is shown only when the message carries red-packet
                        // media; otherwise the envelope stays as it is, with its animations
                        // stopped.
                        if (message != null && message.media != null && message.media instanceof AuthTypes.RedPacketInfoLite) {
                            ((AuthTypes.RedPacketInfoLite) message.media).markExpired();
                            MessageUpdater.getInstance(currentAccount).updateMessage(message);
                            showExpiredState();
                        }
                        break;
                    case -102:
                        dismiss(false);
                        OpenFragmentHelperKt.showWalletLinkBulletin(parentFragment, LocaleController.getString("WalletNotActivatedTip", R.string.WalletNotActivatedTip));
                        break;
                }
            } else if (notificationArgs[0] instanceof String) {
                parentFragment.showToast(String.valueOf(notificationArgs[0]));
            }
        } else {
            AndroidUtilities.showToast(LocaleController.getString("InternalError", R.string.InternalError));
        }
    }

    /**
     * buildViews leaves the envelope at scale 0, so this animation is what makes it visible,
     * growing it to full size over 250 ms with a bounce.
     */
    private void playAppearAnimation() {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(envelopeLayout, scaleX, scaleY);
        animator.setInterpolator(new BounceInterpolator());
        animator.setDuration(250).start();
        playLottie();
    }

    // The result is handled only once both the server reply and the spin animation are done.
    private void onReadyToProcess() {
        // The log call comes before the gate, so it runs on every call, once from the reply and
        // once from the spin.
        LogStatistic.logRoamingTraffic(openTime, System.currentTimeMillis());
        if (dataLoaded && animationDone) {
            // Clearing both flags before posting means later calls cannot post processPendingData
            // a second time for the same reply.
            dataLoaded = false;
            animationDone = false;
            AndroidUtilities.runOnUIThread(this::processPendingData);
        }
    }

    /**
     * The packet's theme name is resolved to a cached asset path, and the local variable shadows
     * the field. If no path resolves, no composition is set and playAnimation is still called on
     * the view's static image.
     */
    private void playLottie() {
        String animationPath = AnimationCacheManager.getInstance(currentAccount).getAnimationPath(this.animationPath);
        if (animationPath != null) {
            try {
                // fromAssetSync parses on the calling thread; a failure is printed and the view
                // keeps its current content, but the infinite repeat is still applied.
                LottieComposition composition = LottieCompositionFactory.fromAssetSync(activity, animationPath).getValue();
                if (composition != null) {
                    lottieView.setComposition(composition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lottieView.setRepeatCount(ValueAnimator.INFINITE);
        }
        lottieView.playAnimation();
    }

    /**
     * Both springs pop the open button from half size back to 1 with damping 0.5 and a cap of 1.3.
     * When the Y spring ends, the button spins on its Y axis once every 300 ms with no end.
     * Example: the first repeat comes at 300 ms and the second at about 600 ms after the spin
     * starts, and that second repeat sets animationDone.
     */
    private void setupAnimations() {
        scaleXSpring = new SpringAnimation(openButton, DynamicAnimation.SCALE_X, 1f)
                .setStartValue(0.5f)
                .setMaxValue(1.3f);
        scaleXSpring.getSpring().setDampingRatio(0.5f);
        scaleYSpring = new SpringAnimation(openButton, DynamicAnimation.SCALE_Y, 1f)
                .setStartValue(0.5f)
                .setMaxValue(1.3f);
        scaleYSpring.getSpring().setDampingRatio(0.5f);
        rotateAnimator = ObjectAnimator.ofFloat(openButton, "rotationY", 0, 359).setDuration(300);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.addListener(new AnimatorListenerAdapter() {

            // A new listener, with its count at zero, is created on every setupAnimations call, so
            // each open attempt waits for its own two repeats.
            private int repeatCount = 0;

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                repeatCount++;
                // the spin counts as done after its second repeat
                if (repeatCount == 2) {
                    animationDone = true;
                    onReadyToProcess();
                }
            }
        });
        scaleYSpring.addEndListener((animation, canceled, value, velocity) -> onSpringFrame(animation, canceled, value, velocity));
        scaleXSpring.start();
        scaleYSpring.start();
    }

    /**
     * Each animator is null-checked because this also runs from dismiss before any open attempt.
     * Cancelling the spin stops further repeats, so animationDone cannot be set afterwards.
     */
    private void cancelAnimations() {
        if (scaleXSpring != null && scaleXSpring.isRunning()) {
            scaleXSpring.cancel();
        }
        if (scaleYSpring != null && scaleYSpring.isRunning()) {
            scaleYSpring.cancel();
        }
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }

    /**
     * Hides the decorations, wish, open button and animation, and shows a prompt with the
     * recipient's name filled in. The detail link appears only when the current user is the
     * sender.
     */
    private void showExclusiveState() {
        envelopeLayout.setBackgroundResource(R.drawable.bg_fm);
        topDecor.setVisibility(View.GONE);
        bottomDecor.setVisibility(View.GONE);
        wishView.setVisibility(View.GONE);
        openButton.setVisibility(View.GONE);
        lottieView.setVisibility(View.GONE);
        TLRPC.User user = redPacketMedia != null && redPacketMedia.rpmData != null ? MessagesController.getInstance(currentAccount).getUser(redPacketMedia.rpmData.getRecvuid()) : null;
        promptView.setVisibility(View.VISIBLE);
        promptView.setText(String.format(LocaleController.getString("RedpacketExclusivePrompt", R.string.RedpacketExclusivePrompt), UserObjectUtils.getFullName(user)));
        if (redPacketMedia != null && redPacketMedia.rpmData != null && redPacketMedia.rpmData.getFromUid() == UserConfig.getInstance(currentAccount).getClientUserId()) {
            detailView.setVisibility(View.VISIBLE);
        } else {
            detailView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the wish text with the expired message over up to three lines and hides the open
     * button; only the sender gets the detail link.
     */
    private void showExpiredState() {
        envelopeLayout.setBackgroundResource(R.drawable.bg_fm);
        topDecor.setVisibility(View.GONE);
        bottomDecor.setVisibility(View.GONE);
        wishView.setMaxLines(3);
        wishView.setText(LocaleController.getString("CantReceivedExpired", R.string.CantReceivedExpired));
        openButton.setVisibility(View.GONE);
        if (redPacketMedia != null && redPacketMedia.rpmData != null && redPacketMedia.rpmData.getFromUid() == UserConfig.getInstance(currentAccount).getClientUserId()) {
            detailView.setVisibility(View.VISIBLE);
        } else {
            detailView.setVisibility(View.GONE);
        }
    }

    /**
     * The detail link depends here on the media's own result code being 3, not on who sent the
     * packet.
     */
    private void showAllReceivedState() {
        envelopeLayout.setBackgroundResource(R.drawable.bg_fm);
        topDecor.setVisibility(View.GONE);
        bottomDecor.setVisibility(View.GONE);
        wishView.setMaxLines(3);
        wishView.setText(LocaleController.getString("RedpacketHasBeenAllReceived", R.string.RedpacketHasBeenAllReceived));
        openButton.setVisibility(View.GONE);
        if (redPacketMedia != null && redPacketMedia.rpmData != null && redPacketMedia.rpmData.getResultCode() == 3) {
            detailView.setVisibility(View.VISIBLE);
        } else {
            detailView.setVisibility(View.GONE);
        }
    }

    /**
     * The only state that shows the open button; the wish is limited to one line while it is
     * visible.
     */
    private void showOpenState() {
        openButton.setVisibility(View.VISIBLE);
        wishView.setMaxLines(1);
    }

    /**
     * Lazily creates the instance with a check inside sLock, so threads racing on the first call
     * get the same object.
     */
    public static RedPacketDialog2 getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new RedPacketDialog2();
                }
            }
        }
        return sInstance;
    }

    /**
     * The packet's theme name, used by playLottie as the key for a cached animation.
     */
    private String getRpmFileName() {
        return redPacketMedia != null && redPacketMedia.rpmData != null ? redPacketMedia.rpmData.getTheme() : null;
    }

    /**
     * Sizes are in dp through LayoutHelper; the envelope is 288 by 377 and centred. Making it
     * clickable lets it take taps itself, so taps inside it do not reach the overlay's dismiss
     * listener.
     */
    private void buildViews(Context context) {
        this.context = context;
        envelopeLayout = new FrameLayout(context);
        envelopeLayout.setScaleX(0);
        envelopeLayout.setScaleY(0);
        envelopeLayout.setClickable(true);
        overlayLayout.addView(envelopeLayout, LayoutHelper.createFrame(288, 377, Gravity.CENTER));
        envelopeBackground = new ImageView(context);
        envelopeBackground.setImageResource(R.drawable.bg_envope);
        envelopeLayout.addView(envelopeBackground, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        topDecor = new ImageView(context);
        topDecor.setImageResource(R.drawable.icon_redpacket_bg_2);
        topDecor.setAdjustViewBounds(true);
        topDecor.setVisibility(View.GONE);
        envelopeLayout.addView(topDecor, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP));
        bottomDecor = new ImageView(context);
        bottomDecor.setImageResource(R.drawable.icon_redpacket_bg_1);
        bottomDecor.setAdjustViewBounds(true);
        bottomDecor.setVisibility(View.GONE);
        envelopeLayout.addView(bottomDecor, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM));
        ImageView closeButton = new ImageView(context);
        // Twelve dp of padding on every side enlarges the close icon's touch area without changing
        // the image.
        int closeDp = AndroidUtilities.dp(12);
        closeButton.setPadding(closeDp, closeDp, closeDp, closeDp);
        closeButton.setImageResource(R.drawable.btn_redenvelope_close);
        closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        envelopeLayout.addView(closeButton, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.TOP));
        FrameLayout contentContainer = new FrameLayout(context);
        envelopeLayout.addView(contentContainer, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 25, 0, 0));
        avatarDrawable = new AvatarDrawable();
        avatarView = new BackupImageView(context);
        // A radius of 27.5 dp is half of the 55 dp avatar size, so the avatar is drawn as a
        // circle.
        avatarView.setRoundRadius(AndroidUtilities.dp(27.5f));
        contentContainer.addView(avatarView, LayoutHelper.createFrame(55, 55, Gravity.CENTER_HORIZONTAL, 0,7, 0, 0));
        fromNameView = new TextView(context);
        fromNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        fromNameView.setGravity(Gravity.CENTER_HORIZONTAL);
        fromNameView.setMaxLines(1);
        fromNameView.setEllipsize(TextUtils.TruncateAt.END);
        fromNameView.setTextColor(Theme.getColor("key_redpacket_from_name_text_color"));
        envelopeLayout.addView(fromNameView, LayoutHelper.createFrame(150, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 16, 100, 16, 0));
        promptView = new TextView(context);
        promptView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        promptView.setGravity(Gravity.CENTER_HORIZONTAL);
        promptView.setTextColor(Theme.getColor("key_redpacket_from_name_text_color"));
        promptView.setVisibility(View.GONE);
        envelopeLayout.addView(promptView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 16, 126, 16, 0));
        // The animation view gets an AppCompat theme wrapper around the passed context.
        lottieView = new LottieAnimationView(new ContextThemeWrapper(context, org.litepal.R.style.Theme_AppCompat_Light));
        lottieView.setImageResource(R.drawable.icon_redpacket_blessing);
        envelopeLayout.addView(lottieView, LayoutHelper.createFrame(60, 60, Gravity.CENTER_HORIZONTAL, 0, 133, 0, 0));
        wishView = new TextView(context);
        wishView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        wishView.setMaxLines(3);
        wishView.setEllipsize(TextUtils.TruncateAt.END);
        wishView.setTextColor(Theme.getColor("key_redpacket_wish_text_color"));
        wishView.setGravity(Gravity.CENTER_HORIZONTAL);
        envelopeLayout.addView(wishView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 16, 198, 16, 0));
        openButton = new ImageView(context);
        openButton.setVisibility(View.GONE);
        openButton.setImageResource(R.drawable.btn_redpacket_gold);
        openButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        envelopeLayout.addView(openButton, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 230, 0, 0));
        detailView = new TextView(context);
        detailView.setGravity(Gravity.CENTER_VERTICAL);
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        detailView.setTextColor(Theme.getColor("key_redpacket_reddetail_color"));
        detailView.setText(LocaleController.getString("ReadRedpacketDetail", R.string.ReadRedpacketDetail));
        detailView.setCompoundDrawablePadding(AndroidUtilities.dp(4));
        detailView.setCompoundDrawablesWithIntrinsicBounds(null, null, Theme.ARROW_RIGHT_DRAWABLE, null);
        detailView.setVisibility(View.GONE);
        envelopeLayout.addView(detailView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0, 0, 40));
        closeButton.setOnClickListener(v -> dismiss(false));
        openButton.setOnClickListener(this::onOpenClick);
        detailView.setOnClickListener(this::onDetailClick);
        openTime = System.currentTimeMillis();
    }

    private void onErrorDismiss(DialogInterface dialog) {
        dismiss(false);
    }

    private void showInternetError() {
        if (parentFragment != null) {
            parentFragment.showAlert(LocaleController.getString("InternetError", R.string.InternetError), this::onErrorDismiss);
        }
    }

    private void updateHeight(ViewGroup.LayoutParams layoutParams, ValueAnimator animation) {
        layoutParams.height = (int) animation.getAnimatedValue();
        envelopeLayout.setLayoutParams(layoutParams);
    }

    @SuppressLint("SetTextI18n")
    public RedPacketDialog2 bind(RpmInfoJsonData rpmInfoData, AuthTypes.RedPacketInfoLite media, TLRPC.TlPeer peer, String rpmId, TLRPC.Message message) {
        if (rpmInfoData == null && media == null) {
            return this;
        } else {
            redPacketInfo = rpmInfoData;
            redPacketMedia = media;
            this.peer = peer;
            this.rpmId = rpmId;
            this.message = message;
            int from = 0;
            String wish = null;
            if (rpmInfoData != null) {
                from = rpmInfoData.getFromUid();
                wish = rpmInfoData.getMessage();
            } else {
                if (media.rpmData != null) {
                    from = media.rpmData.getFromUid();
                    wish = media.rpmData.getMessage2();
                }
            }
            animationPath = getRpmFileName();
            TLRPC.User user = MessagesController.getInstance(currentAccount).getUser(from);
            if (user != null) {
                avatarDrawable.setInfo(user);
                TLRPC.FileLocation photo = null;
                if (user.photo != null) {
                    photo = user.photo.photo_small;
                }
                avatarView.setImage(photo, "50_50", avatarDrawable);
                fromNameView.setText(UserObjectUtils.getFullName(user) + "");
                wishView.setText(wish + "");
            }
            // With rpmInfoData, code 1 shows the open button, 3 shows the expired view, 4 shows
            // the exclusive view for packet type 4 and the all-received view otherwise, and 5
            // shows the exclusive view. Other codes keep the views as built, with the open button
            // hidden. Without rpmInfoData, the expired view is always shown.
            if (rpmInfoData != null) {
                switch (rpmInfoData.getResultCode()) {
                    case 1:
                        showOpenState();
                        break;
                    case 3:
                        showExpiredState();
                        break;
                    case 4:
                        if (rpmInfoData.getRPMType() == 4) {
                            showExclusiveState();
                        } else {
                            showAllReceivedState();
                        }
                        break;
                    case 5:
                        showExclusiveState();
                        break;
                }
            } else {
                showExpiredState();
            }
            return this;
        }
    }

    /**
     * Must be set before the user can open the packet or see details, because those paths and the
     * alert helpers call it without a null check.
     */
    public RedPacketDialog2 setParentFragment(BaseFragment parentFragment) {
        this.parentFragment = parentFragment;
        return this;
    }

    /**
     * Uses the activity stored by show; any failure while hiding the keyboard is logged, and the
     * appear animation still plays.
     */
    public void hideKeyboardAndPrepare() {
        try {
            InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (mgr.isActive()) {
                mgr.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        playAppearAnimation();
    }

    public boolean isShowing() {
        return overlayLayout != null && overlayLayout.getParent() != null;
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.CONNECTION_STATE) {
            if (ConnectionsManager.getInstance(currentAccount).getConnectionState() == 2) {
                AndroidUtilities.runOnUIThread(this::showInternetError);
            }
        }
    }

    /**
     * Clears the animation cache, resets the red-packet manager, stops the animations and lowers
     * both gates. A reply that arrives later sets dataLoaded but cannot pass the gate, because
     * animationDone stays false.
     */
    public void dismiss(final boolean animated) {
        AnimationCacheManager.getInstance(currentAccount).clearCache();
        RedPacketManager.getInstance(currentAccount).reset();
        cancelAnimations();
        dataLoaded = false;
        animationDone = false;
        // The animated path hides the button and background, shows the top and bottom decorations,
        // and grows the envelope over 400 ms. Example: on a 1080 by 2340 px screen the width goes
        // from 288 dp to 1404 px and the height to 4680 px plus 377 dp. The overlay is removed
        // when the width animation ends.
        if (animated) {
            openButton.setVisibility(View.GONE);
            envelopeBackground.setVisibility(View.GONE);
            topDecor.setVisibility(View.VISIBLE);
            bottomDecor.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = envelopeLayout.getLayoutParams();
            ValueAnimator heightAnimator = ValueAnimator.ofInt(AndroidUtilities.dp(377), AndroidUtilities.displaySize.y * 2 + AndroidUtilities.dp(377)).setDuration(400);
            heightAnimator.addUpdateListener(a -> updateHeight(params, a));
            ValueAnimator widthAnimator = ValueAnimator.ofInt(AndroidUtilities.dp(288), (int) (AndroidUtilities.displaySize.x * 1.3)).setDuration(400);
            widthAnimator.addUpdateListener(a -> updateWidth(params, a));
            heightAnimator.start();
            widthAnimator.start();
            widthAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ((ViewGroup) activity.getWindow().getDecorView()).removeView(overlayLayout);
                }
            });
        } else {
            // The non-animated path removes the overlay at once, and only if both it and the
            // activity exist.
            if (overlayLayout != null && activity != null) {
                ((ViewGroup) activity.getWindow().getDecorView()).removeView(overlayLayout);
            }
        }
        // In both paths the observer is removed and the shared instance is cleared straight away;
        // with animation, the overlay stays attached until its animation ends.
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.CONNECTION_STATE);
        synchronized (sLock) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    /**
     * Any overlay still attached from an earlier call is detached, and a new overlay and a full
     * set of views are built each time, so views from earlier binds are replaced.
     */
    public RedPacketDialog2 show(int num, Activity act) {
        activity = act;
        currentAccount = num;
        if (overlayLayout != null && overlayLayout.getParent() != null) {
            ((ViewGroup)overlayLayout.getParent()).removeView(overlayLayout);
        }
        overlayLayout = new FrameLayout(activity);
        // Translucent black scrim over the whole window; tapping it dismisses the envelope without
        // animation.
        overlayLayout.setBackgroundColor(0x72000000);
        buildViews(act);
        overlayLayout.setOnClickListener(v -> dismiss(false));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        decor.addView(overlayLayout, params);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.CONNECTION_STATE);
        return this;
    }
}
