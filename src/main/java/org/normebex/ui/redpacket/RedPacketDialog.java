/*
 * Shows a red packet as a full-screen overlay on the activity's window and drives the whole flow
 * of opening it. A caller gets the shared instance and then calls init, setData, setParentFragment
 * and show in that order: init builds the views, setData fills them and picks the envelope state,
 * and show plays the entry animation. Tapping the open button sends a receive request through
 * RedPacketManager and spins the button at the same time. The server result is handled only after
 * both the reply and two spins have finished. The result updates the chat message's media state,
 * may open the detail screen, and ends with dismiss, which also clears the shared instance.
 */
package org.normebex.ui.redpacket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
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
import org.normebex.messenger.AnimationCacheManager;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessageUpdater;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.UserObjectUtils;
import org.normebex.messenger.redpacket.RedPacketManager;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.ConnectionsManager;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.ptactivities.RedPacketDetailFragment;
import org.normebex.ui.redpacket.jsondata.RedPacketInfo;
import org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData2;

import app.client.messenger.resources.R;

/**
 * 红包信息弹窗
 */
public class RedPacketDialog implements NotificationCenter.NotificationCenterDelegate {
    /**
     * Used to show every alert and to present the detail screen, so setParentFragment must be
     * called before the user can tap open, detail or trigger a connection alert.
     */
    public BaseFragment parentFragment;
    /**
     * Media payload of the chat message; showExpired, showAllReceived and the detail button read
     * its rpmData to decide on and fill the detail view.
     */
    private AuthTypes.RedPacketInfo mediaRpm;
    private TLRPC.TlPeer peer;
    /**
     * Packet id sent in the receive request and passed to the detail screen under the key "data".
     */
    private long rpmId;
    private long chatId;
    /**
     * Starts as the selected account, but init replaces it; every manager lookup, the connection
     * check and the observer registration use this value.
     */
    private int currentAccount = UserConfig.selectedAccount;
    private Activity activity;
    // 当前弹窗需要的实际显示数据

    private SendRpmResultJsonData2.RpmInfoJsonData rpmInfo;
    /**界面UI**/
    private AvatarDrawable avatarDrawable;
    private BackupImageView avatarView;
    private TextView nameView;
    private TextView wishView;
    private ImageView openButton;
    private FrameLayout containerView;
    private LottieAnimationView blessingAnimation;
    private ImageView envelopeBackground;
    private TextView detailButton;
    private ImageView closeButton;
    private FrameLayout envelopeLayout;
    private ImageView coverTop; // 上封口
    private ImageView coverBottom; // 下封口
    private long openedAtMillis; // 记录打开的毫秒时间戳，用于统计
    /**
     * Shared dialog; dismiss resets it to null so the next getInstance call creates a fresh
     * object.
     */
    private static RedPacketDialog instance;
    private Context context;
    private String rpmString;

    /**
     * Guards creating and clearing the shared instance in getInstance and dismiss.
     */
    private static Object lock = new Object();

    /**
     * A shared instance serves red packets until it is dismissed, so init and setData must run
     * again for each new packet to replace the previous views and data.
     */
    public static RedPacketDialog getInstance() {
        // Double-checked creation: the outer test skips locking once an instance exists, and the
        // inner test stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RedPacketDialog();
                }
            }
        }
        return instance;
    }

    private RedPacketDialog() {
    }

    /**
     * The media of this message is marked received, all received or expired after the server
     * answers, then pushed through MessageUpdater.
     */
    private TLRPC.Message message; // 消息体结构

    /**
     * Needs init to have run first, because it writes into the avatar, name and wish views that
     * createViews builds. When both data and mediaRpm are null it returns without changing any
     * field.
     */
    public RedPacketDialog setData(SendRpmResultJsonData2.RpmInfoJsonData data, AuthTypes.RedPacketInfo mediaRpm, TLRPC.TlPeer peer, int chatId, long rpmId, TLRPC.Message message) {
        if (data == null && mediaRpm == null) {
            return this;
        }
        this.rpmInfo = data;
        this.mediaRpm = mediaRpm;
        this.chatId = chatId;
        this.peer = peer;
        this.rpmId = rpmId;
        this.message = message;

        // Stays 0 when neither source supplies a sender, and then the user lookup below decides
        // whether the header is filled.
        int fromUid = 0;
        String disMsg = null;
        if (data != null) {
            fromUid = data.getFromUid();
            disMsg = data.getDisplayMessage();
        } else if (mediaRpm != null) {
            if (mediaRpm.rpmData != null) {
                fromUid = mediaRpm.rpmData.getFromUid();
                disMsg = mediaRpm.rpmData.getMessage4();
            }
        }
        // Cached here so that playBlessingAnimation, run later from show, can pick the animation
        // file for this packet's theme.
        rpmString = getRpmStyle();
        TLRPC.User user = MessagesController.getInstance(currentAccount).getUser(fromUid);
        // When the sender is not in the local cache, the avatar, name and wish views keep whatever
        // they held before.
        if (user != null) {
            avatarDrawable.setInfo(user);

            TLRPC.FileLocation photo = null;
            if (user.photo != null) {
                photo = user.photo.photo_small;
            }
            avatarView.setImage(photo, "50_50", avatarDrawable);
            nameView.setText(UserObjectUtils.getFullName(user) + "");
            wishView.setText(disMsg + "");
        }
        // State choice: with data present and flag2 clear, the open button appears only when flag1
        // and flag4 are both clear. Otherwise the all-received view is shown. For example, data
        // with flag1 set and flag2 clear leads to showAllReceived.
        if (data != null && !data.isFlag2Set()) {
            if (!data.isFlag1Set() && !data.isFlag4Set()) {
                showOpenButton();

            } else {
                if (data.isFlag4Set()) {
                    showAllReceived();
                } else if (data.isFlag1Set()) {
                    showAllReceived();
                } else {
                    showExpired();
                }
            }
        } else {
            // Reached when data is null or flag2 is set, so a packet known only from mediaRpm
            // always opens in the expired view.
            showExpired();
        }
        return this;
    }

    /**
     * Returns null when there is no media payload; AnimationCacheManager then gets a null style.
     */
    private String getRpmStyle() {
        String rpmStyle = null;
        if (mediaRpm != null && mediaRpm.rpmData != null) {
            rpmStyle = mediaRpm.rpmData.getTheme();
        }
        return rpmStyle;
    }


    /*
     * 请求打开红包
     */
    private void openRedPacket() {
        // Connection state 2 stops the request. Dismissing the alert makes the button clickable
        // again, because the click handler disabled it before calling here.
        if (ConnectionsManager.getInstance(currentAccount).getConnectionState() == 2) {
            parentFragment.showAlert(LocaleController.getString("InternetError",
                    R.string.InternetError), dialogInterface -> openButton.setClickable(true));
            return;
        }
        // The spin starts before the request goes out, so it covers the network wait;
        // tryHandleResult later waits for both to finish.
        startOpenAnimation();
        if (rpmInfo != null) {
            RedPacketInfo.RpmInfoRequest request = new RedPacketInfo.RpmInfoRequest();
            request.setName(UserObjectUtils.getFullName(UserConfig.getInstance(currentAccount).getCurrentUser()));
            request.setRPMId(this.rpmId);
            // The callback arrives with an argument array that processResult inspects: a result
            // object, an error string, or neither.
            RedPacketManager.getInstance(currentAccount).receiveRedPacket(this.peer, message.id, request, (args) -> {
                onReceiveResult(args);
            });
        } else {
            AndroidUtilities.showToast(LocaleController.getString("RedpacketDataIsNull", R.string.RedpacketDataIsNull));
        }
    }


    private void playReceiveSound() {
        // MediaPlayer.create returns null when the player cannot be prepared, and in that case no
        // sound is played.
        MediaPlayer mp = MediaPlayer.create(context, R.raw.rpm_receive_sound); //定义个多媒体对象
        if (mp == null) {
            return;
        }
        // No reference to the player is kept, so releasing it on completion is what frees it.
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }

    /**
     * 根据后台返回结果操作 UI
     */
    private void handleResult(SendRpmResultJsonData2.RpmInfoJsonData infos) {
        // Set once the detail screen has been presented, so that the dialog then closes with the
        // expanding animation.
        boolean quick = false;
        stopOpenAnimation();
        // The branches below read the stored callback arguments; infos is only forwarded to the
        // detail screen.
        if (callbackArgs != null && callbackArgs.length > 0) {
            Object firstObj = callbackArgs[0];
            if (firstObj != null) {
                if (firstObj instanceof SendRpmResultJsonData2.RpmInfoJsonData) {
                    SendRpmResultJsonData2.RpmInfoJsonData jsonData = (SendRpmResultJsonData2.RpmInfoJsonData) firstObj;
                    int resultCode = jsonData.getResultCode();
                    // Each result-code branch marks the message media and pushes the message
                    // through MessageUpdater, so the chat shows the new state as well as the
                    // dialog.
                    if (resultCode == 1714) { // 已被领完
                        if (message != null) {
                            TLRPC.FanContentBase mediaData = message.media;
                            if (mediaData instanceof AuthTypes.RedPacketInfo) {
                                ((AuthTypes.RedPacketInfo) mediaData).markAllReceived();
                                MessageUpdater.getInstance(currentAccount).updateMessage(message);
                            }
                        }
                        showAllReceived();
                    } else if (resultCode == 1715) { // 当前uid已经领取过
                        // The alert's dismiss closes the dialog, while the message is marked
                        // received right away, before the alert is closed.
                        parentFragment.showAlert(RedPacketManager.getInstance(currentAccount).getErrorMessage("rpm_v2 " + "receive", 1715), dialogInterface -> dismiss(false));
                        if (message != null) {
                            TLRPC.FanContentBase mediaData = message.media;
                            if (mediaData instanceof AuthTypes.RedPacketInfo) {
                                ((AuthTypes.RedPacketInfo) mediaData).markReceived();
                                MessageUpdater.getInstance(currentAccount).updateMessage(message);
                            }
                        }
                    } else if (resultCode == 1713) { // 已经过期
                        if (message != null) {
                            TLRPC.FanContentBase mediaData = message.media;
                            if (mediaData instanceof AuthTypes.RedPacketInfo) {
                                ((AuthTypes.RedPacketInfo) mediaData).markExpired();
                                MessageUpdater.getInstance(currentAccount).updateMessage(message);
                            }
                        }
                        showExpired();
                    }
                    // These flag checks run after the result-code branch and do not depend on it,
                    // so a response can update the message twice.
                    if (jsonData.isFlag1Set()) { // 领取红包
                        if (message != null) {
                            TLRPC.FanContentBase mediaData = message.media;
                            if (mediaData instanceof AuthTypes.RedPacketInfo) {
                                AuthTypes.RedPacketInfo mediaRPm = (AuthTypes.RedPacketInfo) mediaData;
                                // Only when the current user sent the packet and flag4 is set is
                                // it marked all received; any other receive marks it as received.
                                if (jsonData.isFlag4Set() && jsonData.getFromUid() == UserConfig.getInstance(currentAccount).getClientUserId()) { // 用户自己的红包且已领完
                                    mediaRPm.markAllReceived();
                                } else {
                                    mediaRPm.markReceived();
                                }
                                MessageUpdater.getInstance(currentAccount).updateMessage(message);
                            }
                        }
                        playReceiveSound(); //收到红包音效
                        // The detail screen gets the packet id under "data" and the full server
                        // result under "detailData".
                        Bundle args = new Bundle();
                        args.putLong("data", rpmId);
                        args.putSerializable("detailData", infos);
                        BaseFragment fragment = new RedPacketDetailFragment();
                        fragment.setArguments(args);
                        parentFragment.presentFragment(fragment, false, true);
                        quick = true;
                    } else if (jsonData.isFlag4Set()) {// 领完红包
                        if (message != null) {
                            TLRPC.FanContentBase mediaData = message.media;
                            if (mediaData instanceof AuthTypes.RedPacketInfo) {
                                ((AuthTypes.RedPacketInfo) mediaData).markAllReceived();
                                MessageUpdater.getInstance(currentAccount).updateMessage(message);
                            }
                        }
                        playReceiveSound();  //收到红包音效
                        Bundle args = new Bundle();
                        args.putLong("data", rpmId);
                        args.putSerializable("detailData", infos);
                        BaseFragment fragment = new RedPacketDetailFragment();
                        fragment.setArguments(args);
                        parentFragment.presentFragment(fragment, false, true);
                        quick = true;
                    } else if (jsonData.isFlag2Set()) { // 红包失效了
                        if (message != null) {
                            TLRPC.FanContentBase mediaData = message.media;
                            if (mediaData != null && mediaData instanceof AuthTypes.RedPacketInfo) {
                                ((AuthTypes.RedPacketInfo) mediaData).markExpired();
                                MessageUpdater.getInstance(currentAccount).updateMessage(message);
                            }
                        }
                    }
                    // An animated close happens only after the detail screen has been pushed;
                    // every other path returns with the dialog still shown or closed by an alert.
                    if (quick) {
                        dismiss(true);
                    }
                    return;
                } else if (firstObj instanceof String) {// 字符串，显示错误结果
                    parentFragment.showAlert(String.valueOf(firstObj));
                }
                return;
            }
        }
        // Reached when there are no callback arguments or the first one is null.
        AndroidUtilities.showToast(LocaleController.getString("InternalError", R.string.InternalError));
    }

    /**
     * The envelope is created at scale 0, so it stays invisible until this 250 ms bounce grows it
     * to full size on both axes.
     */
    private void showWithAnimation() {
        float startScale = 0f; // 开始放大的值
        float endScale = 1f;   // 结束放大的值
        PropertyValuesHolder scaleXValuesHolder = PropertyValuesHolder.ofFloat("scaleX", startScale, endScale);
        PropertyValuesHolder scaleYValuesHolder = PropertyValuesHolder.ofFloat("scaleY", startScale, endScale);
        // 属性动画开始伸缩
        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(envelopeLayout, scaleXValuesHolder, scaleYValuesHolder); //创建动画
        BounceInterpolator bounceInterpolator = new BounceInterpolator();
        scaleAnimator.setInterpolator(bounceInterpolator);
        scaleAnimator.setDuration(250).start();
        playBlessingAnimation();
    }

    private ValueAnimator heightAnimator;
    private ValueAnimator widthAnimator;
    private SpringAnimation scaleXSpring;
    private SpringAnimation scaleYSpring;
    private ObjectAnimator rotationAnimator;
    /**
     * Holds the latest request callback arguments until both the reply and the spin are done.
     */
    private Object[] callbackArgs;//保存接收返回的对象


    /**
     * Runs processResult only when the reply has come and two spins are complete, whichever comes
     * last. Both flags are cleared first, so one reply is processed once.
     */
    private void tryHandleResult() {
        if (resultReceived && animationFinished) {
            resultReceived = false;
            animationFinished = false;
            // 请求结果和动画都完成后处理结果
            AndroidUtilities.runOnUIThread(this::processResult);
        }
    }

    /**
     * Falls back to the static image set in createViews when no animation file is found for the
     * theme; playAnimation is still called.
     */
    private void playBlessingAnimation() {
        String rpmStyle = rpmString;
        String fileName = AnimationCacheManager.getInstance(currentAccount).getAnimationFile(rpmStyle);
        if (fileName != null) {
            try {
                // Loads synchronously on the calling thread; on failure the exception is printed
                // and the view keeps its current content.
                LottieComposition composition = LottieCompositionFactory.fromAssetSync(activity, fileName).getValue();
                if (composition != null) {
                    blessingAnimation.setComposition(composition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A repeat count of -1 makes the Lottie animation loop forever; it is set only when a
            // file was found.
            blessingAnimation.setRepeatCount(-1);
        }
        blessingAnimation.playAnimation();
    }

    private void startOpenAnimation() {
        // Both axes spring from 0.5 to 1.0 with damping 0.5, capped at 1.3, so the button
        // overshoots a little before settling.
        scaleXSpring = new SpringAnimation(openButton, DynamicAnimation.SCALE_X, 1.0f).setStartValue(0.5f).setMaxValue(1.3f);
        scaleXSpring.getSpring().setDampingRatio(0.5f);
        scaleYSpring = new SpringAnimation(openButton, DynamicAnimation.SCALE_Y, 1.0f).setStartValue(0.5f).setMaxValue(1.3f);
        scaleYSpring.getSpring().setDampingRatio(0.5f);
        // One full turn takes 300 ms and repeats without end; only stopOpenAnimation or dismiss
        // stops it.
        rotationAnimator = ObjectAnimator.ofFloat(openButton, "rotationY", 0f, 359f).setDuration(300);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.addListener(new AnimatorListenerAdapter() {
            private int repeatCount = 0;

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // onAnimationRepeat fires at the end of each turn, so the second call comes after
                // about 600 ms of spinning. The counter belongs to this listener, and a new one
                // starts at 0 on each open.
                if (++repeatCount == 2) {
                    animationFinished = true;
                    tryHandleResult();
                }
            }
        });
        // The spin starts only after the Y spring settles, so the pop and the spin run one after
        // the other.
        scaleYSpring.addEndListener((dynamicAnimation, canceled, value, velocity) -> {
            rotationAnimator.start();
        });

        // start animations
        scaleXSpring.start();
        scaleYSpring.start();
    }

    /**
     * Each animator may be null when dismiss runs before the button was ever tapped, hence the
     * checks.
     */
    private void stopOpenAnimation() {
        if (scaleXSpring != null && scaleXSpring.isRunning()) {
            scaleXSpring.cancel();
        }
        if (scaleYSpring != null && scaleYSpring.isRunning()) {
            scaleYSpring.cancel();
        }
        if (rotationAnimator != null && rotationAnimator.isRunning()) {
            rotationAnimator.cancel();
        }
    }

    /**
     * The covers are hidden and the wish text is replaced by the expired message, so the sender's
     * wish is no longer shown.
     */
    private void showExpired() {
        envelopeLayout.setBackgroundResource(R.drawable.bg_fm);
        coverTop.setVisibility(View.GONE);
        coverBottom.setVisibility(View.GONE);
        wishView.setMaxLines(3);
        wishView.setText(LocaleController.getString("CantReceivedExpired",
                R.string.CantReceivedExpired));
        openButton.setVisibility(View.GONE);
        // Only the packet's sender gets the detail button on an expired packet, which also ensures
        // mediaRpm.rpmData is non-null when it is tapped.
        if (mediaRpm != null && mediaRpm.rpmData != null
                && mediaRpm.rpmData.getFromUid() == UserConfig.getInstance(currentAccount).getClientUserId()) {
            detailButton.setVisibility(View.VISIBLE);
        } else {
            detailButton.setVisibility(View.GONE);
        }
    }

    private void showAllReceived() {
        envelopeLayout.setBackgroundResource(R.drawable.bg_fm);
        coverTop.setVisibility(View.GONE);
        coverBottom.setVisibility(View.GONE);
        wishView.setMaxLines(3);
        wishView.setText(LocaleController.getString("RedpacketHasBeenAllReceived", R.string.RedpacketHasBeenAllReceived));
        openButton.setVisibility(View.GONE);
        // The detail button appears only for the packet type that RedPacketManager marks as having
        // details; that check also needs rpmData present.
        if (mediaRpm != null && mediaRpm.rpmData != null && mediaRpm.rpmData.getRPMType() == RedPacketManager.detailPacketType) {
            detailButton.setVisibility(View.VISIBLE);
        } else {
            detailButton.setVisibility(View.GONE);
        }
    }

    /**
     * The wish is cut to one line so it leaves room for the button placed below it.
     */
    private void showOpenButton() {
        openButton.setVisibility(View.VISIBLE);
        wishView.setMaxLines(1);
    }

    /**
     * Both must be true before tryHandleResult posts processResult; dismiss and tryHandleResult
     * reset them to false.
     */
    private boolean resultReceived;
    private boolean animationFinished;

    /*
     * 主动打开红包、主动领取红包、领取已经领完红包，领取以及过期的都会回调这个方法
     */
    private void onReceiveResult(Object[] args) {
        // Saved before tryHandleResult because processResult and handleResult read the arguments
        // from this field later.
        callbackArgs = args;
        resultReceived = true;
        tryHandleResult();
        // Logs the span from when the views were created (openedAtMillis) to the arrival of the
        // reply.
        LogStatistic.logRoamingTraffic(openedAtMillis, System.currentTimeMillis());
    }

    private void onAlreadyReceivedAlertDismiss(DialogInterface dialog) {
        dismiss(false);
    }

    private void onErrorAlertDismiss(DialogInterface dialog) {
        dismiss(false);
    }

    private void onInternalErrorAlertDismiss(DialogInterface dialog) {
        dismiss(false);
    }

    /**
     * Sends result objects to handleResult. An error string gets an alert that closes the dialog,
     * and anything else gets the generic internal-error alert.
     */
    private void processResult() {
        if (callbackArgs != null && callbackArgs.length > 0) {
            Object firstObj = callbackArgs[0];
            if (firstObj != null) {
                if (firstObj instanceof SendRpmResultJsonData2.RpmInfoJsonData) {
                    SendRpmResultJsonData2.RpmInfoJsonData jsonData = (SendRpmResultJsonData2.RpmInfoJsonData) firstObj;
                    handleResult(jsonData);
                    return;
                } else if (firstObj instanceof String) {// 字符串，显示错误结果
                    String content = (String) firstObj;
                    parentFragment.showAlert(content, dialogInterface -> dismiss(false));
                    return;
                }
            }
        }
        parentFragment.showAlert(LocaleController.getString("InternalError", R.string.InternalError), dialogInterface -> dismiss(false));

    }

    private void onScaleSpringEnd(DynamicAnimation dynamicAnimation, boolean canceled, float value, float velocity) {
        rotationAnimator.start();
    }

    /**
     * Returns this so it can be chained after init and setData.
     */
    public RedPacketDialog setParentFragment(BaseFragment fragment) {
        parentFragment = fragment;
        return this;
    }

    /**
     * A failure while hiding the keyboard is only logged; the envelope still animates in.
     */
    public void show() {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
            FileLog.error(e);
        }
        showWithAnimation();
    }

    /**
     * True while the overlay is attached to a parent, which init does and dismiss undoes.
     */
    public boolean isShowing() {
        return containerView != null && containerView.getParent() != null;
    }


    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Only connection updates for this dialog's account count; the observer is added in init
        // and removed in dismiss.
        if (id == NotificationCenter.didUpdateConnectionState) {
            if (account != currentAccount) {
                return;
            }
            if (ConnectionsManager.getInstance(currentAccount).getConnectionState() == 2) {
                // Posting keeps the alert and the dismiss on the UI thread, whichever thread
                // delivers the notification.
                AndroidUtilities.runOnUIThread(new Runnable() {
                    public void run() {
                        if (parentFragment != null) {
                            parentFragment.showAlert(LocaleController.getString("InternetError", R.string.InternetError), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dismiss(false);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /*
     * 关闭当前红包dialog ,animate:动画关闭效果
     */
    public void dismiss(boolean animate) {
        // Resets the manager, stops the spin and clears both gate flags before any removal, so a
        // late reply or spin end cannot trigger processResult.
        RedPacketManager.getInstance(currentAccount).reset();
        stopOpenAnimation();
        resultReceived = false;
        animationFinished = false;
        // The animated close swaps the open button and background for the two seal covers, then
        // stretches the envelope off screen.
        if (animate) {
            openButton.setVisibility(View.GONE);
            envelopeBackground.setVisibility(View.GONE);
            coverTop.setVisibility(View.VISIBLE);
            coverBottom.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = envelopeLayout.getLayoutParams();
            // 动画高度
            heightAnimator = ValueAnimator.ofInt(AndroidUtilities.dp(377),
                    AndroidUtilities.displaySize.y * 2 + AndroidUtilities.dp(377)).setDuration(400);
            // Height grows from 377 dp to twice the screen height plus 377 dp over 400 ms. For
            // example, on a 2000 px tall screen with 377 dp equal to 1131 px, it ends at 5131 px.
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animValue = (int) animation.getAnimatedValue();
                    params.height = animValue;
                    envelopeLayout.setLayoutParams(params);

                }
            });
            // 动画宽度
            widthAnimator = ValueAnimator.ofInt(AndroidUtilities.dp(288),
                    (int) (1.3 * AndroidUtilities.displaySize.x)).setDuration(400);
            // Width grows from 288 dp to 1.3 times the screen width, so on a 1080 px wide screen
            // it ends at 1404 px.
            widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animValue = (int) animation.getAnimatedValue();
                    params.width = animValue;
                    envelopeLayout.setLayoutParams(params);
                }
            });
            heightAnimator.start();
            widthAnimator.start();
            // Both animators last 400 ms, so removing the overlay when the width one ends also
            // covers the height growth.
            widthAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ((ViewGroup) activity.getWindow().getDecorView()).removeView(containerView);
                }
            });
        } else {
            // Without animation the overlay is removed at once, skipped when init never ran.
            if (containerView != null && activity != null) {
                ((ViewGroup) activity.getWindow().getDecorView()).removeView(containerView);
            }
        }
        // Matches the addObserver call in init, so a dismissed dialog gets no more connection
        // alerts.
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.didUpdateConnectionState);
        synchronized (lock) {
            // Cleared only when this object is still the shared one, so an older dialog that is
            // dismissed late does not drop a newer one.
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * Any earlier overlay is detached before a new container and new views are built, so calling
     * init again on the shared instance replaces rather than stacks them.
     */
    public RedPacketDialog init(final int account, Activity activity) {
        this.activity = activity;
        currentAccount = account;
        // 先移除以前的视图，如果存在的话
        if (containerView != null && containerView.getParent() != null) {
            ((ViewGroup) containerView.getParent()).removeView(containerView);
        }
        // 创建红包背景容器
        containerView = new FrameLayout(activity);
        containerView.setBackgroundColor(0x72000000);
        createViews(activity);
        // Tapping the dim area outside the envelope closes the dialog without animation.
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(false);
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(containerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        NotificationCenter.getInstance(account).addObserver(this, NotificationCenter.didUpdateConnectionState);
        return this;
    }

    /*
     * 创建红包视图
     */
    private void createViews(Context context) {
        // Kept for MediaPlayer.create in playReceiveSound.
        this.context = context;
        envelopeLayout = new FrameLayout(context); // 红包本身，且宽高在此处被限制
        // Zero scale hides the envelope until showWithAnimation grows it.
        envelopeLayout.setScaleX(0f);
        envelopeLayout.setScaleY(0f);
        // A clickable envelope takes taps inside it, so they do not reach the container's listener
        // that dismisses.
        envelopeLayout.setClickable(true);
        // The 288 by 377 dp size is the same as the start values of the size animators in dismiss.
        containerView.addView(envelopeLayout, LayoutHelper.createFrame(288, 377, Gravity.CENTER));

        envelopeBackground = new ImageView(context);
        // 设置背景
        envelopeBackground.setImageResource(R.drawable.bg_envope);
        envelopeLayout.addView(envelopeBackground, LayoutHelper.createFrame(-1, -1));
        // 封口样式
        coverTop = new ImageView(context);
        coverTop.setImageResource(R.drawable.bg_cover1);
        coverTop.setAdjustViewBounds(true);
        coverTop.setVisibility(View.GONE);
        envelopeLayout.addView(coverTop, LayoutHelper.createFrame(-1, -2, Gravity.TOP));

        coverBottom = new ImageView(context);
        coverBottom.setImageResource(R.drawable.bg_cover2);
        coverBottom.setAdjustViewBounds(true);
        coverBottom.setVisibility(View.GONE);
        envelopeLayout.addView(coverBottom, LayoutHelper.createFrame(-1, -2, Gravity.BOTTOM));

        // 关闭按钮
        closeButton = new ImageView(context);
        int padding = AndroidUtilities.dp(12);
        closeButton.setPadding(padding, padding, padding, padding);
        closeButton.setImageResource(R.drawable.btn_redenvelope_close);
        closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        envelopeLayout.addView(closeButton, LayoutHelper.createFrame(-2, -2, Gravity.TOP | Gravity.LEFT));

        // 顶部头像和昵称
        FrameLayout header = new FrameLayout(context);
        envelopeLayout.addView(header, LayoutHelper.createFrame(-1, -2f, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 25, 0, 0));
        // 头像
        avatarDrawable = new AvatarDrawable();
        avatarView = new BackupImageView(context);
        avatarView.setRoundRadius(AndroidUtilities.dp(27.5f));
        header.addView(avatarView, LayoutHelper.createFrame(55, 55, Gravity.CENTER_HORIZONTAL, 0, 7, 0, 0));
        // 昵称
        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        nameView.setGravity(Gravity.CENTER_HORIZONTAL);
        nameView.setMaxLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setTextColor(Theme.getColor("key_redpacket_from_name_text_color"));
        envelopeLayout.addView(nameView, LayoutHelper.createFrame(150, -2f, Gravity.CENTER_HORIZONTAL, 16, 100, 16, 0));
        // 祝福语动画
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, org.litepal.R.style.Theme_AppCompat_Light);
        blessingAnimation = new LottieAnimationView(themeWrapper);
        blessingAnimation.setImageResource(R.drawable.icon_redpacket_blessing);
        envelopeLayout.addView(blessingAnimation, LayoutHelper.createFrame(60, 60, Gravity.CENTER_HORIZONTAL, 0, 133, 0, 0));
        // 祝福语
        wishView = new TextView(context);
        wishView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        wishView.setMaxLines(3);
        wishView.setEllipsize(TextUtils.TruncateAt.END);
        wishView.setTextColor(Theme.getColor("key_redpacket_wish_text_color"));
        wishView.setGravity(Gravity.CENTER_HORIZONTAL);
        envelopeLayout.addView(wishView, LayoutHelper.createFrame(-2, -2f, Gravity.CENTER_HORIZONTAL, 16, 198, 16, 0));
        // 打开按钮
        openButton = new ImageView(context);
        // Stays hidden unless setData chooses showOpenButton.
        openButton.setVisibility(View.GONE);
        openButton.setImageResource(R.drawable.btn_redpacket_gold);
        openButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        envelopeLayout.addView(openButton, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 230, 0, 0));
        // 详情按钮
        detailButton = new TextView(context);
        detailButton.setGravity(Gravity.CENTER_VERTICAL);
        detailButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        detailButton.setTextColor(Theme.getColor("key_redpacket_reddetail_color"));
        detailButton.setText(LocaleController.getString("ReadRedpacketDetail", R.string.ReadRedpacketDetail));
        detailButton.setCompoundDrawablePadding(AndroidUtilities.dp(4));
        detailButton.setCompoundDrawablesWithIntrinsicBounds(null, null, Theme.redpacketDetailDrawable, null);
        detailButton.setVisibility(View.GONE);
        envelopeLayout.addView(detailButton, LayoutHelper.createFrame(-2, -2f, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 40));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(false);
            }
        });
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button blocks a second request; only the offline alert in
                // openRedPacket enables it again.
                openButton.setClickable(false);
                openRedPacket();
            }
        });
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mediaRpm.rpmData is non-null here because both paths that show this button
                // require it. The dialog closes before the detail screen opens with the id, sender
                // and message.
                dismiss(false);
                Bundle args = new Bundle();
                args.putLong("data", rpmId);
                args.putInt("from", mediaRpm.rpmData.getFromUid());
                args.putString("about", mediaRpm.rpmData.getMessage4());

                BaseFragment fragment = new RedPacketDetailFragment();
                fragment.setArguments(args);
                parentFragment.presentFragment(fragment);
            }
        });
        // Set when the views are built and read in onReceiveResult for the timing log.
        openedAtMillis = System.currentTimeMillis(); // 利用动画时间记录创建元素，即表示用户打开窗口
    }
}
