package org.normebex.ui.chat;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import kotlin.Unit;

import app.messenger.client.resources.R;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.DialogTextHelper;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessageObject;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.SharedMediaData;
import org.normebex.messenger.query.MediaQuery;
import org.normebex.tgnet.TLObject;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TLTypes;
import org.normebex.ui.ActionBar.ActionBarItem;
import org.normebex.ui.ActionBar.ActionBarPopupWindow;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.OptionsActionMenu;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.AutoDeleteMessagesActivity;
import org.normebex.ui.ChatEditActivity;
import org.normebex.ui.ChatTabPage;
import org.normebex.ui.PhotoViewer;
import org.normebex.ui.ProfileMediaActivity;
import org.normebex.ui.components.AutoDeletePopupWrapper;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.ChatAvatarContainer;
import org.normebex.ui.components.ProfileGalleryView;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.myviews.LoadingView;

public class ChannelProfileActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, ProfileMediaActivity.Delegate {

    private class ProfilePagerAdapter extends PagerAdapter {

        public ProfilePagerAdapter() {
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The page count always follows childViews. Whoever changes that list must also call
            // notifyDataSetChanged on this adapter.
            return childViews.size();
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = childViews.get(position);
            // A view can have only one parent, and addView throws if it is still attached
            // elsewhere. So the cached page is detached from any earlier container before it is
            // re-added.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself, so identity comparison is enough here.
            return view == object;
        }
    }

    private static final int STAGE_ONE = 1;
    private static final int STAGE_TWO = 2;
    private static int animationDuration = 250;
    private static final int SHADOW_COLOR = 0x29000000;
    private TextView titleView;
    private TLRPC.ExportedChatInvite exportedInvite;
    private ImageView headerIconView;
    boolean invitesLoading;
    private TextView subtitleView;
    private float touchStartY;
    private TextView subtitleView2;
    private boolean inviteRequestsLoaded;
    private LinearLayout actionsLayout;
    private ActionBarPopupWindow.ActionBarPopupWindowLayout popupLayout;
    private eightbitlab.com.blurview.h_2 blurSupport;
    private ActionBarPopupWindow popupWindow;
    private Rect popupHitRect;
    private ActionsBar headerView;
    private LinearLayout actionsLayout2;
    private int pendingAction;
    ProfileGalleryView galleryView;
    private View dimView;
    private BottomTabsLayout bottomView;
    float headerOffset;
    private float touchStartX;
    private ArrayList<Integer> filteredIndexes;
    private ActionBarItem searchItem;
    private Drawable shadowDrawable;
    private boolean isPulledDown;
    private Drawable backIconDrawable;
    int collapseStage;
    private Drawable menuIconDrawable;
    int headerHeight;
    private LinearLayout inviteLinksLayout;
    private boolean openAnimationInProgress;
    private Point screenSize;
    private boolean canEdit;
    private AvatarDrawable avatarDrawable;
    private DividerView dividerView;
    private boolean reloadPending;
    private int chatId;
    boolean isScrolling;
    private TLRPC.ChannelParticipantsFilter participantsFilter;
    private ActionBarItem editItem;
    private long dialogId;
    boolean isFirstLayout;
    private float lastTouchY;
    private TLRPC.Chat chat2;
    private boolean changed;
    private TLRPC.User pinnedMessage;
    private String inviteLink;
    boolean pullToHeader;
    int headerTop;
    private float avatarScale;
    private ValueAnimator headerAnimator;
    private int toolbarColorState;
    private int archivedInvitesCount;
    float scrollOffset;
    private int lastLocationColor;
    private GradientDrawable translucentGradient;
    ActionBarItem moreItem;
    private int lastIconColor;
    private int requestsInvitesCount;
    private int lastSearchedSearchText;
    private int invitesCount;
    private int headerColor;
    boolean isCollapsed;
    private int adminsCount;
    private int titleColor;
    private int bannedCount;
    private int subtitleColor;
    private int id;
    private int iconColor;
    private int membersCount;
    private int backgroundColor;
    private float avatarX;
    private int actionBarColor;
    Context context;
    private int dividerColor;
    private float expandProgress;
    private ProfilePagerAdapter pagerAdapter;
    private float collapseProgress;
    private float avatarY;
    boolean isExpanded;
    private TLRPC.TL_chatInviteExported invite;
    AutoDeletePopupWrapper actionMenu;
    private String inviteTitle;
    private ChatAvatarContainer avatarContainer;
    private OptionsActionMenu optionsActionMenu;
    private float headerScale;
    private float avatarStartX;
    int tabsCount;
    private TLTypes.ChannelStats channelStats;
    private LoadingView loadingView;
    PopupWindow moreMenuPopup;
    private TLRPC.UserFull userFull;
    RecyclerListView listView;
    private TLRPC.ChatReactions chatReactions;
    private ChatTabPage.ContentView chatListView;
    androidx.recyclerview.widget.g0_2 layoutManager;
    private float avatarStartY;
    boolean isTransitioning;
    GradientDrawable backgroundDrawable;
    private boolean hasInviteLinks;
    ChannelSelectionAdapter adapter;
    AvatarImageView avatarView;
    private float nameX;
    private TLRPC.ChatFull chatFull3;
    private ImageFilterView avatarImage;
    private float nameY;
    private TLRPC.ChatInvite chatInvite;
    private FrameLayout emptyContainer;
    private LinearLayout headerLayout;
    private int linksCount;
    private boolean[] isOnline = new boolean[1];
    private HashMap<Integer, TLRPC.ChatParticipant> participantMap = new HashMap<>();
    private boolean firstLoad = true;
    HashMap<Integer, Integer> positionMap = new HashMap<>();
    private ArrayList<ViewGroup> childViews = new ArrayList<>();
    private TextPaint textPaint = new TextPaint();
    private float[] alphaRange = {0.0F, 1.0F};
    /**
     * -1 means the online count has not been computed yet.
     */
    private int onlineCount = -1;
    private TLRPC.ChatParticipants participantsList = new TLRPC.TL_chatParticipants();
    private Rect hitRectValue = new Rect();
    private SparseArray<Integer> tabPositions = new SparseArray<>();
    private boolean invitesEndReached = false;
    private boolean showMembers = true;
    private boolean searchMode = false;
    private int invitesOffset = 0;
    private int requestsOffset = 0;
    private long lastUpdateTime = 0L;
    private int inviteExpireSeconds = 3600;
    /**
     * One slot per media type.
     */
    private SharedMediaData[] sharedMediaData = new SharedMediaData[MediaQuery.MEDIA_TYPES_COUNT];
    private LongSparseArray<ArrayList<TLRPC.User>> usersByDialog = new LongSparseArray<>();
    private SparseArray<Integer> participantIndexes = new SparseArray<>();
    private ArrayList<TLRPC.User> extraUsers = new ArrayList<>();
    private TLTypes.PeerSettings peerSettings = null;
    final int maxPanelHeight = AndroidUtilities.dp(250.0F);
    /**
     * Integer.MIN_VALUE means no stage has been recorded yet.
     */
    private int lastTouchStage = Integer.MIN_VALUE;
    private int collapseStageLastValue = Integer.MIN_VALUE;
    private boolean animationsEnabled = true;
    /**
     * null means the collapsed state has not been recorded yet.
     */
    private Boolean lastIsCollapsed = null;
    private PhotoViewer.PhotoViewerProvider photoViewerProvider = new PhotoViewer.EmptyPhotoViewerProvider() {
        @Override
        public PhotoViewer.PlaceProviderObject getPlaceForPhoto(MessageObject messageObject, TLRPC.FileLocation fileLocation, int index) {
            if (fileLocation == null) {
                return null;
            }
            TLRPC.Chat chat;
            TLRPC.ChatPhoto photo;
            TLRPC.FileLocation photoBig;
            // photoBig stays null when there is no chat id, the chat is not cached, or it has no
            // photo or big photo. The match below then fails and the method returns null.
            if (ChannelProfileActivity.this.chatId == 0
                    || (chat = ChannelProfileActivity.this.getMessagesController().getChat(ChannelProfileActivity.this.chatId)) == null
                    || (photo = chat.photo) == null || (photoBig = photo.photo_big) == null) {
                photoBig = null;
            }
            // only the current chat photo animates from the avatar view
            if (photoBig != null && photoBig.local_id == fileLocation.local_id
                    && photoBig.volume_id == fileLocation.volume_id && photoBig.dc_id == fileLocation.dc_id) {
                int[] coords = new int[2];
                ChannelProfileActivity.this.avatarView.getLocationInWindow(coords);
                PhotoViewer.PlaceProviderObject object = new PhotoViewer.PlaceProviderObject();
                object.viewX = coords[0];
                object.viewY = coords[1];
                object.parentView = ChannelProfileActivity.this.avatarView;
                object.imageReceiver = ChannelProfileActivity.this.avatarView.getImageReceiver();
                if (ChannelProfileActivity.this.chatId != 0) {
                    // Chats are addressed by the negative chat id as a dialog id.
                    object.dialogId = -ChannelProfileActivity.this.chatId;
                }
                object.thumb = object.imageReceiver.getBitmapSafe();
                object.size = -1;
                object.radius = ChannelProfileActivity.this.avatarView.getImageReceiver().getRoundRadius();
                object.scale = ChannelProfileActivity.this.avatarView.getScaleX();
                return object;
            }
            return null;
        }

        @Override
        public void willHidePhotoViewer() {
            // When the viewer hides, the avatar image is made visible again.
            ChannelProfileActivity.this.avatarView.getImageReceiver().setVisible(true, true);
        }
    };
    int[] autoDeleteMenuIndex = new int[1];

    public ChannelProfileActivity(Bundle args) {
        super(args);
    }

    private void initPopupMenu(Context context) {
        AutoDeletePopupWrapper wrapper = actionMenu = new AutoDeletePopupWrapper(context, popupLayout.getSwipeBack(), new AutoDeletePopupWrapper.Callback() {
            @Override
            public void openCustom() {
                presentFragment(new AutoDeleteMessagesActivity());
                dismiss();
            }

            @Override
            public void setAutoDeleteHistory(int time) {
                showAutoDeleteToast(time);
            }

            // The current dialog is dismissed first, then the popup, then any open swipe-back
            // foreground is closed without animation.
            @Override
            public void dismiss() {
                dismissCurrentDialog();
                popupWindow.dismiss();
                if (popupLayout.getSwipeBack() != null) {
                    popupLayout.getSwipeBack().closeForeground(false);
                }
            }
        }, false, 0, getResourceProvider());
        // This keeps the swipe-back index of the auto-delete submenu, so it can be opened later.
        autoDeleteMenuIndex[0] = popupLayout.addViewToSwipeBack(wrapper.windowLayout);
        TLRPC.ChatFull chatFull = this.chatFull3;
        // Before the full chat info has loaded, the menu is shown with a ttl of 0.
        int ttl = chatFull != null ? chatFull.ttl_period : 0;
        actionMenu.updateItems(ttl);
    }

    private void onDisbandCancel(DialogInterface dialogInterface, int which) {
        dismissCurrentDialog();
    }

    private void showPopupMenu(View anchorView) {
        if (popupLayout == null) {
            return;
        }

        // This method toggles the popup: calling it while the popup is showing only dismisses it.
        PopupWindow window = popupWindow;
        if (window != null && window.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        // The window is built once, on first use, and reused by later calls along with its
        // listeners.
        if (popupWindow == null) {
            popupWindow = new ActionBarPopupWindow(popupLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            popupWindow.setPauseNotifications(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setClippingEnabled(true);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            popupWindow.setSoftInputMode(0);
            popupLayout.measure(View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(1000), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(1000), View.MeasureSpec.AT_MOST));
            popupWindow.getContentView().setFocusableInTouchMode(true);

            popupWindow.setOnCloseListener(new ActionBarPopupWindow.OnCloseListener() {
                @Override
                public void onClose() {
                    // Closing the popup clears any pending action except 5, which survives the
                    // close so it can still be handled afterwards.
                    if (pendingAction != 5) {
                        pendingAction = 0;
                    }
                }
            });
            popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // The key is only handled on the first release, not on repeats, so one press
                    // closes the popup once.
                    if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP && popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
        // The layout is re-measured before every show, because its measured height sets the y
        // position when it opens above the anchor.
        popupLayout.measure(View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(1000), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(1000), View.MeasureSpec.AT_MOST));
        popupWindow.setFocusable(true);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        if (isCollapsed) {
            // open below the anchor in the upper half of the screen, above it otherwise
            if (location[1] < screenSize.y / 2) {
                popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
                // x is the anchor's horizontal centre. y is the anchor's bottom plus 32dp.
                popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] + anchorView.getMeasuredWidth() / 2, location[1] + anchorView.getMeasuredHeight() + AndroidUtilities.dp(32));
            } else {
                popupWindow.setAnimationStyle(R.style.LeftAndBottomPopupWindowAnimation);
                // y is the anchor top minus the popup height and the anchor height, which puts the
                // popup clear above the anchor.
                popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] + anchorView.getMeasuredWidth() / 2, location[1] - popupLayout.getMeasuredHeight() - anchorView.getMeasuredHeight());
            }
        } else {
            headerView.getLocationOnScreen(location);
            popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            // When not collapsed, the popup drops down from the anchor, shifted right by a quarter
            // of its width.
            popupWindow.showAsDropDown(anchorView, anchorView.getMeasuredWidth() / 4, 0);
        }
        popupWindow.dimBehind();
    }

    private void createPopupLayout() {
        if (popupLayout != null) {
            return;
        }

        popupHitRect = new Rect();
        popupLayout = new ActionBarPopupWindow.ActionBarPopupWindowLayout(getParentActivity(), R.drawable.popup_fixed_alert2, getResourceProvider(), 1);
        popupLayout.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));

        // mutate() keeps the colour filter from tinting other users of the same drawable resource.
        Drawable shadowDrawable = getParentActivity().getDrawable(R.drawable.popup_fixed_alert).mutate();
        shadowDrawable.setColorFilter(new PorterDuffColorFilter(Theme.getColor("actionBarDefaultSubmenuBackground"), PorterDuff.Mode.MULTIPLY));
        popupLayout.setBackgroundDrawable(shadowDrawable);
        popupLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        v.getHitRect(popupHitRect);
                        // A touch-down outside the layout's own bounds closes the popup. The
                        // listener returns false, so the event still reaches the views.
                        if (!popupHitRect.contains((int) event.getX(), (int) event.getY())) {
                            popupWindow.dismiss();
                        }
                    }
                }
                return false;
            }
        });
        popupLayout.setDispatchKeyEventListener(new ActionBarPopupWindow.OnDispatchKeyEventListener() {
            @Override
            public void onDispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * closeChats is posted before this fragment finishes. The delete request then uses the
     * negative chat id as the dialog id.
     */
    private void onDisbandConfirm(DialogInterface dialogInterface, int which) {
        getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
        finishFragment(false);
        getNotificationCenter().postNotificationName(NotificationCenter.needDeleteDialog, (long) -chat2.id, Boolean.FALSE, chatFull3, Boolean.TRUE);
    }

    private void adjustFloatingButtonMargin() {
        View btn_layout = emptyContainer;
        // The button is moved to the bottom centre only when it is visible and there are more than
        // two tabs.
        if (btn_layout != null && btn_layout.getVisibility() == View.VISIBLE && tabsCount > 2) {
            FrameLayout.LayoutParams contentFrameLayout = (FrameLayout.LayoutParams) emptyContainer.getLayoutParams();
            contentFrameLayout.topMargin = 0;
            contentFrameLayout.bottomMargin = AndroidUtilities.dp(20);
            contentFrameLayout.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            emptyContainer.setLayoutParams(contentFrameLayout);
        }
    }

    private boolean hasUnsavedChanges() {
        ViewGroup currentTab = getCurrentTabView();
        // Only a ChatTabPage can report pending changes. Any other tab returns false.
        if (currentTab instanceof ChatTabPage) {
            return ((ChatTabPage) currentTab).hasPendingChanges();
        }
        return false;
    }

    /**
     * An error only hides the member list. On success, a reload clears the map and list before
     * filling them again, and any other call also stores the participants.
     */
    private void processParticipants(TLRPC.TL_error error, TLObject response, boolean reload) {
        if (error == null) {
            TLRPC.channels_ChannelParticipants res = (TLRPC.TL_channels_channelParticipants) response;
            getMessagesController().putUsers(res.users, false);
            if (reload) {
                participantMap.clear();
                participantsList = new TLRPC.TL_chatParticipants();
            } else {
                getMessagesStorage().updateChannelUsers(chatId, res.participants);
            }
            getMessagesStorage().putUsersAndChats(res.users, null, true, true);
            for (int i = 0; i < res.participants.size(); ++i) {
                TLRPC.TL_chatChannelParticipant p = new TLRPC.TL_chatChannelParticipant();
                TLRPC.ChannelParticipant channelParticipant = res.participants.get(i);
                p.channelParticipant = channelParticipant;
                p.inviter_id = channelParticipant.inviter_id;
                p.user_id = channelParticipant.user_id;
                p.date = channelParticipant.date;
                // Duplicates are dropped by user_id, keeping the first occurrence.
                // putChannelParticipant below still runs for every entry, duplicates included.
                if (!participantMap.containsKey(p.user_id)) {
                    participantsList.participants.add(p);
                    participantMap.put(p.user_id, p);
                }
                getMessagesController().putChannelParticipant(res.participants.get(i), chatId);
            }
        } else {
            showMembers = false;
        }
        // changed is cleared whatever the outcome.
        changed = false;
        // Only a call without reload publishes the list into chatFull3 and refreshes the rows,
        // adapter and header. A reload asks for participants again with reload set to true.
        if (!reload) {
            TLRPC.ChatFull chatFull = chatFull3;
            if (chatFull != null) {
                chatFull.participants = participantsList;
            }
            if (extraUsers.size() > 0) {
                extraUsers.clear();
            }
            if (pinnedMessage != null) {
                pinnedMessage = null;
            }
            updateParticipantList();
            computeRows();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (headerView != null) {
                headerView.refreshActions();
            }
        } else {
            loadParticipants(true, false);
        }
    }

    private void showDisbandDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        builder.setNegativeButton(DialogTextHelper.applyTitleAndMessage("AppName", R.string.AppName, builder, "DisbandGroupHint",
                R.string.DisbandGroupHint, "Cancel", R.string.Cancel), (dialogInterface, which) -> dismissCurrentDialog());
        builder.setPositiveButton(LocaleController.getString("DisbandGroup", R.string.DisbandGroup), (dialogInterface, which) -> onDisbandConfirm(dialogInterface, which));
        builder.setButtonColors(Theme.getColor("text_important"), Theme.getColor("dialogButton"));
        // Any dialog already visible is closed before the confirmation is shown.
        Dialog currentDialog = visibleDialog;
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        AlertDialog alertDialog = builder.create();
        // With cancel turned off, only the two buttons close this dialog.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void loadParticipantsAsync(boolean reload, int delay, TLObject response, TLRPC.TL_error error) {
        // The result is always handled on the UI thread, after delay milliseconds.
        AndroidUtilities.runOnUIThread(() -> processParticipants(error, response, reload), delay);
    }

    private void updateParticipantList() {
        // Resetting to 0 marks the count as computed. The field starts at -1 before the first
        // pass.
        onlineCount = 0;
        int currentTime = getConnectionsManager().getCurrentTime();
        filteredIndexes.clear();
        // Any other ChatFull type, or a null one, leaves filteredIndexes empty and onlineCount at
        // 0.
        if (!(chatFull3 instanceof TLRPC.TL_chatFull) && !(chatFull3 instanceof TLRPC.TL_channelFull)) {
            return;
        }
        if (chatFull3.participants != null) {
            for (int a = 0; a < chatFull3.participants.participants.size(); a++) {
                TLRPC.ChatParticipant participant = chatFull3.participants.participants.get(a);
                TLRPC.User user = getMessagesController().getUser(participant.user_id);
                // The user held in pinnedMessage is left out of both the online count and the
                // filtered list.
                if (pinnedMessage != null && user != null && user.id == pinnedMessage.id) {
                    continue;
                }
                // The online-privacy check is ORed outside the null checks. A participant in
                // onlinePrivacy counts as online even when the user is not cached or has no
                // status.
                if (user != null && user.status != null && (user.status.expires > currentTime || user.id == getUserConfig().getClientUserId()) || getMessagesController().onlinePrivacy.containsKey(participant.user_id)) {
                    onlineCount++;
                }
                filteredIndexes.add(a);
            }
            if (extraUsers.size() > 0) {
                participantIndexes.clear();
                // extra users are indexed after the regular participants
                int index = chatFull3.participants.participants.size();
                for (int a = 0; a < extraUsers.size(); a++) {
                    TLRPC.User user = extraUsers.get(a);
                    // Extra users count as online only by status expiry or by being the current
                    // user. onlinePrivacy is not consulted here.
                    if (user != null && user.status != null && (user.status.expires > currentTime || user.id == getUserConfig().getClientUserId())) {
                        onlineCount++;
                    }
                    filteredIndexes.add(index);
                    participantIndexes.put(index, a);
                    index++;
                }
            }
            // A failing comparator is logged and not rethrown, so the list update still completes.
            try {
                Collections.sort(filteredIndexes, (first, second) -> compareParticipants(first, second));
            } catch (Exception e) {
                FileLog.e(e);
            }
        }
    }

    private void openChatSettings() {
        Bundle args = new Bundle();
        // ChatEditActivity reads the chat from the chat_id argument. The full info is passed
        // separately through setInfo.
        args.putInt("chat_id", chatId);
        ChatEditActivity activity = new ChatEditActivity(args);
        activity.setInfo(chatFull3);
        presentFragment(activity);
    }

    private Unit getHeaderInsets() {
        View view = bottomView;
        if (view != null) {
            // The bottom padding is set to the chat list's measured height, so it is only right
            // after that view has been measured.
            view.setPadding(view.getPaddingLeft(), bottomView.getPaddingTop(),
                    bottomView.getPaddingRight(), chatListView.getMeasuredHeight());
        }
        return null;
    }
}
