package org.normebex.ui.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.constraintlayout.utils.widget.ImageFilterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatHistoryState;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.FragmentFactory;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessageObject;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.query.MediaDataController3;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.ActionBarBackDrawable;
import org.normebex.ui.ActionBar.ActionBarMenuItem;
import org.normebex.ui.ActionBar.ActionBarPopupWindow;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.BottomSheet;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.ChatFragment;
import org.normebex.ui.ChatTabPage;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.AvatarPagerView;
import org.normebex.ui.components.CubicBezierInterpolator;
import org.normebex.ui.components.ImageUpdater;
import org.normebex.ui.components.common.RecyclerListView;

/**
 * Group profile screen. It loads the chat and its media state, listens to NotificationCenter
 * events and, as a ChatFragment delegate, opens the dialog picked there.
 */
public class GroupProfile_V2 extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, ChatFragment.ChatFragmentDelegate {
    private int chatId;
    private TLRPC.InputChannel linkInfo;
    private long dialogId;
    private TLRPC.Chat chat;
    private TLRPC.ChatFull chatFull3;
    boolean hasCoverPhoto;
    private HashMap<Integer, TLRPC.ChatParticipant> participants = new HashMap<>();
    private ArrayList<Integer> memberIndices;
    AvatarPagerView actionBarHelper;
    private TLRPC.ChatInviteLink chatFull2;

    private ChatTabPage.ChatTabView dataProvider;

    private ImageUpdater mediaFile;

    private FrameLayout adContainer;
    private TextView subtitleView;
    private LinearLayout headerLayout;
    private ActionBarPopupWindow popupWindow;
    private GroupTabsView tabsView;
    float animationStartValue;
    private boolean participantsLoading;
    private DividerView dividerView;
    private ActionBarMenuItem cancelButton;
    private boolean editMode;
    int animationMode;
    ActionBarMenuItem actionButton;
    private BottomSheet bottomSheet;
    boolean scrolling;
    boolean animating;
    private float scrollY;
    private float avatarY;
    private float collapseFraction;
    private float animationProgress;
    private float avatarX;
    int selectedPage;
    RecyclerListView listView;
    androidx.recyclerview.widget.g0_2 layoutManager;
    AvatarView avatarView;
    private boolean fromNearby;
    private ImageFilterView avatarView2;
    private LinearLayout avatarBlock;
    private boolean[] cancelled = new boolean[1];
    private boolean allowAnimation = true;
    private ArrayList<ViewGroup> pageViews = new ArrayList<>();
    private TextPaint textPaint = new TextPaint();
    private Rect hitRect = new Rect();
    private boolean hasChannelAccess = false;
    /**
     * One history state per shared media type, indexed by the MediaDataController3 media type
     * constants; each entry is filled in onFragmentCreate.
     */
    private ChatHistoryState[] historyLoaders = new ChatHistoryState[MediaDataController3.MEDIA_TYPES_COUNT];

    public void openMessage(MessageObject object) {
        Bundle bundle = new Bundle();
        long did = -chatId;
        // Splits the 64-bit dialog id into halves. For chatId 5, did is -5, lowerId is -5 and
        // highId is -1 from sign extension, so the lowerId < 0 branch runs.
        int lowerId = (int) did;
        int highId = (int) (did >> 32);
        if (lowerId != 0) {
            if (highId == 1) {
                bundle.putInt("chat_id", lowerId);
            } else if (lowerId > 0) {
                bundle.putInt("user_id", lowerId);
            } else if (lowerId < 0) {
                // A chat that has migrated is opened as its channel, and the old id is kept under
                // "migrated_to".
                TLRPC.Chat migratedChat = MessagesController.getInstance(currentAccount).getChat(-lowerId);
                if (migratedChat != null && migratedChat.migrated_to != null) {
                    bundle.putInt("migrated_to", lowerId);
                    // lowerId becomes the negated channel id, so the chat_id written below is the
                    // positive channel id.
                    lowerId = -migratedChat.migrated_to.channel_id;
                }
                bundle.putInt("chat_id", -lowerId);
            }
        } else {
            // A zero lower half means the id is carried in the high half and is opened as an
            // encrypted chat.
            bundle.putInt("enc_id", highId);
        }
        bundle.putInt("message_id", object.getId());
        presentFragment(FragmentFactory.createChat(NotificationCenter.getInstance(currentAccount),
                NotificationCenter.closeChats, new Object[0], bundle), true, false);
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        // mediaFile is created only after onFragmentCreate passes its chatId check, so a zero
        // chatId must not reach it.
        if (chatId != 0) {
            mediaFile.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onBackPressed() {
        ViewGroup page = getCurrentPage();
        if (page instanceof ChatTabPage) {
            ChatTabPage tabPage = (ChatTabPage) page;
            // Edit mode is left first, even when the page then consumes the back press.
            if (editMode) {
                setEditMode(false);
            }
            // Returning false keeps the fragment open when the page handled back itself.
            if (tabPage.handleBackPressed()) {
                return false;
            }
        }
        return super.onBackPressed();
    }

    /**
     * Swaps the action button for a Cancel item in edit mode. The Cancel item is created on first
     * use and only hidden afterwards. With no actionButton, only the flag changes.
     */
    public void setEditMode(boolean enabled) {
        editMode = enabled;
        View actionButton = this.actionButton;
        if (actionButton != null) {
            if (enabled) {
                View view = cancelButton;
                if (view == null) {
                    (cancelButton = actionBar.createMenu().addItem(1,
                            LocaleController.getString("Cancel", app.tato.android.res.R.string.Cancel))).getTextView()
                            .setTextColor(!hasPhoto2() ? Theme.getColor("actionBarDefaultIcon") : -1);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
                this.actionButton.setVisibility(View.GONE);
            } else {
                actionButton.setVisibility(View.VISIBLE);
                View view = cancelButton;
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        fixLayout();
        // Keeps the first row's top aligned with the header after the size change. For example, a
        // top of 300 with a header of 250 scrolls the list by 50.
        if (scrolling && animating) {
            View view = layoutManager.findViewByPosition(0);
            if (view != null) {
                listView.scrollBy(0, view.getTop() - getHeaderHeight2());
            }
        }
        if (scrolling) {
            updateHeaderPosition();
        }
        if (TextUtils.isEmpty(chat.username) && selectedPage == 2 && adContainer.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adContainer.getLayoutParams();
            layoutParams.topMargin = scrolling ? 800 : AndroidUtilities.dp(400.0f);
            adContainer.setLayoutParams(layoutParams);
        }
        if (tabsView != null) {
            tabsView.setExpanded(!scrolling);
        }
        // Popups and the bottom sheet are dismissed rather than moved, because they were placed
        // for the old configuration.
        PopupWindow window = popupWindow;
        if (window != null && window.isShowing()) {
            popupWindow.dismiss();
        }
        if (bottomSheet != null) {
            bottomSheet.dismiss();
        }
        // Runs after the 100 ms delay, following the layout pass started by the change.
        fragmentView.postDelayed(() -> refreshLayout(), 100L);
    }

    @Override
    public boolean onFragmentCreate() {
        chatId = arguments.getInt("chat_id", 0);
        fromNearby = arguments.getBoolean("fromNearby", false);
        // Returning false refuses the fragment; it does so with no chat_id, and again below when
        // no chat can be found.
        if (chatId == 0) {
            return false;
        }
        // one state per shared media type
        for (int a = 0; a < historyLoaders.length; a++) {
            historyLoaders[a] = new ChatHistoryState(-chatId);
            historyLoaders[a].maxIds[0] = -chatId == 0 ? Integer.MIN_VALUE : Integer.MAX_VALUE;
            if (dialogId != 0 && chatFull3 != null) {
                historyLoaders[a].maxIds[1] = chatFull3.migrated_from_max_id;
                historyLoaders[a].endReached[1] = false;
            }
        }

        historyLoaders[MediaDataController3.MEDIA_FILE].loading = true;

        chat = getMessagesController().getChat(chatId);
        if (chat == null) {
            // Blocks this thread until the runnable on the storage queue releases the semaphore.
            // If it never releases it, this thread waits forever.
            final Semaphore semaphore = new Semaphore(0);
            getMessagesStorage().getStorageQueue().postRunnable(() -> loadChatSync(semaphore));
            try {
                semaphore.acquire();
            } catch (Exception e) {
                // An interrupted wait is only logged; chat may still be null and is checked below.
                FileLog.y(e);
            }

            // Falls back to the chat carried by the invite link.
            if (chat == null && chatFull2 != null) {
                chat = chatFull2.chat;
            }

            if (chat == null) {
                return false;
            }
            // Caches the chat so later getChat calls return it.
            getMessagesController().putChat(chat, true);
        }

        hasCoverPhoto = hasPhoto2();

        // Only megagroups load members. For other chats participants is null, so code that reads
        // it must check for null.
        if (chat.megagroup) {
            loadMembers(true, true);
        } else {
            participants = null;
        }

        getNotificationCenter().addObserver(this, NotificationCenter.chatInfoDidLoad);

        memberIndices = new ArrayList<>();
        rebuildMemberList();

        mediaFile = new ImageUpdater();
        // Upload results from the image updater go to onPhotoUploaded.
        mediaFile.delegate = (inputFile, bigSize, smallSize) -> onPhotoUploaded(inputFile, bigSize, smallSize);
        mediaFile.parentFragment = this;

        getMessagesController().loadFullChat(chatId, classGuid, true);

        linkInfo = new TLRPC.TL_inputChannel();
        linkInfo.channel_id = chatId;
        // Dialogs are requested only when both the local and server lists are empty.
        if (getMessagesController().dialogs.size() == 0 && getMessagesController().serverDialogs.size() == 0) {
            getMessagesController().loadDialogs(1, true);
        }

        hasChannelAccess = getMessagesController().checkChannelAccess(linkInfo, null);

        getMessagesController().loadChannelInfo(chatId);

        if (chatId > 0) {
            getMediaDataController().getMediaCount(-chatId, MediaDataController3.MEDIA_PHOTOVIDEO, classGuid, true);
            if (dialogId != 0) {
                getMediaDataController().getMediaCount(dialogId, MediaDataController3.MEDIA_PHOTOVIDEO, classGuid, true);
            }
        }

        // Every observer added here must also be removed in onFragmentDestroy. chatInfoDidLoad,
        // added above, is removed there under the chatId check.
        getNotificationCenter().addObserver(this, NotificationCenter.mediaDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.closeChats);
        getNotificationCenter().addObserver(this, NotificationCenter.mediaCountsDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.chatOnlineCountDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().addObserver(this, NotificationCenter.chatInfoCantLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.didReceiveNewMessages);
        getNotificationCenter().addObserver(this, NotificationCenter.messagesDeleted);
        getNotificationCenter().addObserver(this, NotificationCenter.contactsDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.messagesDidLoad);

        computeRowPositions();

        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.mediaDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.chatInfoCantLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.closeChats);
        getNotificationCenter().removeObserver(this, NotificationCenter.mediaCountsDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.chatOnlineCountDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().removeObserver(this, NotificationCenter.didReceiveNewMessages);
        getNotificationCenter().removeObserver(this, NotificationCenter.messagesDeleted);
        getNotificationCenter().removeObserver(this, NotificationCenter.contactsDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.messagesDidLoad);

        // chatInfoDidLoad and mediaFile exist only once chatId passed the check in
        // onFragmentCreate.
        if (chatId != 0) {
            getNotificationCenter().removeObserver(this, NotificationCenter.chatInfoDidLoad);
            mediaFile.clear();
        }
        for (int a = 0; a < pageViews.size(); a++) {
            if (pageViews.get(a) instanceof ChatTabPage) {
                ((ChatTabPage) pageViews.get(a)).onDestroy();
            }
        }
    }


    @Override
    protected AnimatorSet onCustomTransitionAnimation(final boolean isOpen, final Runnable endAction) {
        // Returning null falls back to the default transition. That happens with animationMode 0,
        // when animation is disabled, or while already animating.
        if (animationMode != 0 && allowAnimation && !animating) {
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(animationMode == 2 ? 250 : 180);


            // The list draws on a hardware layer only while the animation runs; the end listener
            // resets it.
            listView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            actionBar.createMenu().getItem(10);

            ArrayList<Animator> animators = new ArrayList<>();
            if (isOpen) {
                // Mode 2 keeps the animationStartValue already set; other modes start from the
                // header height.
                if (animationMode != 2) {
                    animationStartValue = getHeaderHeight2();
                }
                setAnimationProgress(0);
                // ObjectAnimator finds setAnimationProgress by this property name at runtime.
                // Renaming either side breaks the animation without a compile error.
                animators.add(ObjectAnimator.ofFloat(this, "animationProgress", 0, 1.0f));
                if (animationMode == 2) {
                    actionBar.setItemsBackgroundColor(1090519039, false);
                }

                headerLayout.setAlpha(0.0f);
                avatarBlock.setAlpha(0.0f);
                animators.add(ObjectAnimator.ofFloat(headerLayout, View.ALPHA, 1.0f));
                animators.add(ObjectAnimator.ofFloat(avatarBlock, View.ALPHA, 1.0f));
            } else {
                // Closing starts from the current scroll offset.
                animationStartValue = scrollY;
                animators.add(ObjectAnimator.ofFloat(this, "animationProgress", 1, 0));
                animators.add(ObjectAnimator.ofFloat(headerLayout, View.ALPHA, 0));
                animators.add(ObjectAnimator.ofFloat(avatarBlock, View.ALPHA, 0));

            }

            animatorSet.playTogether(animators);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    listView.setLayerType(View.LAYER_TYPE_NONE, null);
                    endAction.run();
                    // After its first transition, mode 2 becomes mode 1: the avatar view is hidden
                    // and the avatar pager is shown in its place.
                    if (animationMode == 2) {
                        animationMode = 1;
                        avatarView.setProgress(1f);
                        avatarView.setVisibility(View.GONE);
                        actionBarHelper.prepareToShow();
                        actionBarHelper.setVisibility(View.VISIBLE);
                    }
                }
            });

            animatorSet.setInterpolator(animationMode == 2 ? CubicBezierInterpolator.DEFAULT : new DecelerateInterpolator());
            // The returned set has not started yet; it begins 50 ms later on the UI thread.
            AndroidUtilities.runOnUIThread(animatorSet::start, 50);
            return animatorSet;

        } else {
            return null;
        }
    }


    @Override
    protected void onDialogDismiss(Dialog dialog) {
        if (listView != null) {
            listView.invalidateViews();
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected ActionBar createActionBar(Context context) {
        ActionBar topBar = new ActionBar(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Touches inside the avatar's bounds are not taken by the bar, so the avatar
                // underneath gets them. hitRect is reused for each event.
                avatarView.getHitRect(hitRect);
                if (hitRect.contains((int) event.getX(), (int) event.getY())) {
                    return false;
                }
                return super.onTouchEvent(event);
            }
        };
        topBar.setBackgroundColor(Color.TRANSPARENT);
        // Broadcast channels use a fixed color id; groups and megagroups use chatId.
        topBar.setItemsBackgroundColor(AvatarDrawable.getColorForId(ChatUtils.isChannel(chatId, currentAccount) &&
                !chat.megagroup ? 5 : chatId), false);

        topBar.setBackButtonDrawable(new ActionBarBackDrawable(false));
        topBar.setCastShadows(false);
        topBar.setAddToContainer(false);
        topBar.setClipContent(true);
        // On tablets the bar does not reserve space for the status bar.
        topBar.setOccupyStatusBar(!AndroidUtilities.isTablet());

        return topBar;
    }


    @Override
    public void didSelectDialogs(ChatFragment fragment, ArrayList<Long> dids, CharSequence message, boolean
            param) {
        // Only the first selected dialog is opened. An empty list throws.
        long did = dids.get(0);
        Bundle args = new Bundle();
        args.putBoolean("scrollToTopOnResume", true);
        int lowerId = (int) did;
        if (lowerId != 0) {
            if (lowerId > 0) {
                args.putInt("user_id", lowerId);
            } else {
                args.putInt("chat_id", -lowerId);
            }
        } else {
            // A zero lower half means the id is carried in the high half and is opened as an
            // encrypted chat.
            args.putInt("enc_id", (int) (did >> 32));
        }
        if (!getMessagesController().checkCanOpenChat(args, fragment)) {
            return;
        }

        // Stops listening for closeChats before the new chat is created with that notification;
        // this fragment then removes itself from the stack.
        getNotificationCenter().removeObserver(this, NotificationCenter.closeChats);
        presentFragment(FragmentFactory.createChat(getNotificationCenter(),
                NotificationCenter.closeChats, new Object[0], args), true);
        removeSelfFromStack();
    }
}
