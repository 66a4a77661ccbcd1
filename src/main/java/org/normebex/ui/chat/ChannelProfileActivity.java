/*
 * Shows a channel or supergroup profile. listView rows are laid out by computeRows and bound by
 * ChannelSelectionAdapter, below an avatar, title block and ActionsBar that updateHeaderOnScroll
 * repositions from headerHeight whenever checkScrollPosition sees the first row move.
 * onFragmentCreate loads chat2, registers notification observers and requests full info,
 * participants, admins and stats. didReceivedNotification stores the replies in chatFull3 and
 * related fields, then reruns updateParticipantList, refreshChatInfo and computeRows before
 * notifying the adapter. The last row holds BottomTabsLayout, a ViewPager of media pages plus a
 * MemberAdapter members page for megagroups, and NestedScrollLayout splits vertical drags between
 * listView and that page.
 */
package org.normebex.ui.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import eightbitlab.com.blurview.BlurTarget;
import eightbitlab.com.blurview.BlurView;

import io.tatotalk.app.databinding.ItemGroupMemberBinding;
import io.tatotalk.app.databinding.NicknameDialogBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

import kotlin.Unit;

import app.messenger.client.resources.R;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatHistoryState;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.ClearHistoryParams;
import org.normebex.messenger.DialogTextHelper;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.FragmentFactory;
import org.normebex.messenger.GroupAvatarBuilder;
import org.normebex.messenger.ImageReceiver;
import org.normebex.messenger.InviteLinkRequest;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessageObject;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.SharedMediaData;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.UserObjectUtils;
import org.normebex.messenger.browser.BrowserDrawableUtils;
import org.normebex.messenger.query.MediaDataController3;
import org.normebex.messenger.query.MediaQuery;
import org.normebex.messenger.video.Interpolation;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.AuthTypes.CheckNickNameRequest;
import org.normebex.tgnet.ConnectionsManager;
import org.normebex.tgnet.TLRPC.BannedRights;
import org.normebex.tgnet.TLRPC.TL_boolTrue;
import org.normebex.tgnet.TLRPC.ChannelParticipant;
import org.normebex.tgnet.TLRPC.ChannelParticipantAdmin;
import org.normebex.tgnet.TLRPC.ChannelParticipantCreator;
import org.normebex.tgnet.TLRPC.ChannelParticipantNormal;
import org.normebex.tgnet.TLRPC.ChannelParticipantsAdmins;
import org.normebex.tgnet.TLRPC.ChannelParticipantsFilter;
import org.normebex.tgnet.TLRPC.ChannelParticipantsRecent;
import org.normebex.tgnet.TLRPC.Chat;
import org.normebex.tgnet.TLRPC.ChatAdminRights;
import org.normebex.tgnet.TLRPC.ChatFull;
import org.normebex.tgnet.TLRPC.ChatParticipant2;
import org.normebex.tgnet.TLRPC.ChatParticipantAdmin;
import org.normebex.tgnet.TLRPC.ChatParticipantChannel;
import org.normebex.tgnet.TLRPC.ChatParticipantCreator;
import org.normebex.tgnet.TLRPC.FileLocation;
import org.normebex.tgnet.TLRPC.GetFullChannelRequest;
import org.normebex.tgnet.TLRPC.PeerNotifySettings;
import org.normebex.tgnet.TLRPC.PhotoSizeBase;
import org.normebex.tgnet.TLRPC.RpcError;
import org.normebex.tgnet.TLRPC.TlPeer;
import org.normebex.tgnet.TLRPC.TlUserStatus;
import org.normebex.tgnet.TLRPC.User;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.ActionBarBackDrawable;
import org.normebex.ui.ActionBar.ActionBarMenuItem;
import org.normebex.ui.ActionBar.ActionBarPopupWindow;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.BottomSheet;
import org.normebex.ui.ActionBar.DrawableHelper;
import org.normebex.ui.ActionBar.OptionsActionMenu;
import org.normebex.ui.ActionBar.ProfileMenuItem;
import org.normebex.ui.ActionBar.ProfileMenuOption;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.AutoDeleteMessagesActivity;
import org.normebex.ui.Cells.ChannelDetailsCell;
import org.normebex.ui.Cells.CheckBoxCell;
import org.normebex.ui.Cells.GroupLabelView;
import org.normebex.ui.Cells.HeaderCell;
import org.normebex.ui.Cells.ListUtils;
import org.normebex.ui.Cells.MediaCell;
import org.normebex.ui.Cells.MembersView;
import org.normebex.ui.Cells.ProfileUserView;
import org.normebex.ui.Cells.TextCell;
import org.normebex.ui.Cells.UserStatsView;
import org.normebex.ui.ChatActionsActivity;
import org.normebex.ui.ChatEditActivity;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.ChatMembersActivity;
import org.normebex.ui.ChatRightsEditor;
import org.normebex.ui.ChatSettingsActivity;
import org.normebex.ui.ChatTabPage;
import org.normebex.ui.DialogsActivity;
import org.normebex.ui.GroupCreateActivity;
import org.normebex.ui.PhotoViewer;
import org.normebex.ui.ProfileEvents;
import org.normebex.ui.ProfileMediaActivity;
import org.normebex.ui.SpacingUtils;
import org.normebex.ui.Stories.StoriesUtils;
import org.normebex.ui.TowStep.TwoStepVerificationActivity;
import org.normebex.ui.chat.profile.ExpandableTextView;
import org.normebex.ui.chat.profile.ProfileInfoRow;
import org.normebex.ui.components.ActionBarBackgroundView;
import org.normebex.ui.components.ActionCallback;
import org.normebex.ui.components.ActivityResultHandler;
import org.normebex.ui.components.AutoDeletePicker;
import org.normebex.ui.components.AutoDeletePopupWrapper;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.Bulletin;
import org.normebex.ui.components.ChatAvatarContainer;
import org.normebex.ui.components.Interpolators;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.ProfileComponent;
import org.normebex.ui.components.ProfileGalleryView;
import org.normebex.ui.components.SearchView;
import org.normebex.ui.components.SeekBarView;
import org.normebex.ui.components.SnackView;
import org.normebex.ui.components.VerifiedDrawable;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.components.dialog.qrcodeDialog.QRCodeBottomDialog;
import org.normebex.ui.moment.messenger.MomentController;
import org.normebex.ui.moment.messenger.MomentsUtils;
import org.normebex.ui.moment.messenger.PopupHelper;
import org.normebex.ui.moment.ui.MomentLocationActivity;
import org.normebex.ui.myviews.LoadingView;
import org.normebex.ui.nearby.NearbyManager;

/**
 * Channel profile screen shown as a single list. Each row kind has its own position field, and a
 * field holding -1 means that row is not shown. Position fields are only ever compared with
 * adapter positions, which are never negative.
 * It also shows a member list built by MemberAdapter and hands scrolling between listView and the
 * bottom tabs through a nested scroll parent.
 */
/** 频道/群组资料页。 */
public class ChannelProfileActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate,
        ProfileMediaActivity.Delegate, ProfileEvents.Listener, DialogsActivity.DialogsActivityDelegate {


    /**
     * Pager adapter over childViews. Each page's key object is the page view itself, so
     * isViewFromObject is a plain identity check and destroyItem can cast the key back to a View.
     * Pages are created once in createTabs and kept in childViews, so instantiateItem reuses them
     * instead of building new ones.
     */
    private class ProfilePagerAdapter extends PagerAdapter {

        /**
         * Holds no state of its own. All data comes from the enclosing fragment's childViews list,
         * so one instance can be handed to pager.setAdapter again after that list changes, as
         * BottomTabsLayout.refresh does.
         */
        public ProfilePagerAdapter() {
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only detaches the page from the pager. The view stays in childViews and is attached
            // again by instantiateItem when the user swipes back to it.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Follows childViews directly. After BottomTabsLayout.refresh inserts or removes the
            // members page it calls pager.setAdapter again, which makes the pager read the new
            // count.
            return childViews.size();
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = childViews.get(position);
            // A page can still be attached to an earlier container, for example after setAdapter
            // was called again on the pager. addView throws for a child that already has a parent,
            // so the view is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            // The page view doubles as the key object, which matches the identity check in
            // isViewFromObject.
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    private static final int STAGE_ONE = 1;
    private static final int STAGE_TWO = 2;
    private static int animationDuration = 250;
    /**
     * The same ARGB value appears as a literal in updateHeaderOnScroll and applyCollapseProgress,
     * where it becomes the ActionsBar background once the header shows the full-width photo.
     */
    private static final int SHADOW_COLOR = 0x29000000;
    private TextView titleView;
    private ImageView headerIconView;
    boolean invitesLoading;
    private TextView subtitleView;
    private float touchStartY;
    private TextView subtitleView2;
    private boolean inviteRequestsLoaded;
    private LinearLayout actionsLayout;
    private ActionBarPopupWindow.ActionBarPopupWindowLayout popupLayout;
    private BlurView blurSupport;
    private ActionBarPopupWindow popupWindow;
    private Rect popupHitRect;
    private ActionsBar headerView;
    private LinearLayout actionsLayout2;
    /**
     * Tag of the popup item tapped last. The popup's close listener resets it to 0 except when it
     * is 5, the custom mute entry; the bottom sheet that entry opens resets it in its own
     * onClosed.
     */
    private int pendingAction;
    ProfileGalleryView galleryView;
    private View dimView;
    private BottomTabsLayout bottomView;
    float headerOffset;
    private float touchStartX;
    private ArrayList<Integer> filteredIndexes;
    private Drawable shadowDrawable;
    private boolean isPulledDown;
    private Drawable backIconDrawable;
    /**
     * Selects the custom open and close animation in createTransitionAnimator. 0 turns it off. 2
     * plays the 250 ms variant that ends in the photo gallery and is lowered to 1 when it ends.
     * Other values play the 180 ms variant.
     */
    int collapseStage;
    private Drawable menuIconDrawable;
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
    private long dialogId;
    boolean isFirstLayout;
    /**
     * Current chat. onFragmentCreate fills it from MessagesController, then from storage, then
     * from the invite preview. refreshChatInfo and chatInfoDidLoad replace it whenever the
     * controller holds a cached copy.
     */
    private TLRPC.Chat chat2;
    private boolean changed;
    /**
     * User set by a userLoaded notification whose second argument is true. updateParticipantList
     * leaves this user out of filteredIndexes and the online count, and MemberAdapter.getItemCount
     * subtracts one row for it. processParticipants clears it when a fresh page is published.
     */
    private TLRPC.User pinnedMessage;
    private String inviteLink;
    boolean pullToHeader;
    int headerTop;
    private float avatarScale;
    private ValueAnimator headerAnimator;
    private int toolbarColorState;
    private int archivedInvitesCount;
    float scrollOffset;
    private GradientDrawable translucentGradient;
    ActionBarMenuItem moreItem;
    private int requestsInvitesCount;
    private int lastSearchedSearchText;
    private int invitesCount;
    private int headerColor;
    /**
     * True in landscape: updateDisplaySize sets it when the screen is wider than tall. It decides
     * popup placement, fixed versus scrollable tabs, the tabs' measured height, the join button
     * margin and whether pulling down can open the photo.
     */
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
    private AuthTypes.ChannelStats channelStats;
    private LoadingView loadingView;
    PopupWindow moreMenuPopup;
    private TLRPC.UserFull userFull;
    RecyclerListView listView;
    private TLRPC.ChatReactions chatReactions;
    private float avatarStartY;
    boolean isTransitioning;
    GradientDrawable backgroundDrawable;
    private boolean hasInviteLinks;
    ChannelSelectionAdapter adapter;
    private float nameX;
    /**
     * Full chat info. When chatInfoDidLoad delivers a new object, the previous participants list
     * is moved onto it, so members already gathered through processParticipants survive a refresh
     * of the other fields.
     */
    private TLRPC.ChatFull chatFull3;
    private ImageFilterView avatarImage;
    private float nameY;
    private FrameLayout emptyContainer;
    private LinearLayout headerLayout;
    private int linksCount;
    private boolean[] isOnline = new boolean[1];
    /**
     * Maps user id to participant for the loaded participant pages. processParticipants uses it to
     * skip users already seen, and getSelfBannedRights reads the viewer's own entry from it.
     * onFragmentCreate sets it to null for chats that are not megagroups.
     */
    private HashMap<Integer, TLRPC.ChatParticipant> participantMap = new HashMap<>();
    private boolean firstLoad = true;
    HashMap<Integer, Integer> positionMap = new HashMap<>();
    /**
     * Pages of the bottom pager in tab order: six ChatTabPage media pages, with a
     * ContentFrameLayout members page put at index 0 by BottomTabsLayout.refresh for megagroups
     * while showMembers is true.
     */
    private ArrayList<ViewGroup> childViews = new ArrayList<>();
    private TextPaint textPaint = new TextPaint();
    /**
     * -1 until the first updateParticipantList, which resets it to 0 and counts online members.
     * refreshChatInfo appends the online part to the subtitle only when the count is above 1.
     */
    private int onlineCount = -1;
    /**
     * Participants gathered from getChannelParticipants pages. A reload swaps in an empty list,
     * and only a pass without reload publishes it into chatFull3.participants.
     */
    private TLRPC.ChatParticipants participantsList = new TLRPC.TL_chatParticipants();
    private Rect hitRectValue = new Rect();
    private SparseArray<Integer> tabPositions = new SparseArray<>();
    private boolean invitesEndReached = false;
    /**
     * Cleared when a participants request returns an error. BottomTabsLayout.refresh then removes
     * the members page, and MemberAdapter counts no member rows.
     */
    private boolean showMembers = true;
    private boolean searchMode = false;
    private int invitesOffset = 0;
    private int requestsOffset = 0;
    private long lastUpdateTime = 0L;
    private int inviteExpireSeconds = 3600;
    private SharedMediaData[] sharedMediaData = new SharedMediaData[MediaQuery.MEDIA_TYPES_COUNT];
    private LongSparseArray<ArrayList<TLRPC.User>> usersByDialog = new LongSparseArray<>();
    /**
     * Users just added through openGroupCreate, copied from participantsByDate when usersLoaded
     * arrives with a true flag. updateParticipantList gives them indexes after the regular
     * participants, and participantIndexes maps those indexes back to positions in this list.
     */
    private ArrayList<TLRPC.User> extraUsers = new ArrayList<>();
    private TLRPC.PeerSettings peerSettings = null;
    final int maxPanelHeight = AndroidUtilities.dp(250.0F);
    private int lastTouchStage = Integer.MIN_VALUE;
    private int collapseStageLastValue = Integer.MIN_VALUE;
    private boolean animationsEnabled = true;
    private Boolean lastIsCollapsed = null;
    /**
     * Lets PhotoViewer animate from the header avatar and back. Only the chat's current big photo
     * gets a place object, so any other photo opens without a transition from the avatar.
     */
    private PhotoViewer.PhotoViewerProvider photoViewerProvider = new PhotoViewer.EmptyPhotoViewerProvider() {
        @Override
        public PhotoViewer.PlaceProviderObject getPlaceForPhoto(MessageObject messageObject, TLRPC.FileLocation fileLocation, int index) {
            if (fileLocation == null) {
                return null;
            }
            TLRPC.Chat chat;
            TLRPC.ChatPhoto photo;
            TLRPC.FileLocation photoBig;
            // photoBig ends up null when there is no chat id, no cached chat, no photo or no big
            // size. The identity comparison below then fails and the method returns null.
            if (ChannelProfileActivity.this.chatId == 0
                    || (chat = ChannelProfileActivity.this.getMessagesController().getChat(ChannelProfileActivity.this.chatId)) == null
                    || (photo = chat.photo) == null || (photoBig = photo.photo_big) == null) {
                photoBig = null;
            }
            // only the current chat photo animates from the avatar view
            if (photoBig != null && photoBig.local_id == fileLocation.local_id
                    && photoBig.volume_id == fileLocation.volume_id && photoBig.dc_id == fileLocation.dc_id) {
                // Window coordinates, because the viewer overlays the whole window and needs the
                // avatar's on-screen position as the first frame of its animation.
                int[] coords = new int[2];
                ChannelProfileActivity.this.avatarView.getLocationInWindow(coords);
                PhotoViewer.PlaceProviderObject object = new PhotoViewer.PlaceProviderObject();
                object.viewX = coords[0];
                object.viewY = coords[1];
                object.parentView = ChannelProfileActivity.this.avatarView;
                object.imageReceiver = ChannelProfileActivity.this.avatarView.getImageReceiver();
                if (ChannelProfileActivity.this.chatId != 0) {
                    // Chat dialogs use the negated chat id, the same value getDialogId returns.
                    object.dialogId = -ChannelProfileActivity.this.chatId;
                }
                // The avatar's current bitmap serves as the thumbnail, so the transition starts
                // from what the avatar already shows.
                object.thumb = object.imageReceiver.getBitmapSafe();
                object.size = -1;
                // Corner radius and scale let the viewer match the avatar's present round, scaled
                // look, which updateHeaderOnScroll changes as the header moves.
                object.radius = ChannelProfileActivity.this.avatarView.getImageReceiver().getRoundRadius();
                object.scale = ChannelProfileActivity.this.avatarView.getScaleX();
                return object;
            }
            return null;
        }

        @Override
        public void willHidePhotoViewer() {
            // refreshChatInfo hides the avatar's image while PhotoViewer shows the same big photo;
            // this makes it visible again as the viewer closes.
            ChannelProfileActivity.this.avatarView.getImageReceiver().setVisible(true, true);
        }
    };
    /**
     * One-element array holding the swipe-back page index returned by addViewToSwipeBack.
     * ACTION_OPTIONS opens that page through popupLayout's pager.
     */
    int[] autoDeleteMenuIndex = new int[1];

    /**
     * Arguments are read later, in onFragmentCreate: chat_id, where 0 refuses creation, and
     * fromNearby.
     */
    public ChannelProfileActivity(Bundle args) {
        super(args);
    }

    /**
     * Builds the auto-delete sub-menu as a swipe-back page of popupLayout and primes it with the
     * chat's current TTL. It needs popupLayout, so createPopupLayout must have run; addMenuItem
     * calls this for item 13 each time buildMenuItems fills the overflow menu.
     */
    private void initPopupMenu(Context context) {
        AutoDeletePopupWrapper wrapper = actionMenu = new AutoDeletePopupWrapper(context, popupLayout.getSwipeBack(), new AutoDeletePopupWrapper.Callback() {
            @Override
            public void openCustom() {
                // The custom choice moves to a separate screen, so dismiss runs afterwards to
                // close the popup and any dialog behind it.
                presentFragment(new AutoDeleteMessagesActivity());
                dismiss();
            }

            @Override
            public void setAutoDeleteHistory(int time) {
                // showAutoDeleteToast both applies the chosen period through setDialogAutoDelete
                // and shows the confirming bulletin.
                showAutoDeleteToast(time);
            }

            @Override
            public void dismiss() {
                // Closes any dialog, the popup window and the swipe-back foreground, so the next
                // opening starts on the main menu rather than on this sub-page.
                dismissCurrentDialog();
                popupWindow.dismiss();
                if (popupLayout.getSwipeBack() != null) {
                    popupLayout.getSwipeBack().closeForeground(false);
                }
            }
        }, false, 0, getResourceProvider());
        // Stored so ACTION_OPTIONS can open this page later without searching for it.
        autoDeleteMenuIndex[0] = popupLayout.addViewToSwipeBack(wrapper.windowLayout);
        TLRPC.ChatFull chatFull = this.chatFull3;
        // Without full info the menu is primed as if no auto-delete period were set.
        int ttl = chatFull != null ? chatFull.ttl_period : 0;
        actionMenu.updateItems(ttl);
    }

    /**
     * Shared cancel handler; onPasswordInfoResult also uses it for the cancel button of the
     * transfer hint alert.
     */
    private void onDisbandCancel(DialogInterface dialogInterface, int which) {
        dismissCurrentDialog();
    }

    /**
     * Toggles the shared popup window: a call while it is showing only closes it. The window is
     * created on the first call and reused, and its placement depends on isCollapsed, the
     * landscape flag.
     */
    private void showPopupMenu(View anchorView) {
        if (popupLayout == null) {
            return;
        }

        PopupWindow window = popupWindow;
        if (window != null && window.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        if (popupWindow == null) {
            // Wraps popupLayout at content size. The window is created only here, so later calls
            // reuse the same window and the listeners set below.
            popupWindow = new ActionBarPopupWindow(popupLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            popupWindow.setPauseNotifications(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setClippingEnabled(true);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            popupWindow.setSoftInputMode(0);
            // Measuring with an AT_MOST bound of 1000dp in both directions gives a valid
            // getMeasuredHeight, which the placement above the anchor subtracts.
            popupLayout.measure(View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(1000), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(1000), View.MeasureSpec.AT_MOST));
            popupWindow.getContentView().setFocusableInTouchMode(true);

            popupWindow.setOnCloseListener(new ActionBarPopupWindow.OnCloseListener() {
                @Override
                public void onClose() {
                    // Item 5 opens the custom mute sheet after the popup closes. Keeping
                    // pendingAction at 5 leaves clearing it to that sheet's onClosed.
                    if (pendingAction != 5) {
                        pendingAction = 0;
                    }
                }
            });
            popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // The menu key closes the popup on its first key-up only; repeats and
                    // key-downs return false and fall through to default handling.
                    if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP && popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
        // Measured again on every opening because buildMenuItems and performAction rebuild the
        // items between openings, which changes the height used for placement.
        popupLayout.measure(View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(1000), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(1000), View.MeasureSpec.AT_MOST));
        // Focusable so the key listener above and the layout's back-key listener receive key
        // events while the popup is up.
        popupWindow.setFocusable(true);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        if (isCollapsed) {
            // open below the anchor in the upper half of the screen, above it otherwise
            if (location[1] < screenSize.y / 2) {
                popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
                // x is the anchor's horizontal centre; y is 32dp below the anchor's bottom edge.
                popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] + anchorView.getMeasuredWidth() / 2, location[1] + anchorView.getMeasuredHeight() + AndroidUtilities.dp(32));
            } else {
                popupWindow.setAnimationStyle(R.style.LeftAndBottomPopupWindowAnimation);
                // y puts the popup above the anchor: anchor top minus popup height minus anchor
                // height. Example: anchor top 1500px, anchor height 90px and popup height 600px
                // give 810px.
                popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] + anchorView.getMeasuredWidth() / 2, location[1] - popupLayout.getMeasuredHeight() - anchorView.getMeasuredHeight());
            }
        } else {
            headerView.getLocationOnScreen(location);
            popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            // In portrait the popup drops down under the anchor, shifted right by a quarter of the
            // anchor's width.
            popupWindow.showAsDropDown(anchorView, anchorView.getMeasuredWidth() / 4, 0);
        }
        // Dims the rest of the screen while the popup is showing.
        popupWindow.dimBehind();
    }

    /**
     * Creates popupLayout once; later calls return at once. Besides padding and a background
     * tinted with the submenu color, it wires a touch handler and a back-key handler that close
     * the window.
     */
    private void createPopupLayout() {
        if (popupLayout != null) {
            return;
        }

        popupHitRect = new Rect();
        popupLayout = new ActionBarPopupWindow.ActionBarPopupWindowLayout(getParentActivity(), R.drawable.popup_fixed_alert2, getResourceProvider(), 1);
        popupLayout.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));

        // mutate gives this drawable its own state, so the color filter does not change other
        // drawables loaded from the same resource.
        Drawable shadowDrawable = getParentActivity().getDrawable(R.drawable.popup_fixed_alert).mutate();
        shadowDrawable.setColorFilter(new PorterDuffColorFilter(Theme.getColor("actionBarDefaultSubmenuBackground"), PorterDuff.Mode.MULTIPLY));
        popupLayout.setBackgroundDrawable(shadowDrawable);
        popupLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A down touch outside the layout's hit rectangle closes the popup. The listener
                // returns false, so the touch still reaches the layout's children.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        v.getHitRect(popupHitRect);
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
                // Back closes the popup on the first key event only, ignoring repeats.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Posts closeChats first, finishes this screen without animation, then posts needDeleteDialog
     * with the negated chat id and chatFull3 so the dialog is deleted.
     */
    private void onDisbandConfirm(DialogInterface dialogInterface, int which) {
        getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
        finishFragment(false);
        getNotificationCenter().postNotificationName(NotificationCenter.needDeleteDialog, (long) -chat2.id, Boolean.FALSE, chatFull3, Boolean.TRUE);
    }

    /**
     * Moves the join button to 20dp above the bottom, horizontally centred, but only while it is
     * visible and tabsCount is above 2; otherwise the layout from buildJoinButton stays.
     */
    private void adjustFloatingButtonMargin() {
        View btn_layout = emptyContainer;
        if (btn_layout != null && btn_layout.getVisibility() == View.VISIBLE && tabsCount > 2) {
            FrameLayout.LayoutParams contentFrameLayout = (FrameLayout.LayoutParams) emptyContainer.getLayoutParams();
            contentFrameLayout.topMargin = 0;
            contentFrameLayout.bottomMargin = AndroidUtilities.dp(20);
            contentFrameLayout.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            emptyContainer.setLayoutParams(contentFrameLayout);
        }
    }

    /**
     * Asks the selected ChatTabPage whether it has pending changes; the members page and a missing
     * tab count as none. onScrolled uses it to decide when the search item appears.
     */
    private boolean hasUnsavedChanges() {
        ViewGroup currentTab = getCurrentTabView();
        if (currentTab instanceof ChatTabPage) {
            return ((ChatTabPage) currentTab).hasPendingChanges();
        }
        return false;
    }

    /**
     * Runs on the UI thread with one page of participants. Each ChannelParticipant is wrapped in a
     * TL_chatChannelParticipant carrying the same inviter, user and date; users already in
     * participantMap are not added again, and users plus participants are pushed into the
     * controller caches and storage.
     */
    private void processParticipants(TLRPC.RpcError error, TlObject response, boolean reload) {
        // fullyLoaded is set by loadParticipants while a request is out. Clearing it here, before
        // anything else, lets the follow-up loadParticipants call at the end of this method go
        // through.
        fullyLoaded = false;
        if (error == null) {
            TLRPC.channels_ChannelParticipants res = (TLRPC.TL_channels_channelParticipants) response;
            getMessagesController().putUsers(res.users, false);
            // A reload starts from an empty map and list, so the new page replaces what was shown.
            // Only a pass without reload writes the participants to storage through
            // updateChannelUsers.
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
                // Keeps the first entry per user id. Example: if user 42 is already listed and
                // appears again, the copy is not added, though putChannelParticipant still
                // receives it.
                if (!participantMap.containsKey(p.user_id)) {
                    participantsList.participants.add(p);
                    participantMap.put(p.user_id, p);
                }
                getMessagesController().putChannelParticipant(res.participants.get(i), chatId);
            }
        } else {
            // An error hides the members page through showMembers; the rest of the method still
            // runs.
            showMembers = false;
        }
        // Only a call without reload publishes the list into chatFull3 and refreshes the rows,
        // adapter and header. A reload then asks for the recent participants without reload.
        if (!reload) {
            TLRPC.ChatFull chatFull = chatFull3;
            if (chatFull != null) {
                chatFull.participants = participantsList;
            }
            // Added users and the pinned user are dropped, so the next updateParticipantList works
            // from the server list alone.
            if (extraUsers.size() > 0) {
                extraUsers.clear();
            }
            if (pinnedMessage != null) {
                pinnedMessage = null;
            }
            // Order matters: updateParticipantList fills filteredIndexes and onlineCount,
            // computeRows may read filteredIndexes, and only then are the adapter and action
            // buttons refreshed.
            updateParticipantList();
            computeRows();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (headerView != null) {
                headerView.refreshActions();
            }
        } else {
            loadParticipants(false, false);
        }
    }

    /**
     * Asks whether to disband the group. The helper writes title and message onto the builder, and
     * its result becomes the negative button's text. Any dialog already showing is dismissed
     * first, and the new one is made non-cancelable so only its buttons close it.
     */
    private void showDisbandDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        builder.setNegativeButton(DialogTextHelper.applyTitleAndMessage("AppName", R.string.AppName, builder, "DisbandGroupHint",
                R.string.DisbandGroupHint, "Cancel", R.string.Cancel), (dialogInterface, which) -> dismissCurrentDialog());
        builder.setPositiveButton(LocaleController.getString("DisbandGroup", R.string.DisbandGroup), (dialogInterface, which) -> onDisbandConfirm(dialogInterface, which));
        builder.setButtonColors(Theme.getColor("text_important"), Theme.getColor("dialogButton"));
        Dialog currentDialog = visibleDialog;
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Network callbacks arrive on another thread; this moves processing to the UI thread after
     * delay milliseconds, which loadParticipants sets to 300 for a reload when participants are
     * already known and 0 otherwise.
     */
    private void loadParticipantsAsync(boolean reload, int delay, TlObject response, TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(() -> processParticipants(error, response, reload), delay);
    }

    /**
     * Rebuilds filteredIndexes, the order in which members are shown, and recounts onlineCount.
     * Indexes below participants.size() refer to chatFull3.participants; higher ones refer to
     * extraUsers through participantIndexes. The list stays empty unless chatFull3 is a
     * TL_chatFull or TL_channelFull.
     */
    private void updateParticipantList() {
        onlineCount = 0;
        int currentTime = getConnectionsManager().getCurrentTime();
        // Cleared before the type check, so an unsupported chatFull3 leaves an empty list rather
        // than a stale order.
        filteredIndexes.clear();
        if (!(chatFull3 instanceof TLRPC.TL_chatFull) && !(chatFull3 instanceof TLRPC.TL_channelFull)) {
            return;
        }
        if (chatFull3.participants != null) {
            for (int a = 0; a < chatFull3.participants.participants.size(); a++) {
                TLRPC.ChatParticipant participant = chatFull3.participants.participants.get(a);
                TLRPC.User user = getMessagesController().getUser(participant.user_id);
                // The pinned user is neither counted as online nor listed.
                if (pinnedMessage != null && user != null && user.id == pinnedMessage.id) {
                    continue;
                }
                // Online means a status expiring after the server's current time, being the
                // viewer, or having an entry in onlinePrivacy. Example: with current time 1000,
                // expires 1200 counts; expires 900 counts only through onlinePrivacy.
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
                    if (user != null && user.status != null && (user.status.expires > currentTime || user.id == getUserConfig().getClientUserId())) {
                        onlineCount++;
                    }
                    filteredIndexes.add(index);
                    // Example: 30 participants and 2 added users give indexes 30 and 31, which
                    // participantIndexes maps to extraUsers positions 0 and 1.
                    participantIndexes.put(index, a);
                    index++;
                }
            }
            try {
                // compareParticipants orders by role, then by last-seen value. A failure inside
                // the sort is logged rather than thrown, so the refresh still completes.
                Collections.sort(filteredIndexes, (first, second) -> compareParticipants(first, second));
            } catch (Exception e) {
                FileLog.e(e);
            }
        }
    }

    /**
     * Opens ChatEditActivity for this chat with the loaded full info attached.
     */
    private void openChatSettings() {
        Bundle args = new Bundle();
        args.putInt("chat_id", chatId);
        ChatEditActivity activity = new ChatEditActivity(args);
        activity.setInfo(chatFull3);
        presentFragment(activity);
    }

    /**
     * Provider handed to chatListView. It adds bottom padding to bottomView equal to
     * chatListView's measured height, so the floating list at the bottom leaves room for the tab
     * content. Returns null in place of Kotlin's Unit.
     */
    private Unit getHeaderInsets() {
        View view = bottomView;
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), bottomView.getPaddingTop(),
                    bottomView.getPaddingRight(), chatListView.getMeasuredHeight());
        }
        return null;
    }
	/**
	 * Row under the subtitle showing the location. refreshChatInfo shows it when full info or the
	 * invite preview has a place, and tapping it opens openLocationPicker.
	 */
	private LinearLayout locationContainer;
	private TLRPC.AccountPassword passwordSettings;
	private long linkedChatId;
	private String chatTitle;

	//Position
	private int headerPosition;
	/**
	 * Row holding the tag labels (view type 3), set only when full info has tag codes; tapping it
	 * opens editTags.
	 */
	private int participantsRow;
	/**
	 * Row describing the bound chat (view type 4, bound with setBoundInfo), present when full info
	 * is game-bound or ChatUtils.canShowGame allows it.
	 */
	private int codesPosition;
	/**
	 * Last row, which hosts bottomView (view type 8); computeRows places it at the final index.
	 */
	private int actionsPosition;
	/**
	 * Associated group row showing the linked chat's title; tapping it opens ChatActionsActivity.
	 */
	private int actionRowPosition;
	/**
	 * Description row (view type 2), present when full info has a non-empty about text.
	 */
	private int aboutPosition;
	/**
	 * Shared link row (view type 1), present when the chat has a username or an invite link.
	 */
	private int inviteLinkPosition;
	/**
	 * Row bound with ChatUtils.getLink (view type 4), present when full info has a location.
	 */
	private int geoPointPosition;
	private int adminsRow;
	/**
	 * Members preview row (view type 5), present whenever full info is loaded.
	 */
	private int bannedRow;
	/**
	 * Stats row (view type 6), added once channel stats have arrived in chatFull2.
	 */
	private int recentActionsRow;
	private int blockedRow;
	/**
	 * Manage row, the last of the admin rows; tapping it opens ChatSettingsActivity.
	 */
	private int footerRowPosition;
	/**
	 * Administrators row; tapping opens ChatMembersActivity with TYPE_ADMINS.
	 */
	private int adminsPosition;
	/**
	 * Blacklist row showing kicked plus banned counts; tapping opens ChatMembersActivity with
	 * TYPE_BLACKLIST.
	 */
	private int blacklistPosition;
	/**
	 * Subscribers row showing participants_count; tapping opens ChatMembersActivity with
	 * TYPE_LINKS.
	 */
	private int linkRowPosition;
	/**
	 * Reactions row whose value the adapter works out from availableReactions.
	 */
	private int availableReactionsPosition;

	/**
	 * Reset to 0 by computeRows; the spacer row (type 7) compares it with the free screen height.
	 */
	private int memberRowCount;
	/**
	 * Row count returned by getItemCount. computeRows also uses it as the running counter while it
	 * hands out positions.
	 */
	int inviteType;

	/**
	 * Y of the title block while the avatar is in its normal, non-gallery state.
	 * updateHeaderOnScroll recomputes it from progress and, past animDistance, adds the extra
	 * pull.
	 */
	private float collapsedTranslationY;
	/**
	 * How far the pull has gone from animDistance toward a square photo, clamped to 0..1; the
	 * gallery takes over at 0.1.
	 */
	private float scrollFraction;

	private float bottomMargin;
	/**
	 * Tag field of the bound chat, recomputed from chatFull3 on full info, tag and property
	 * updates. Its name labels the header chip and the bound chat row.
	 */
	private AuthTypes.GameTagField boundChat = null;
	/**
	 * Marks headerLayout as needing a fresh measure before its measured size is used for
	 * translations. Text size changes set it; updateHeaderOnScroll clears it after measuring.
	 */
	private boolean needsRefresh = true;

	/**
	 * Fills the title block from chat2 and chatFull3: title, verified mark, lock icon, subtitle,
	 * avatar, location line and label chips, then repositions the header. Does nothing until
	 * createView has built avatarView and titleView. actionsLayout is emptied and refilled on each
	 * call, so chips from earlier calls are not kept.
	 */
	private void refreshChatInfo() {
		if(avatarView == null || titleView == null) return;
		needsRefresh = true;
		String chatTypeString = null;
		// While the connection is not ready, one of these status texts replaces the member
		// subtitle further down.
		int connectionState = getConnectionsManager().getConnectionState();
		if (connectionState == 2) {
			chatTypeString = LocaleController.getString("WaitingForNetwork", R.string.WaitingForNetwork);
		} else if (connectionState == 1) {
			chatTypeString = LocaleController.getString("Connecting", R.string.Connecting);
		} else if (connectionState == 5) {
			chatTypeString = LocaleController.getString("Updating", R.string.Updating);
		} else if (connectionState == 4) {
			chatTypeString = LocaleController.getString("ConnectingToProxy", R.string.ConnectingToProxy);
		}

		// Also shows or hides the add-member row in MemberAdapter.
		hasAddButton = isNicknameEditable();

		if (chatId != 0) {
			actionsLayout.removeAllViews();
			// Falls back to the held chat2 when the controller has no cached chat.
			TLRPC.Chat localChat = getMessagesController().getChat(chatId);
			if (localChat != null) {
				chat2 = localChat;
			} else {
				localChat = chat2;
			}

			String chatSubtitle;
			// The small overlay avatar gets its elevation, background and group drawable reset on
			// each refresh.
			avatarImage.setElevation(context.getResources().getDimension(R.dimen.groupIconElevation));
			avatarImage.setTranslationZ(context.getResources().getDimension(R.dimen.groupIconZ));
			avatarImage.setBackground(context.getResources().getDrawable(R.drawable.dialog_list_group_circle_bg));
			avatarImage.setImageDrawable(Theme.groupAvatarDrawable);
			if (ChatUtils.isChannel(localChat)) {
				// Member counts are shown for megagroups, or for channels with a nonzero count
				// whose viewer is neither admin nor allowed to list participants; otherwise a
				// loading, public or private label is used.
				if (chatFull3 != null && (chat2.megagroup || (chatFull3.participants_count != 0 && !chat2.admin && !chatFull3.can_view_participants))) {
					// Up to 200 members the exact count is shown, with the online count appended
					// when more than one member is online.
					if (chat2.megagroup && chatFull3.participants_count <= 200) {
						if (onlineCount > 1 && chatFull3.participants_count >= 0) {
							chatSubtitle = String.format("%s, %s", LocaleController.formatPluralString("Members", chatFull3.participants_count < 0 ? 0 : chatFull3.participants_count), LocaleController.formatPluralString("OnlineCount", onlineCount));
						} else {
							chatSubtitle = LocaleController.formatPluralString("Members", chatFull3.participants_count < 0 ? 0 : chatFull3.participants_count);
						}
					} else {
						int[] result = new int[1];
						// formatShortNumber returns a short form and writes the count used to pick
						// the plural into result[0]; the digits of that count in the plural text
						// are then replaced by the short form.
						String shortNumber = LocaleController.formatShortNumber(chatFull3.participants_count < 0 ? 0 : chatFull3.participants_count, result);
						if (chat2.megagroup) {
							chatSubtitle = LocaleController.formatPluralString("Members", result[0]).replace(String.format("%d", result[0]), shortNumber);
						} else {
							chatSubtitle = LocaleController.formatPluralString("Subscribers", result[0]).replace(String.format("%d", result[0]), shortNumber);
						}
					}
				} else {
					if (chat2.megagroup) {
						chatSubtitle = LocaleController.getString("Loading", R.string.Loading).toLowerCase();
					} else {
						// Bit 0x40 of the chat flags selects the public label; openGroupCreate
						// tests the same bit.
						if ((localChat.flags & 0x40) != 0) {
							chatSubtitle = LocaleController.getString("ChannelPublic", R.string.ChannelPublic).toLowerCase();
						} else {
							chatSubtitle = LocaleController.getString("ChannelPrivate", R.string.ChannelPrivate).toLowerCase();
						}
					}
				}
			} else {
				// For basic groups the count comes from the loaded participant list once full info
				// exists, otherwise from the chat object.
				int count2 = localChat.participants_count;
				if (chatFull3 != null) {
					count2 = chatFull3.participants.participants.size();
				}
				if (count2 >= 0 && onlineCount > 1) {
					chatSubtitle = String.format("%s, %s", LocaleController.formatPluralString("Members", count2), LocaleController.formatPluralString("OnlineCount", onlineCount));
				} else {
					chatSubtitle = LocaleController.formatPluralString("Members", count2);
				}
			}

			// setText is skipped when the title is unchanged. chatTitle is kept because
			// openInviteLink passes it on.
			if (localChat.title != null && !titleView.getText().equals(localChat.title)) {
				chatTitle = localChat.title;
				titleView.setText(localChat.title);
			}

			if (localChat.verified) {
				titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, new VerifiedDrawable(Theme.verifiedBackgroundDrawable, Theme.verifiedCheckDrawable), null);
				titleView.setCompoundDrawablePadding(AndroidUtilities.dp(5));
			} else {
				titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}

			updateChatIcon(localChat, subtitleView);

			// A connection status, when present, takes precedence over any member count.
			if (chatTypeString != null) {
				subtitleView.setText(chatTypeString);
			} else {
				// Small megagroups with someone online show chatSubtitle, which may include the
				// online count.
				if (chat2.megagroup && chatFull3 != null && chatFull3.participants_count <= 200 && onlineCount > 0) {
					if (!subtitleView.getText().equals(chatSubtitle)) {
						subtitleView.setText(chatSubtitle);
					}
				} else {
					// Other channels and megagroups with a known nonzero count use the short
					// number form again; the rest fall back to chatSubtitle, each write skipped
					// when the text is unchanged.
					if (ChatUtils.isChannel(chat2) && chatFull3 != null && chatFull3.participants_count != 0 && (chat2.megagroup || chat2.broadcast)) {
						int[] result = new int[1];
						String shortNumber = LocaleController.formatShortNumber(chatFull3.participants_count < 0 ? 0 : chatFull3.participants_count, result);
						if (chat2.megagroup) {
							subtitleView.setText(LocaleController.formatPluralString("Members", result[0]).replace(String.format("%d", result[0]), shortNumber));
						} else {
							subtitleView.setText(LocaleController.formatPluralString("Subscribers", result[0]).replace(String.format("%d", result[0]), shortNumber));
						}
					} else {
						if (!subtitleView.getText().equals(chatSubtitle)) {
							subtitleView.setText(chatSubtitle);
						}
					}
				}
			}

			TLRPC.FileLocation photoBig = null;
			TLRPC.FileLocation photoSmall = null;
			if (localChat.photo != null) {
				photoSmall = localChat.photo.photo_small;
				photoBig = localChat.photo.photo_big;
				// A photo carrying member users is drawn as one combined 42dp square bitmap of
				// those users.
				if (localChat.photo.users != null) {
					Bitmap combinedBitmap = GroupAvatarBuilder.createCombinedBitmap(localChat.photo.users, AndroidUtilities.dp(42), AndroidUtilities.dp(42));
					if (combinedBitmap != null) {
						avatarView.setImageBitmap(combinedBitmap);
						// When a combined bitmap is built, the method ends here. The avatar
						// drawable, gallery photos, location row, labels and header scroll update
						// are then not refreshed in this pass.
						return;
					}
				}
			}
			// Otherwise the small photo loads with avatarDrawable, set up from the chat, as its
			// placeholder.
			avatarDrawable.setInfo(localChat);
			avatarView.setImage(photoSmall, "50_50", avatarDrawable);
			// Hidden while PhotoViewer shows this same big photo; the provider's
			// willHidePhotoViewer shows it again.
			avatarView.getImageReceiver().setVisible(!PhotoViewer.getInstance().isShowingImage(photoBig), false);

			// The full-width gallery gets the big photo and the small one as its preview.
			actionBarBlur.setPhotos(getChatPhotoBig(), getPhotoSmall());

			// A location in full info wins; otherwise an invite preview whose geo point formats to
			// non-empty text keeps the row visible.
			if (ChatUtils.hasLocation(chatFull3)) {
				locationContainer.setVisibility(View.VISIBLE);
				subtitleView2.setText(ChatUtils.getLocationText(chatFull3));
			} else {
				if (chatInvite != null && !TextUtils.isEmpty(ChatUtils.formatGeoPoint(chatInvite.inputGeoPoint))) {
					locationContainer.setVisibility(View.VISIBLE);
				} else {
					locationContainer.setVisibility(View.GONE);
				}
			}

			// The bound chat chip appears only once boundChat has been resolved from the tags.
			if (ChatUtils.isGameBound(chatFull3) || ChatUtils.canShowGame(chat2, chatFull3)) {
				if (boundChat != null) {
					FrameLayout topicLabel = createLabelWithIcon(2, boundChat.name, R.drawable.icon_list_game);
					actionsLayout.addView(topicLabel, LayoutHelper.createLinear(-2, 22, Gravity.CENTER_VERTICAL, 5, 0, 0, 0));
				}
			}

			// Tag chip from full info, or from the invite preview before joining.
			if (ChatUtils.hasTagCodes(chatFull3)) {
				String mainTarify = ChatUtils.getTagCodesText(chatFull3);
				FrameLayout codeLabel = createLabelWithIcon(1, mainTarify, -1);
				actionsLayout.addView(codeLabel, LayoutHelper.createLinear(-2, 22, Gravity.CENTER_VERTICAL, 5, 0, 0, 0));
			} else {
				if (chatInvite != null && chatInvite.tagCodes.size() > 0) {
					String targifs = ChatUtils.formatTagCodes(chatInvite.tagCodes);
					FrameLayout codeLabel = createLabelWithIcon(1, targifs, -1);
					actionsLayout.addView(codeLabel, LayoutHelper.createLinear(-2, 22, Gravity.CENTER_VERTICAL, 5, 0, 0, 0));
				}
			}
			// Title sizes and texts may have changed, so positions are recomputed.
			updateHeaderOnScroll();
		}
	}

	/**
	 * Opens the place picker for the chat location. Any connection state other than 3 shows the
	 * network error toast instead, and users ChatUtils.canEditLocation rejects get nothing.
	 */
	private void openLocationPicker() {
		if (getConnectionsManager().getConnectionState() != 3) {
			AndroidUtilities.showToast(LocaleController.getString("InternetError", R.string.InternetError));
			return;
		}
		if (!ChatUtils.canEditLocation(chat2)) {
			return;
		}
		// finishAfterSelect false keeps the picker open; the delegate below finishes it itself
		// before sending the update.
		MomentLocationActivity fragment = new MomentLocationActivity(null);
		Bundle args = new Bundle();
		args.putBoolean("finishAfterSelect", false);
		fragment.setArguments(args);
		fragment.delegate = new MomentLocationActivity.LocationDelegate() {
			@Override
			public void onLocationSelected(MomentLocationActivity.LocationInfo place) {
				fragment.finishFragment();
				if (chat2 == null) return;
				TLRPC.InputGeoPoint geoPoint = new AuthTypes.InputGeoPlace();
				// With a null place the request carries an InputGeoPlace with no fields filled.
				if (place != null) {
					geoPoint.name = place.name;
					geoPoint.address = place.address;
					geoPoint.lat = place.lat;
					geoPoint._long = place.lng;
				}
				TLRPC.TlPeer peer;
				// Channel peers carry channel_id and basic chats chat_id; both carry the access
				// hash.
				if (ChatUtils.isChannelPeer(chat2)) {
					peer = new TLRPC.InputChannel2();
					peer.channel_id = chat2.id;
					peer.access_hash = chat2.access_hash;
				} else {
					peer = new TLRPC.InputChat2();
					peer.chat_id = chat2.id;
					peer.access_hash = chat2.access_hash;
				}
				// didReceivedNotification stores locations arriving with chatPropertiesUpdated
				// type 2 into chatFull3 and rebinds the row.
				getMessagesController().updateChatLocation(peer, geoPoint);
			}
		};
		presentFragment(fragment);
	}

	/**
	 * Counterpart of getHeaderInsets: puts bottomView's bottom padding back to 0. Returns null in
	 * place of Kotlin's Unit.
	 */
	private Unit clearHeaderPadding() {
		if (bottomView != null) {
			bottomView.setPadding(bottomView.getPaddingLeft(), bottomView.getPaddingTop(), bottomView.getPaddingRight(), 0);
		}
		return null;
	}

	/**
	 * Whether MemberAdapter puts an add-member row first; refreshChatInfo sets it from
	 * isNicknameEditable.
	 */
	private boolean hasAddButton = false;
	private SparseArray<Integer> rowPositions = new SparseArray<>();

	/**
	 * Rebuilds the row layout from scratch. Every position is reset to -1, meaning "row absent",
	 * and inviteType serves as the running row count. Example: an accessible chat with a username
	 * but no full info yet and no manage rights gives inviteLinkPosition 1, count 5 and
	 * actionsPosition 4. With manage rights the admin rows take 3 to 8, the count is 11 and
	 * actionsPosition is 10. Once full info is loaded, its rows (tags, location, bound chat,
	 * members, stats) follow the link/about block, then one unnamed row.
	 */
	private void computeRows() {
		rowPositions.clear();
		aboutPosition = -1;
		headerPosition = -1;
		participantsRow = -1;
		codesPosition = -1;
		geoPointPosition = -1;
		inviteLinkPosition = -1;
		adminsRow = -1;
		bannedRow = -1;
		recentActionsRow = -1;
		blockedRow = -1;
		actionsPosition = -1;
		memberRowCount = 0;
		adminsPosition = -1;
		blacklistPosition = -1;
		linkRowPosition = -1;
		actionRowPosition = -1;
		availableReactionsPosition = -1;
		footerRowPosition = -1;
		inviteType = 0;
		if (chatId > 0 && chat2 != null) {
			if (ChatUtils.isProfileAccessible(chat2)) {
				// Position 0 gets no named row, so getItemViewType renders it as a separator (type
				// 0).
				inviteType++;
				if (!TextUtils.isEmpty(chat2.username) || ChatUtils.hasInviteLink(chat2)) {
					inviteLinkPosition = inviteType++;
				}
				if (chatFull3 != null && !chatFull3.about.isEmpty()) {
					aboutPosition = inviteType++;
				}
				// One unnamed separator follows the link and description block when either is
				// present.
				if (inviteLinkPosition != -1 || aboutPosition != -1) {
					inviteType++;
				}
				if (chatFull3 != null) {
					if (ChatUtils.hasTagCodes(chatFull3)) {
						participantsRow = inviteType++;
					}
					if (ChatUtils.hasLocation(chatFull3)) {
						geoPointPosition = inviteType++;
					}
					if (ChatUtils.isGameBound(chatFull3) || ChatUtils.canShowGame(chat2, chatFull3)) {
						codesPosition = inviteType++;
					}
					// The members row exists whenever full info is loaded.
					bannedRow = inviteType++;
					if (chatFull2 != null) {
						recentActionsRow = inviteType++;
					}
					// Another unnamed separator closes the full-info block.
					inviteType++;
				}
				// Managers get six consecutive rows: administrators, blacklist, associated group,
				// subscribers, reactions and manage.
				if (ChatUtils.canManageChat(chat2)) {
					adminsPosition = inviteType++;
					blacklistPosition = inviteType++;
					actionRowPosition = inviteType++;
					linkRowPosition = inviteType++;
					availableReactionsPosition = inviteType++;
					footerRowPosition = inviteType++;
				}
				// Two more rows: an unnamed separator, then the tab row at the final index.
				inviteType = inviteType + 2;
				actionsPosition = inviteType - 1;
			}
		} else if (chatId < 0) {
			// For a negative chatId each filtered participant of a basic group gets a row.
			if (!ChatUtils.isChannel(chat2)) {
				if (chatFull3 != null && !(chatFull3.participants instanceof TLRPC.ChatParticipantsForbidden)) {
					inviteType += filteredIndexes.size();
				}
			}
		}
		// The join button's margins depend on the tab count, so they are checked after every
		// rebuild.
		adjustFloatingButtonMargin();
	}

	/**
	 * Opens the tag editor for managers when tags are not locked, with the current codes
	 * preselected. The callback finishes the editor and sends updateChatTags; tag lists arriving
	 * with chatPropertiesUpdated type 1 are stored by didReceivedNotification.
	 */
	private void editTags() {
		if (ChatUtils.canManageChat(chat2) && !ChatUtils.isTagsLocked(chatFull3)) {
			TagsEditor fr = new TagsEditor();
			fr.setCallback(new TagsEditor.Callback() {
				@Override
				public void onTagsSelected(@NonNull
							  ArrayList<Integer> ids) {
					fr.finishFragment();
					if (chat2 == null) return;
					TLRPC.TlPeer peer;
					if (ChatUtils.isChannelPeer(chat2)) {
						peer = new TLRPC.InputChannel2();
						peer.channel_id = chat2.id;
						peer.access_hash = chat2.access_hash;
					} else {
						peer = new TLRPC.InputChat2();
						peer.chat_id = chat2.id;
						peer.access_hash = chat2.access_hash;
					}
					getMessagesController().updateChatTags(peer, ids);
				}
			});
			fr.setMode(TagsEditor.Mode.FOR_EDIT);
			if (chatFull3 != null) {
				fr.setSelectedTags(chatFull3.tagCodes);
			}
			presentFragment(fr);
		}
	}

	/**
	 * Join button handler. With an invite preview, anonymous groups first ask for a suggested
	 * nickname (requestInviteDetails leads to the nickname dialog) and other chats import the
	 * invite with an empty nickname. Without a preview, the current user is added to the chat
	 * directly.
	 */
	private void onChatClick(View v) {
		if (chatInvite != null) {
			if (chat2.anonymous) {
				requestInviteDetails();
			} else {
				updateNicknameRemote("");
			}
		} else {
			getMessagesController().addUserToChat(chatId, getUserConfig().getCurrentUser(), null, null, 0, null, false, this, 0L);
		}
	}

	private void openChatEditor() {
		Bundle args;
		args = new Bundle();
		args.putInt("chat_id", chatId);
		ChatEditActivity fragment = new ChatEditActivity(args);
		fragment.setInfo(chatFull3);
		presentFragment(fragment);
	}

	/**
	 * Fills participantMap from the loaded list, but only for megagroups whose full info is a
	 * ChannelFull with participants.
	 */
	private void indexParticipants() {
		if (chat2 != null && chat2.megagroup) {
			if (chatFull3 instanceof TLRPC.ChannelFull) {
				if (chatFull3.participants == null) return;
				for (int i1 = 0; i1 < chatFull3.participants.participants.size(); i1++) {
					TLRPC.ChatParticipant p = chatFull3.participants.participants.get(i1);
					participantMap.put(p.user_id, p);
				}
			}
		}
	}

	/**
	 * 0 stands for the current user in removeChatMember, so confirming leaves the chat.
	 */
	private void onRemoveConfirmed(DialogInterface dialog, int which) {
		removeChatMember(0);
	}

	/**
	 * Leads to two-step verification setup from the transfer hint alert.
	 */
	private void onEnableVerificationClick(DialogInterface dialog, int which) {
		presentFragment(new TwoStepVerificationActivity(0));
	}

	/**
	 * index is a row of the members list with the add row already taken out. Index 11 is the text
	 * row below the members: with more than ten participants MemberAdapter shows ten members, a
	 * header at 10 and this row at 11, and it opens the chat editor.
	 */
	private void openParticipant(int index) {
		if (index == 11) {
			openChatEditor();
			return;
		}
		ArrayList<TLRPC.ChatParticipant2> list = ChatUtils.getParticipants(chatFull3);
		// With a filtered order, the row is first mapped to its participant index; rows past the
		// filtered list open nothing.
		if (!filteredIndexes.isEmpty()) {
			if (index < filteredIndexes.size()) {
				index = filteredIndexes.get(index);
			} else {
				return;
			}
		}
		TLRPC.ChatParticipant2 part;
		if (index >= 0 && index < list.size()) {
			part = list.get(index);
		} else {
			part = null;
		}
		int user_id = 0;
		if (part != null) {
			user_id = part.user_id;
		} else if (extraUsers.size() > 0) {
			user_id = extraUsers.get(participantIndexes.get(index)).id;
		}

		// No user id, or the viewer's own row, opens nothing.
		if (user_id == 0 || user_id == getUserConfig().getClientUserId()) {
			return;
		}
		TLRPC.User tuser = getMessagesController().getUser(user_id);
		// In anonymous chats only contacts can be opened.
		if (tuser == null || chat2.anonymous && !tuser.contact) {
			return;
		}
		Bundle args0 = new Bundle();
		// For a channel peer that bars private messages, opening a non-contact passes
		// privateBanned and the chat id along.
		if (ChatUtils.isChannelPeer(chat2) && !ChatUtils.allowsPrivateMessages(chat2) && !getUserConfig().isContact(getMessagesController().getUser(user_id))) {
			args0.putBoolean("privateBanned", true);
			args0.putInt("chat_id", chat2.id);
		}
		args0.putInt("user_id", user_id);
		// A viewer who may ban members gets the profile's ban bar for this chat.
		if (ChatUtils.canKickFromSupergroup(chat2)) {
			args0.putInt("ban_chat_id", chat2.id);
		}
		if (chat2 != null) {
			// Reports the opened user together with this chat's id before the profile is launched.
			NearbyManager.NearbyManagerHelper.reportUserOpened(user_id, 6, chat2.id);
		}

		ProfileLauncher.open(getParentActivity(), args0);
	}

	/**
	 * Re-picks headerView from the visible header row when one is laid out, then registers a
	 * one-shot pre-draw listener that runs checkScrollPosition and updateHeaderOnScroll after
	 * layout and removes itself. Called after configuration changes and view refreshes, when sizes
	 * are not final yet.
	 */
	private void scheduleUpdateOnDraw() {
		if (fragmentView == null) {
			return;
		}
		if (headerPosition != -1 && layoutManager != null) {
			View header = layoutManager.findViewByPosition(headerPosition);
			if (header instanceof ActionsBar) {
				headerView = (ActionsBar)header;
			}
		}
		fragmentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (fragmentView != null) {
					checkScrollPosition();
					updateHeaderOnScroll();
					fragmentView.getViewTreeObserver().removeOnPreDrawListener(this);
				}
				// Returning true lets the pending frame draw with the new positions.
				return true;
			}
		});
	}

	/**
	 * The loading view is dismissed before anything else. The response is taken as
	 * AccountPassword: a recoverable password with recovery set opens ChatEditActivity in type 1;
	 * otherwise an alert offers to enable verification. Any exception is printed and the screen
	 * stays as it is.
	 */
	private void onPasswordInfoResult(TLRPC.RpcError error, TlObject response) {
		loadingView.dismiss();
		if (error == null) {
			try {
				passwordSettings = (TLRPC.AccountPassword)response;
				// extend the salt by 8 bytes
				byte[] new_salt = new byte[passwordSettings.new_salt.length + 8];
				System.arraycopy(passwordSettings.new_salt, 0, new_salt, 0, passwordSettings.new_salt.length);
				passwordSettings.new_salt = new_salt;

				if (passwordSettings instanceof TLRPC.RecoverablePassword && passwordSettings.has_recovery) {
					Bundle args = new Bundle();
					args.putInt("chat_id", chatId);
					args.putInt("type", 1);
					ChatEditActivity fragment = new ChatEditActivity(args);
					fragment.setInfo(chatFull3);
					presentFragment(fragment);
				} else {
					showAlert(LocaleController.getString("TransferGroupHint", R.string.TransferGroupHint), LocaleController.getString("EnableVerification", R.string.EnableVerification), this::onEnableVerificationClick, LocaleController.getString("", R.string.Cancel), this::onDisbandCancel);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Exports an invite for the channel unless one is already held. Success stores it;
	 * CHANNEL_RESTRICTED and CHAT_RESTRICTED errors go to AutoDeletePicker.processError. The
	 * invite link row is rebound in every case so it shows whatever is now known.
	 */
	private void loadChannelFull() {
		if (exportedInvite != null) {
			return;
		}
		TLRPC.TL_channels_exportChannelInvite req = new TLRPC.TL_channels_exportChannelInvite();
		req.channel = getMessagesController().getInputChannel(chatId);
		getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
			if (error == null) {
				exportedInvite = (TLRPC.ChatInvite)response;
			} else if (error.text.equals("CHANNEL_RESTRICTED") || error.text.equals("CHAT_RESTRICTED")) {
				AutoDeletePicker.processError(currentAccount, error, chatId);
			}
			if (adapter != null) {
				adapter.notifyItemChanged(inviteLinkPosition);
			}
		}));
	}

	/**
	 * Moves the result of requestChannelInfo onto the UI thread, swapping the argument order for
	 * onPasswordInfoResult.
	 */
	private void onPasswordInfoResponse(TlObject response, TLRPC.RpcError error) {
		AndroidUtilities.runOnUIThread(() -> onPasswordInfoResult(error, response));
	}
    /**
     * Guard set by loadParticipants while a participants request is out and cleared when
     * processParticipants starts, so overlapping requests are dropped.
     */
    private boolean fullyLoaded;
    private TlUserStatus onlineStatus;
    /**
     * Maps an index at or past participants.size() to its position in extraUsers; rebuilt by
     * updateParticipantList.
     */
    private SparseArray<Integer> participantIndexes = new SparseArray<>();
    /**
     * Hash of the invite being joined, sent with the nickname check, the suggested nickname
     * request and the invite import.
     */
    private String inviteHash;
    LinearLayoutManager recyclerHelper;
    private float v1;
    private float x1;

    /** 显示加载视图并发送请求，结果交给 onPasswordInfoResponse 处理。 */
    private void requestChannelInfo() {
        // The loading view starts before the request is sent. onPasswordInfoResponse receives both the
        // response and the error.
        loadingView.startLoading();
        GetFullChannelRequest request = new GetFullChannelRequest();
        getConnectionsManager().sendRequest(request,
                (response, error) -> onPasswordInfoResponse(response, error), 10);
    }

    /**
     * Icon for an action id, the ActionsBar constants. Mute, save, pin and auto-delete icons
     * depend on the current state; ids 4 and 11 share the disband icon; unknown ids give 0.
     */
    private int getMenuIcon(int which) {
        switch (which) {
            case 1:  // 免打扰
                return getMessagesController().isDialogMuted(getDialogId())
                        ? R.drawable.icon_info_mute
                        : R.drawable.icon_info_unmute;
            case 3:
                return R.drawable.icon_info_search;
            case 4:
            case 11: // 退出频道
                return R.drawable.icon_dropdown_menu_disbandgroup;
            case 5:  // 保存/取消保存
                // Saved state is checked for channelRequest, the InputChannel2 built in
                // onFragmentCreate.
                return getMessagesController().isDialogSaved(channelRequest, null)
                        ? R.drawable.btn_group_info_unsavegroup_36
                        : R.drawable.btn_group_info_savegroup_36;
            case 6:  // 更多
                return R.drawable.icon_info_more;
            case 8:  // 投诉
                return R.drawable.icon_dropdown_menu_report;
            case 9:  // 清空聊天
                return R.drawable.icon_dropdown_menu_clear;
            case 12: // 钉贴/取消钉贴
                // Pin state is read from the cached dialog entry held in chat.
                return isDialogPinned()
                        ? R.drawable.icon_dropdown_menu_unpin
                        : R.drawable.icon_dropdown_menu_pin;
            case 13: // 自动删除设置
                // A TTL of 0, or no full info, selects the enable icon; any set period selects the
                // adjust icon.
                return (chatFull3 != null ? chatFull3.ttl_period : 0) == 0
                        ? R.drawable.icon_dropdown_menu_clearchat_on
                        : R.drawable.icon_dropdown_menu_adjust;
            default:
                return 0;
        }
    }

    /**
     * chat2 is written before the release, and a release happens-before the matching acquire, so
     * the waiting thread sees it. The semaphore is released even if getChat throws.
     */
    private void loadChat(Semaphore semaphore) {
        try {
            chat2 = getMessagesStorage().getChat(chatId);
        } finally {
            semaphore.release();
        }
    }

    /**
     * Label for an action id, kept parallel to getMenuIcon so each button's icon and text agree;
     * unknown ids give an empty string.
     */
    private String getMenuTitle(int id) {
        switch (id) {
            case 1:  return LocaleController.getString("", getMessagesController().isDialogMuted(getDialogId()) ? R.string.cancelSlience : R.string.Slience);
            case 3:  return LocaleController.getString("Search", R.string.Search);
            case 4:  return LocaleController.getString("ExitChannel", R.string.ExitChannel);
            case 5:  return getMessagesController().isDialogSaved(channelRequest, null)
                    ? LocaleController.getString("cancelSaveGroupToContact", R.string.cancelSaveGroupToContact)
                    : LocaleController.getString("Save", R.string.Save);
            case 6:  return LocaleController.getString("More", R.string.More);
            case 8:  return LocaleController.getString("ChannelReport", R.string.ChannelReport);
            case 9:  return LocaleController.getString("clearChat", R.string.clearChat);
            case 11: return LocaleController.getString("DeleteAndExit", R.string.DeleteAndExit);
            case 12: return LocaleController.getString("", isDialogPinned() ? R.string.UnpinMessage : R.string.PinMessage);
            case 13: return (chatFull3 != null ? chatFull3.ttl_period : 0) == 0
                    ? LocaleController.getString("AutoDeleteMessages1", R.string.AutoDeleteMessages1)
                    : LocaleController.getString("AutoDeleteMessages2", R.string.AutoDeleteMessages2);
            default: return "";
        }
    }

    /**
     * Only the settings object is forwarded, and only when a chat id is set.
     */
    private void onNotifySettingsChanged(PeerNotifySettings notify_settings,
                                         PhotoSizeBase peerNotifySettings_photo,
                                         PhotoSizeBase saved_peer) {
        if (chatId != 0) getMessagesController().updateChatNotifySettings(chatId, notify_settings);
    }

    /**
     * Built on first use and reused as the action bar background when the header shows the full
     * photo; the gradient runs from the translucent theme color to transparent.
     */
    private GradientDrawable getCachedGradient() {
        if (translucentGradient == null) {
            translucentGradient = new GradientDrawable();
            translucentGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            translucentGradient.setColors(new int[]{Theme.getColor("key_profile_translucent_bg"), 0});
        }
        return translucentGradient;
    }

    /**
     * Delegate for ChatRightsEditor. The new rights are copied onto the participant
     * unconditionally. When the chosen action code is 0, the set-as-admin entry, a channel
     * participant's record is replaced: role 1 gives ChannelParticipantNormal, any other role
     * ChannelParticipantAdmin, stamped with the viewer as inviter, the same user and date, and the
     * given rank.
     */
    private void applyParticipantRights(ChannelParticipant ch,
                                        ArrayList permissions,
                                        int next_int,
                                        ChatParticipant2 chatParticipant2,
                                        int cParticipan,
                                        ChatAdminRights admin_rights,
                                        BannedRights banned_rights,
                                        String rank) {
        ch.admin_rights = admin_rights;
        ch.banned_rights = banned_rights;
        if ((Integer) permissions.get(next_int) == 0) {
            if (chatParticipant2 instanceof ChatParticipantChannel) {
                ChatParticipantChannel part = (ChatParticipantChannel) chatParticipant2;
                if (cParticipan == 1) {
                    part.channelParticipant = new ChannelParticipantNormal();
                } else {
                    part.channelParticipant = new ChannelParticipantAdmin();
                }
                part.channelParticipant.inviter_id = getUserConfig().getClientUserId();
                part.channelParticipant.user_id = part.user_id;
                part.channelParticipant.date = part.date;
                part.channelParticipant.rank = rank;
            }
        }
    }

    /**
     * Same colors as getCachedGradient in reverse order, built fresh on each call.
     */
    private GradientDrawable createGradient() {
        GradientDrawable d = new GradientDrawable();
        d.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        d.setColors(new int[]{0, Theme.getColor("key_profile_translucent_bg")});
        return d;
    }

    /**
     * Delegate for MemberRightsEditor. In megagroups, when the chosen action was 1 and the editor
     * reports 0, the user is removed from chatFull3's participant list, participants_count is
     * decremented, and chatInfoDidLoad is posted so this screen refreshes.
     */
    private void removeParticipant(ChannelParticipant ch,
                                   ArrayList permissions,
                                   int next_int,
                                   ChatParticipant2 chatParticipant2,
                                   int cParticipan,
                                   ChatAdminRights admin_rights,
                                   BannedRights banned_rights) {
        ch.admin_rights = admin_rights;
        ch.banned_rights = banned_rights;
        boolean changed = false;
        if ((Integer) permissions.get(next_int) == 1 && cParticipan == 0 && chat2.megagroup) {
            if (chatFull3 != null && chatFull3.participants != null) {
                for (int i = 0; i < chatFull3.participants.participants.size(); i++) {
                    ChannelParticipant cp =
                            ((ChatParticipantChannel) chatFull3.participants.participants.get(i)).channelParticipant;
                    if (cp.user_id == chatParticipant2.user_id) {
                        chatFull3.participants_count--;
                        chatFull3.participants.participants.remove(i);
                        changed = true;
                        break;
                    }
                }
                // A second pass removes one more entry with the same user id, if any, without
                // touching the count.
                for (int i = 0; i < chatFull3.participants.participants.size(); i++) {
                    if (chatFull3.participants.participants.get(i).user_id == chatParticipant2.user_id) {
                        chatFull3.participants.participants.remove(i);
                        changed = true;
                        break;
                    }
                }
                if (changed) {
                    // The third argument true marks the update as coming from channel users, so
                    // the chatInfoDidLoad handler does not start another participants load.
                    getNotificationCenter().postNotificationName(
                            NotificationCenter.chatInfoDidLoad, chatFull3, 0, true, null);
                }
            }
        }
    }

    /**
     * Needs a non-null chat2; gives the big photo location, or null when the chat has no photo.
     */
    private FileLocation getChatPhotoBig() {
        return chat2.photo != null ? chat2.photo.photo_big : null;
    }

    private void onMemberActionSelected(ArrayList<Integer> actions,
                                        int idx,
                                        ChatParticipant2 cp,
                                        ChannelParticipant currentParticipant,
                                        boolean isMegagroup,
                                        DialogInterface dialogInterface,
                                        int i) {
        // actions maps dialog item i to an action code. 2 removes the member at idx, 0 opens
        // ChatRightsEditor, and any other code opens MemberRightsEditor.
        if (actions.get(i) == 2) {
            // idx is a user id here: showParticipantMenu passes the participant's user id, which
            // removeChatMember looks up.
            removeChatMember(idx);
        } else if (actions.get(i) == 0) {
            // The action code becomes the editor's type; the last flag is true for chats that are
            // not megagroups.
            ChatRightsEditor r = new ChatRightsEditor(
                    cp.user_id, chatId,
                    currentParticipant.admin_rights,
                    currentParticipant.banned_rights,
                    currentParticipant.rank,
                    false, actions.get(i), !isMegagroup);
            // applyParticipantRights receives the dialog item index i so it reads the same action
            // code from actions.
            r.setDelegate((chatRole, adminRule, bannedRights, rank) -> applyParticipantRights(
                    currentParticipant, actions, i, cp, chatRole, adminRule, bannedRights, rank));
            presentFragment(r);
        } else {
            // The chat's default banned rights come from chatFull3.
            MemberRightsEditor r = new MemberRightsEditor(
                    currentAccount,
                    currentParticipant.user_id, chatId,
                    currentParticipant.admin_rights,
                    currentParticipant.banned_rights,
                    chatFull3.defaultBannedRight,
                    actions.get(i), true, false);
            r.setDelegate((channel_idx, adminRights, bannedRights) -> removeParticipant(
                    currentParticipant, actions, i, cp, channel_idx, adminRights, bannedRights));
            presentFragment(r);
        }
    }

    /**
     * Requests up to 200 participants from offset 0: admins when admin is true, recent members
     * otherwise. Does nothing while a request is out, before full info exists, or when admins are
     * asked for and participantMap is null. The result travels through loadParticipantsAsync to
     * processParticipants.
     */
    private void loadParticipants(boolean reload, boolean admin) {
        if (fullyLoaded || ((participantMap == null) && admin) || chatFull3 == null) return;
        fullyLoaded = true;

        // 已有数据时的刷新延迟 300ms 交付结果
        int delay = !participantMap.isEmpty() && reload ? 300 : 0;

        // Example for the delay above: a reload while 50 participants are already mapped delivers
        // its result 300 ms after the reply.
        ChannelParticipantsFilter filterQuery = admin
                ? new ChannelParticipantsAdmins()
                : new ChannelParticipantsRecent();
        int requestId =
                getMessagesController().getChannelParticipants(
                        chatId, filterQuery, 0, 200,
                        (response, error) -> loadParticipantsAsync(reload, delay, response, error));
        // Binds the request id to this fragment's classGuid.
        getConnectionsManager().bindRequestToGuid(requestId, classGuid);
    }

    private void onNicknameResult(TlObject response, AlertDialog dialog, String username) {
        // Only a true answer closes the dialog and applies the name. Any other response, including
        // none, keeps the dialog open and shows the unavailable message.
        if (response instanceof TL_boolTrue) {
            dialog.dismiss();
            updateNicknameRemote(username);
        } else {
            showErrorToast(LocaleController.getString("GroupNickNameNotAvailable", R.string.GroupNickNameNotAvailable));
        }
    }

    /**
     * Public username link first, else the exported invite's link, else an empty string. Needs a
     * non-null chat2.
     */
    final String getInviteLink() {
        String str = "";
        if (!TextUtils.isEmpty(chat2.username)) {
            str = "https://" + getMessagesController().linkPrefix + "/" + chat2.username;
        } else if (exportedInvite != null) {
            str = exportedInvite.link;
        }
        return str;
    }

    /**
     * The network reply is moved to the UI thread before the dialog is touched.
     */
    private void showNicknameResult(AlertDialog dialog, String username, TlObject response, RpcError error) {
        AndroidUtilities.runOnUiThread(() -> onNicknameResult(response, dialog, username));
    }

    /**
     * The page of the selected tab, or null when there is no bottomView or the selected position
     * is past the last page.
     */
    private ViewGroup getCurrentTabView() {
        if (bottomView != null) {
            return bottomView.tabLayout.getSelectedTabPosition() > childViews.size() - 1
                    ? null
                    : childViews.get(bottomView.tabLayout.getSelectedTabPosition());
        }
        return null;
    }

    /**
     * Empty input is ignored. Otherwise the nickname is checked together with the invite hash, and
     * onNicknameResult decides whether to close the dialog and join.
     */
    private void submitNickname(NicknameDialogBinding views, AlertDialog dialog, View view) {
        String nickname = views.nicknameInput.getText().toString();
        if (TextUtils.isEmpty(nickname)) return;
        CheckNickNameRequest request = new CheckNickNameRequest();
        request.hash = inviteHash;
        request.nickName = nickname;
        getConnectionsManager().sendRequest(request,
                (response, error) -> showNicknameResult(dialog, nickname, response, error));
    }

    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private Drawable getDefaultIcon(Chat chat) {
        return Theme.defaultChatDrawable;
    }

    // 先按角色（创建者、管理员）排序，角色相同时再按在线状态排序
    private int compareParticipants(Integer idx1, Integer idx2) {
        // p1 and user1 belong to idx2, p2 and user2 to idx1. A positive result sorts idx1 after
        // idx2, so returning 1 when p1 ranks higher puts idx2 first.
        int sort = 0;
        ChatParticipant2 p1 =
                idx2 < chatFull3.participants.participants.size()
                        ? chatFull3.participants.participants.get(idx2) : null;
        ChatParticipant2 p2 =
                idx1 < chatFull3.participants.participants.size()
                        ? chatFull3.participants.participants.get(idx1) : null;
        // Indexes past the participant list are added users, read through participantIndexes.
        User user1 = p1 != null
                ? getMessagesController().getUser(chatFull3.participants.participants.get(idx2).user_id)
                : extraUsers.get(participantIndexes.get(idx2));
        User user2 = p2 != null
                ? getMessagesController().getUser(chatFull3.participants.participants.get(idx1).user_id)
                : extraUsers.get(participantIndexes.get(idx1));

        // Role order when ChatUtils asks for it: ChannelParticipantCreator first, then
        // ChannelParticipantNormal, then other types; two Normal entries fall through to the
        // status comparison.
        if (ChatUtils.shouldSortByRole(chat2)) {
            if (p1 != null && p2 != null) {
                ChannelParticipant o1 = ((ChatParticipantChannel) p1).channelParticipant;
                ChannelParticipant o2 = ((ChatParticipantChannel) p2).channelParticipant;
                if (o1 instanceof ChannelParticipantNormal && o2 instanceof ChannelParticipantNormal) {
                } else if (o1 instanceof ChannelParticipantCreator) {
                    return 1;
                } else if (o2 instanceof ChannelParticipantCreator) {
                    return -1;
                } else if (o1 instanceof ChannelParticipantNormal) {
                    return 1;
                } else if (o2 instanceof ChannelParticipantNormal) {
                    return -1;
                }
            } else {
                // When only one index is a list entry, the other is an added user, and a creator
                // or Normal entry goes ahead of it.
                if (p1 != null) {
                    ChannelParticipant o1 = ((ChatParticipantChannel) p1).channelParticipant;
                    if (o1 instanceof ChannelParticipantCreator) {
                        return 1;
                    } else if (o1 instanceof ChannelParticipantNormal) {
                        return 1;
                    }
                }
                if (p2 != null) {
                    ChannelParticipant o2 = ((ChatParticipantChannel) p2).channelParticipant;
                    if (o2 instanceof ChannelParticipantCreator) {
                        return -1;
                    } else if (o2 instanceof ChannelParticipantNormal) {
                        return -1;
                    }
                }
            }
        } else {
            // Basic-group participant types: creator first, then ChatParticipantAdmin; two admins
            // fall through to the status comparison.
            if (p1 != null && p2 != null) {
                boolean admin1 = p1 instanceof ChatParticipantAdmin;
                boolean admin2 = p2 instanceof ChatParticipantAdmin;
                if (admin1 && admin2) {
                } else if (p1 instanceof ChatParticipantCreator) {
                    return 1;
                } else if (p2 instanceof ChatParticipantCreator) {
                    return -1;
                } else if (admin1) {
                    return 1;
                } else if (p2 instanceof ChatParticipantAdmin) {
                    return -1;
                }
            } else if (p1 != null) {
                if (p1 instanceof ChatParticipantCreator || p1 instanceof ChatParticipantAdmin) {
                    return 1;
                }
            } else if (p2 instanceof ChatParticipantCreator || p2 instanceof ChatParticipantAdmin) {
                return -1;
            }
        }

        // 0 means no status. The viewer and users in onlineUsers get the current time plus 50000,
        // which sorts them ahead of real expiry times; everyone else uses their expires value.
        int status1 = 0, status2 = 0;
        if (user1 != null && user1.status != null) {
            status1 = user1.id == getUserConfig().getClientUserId()
                    || getMessagesController().onlineUsers.containsKey(user1.id)
                    ? getConnectionsManager().getCurrentTime() + 50000
                    : user1.status.expires;
        }
        if (user2 != null && user2.status != null) {
            status2 = user2.id == getUserConfig().getClientUserId()
                    || getMessagesController().onlineUsers.containsKey(user2.id)
                    ? getConnectionsManager().getCurrentTime() + 50000
                    : user2.status.expires;
        }
        // Positive values compare so the later expiry comes first: status1 1700 for idx2 and
        // status2 1500 for idx1 return 1, putting idx2 ahead. Negatives compare the same way among
        // themselves, positives go before negatives, and 0 goes last.
        if (status1 > 0 && status2 > 0) sort = status1 > status2 ? 1 : status1 < status2 ? -1 : 0;
        else if (status1 < 0 && status2 < 0) sort = status1 > status2 ? 1 : status1 < status2 ? -1 : 0;
        else if ((status1 < 0 && status2 > 0) || (status1 == 0 && status2 != 0)) sort = -1;
        else if ((status2 < 0 && status1 > 0) || (status2 == 0 && status1 != 0)) sort = 1;
        return sort;
    }

    private int getChatIconRes(Chat chat) {
        return R.drawable.icon_groupinfo_channel;
    }

    /**
     * Members of a non-megagroup channel see the channel leave text; everyone else sees
     * delete-and-exit. OK removes the current user through removeChatMember(0).
     */
    private void showLeaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        if (ChatUtils.isMemberOfChat(chatId, currentAccount) && !chat2.megagroup) {
            builder.setMessage(ChatUtils.isMemberOfChat(chatId, currentAccount)
                    ? LocaleController.getString("ChannelLeaveAlert", R.string.ChannelLeaveAlert)
                    : LocaleController.getString("AreYouSureDeleteAndExit", R.string.AreYouSureDeleteAndExit));
        } else {
            builder.setMessage(LocaleController.getString("AreYouSureDeleteAndExit", R.string.AreYouSureDeleteAndExit));
        }
        builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK),
                (dialogInterface, i) -> removeChatMember(0));
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        presentDialog(builder.create());
    }

    /**
     * Anonymous wins over supergroup, which wins over channel; chats that are neither channel nor
     * megagroup get the group title. The flags are read from chat2.
     */
    private String getChatTypeTitle(Chat chat) {
        String chatType;
        if (ChatUtils.isChannelOrMegagroup(chat)) {
            chatType = chat2.anonymous
                    ? LocaleController.getString("AnonymousGroup", R.string.AnonymousGroup)
                    : chat2.megagroup
                    ? LocaleController.getString("SuperGroupIntroTitle", R.string.SuperGroupIntroTitle)
                    : LocaleController.getString("Channel", R.string.Channel);
        } else {
            chatType = LocaleController.getString("GroupIntroTitle", R.string.GroupIntroTitle);
        }
        return chatType;
    }

    /**
     * Opens GroupInfoFragment with the full info; the action bar's item 1 calls this when search
     * is not active.
     */
    private void openChatEditor2() {
        Bundle args = new Bundle();
        args.putInt("chat_id", chatId);
        GroupInfoFragment f = new GroupInfoFragment(args);
        f.setChatInfo(chatFull3);
        presentFragment(f);
    }

    private float photoTranslationX;
    /**
     * Avatar scale derived in updateHeaderOnScroll from the pull, and used by
     * applyCollapseProgress as the scale at progress 0.
     */
    private float avatarOffset;

    boolean hasLoaded;
    private ArrayList<ViewGroup> tabViews = new ArrayList<>();
    private ImageView copyIcon;

    /**
     * Drives the change between the normal avatar and the full-width photo: each frame
     * interpolates alphaRange and calls applyCollapseProgress. Created once in createView;
     * updateHeaderOnScroll sets its direction and duration per run.
     */
    private ValueAnimator expandAnimator;
    private float animationProgress;
    /**
     * Vertical fling speed from listView's VelocityTracker, updated on every move; faster flings
     * shorten expandAnimator runs.
     */
    private float flingVelocity;
    /**
     * Avatar Y for the current pull, computed in updateHeaderOnScroll and reused by
     * applyCollapseProgress.
     */
    private float scrollY;
    private float dragOffset;
    /**
     * Set when an avatar tap scrolls the list toward the photo and cleared once scrolling leaves
     * the settling state. While set, the header switches to the photo regardless of
     * scrollFraction, and scrollVerticallyBy leaves dy unadjusted.
     */
    private boolean isPhotoAnimating;
    private Drawable locationIcon;
    /**
     * 250dp: listView's top padding and the header's resting height; pulling the first row below
     * this offset starts the photo effects.
     */
    final int animDistance = AndroidUtilities.dp(250.0F);
    private TLRPC.ChatReactions availableReactions;

    int layoutSize;
    boolean animateInstantly;
    /**
     * Last fraction reported by expandAnimator; interpolating it through alphaRange gives the
     * current value a reversed run starts from.
     */
    float animationFraction;
    boolean isPhotoOpenPending;

    /**
     * Places the avatar, title block, ActionsBar, blur and action bar background for the current
     * headerHeight, the distance from the list top to the first row. Past animDistance the header
     * moves into the full-width photo through expandAnimator; during a stage-2 open transition it
     * follows animationProgress; at or below animDistance the avatar shrinks and labels fade.
     */
    private void updateHeaderOnScroll() {
        int actionBarHeight = actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0;
        final int topMargin = actionBarHeight + ActionBar.getCurrentActionBarHeight();
        // Layout params change only when the margin differs, which avoids a layout request on
        // every scroll frame.
        if (listView != null && !changed && ((FrameLayout.LayoutParams) listView.getLayoutParams()).topMargin != topMargin) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
            layoutParams.topMargin = topMargin;
            listView.setLayoutParams(layoutParams);
        }
        if (needsRefresh) {
            // measure(0, 0) is an UNSPECIFIED measure in both directions, giving the block's
            // natural size for the translations below.
            headerLayout.measure(0, 0);
            needsRefresh = false;
        }

        if (avatarView != null) {
            // Example: headerHeight 125dp with animDistance 250dp gives progress 0.5; it stops at
            // 1.
            float progress = Math.min(1f, headerHeight / animDistance);
            listView.setTopGlowOffset((int) headerHeight);
            // The glow is turned off while the header is pulled beyond animDistance but short of a
            // square photo.
            listView.setOverScrollMode(headerHeight > animDistance && headerHeight < listView.getMeasuredWidth() - topMargin ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);
            float statusBarOffset = actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0;
            // Avatar Y: at progress 0 it sits animDistance above the status bar offset, off
            // screen; at 1 it is the action bar height minus 20dp plus that offset.
            scrollY = (ActionBar.getCurrentActionBarHeight() - AndroidUtilities.dp(20f)) * progress + statusBarOffset
                    + AndroidUtilities.lerp(-animDistance, 0, progress);
            int startY = AndroidUtilities.statusBarHeight + AndroidUtilities.dp(4f);
            int endY = actionBar.getTopOffset() + AndroidUtilities.dp(85f);
            // Title Y slides from 4dp under the status bar to 85dp below the action bar's top
            // offset as progress grows.
            collapsedTranslationY = AndroidUtilities.lerp(startY, endY, progress);

            // During an open transition headerScale stands in for headerHeight.
            float iheaderHeight = changed ? headerScale : headerHeight;
            if (iheaderHeight > animDistance || isTransitioning) {
                // Example: width 1080px, topMargin 200px and animDistance 750px leave a 130px
                // range, so a header 763px tall gives 0.1, the switch point.
                scrollFraction = Math.max(0, Math.min(1f, (iheaderHeight - animDistance) / (listView.getMeasuredWidth() - topMargin - animDistance)));
                // Scale grows from 1 to about 1.119 over the first tenth of that range and stays
                // there.
                avatarOffset = Math.min(1f, scrollFraction * 10f) * 0.11904764f + 1f;
                collapsedTranslationY += iheaderHeight - animDistance;
                // Fling speed clamped to 1100..2000 dp/s and divided by 1100 dp, giving 1 to about
                // 1.82; the durations below are divided by it.
                float pendingFling = Math.min(AndroidUtilities.dpFloat(2000), Math.max(AndroidUtilities.dpFloat(1000 + 100), Math.abs(flingVelocity))) / AndroidUtilities.dpFloat(1000 + 100);
                // Past the threshold the header switches to the full-width photo gallery
                if (isPhotoAnimating || scrollFraction >= 0.1f) {
                    // Entering the gallery: the animation restarts from its current value toward
                    // 1.
                    if (!isTransitioning) {
                        isTransitioning = true;
                        expandAnimator.cancel();
                        float startFraction = AndroidUtilities.interpolate(alphaRange, animationFraction);
                        alphaRange[0] = startFraction;
                        alphaRange[1] = 1.0f;
                        // Duration is scaled to what is left: starting at 0.4 with a factor of 1
                        // gives 250 × 0.6 = 150 ms.
                        expandAnimator.setDuration((long) (250 * (1f - startFraction) / pendingFling));
                        expandAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // While growing, the avatar shows the gallery's first image so the
                                // switch is not noticeable.
                                avatarView.setImage(actionBarBlur.getImageLocation(0), null, avatarView.getImageReceiver().getDrawable());
                                actionBarBlur.resetCurrentItem();

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The listener removes itself, so it runs for this one animation
                                // only.
                                expandAnimator.removeListener(this);
                                avatarView.resetImage();
                                // At the end the gallery takes over and the avatar is hidden.
                                avatarView.setVisibility(View.GONE);
                                actionBarBlur.setVisibility(View.VISIBLE);
                            }
                        });
                        expandAnimator.start();
                    }

                    // The gallery fills the width and reaches the header's bottom; layout is
                    // requested only when that size changes.
                    ViewGroup.LayoutParams params = actionBarBlur.getLayoutParams();
                    int w = listView.getMeasuredWidth();
                    float bottom = iheaderHeight + topMargin;
                    int h = (int) bottom;
                    if (params.width != w || params.height != h) {
                        params.width = w;
                        params.height = h;
                        actionBarBlur.requestLayout();
                    }
                    // Final gallery layout, applied once the animation has finished: white texts,
                    // the title block at the bottom left, ActionsBar under it and the blur behind
                    // both.
                    if (!expandAnimator.isRunning()) {
                        // During a stage-2 transition everything shifts up by up to 50dp, less as
                        // animationProgress grows.
                        float scaleFactor = changed && collapseStage == 2 ? -(1f - animationProgress) * AndroidUtilities.dp(50) : 0;
                        titleView.setTextSize(16);
                        subtitleView.setTextSize(14);
                        subtitleView2.setTextSize(14);
                        needsRefresh = true;
                        titleView.setTextColor(-1);
                        copyIcon.setColorFilter(-1);
                        subtitleView.setTextColor(-1);
                        subtitleView2.setTextColor(-1);

                        headerView.applyTheme(0x29000000, -1);

                        headerLayout.setGravity(Gravity.START);
                        photoTranslationX = AndroidUtilities.dpFloat(20) - headerLayout.getLeft();
                        headerLayout.setTranslationX(photoTranslationX);
                        headerLayout.setTranslationY(bottom - (headerView.getMeasuredHeight() + headerLayout.getMeasuredHeight()) + scaleFactor);
                        avatarImage.setTranslationY(bottom - (headerView.getMeasuredHeight() + headerLayout.getMeasuredHeight()) + scaleFactor);
                        // avatarImage is centred horizontally, so this moves it to 31dp from the
                        // left edge.
                        avatarImage.setTranslationX(-AndroidUtilities.displayMetrics.widthPixels / 2f + AndroidUtilities.dp(31));
                        ViewGroup.LayoutParams avatarLayoutParams = avatarImage.getLayoutParams();
                        avatarLayoutParams.width = AndroidUtilities.dp(22);
                        avatarLayoutParams.height = AndroidUtilities.dp(22);
                        avatarImage.setPadding(AndroidUtilities.dp(4), AndroidUtilities.dp(4), AndroidUtilities.dp(4), AndroidUtilities.dp(4));
                        actionsLayout2.setPadding(AndroidUtilities.dp(26), 0, 0, 0);
                        ViewGroup.LayoutParams lp = blurView.getLayoutParams();
                        lp.height = headerLayout.getMeasuredHeight() + headerView.getMeasuredHeight();
                        blurView.setTranslationY(bottom - (headerView.getMeasuredHeight() + headerLayout.getMeasuredHeight()) + scaleFactor);
                        blurView.setVisibility(View.VISIBLE);
                        headerView.setTranslationY(bottom - headerView.getMeasuredHeight());

                        actionBar.setBackground(getCachedGradient());
                        locationIcon.setColorFilter(new PorterDuffColorFilter(Theme.getColor(Theme.key_profile_headerIcon), PorterDuff.Mode.MULTIPLY));
                        lockIcon.setColorFilter(new PorterDuffColorFilter(Theme.getColor(Theme.key_profile_headerIcon), PorterDuff.Mode.MULTIPLY));
                        offIconDrawable.setColorFilter(new PorterDuffColorFilter(Theme.getColor(Theme.key_profile_headerIcon), PorterDuff.Mode.MULTIPLY));
                    }

                    // Opens the viewer once the header reaches screen width with an open pending,
                    // clearing the flag so it opens only once.
                    if (headerHeight >= AndroidUtilities.displayMetrics.widthPixels && !PhotoViewer.getInstance().isVisible() && isPhotoOpenPending) {
                        isPhotoOpenPending = false;
                        PhotoViewer.getInstance().setParentActivity(getParentActivity());
                        PhotoViewer.getInstance().openPhoto(chat2.photo.photo_big, photoViewerProvider);
                    }

                } else {
                    // Leaving the gallery: the animation reverses from its current value toward 0,
                    // instantly when animateInstantly is set.
                    if (isTransitioning) {
                        isTransitioning = false;
                        isPhotoOpenPending = false;
                        expandAnimator.cancel();
                        float startFraction = AndroidUtilities.interpolate(alphaRange, animationFraction);
                        alphaRange[0] = startFraction;
                        alphaRange[1] = 0.0f;
                        if (!animateInstantly) {
                            // Duration is proportional to the remaining distance: from 0.6 with a
                            // factor of 1 it runs 150 ms.
                            expandAnimator.setDuration((long) (startFraction * 250.0f / pendingFling));
                        } else {
                            expandAnimator.setDuration(0L);
                        }
                        BackupImageView currentImage = actionBarBlur.getCurrentItemView();
                        if (currentImage != null) {
                            // The gallery's current image becomes the avatar's placeholder, so the
                            // avatar reappears with the same picture.
                            avatarView.setPlaceholder(currentImage.getImageReceiver().getDrawable());
                        }
                        avatarView.setProgress(1.0f);
                        avatarView.setVisibility(View.VISIBLE);
                        actionBarBlur.setVisibility(View.GONE);
                        expandAnimator.start();
                    }
                    if (expandAnimator == null || !expandAnimator.isRunning()) {
                        // Title block centred horizontally and the avatar scaled by avatarOffset,
                        // skipped while the animation runs.
                        photoTranslationX = (AndroidUtilities.displayMetrics.widthPixels - headerLayout.getMeasuredWidth()) / 2f;
                        headerLayout.setTranslationX(photoTranslationX);
                        avatarView.setScaleX(avatarOffset);
                        avatarView.setScaleY(avatarOffset);
                        headerLayout.setTranslationY(collapsedTranslationY);
                        headerView.setTranslationY(collapsedTranslationY + headerLayout.getMeasuredHeight());
                        avatarView.setTranslationY(scrollY);
                        avatarImage.setTranslationX(AndroidUtilities.dp(34));
                        avatarImage.setTranslationY(scrollY + AndroidUtilities.dp(68));
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) avatarView.getLayoutParams();
                        // Restores the 100dp avatar size, which the stage-2 branch changes.
                        if (layoutParams.width != AndroidUtilities.dp(100) || layoutParams.height != AndroidUtilities.dp(100)) {
                            layoutParams.width = AndroidUtilities.dp(100);
                            layoutParams.height = AndroidUtilities.dp(100);
                            avatarView.setLayoutParams(layoutParams);
                        }
                    }
                }
            }


            // Stage-2 open transition: the title block sits in the action bar while the avatar
            // grows from its normal size toward the full header.
            if (changed && collapseStage == 2) {
                float offset = actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0;
                float originY = ActionBar.getCurrentActionBarHeight() / 2f + offset - 21f * AndroidUtilities.density;
                float translationY = actionBar.getTranslationY() + originY;

                headerLayout.setTranslationX(0);
                headerLayout.setTranslationY((float) Math.floor(translationY) + AndroidUtilities.dp(1.3f));
                // Scale goes from 1 at animationProgress 0 to about 2.43 at 1.
                avatarOffset = animationProgress * 1.4285715f + 1f;
                float radius = AndroidUtilities.dpFloat(50);
                avatarView.setRoundRadius((int) androidx.appcompat.graphics.drawable.d_2.a(0.0f, radius, animationProgress, radius));
                avatarView.setTranslationY((0 - (float) Math.ceil(translationY)) * animationProgress + (float) Math.ceil(translationY));
                avatarView.setScaleX(avatarOffset);
                avatarView.setScaleY(avatarOffset);
                // The back arrow's color blends from the theme icon color to white.
                actionBar.setBackButtonImage(ColorUtils.blendARGB(Theme.getColor("actionBarDefaultIcon"), -1, animationProgress), false);


                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) avatarView.getLayoutParams();

                float size = AndroidUtilities.dpFloat(100);
                layoutParams.width = layoutParams.height = (int) androidx.appcompat.graphics.drawable.d_2.a((headerHeight + topMargin) / avatarOffset, size, animationProgress, size);

                avatarView.requestLayout();

            } else {
                // At or below animDistance the header is in its normal, shrinking mode.
                if (headerHeight <= animDistance) {
                    avatarOffset = Interpolation.map(animDistance - headerHeight, animDistance, 0.5f, 1f);
                    // toolbarColorState remembers whether the solid background is applied, so the
                    // color is set once when headerHeight reaches 0 and removed once when it
                    // leaves 0.
                    if (headerHeight == 0 && toolbarColorState == 0) {
                        toolbarColorState = 1;
                        actionBar.setBackgroundColor(Theme.getColor("discoveryBackground"));
                    } else if (headerHeight != 0 && toolbarColorState == 1) {
                        toolbarColorState = 0;
                        actionBar.setBackgroundColor(0);
                    }

                    if (expandAnimator == null || !expandAnimator.isRunning()) {
                        avatarView.setScaleX(avatarOffset);
                        avatarView.setScaleY(avatarOffset);
                        avatarView.setTranslationY((float) Math.ceil(scrollY));

                        avatarImage.setTranslationY((float) Math.ceil((scrollY + AndroidUtilities.dp(68)) * avatarOffset));
                        avatarImage.setTranslationX(AndroidUtilities.dp(34) * avatarOffset);
                        avatarImage.setScaleX(avatarOffset);
                        avatarImage.setScaleY(avatarOffset);
                    }
                    // The overlay avatar stays hidden below progress 0.5. headerView's alpha is 2p
                    // − 1, for example 0.5 at p 0.75 and 0 at 0.5.
                    avatarImage.setAlpha(0.0f + 1.0f * (progress < 0.5f ? 0.0f : progress));
                    locationContainer.setAlpha(0.0f + 1.0f * progress);
                    actionsLayout.setAlpha(0.0f + 1.0f * progress);
                    headerView.setAlpha(-1.0f + 2.0f * progress);
                    // The title shrinks from 20 to 16 as the header collapses.
                    titleView.setTextSize(16 + 4 * progress);

                    needsRefresh = true;
                    // The copy icon shows only in the upper half of progress.
                    if (progress < 0.5) {
                        copyIcon.setVisibility(View.GONE);
                    } else {
                        copyIcon.setVisibility(View.VISIBLE);
                    }
                    photoTranslationX = (AndroidUtilities.displayMetrics.widthPixels - headerLayout.getMeasuredWidth()) / 2f;
                    if (expandAnimator == null || !expandAnimator.isRunning()) {
                        headerLayout.setTranslationX(photoTranslationX);
                        headerLayout.setTranslationY(collapsedTranslationY);
                        headerView.setTranslationY(collapsedTranslationY + headerLayout.getMeasuredHeight());
                    }
                }
            }
        }
    }

    /**
     * Banned rights from the viewer's own participant entry, or null when participants are not
     * mapped or the entry is not a channel participant.
     */
    private TLRPC.BannedRights getSelfBannedRights() {
        if (participantMap != null) {
            TLRPC.ChatParticipant participant = participantMap.get(getUserConfig().getClientUserId());
            if (participant instanceof TLRPC.ChatParticipantChannel) {
                TLRPC.ChannelParticipant channelParticipant = ((TLRPC.ChatParticipantChannel) participant).channelParticipant;
                if (channelParticipant != null) {
                    return channelParticipant.banned_rights;
                }
            }
        }
        return null;
    }

    /**
     * True for a channel-type megagroup where the viewer is admin or creator and the participant
     * count is below chatSizeLargeLimit; false before full info. It gates the share dialog and the
     * link icon on the link row.
     */
    private boolean isLargeSupergroupAdmin() {
        if (chatFull3 == null) {
            return false;
        }
        return ChatUtils.isChannelChat(chat2) && chat2.megagroup && (chat2.admin_rights != null || chat2.creator)
                && (chatFull3 == null || chatFull3.participants_count < getMessagesController().chatSizeLargeLimit);
    }

    private TLRPC.FileLocation getPhotoSmall() {
        TLRPC.ChatPhoto photo = chat2.photo;
        return photo != null ? photo.photo_small : null;
    }

    /**
     * Long-press menu for a member row. i is mapped through filteredIndexes; added users, the
     * viewer and self users get no menu. A megagroup creator gets only kick (code 2); other
     * viewers may get set-as-admin (0) and, for non-bots, kick-from-supergroup (1) and kick (2).
     * Returns false when nothing would be shown.
     */
    private boolean showParticipantMenu(View view, int i) {
        if (getParentActivity() == null) {
            return false;
        }
        TLRPC.ChatParticipant participant2;
        if (!filteredIndexes.isEmpty()) {
            Integer index = filteredIndexes.get(i);
            if (index < 0 || index >= chatFull3.participants.participants.size()) {
                participant2 = null;
            } else {
                participant2 = chatFull3.participants.participants.get(index);
            }
        } else {
            if (i >= 0 && i < chatFull3.participants.participants.size()) {
                participant2 = chatFull3.participants.participants.get(i);
            } else {
                participant2 = null;
            }
        }
        if (participant2 == null) {
            return false;
        }
        final int userId = participant2.user_id;
        if (userId == UserConfig.getCurrentUserId()) {
            return false;
        }

        TLRPC.User user = getMessagesController().getUser(userId);
        if (user != null && user.self) {
            return false;
        }
        boolean canEdit = false;
        TLRPC.ChannelParticipant channelParticipant = null;
        // The target can be edited when the viewer is creator, when it is neither a Normal nor an
        // Admin entry, or when its record has can_edit set.
        if (ChatUtils.isChannelChat(chat2)) {
            channelParticipant = ((TLRPC.ChatParticipantChannel) participant2).channelParticipant;

            if (chat2.creator || !(channelParticipant instanceof TLRPC.ChannelParticipantNormal) && !(channelParticipant instanceof TLRPC.ChannelParticipantAdmin) || channelParticipant.can_edit) {
                canEdit = true;
            }

        }

        boolean isChannelOwner = ChatUtils.isParticipantCreator(channelParticipant) && userId == UserConfig.getCurrentUserId();
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        ArrayList<String> items = new ArrayList<>();
        final ArrayList<Integer> actions = new ArrayList<>();
        if (chat2.megagroup) {
            if (ChatUtils.isMegagroupChat(chat2) && chat2.creator) {
                ListUtils.addStringAndIntPair("KickFromGroup", R.string.KickFromGroup, items, 2, actions);
            } else {
                if (ChatUtils.canAddAdmins(chat2) && canEdit) {
                    ListUtils.addStringAndIntPair("SetAsAdmin", R.string.SetAsAdmin, items, 0, actions);
                }
                if (!chat2.creator || userId != UserConfig.getCurrentUserId()) {
                    if (ChatUtils.canKickFromSupergroup(chat2) && canEdit && !UserObjectUtils.hasBot(currentAccount, participant2.user_id)) {
                        items.add(LocaleController.getString("KickFromSupergroup", R.string.KickFromSupergroup));
                        actions.add(1);
                        items.add(LocaleController.getString("KickFromGroup", R.string.KickFromGroup));
                        actions.add(2);
                    }
                }

            }
        }

        if (items.isEmpty()) {
            return false;
        }
        final TLRPC.ChatParticipant finalParticipant = participant2;
        final TLRPC.ChannelParticipant finalChannelParticipant = channelParticipant;
        final boolean finalIsChannelOwner = isChannelOwner;
        // userId goes to onMemberActionSelected as idx, so the remove action acts on that user.
        builder.setItems(items.toArray(new CharSequence[items.size()]), (dialogInterface, i1) -> onMemberActionSelected(actions, userId, finalParticipant, finalChannelParticipant, chat2.megagroup, dialogInterface, i1));
        AlertDialog dialog = builder.setDimBackground(true).create();
        dialog.show();
        return true;
    }

    /**
     * Chip without an icon.
     */
    private FrameLayout createLabel(int type, String text) {
        return createLabelWithIcon(type, text, -1);
    }

    /**
     * Forwards the event to the selected ChatTabPage; the members page does not receive it.
     */
    private void onGroupStarted() {
        ViewGroup view = getCurrentTabView();
        if (view instanceof ChatTabPage) {
            ((ChatTabPage) view).onGroupStarted();
        }
    }

    /**
     * Rounded chip for actionsLayout. Type 1 uses the fixed text color and label background, type
     * 2 the yellow tag pair, and other types keep the type 1 colors. res -1 means no icon;
     * otherwise a 12dp icon tinted like the text precedes it.
     */
    private FrameLayout createLabelWithIcon(int type, String text, int res) {
        int colorIdx = Color.parseColor("#007ee5");
        int bgColorIdx = Theme.getColor("key_group_info_label_bg");
        FrameLayout label = new FrameLayout(context);
        label.setMinimumWidth(AndroidUtilities.dp(55));
        label.setPadding(AndroidUtilities.dp(4), 0, AndroidUtilities.dp(4), 0);

        switch (type) {
            case 1: {
                colorIdx = Color.parseColor("#007ee5");
                bgColorIdx = Theme.getColor("key_group_info_label_bg");
                break;
            }
            case 2: {
                colorIdx = Theme.getColor("key_profile_tag_yellow");
                bgColorIdx = Theme.getColor("key_profile_tag_bg_yellow");
                break;
            }
        }

        label.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(2), bgColorIdx));

        TextView textView = new TextView(context);
        textView.setTextColor(colorIdx);
        textView.setTextSize(11);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);

        if (res != -1) {
            Drawable drawable = Theme.createIconDrawable(colorIdx, res);
            drawable.setBounds(0, 0, AndroidUtilities.dp(12), AndroidUtilities.dp(12));
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setCompoundDrawablePadding(AndroidUtilities.dp(4));
        }

        label.addView(textView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));
        return label;
    }

    private void onGroupResumed() {
        ViewGroup view = getCurrentTabView();
        if (view instanceof ChatTabPage) {
            ((ChatTabPage) view).onGroupResumed();
        }
    }

    /**
     * True only when chat2 has a big photo. It gates pulling into the photo, opening the viewer
     * and white action bar items.
     */
    final boolean hasProfilePhoto() {
        return chat2 != null && chat2.photo != null && chat2.photo.photo_big != null;
    }

    private void onGroupFinished() {
        ViewGroup view = getCurrentTabView();
        if (view instanceof ChatTabPage) {
            ((ChatTabPage) view).onGroupFinished();
        }
    }

    /**
     * Search text goes to the selected ChatTabPage.
     */
    private void setGroupSubtitle(String subtitle) {
        ViewGroup currentTabView = getCurrentTabView();
        if (currentTabView instanceof ChatTabPage) {
            ((ChatTabPage) currentTabView).setSubtitle(subtitle);
        }
    }

    /**
     * Acts only while the search view is visible: hides and clears it, then shows the header and
     * title again.
     */
    private void restoreTitleViews() {
        if (actionBar.getSearchView() != null && actionBar.getSearchView().getVisibility() == View.VISIBLE) {
            actionBar.getSearchView().setVisibility(View.GONE);
            actionBar.getSearchView().clearSearch();
            headerLayout.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
        }
    }
    private org.normebex.ui.ActionBar.ActionBarMenuItem searchItem;
    /**
     * True while selection mode is on; action bar item 1 then acts as back and the cancel item
     * replaces the edit item.
     */
    private boolean searchActive;

    HashMap<Integer, Integer> idMapping = new HashMap<>();
    private int titleMaxWidth = 0;
    private int subtitleMaxWidth = 0 ;

    /**
     * Opens the member picker, passing the current participant ids. With bit 0x40 clear, chats go
     * through HistoryVisibilityFragment first unless they are a megagroup channel whose history is
     * not hidden and whose day is not -1; other chats add users at once. Both paths store the
     * picked users in participantsByDate under the request time, so a later usersLoaded can show
     * them as extraUsers.
     */
    private void openGroupCreate() {
        boolean oneUser = ChatUtils.isChannel(chat2) && ChatUtils.isMegagroup(chat2);
        ArrayList<Integer> contacts = new ArrayList();
        if (this.chatFull3 != null && this.chatFull3.participants != null && this.chatFull3.participants.participants != null) {
            for(int a = 0; a < this.chatFull3.participants.participants.size(); ++a) {
                contacts.add(this.chatFull3.participants.participants.get(a).user_id);
            }
        }

        Bundle args = new Bundle();
        args.putInt("tip_show_for", oneUser ? 1 : 2);
        args.putInt("chatType", 4);
        args.putInt("chatId", this.chatId);
        args.putIntegerArrayList("ids", contacts);

        args.putBoolean("addToGroup", true);
        // Only chats ChatUtils counts as large allow picking several users.
        args.putBoolean("singleSelect", !ChatUtils.isLargeGroup(chat2));
        args.putBoolean("checkMessasgeSync", ChatUtils.canSyncMessages(chat2, this.chatFull3));
        final GroupCreateActivity groupCreateActivity = new GroupCreateActivity(args);
        groupCreateActivity.setDelegate(new GroupCreateActivity.GroupCreateCallback() {
            @Override
            public void onGroupCreated(ArrayList<Integer> ids, boolean syncMessage, TLRPC.ChatFull chatFull) {
                if ((ChannelProfileActivity.this.chat2.flags & 0x40) == 0 && (!oneUser || ChannelProfileActivity.this.chatFull3.hidden_prehistory || ChannelProfileActivity.this.chatFull3.pre_history_day == -1)) {
                    Bundle args = new Bundle();
                    args.putInt("tip_show_for", oneUser ? 1 : 2);
                    HistoryVisibilityFragment fragment = new HistoryVisibilityFragment(args);
                    fragment.setCallback(new ActionCallback() {
                        @Override
                        public void onAction(Object... args) {
                            if (args.length > 1) {
                                // args[0] is the chosen day and args[1] a date; day -1 sets
                                // hidden_prehistory to true, any other day to false.
                                int day = (int)args[0];
                                long date = (Long)args[1];
                                boolean hidden = day != -1;
                                if (ChannelProfileActivity.this.chatFull3 != null) {
                                    ChannelProfileActivity.this.chatFull3.hidden_prehistory = !hidden;
                                    ChannelProfileActivity.this.chatFull3.pre_history_day = day;
                                    ChannelProfileActivity.this.chatFull3.pre_history_date = date;
                                }

                                ArrayList<TLRPC.InputUser> inputUsers = new ArrayList();
                                ArrayList<TLRPC.User> users = new ArrayList();
                                TLRPC.User migrateToUser;
                                if (ids != null && ids.size() != 0) {
                                    for(int a = 0; a < ids.size(); ++a) {
                                        Integer uid = (Integer)ids.get(a);
                                        migrateToUser = ChannelProfileActivity.this.getMessagesController().getUser(uid);
                                        inputUsers.add(ChannelProfileActivity.this.getMessagesController().getInputUser(migrateToUser));
                                        users.add(migrateToUser);
                                    }
                                }

                                long newDate;
                                // For chats that are not large, the first picked user is also
                                // passed separately.
                                if (!ChatUtils.isLargeGroup(ChannelProfileActivity.this.chat2) && ids != null && !ids.isEmpty()) {
                                    migrateToUser = ChannelProfileActivity.this.getMessagesController().getUser((Integer)ids.get(0));
                                } else {
                                    migrateToUser = null;
                                }

                                // The time key ties this batch to the usersLoaded notification
                                // handled in didReceivedNotification.
                                newDate = System.currentTimeMillis();
                                ChannelProfileActivity.this.participantsByDate.put(newDate, users);
                                ChannelProfileActivity.this.getMessagesController().addUsersToChat(ChannelProfileActivity.this.chatId, migrateToUser, inputUsers, ChannelProfileActivity.this.chatFull3, 0, (String)null, hidden, ChannelProfileActivity.this, day, date, newDate);
                            }

                            // The picker closes 200 ms later, after this callback has returned.
                            AndroidUtilities.runOnUIThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    groupCreateActivity.finishFragment();
                                }
                            }, 200L);
                        }
                    });
                    ChannelProfileActivity.this.presentFragment(fragment);
                } else {
                    ArrayList<TLRPC.InputUser> inputUsers = new ArrayList();
                    ArrayList<TLRPC.User> users = new ArrayList();
                    if (ids != null && ids.size() != 0) {
                        for(int a = 0; a < ids.size(); ++a) {
                            Integer uid = (Integer)ids.get(a);
                            TLRPC.User user = ChannelProfileActivity.this.getMessagesController().getUser(uid);
                            inputUsers.add(ChannelProfileActivity.this.getMessagesController().getInputUser(user));
                            users.add(user);
                        }
                    }

                    TLRPC.User migrateToUser;
                    if (!ChatUtils.isLargeGroup(ChannelProfileActivity.this.chat2) && ids != null && !ids.isEmpty()) {
                        migrateToUser = ChannelProfileActivity.this.getMessagesController().getUser((Integer)ids.get(0));
                    } else {
                        migrateToUser = null;
                    }

                    long newDate = System.currentTimeMillis();
                    ChannelProfileActivity.this.participantsByDate.put(newDate, users);
                    MessagesController messagesController = ChannelProfileActivity.this.getMessagesController();
                    int currentChatId = ChannelProfileActivity.this.chatId;
                    // This path reuses the stored pre-history day and date, and passes true for
                    // the history flag.
                    messagesController.addUsersToChat(currentChatId, migrateToUser, inputUsers, ChannelProfileActivity.this.chatFull3, 0, (String)null, true, ChannelProfileActivity.this, ChannelProfileActivity.this.chatFull3.pre_history_day, ChannelProfileActivity.this.chatFull3.pre_history_date, newDate);
                }

            }
        });
        this.presentFragment(groupCreateActivity);
    }
    private void setupActionBar() {
        this.updateSearchItem(false);
        // White items over a photo, the theme icon color otherwise.
        actionBar.setItemsColor(hasProfilePhoto() ? Color.WHITE: Theme.getColor("actionBarDefaultIcon"), false);
        this.actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(final int id) {
                // Id -1 closes the fragment. Id 1 acts as back while search is active and opens
                // the channel's settings (GroupInfoFragment) otherwise. Id 2 starts search.
                if (id == -1) {
                    ChannelProfileActivity.this.finishFragment();
                } else if (id == 1) {
                    if (ChannelProfileActivity.this.searchActive) {
                        ChannelProfileActivity.this.onBackPressed();
                    } else {
                        ChannelProfileActivity.this.openChatEditor2();
                    }
                } else if (id == 2) {
                    ChannelProfileActivity.this.startSearch();
                }

            }
        });
    }

    /**
     * Opens the big photo in PhotoViewer through photoViewerProvider; does nothing without a
     * photo.
     */
    private void showPhotoViewer() {
        if (this.hasProfilePhoto()) {
            PhotoViewer.getInstance().setParentActivity(this.getParentActivity());
            PhotoViewer.getInstance().openPhoto(this.chat2.photo.photo_big, this.photoViewerProvider);
        }
    }
    /**
     * Builds headerLayout as a centred column: name row (actionsLayout2), subtitle, location row
     * and chip row. actionsLayout2 and locationIcon must exist before this runs; createView builds
     * them first.
     */
    private void buildTitleViews(FrameLayout frameLayout) {
        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        headerLayout.addView(actionsLayout2 , LayoutHelper.createFrame(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 0.0f, 0f, 2.0f));

        subtitleView = new TextView(context);
        subtitleView.setTextColor(Theme.getColor("actionBarDefaultTitle"));
        subtitleView.setTextSize(14);
        subtitleView.setAlpha(1.0f);
        subtitleView.setMaxLines(1);
        subtitleView.setMaxWidth(titleMaxWidth);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);

        headerLayout.addView(subtitleView  , LayoutHelper.createFrame(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 0.0f, 0f, 2.0f));

        locationContainer = new LinearLayout(context);
        locationContainer.setOrientation(LinearLayout.HORIZONTAL);
        locationContainer.setVisibility(View.GONE);
        // Tapping the location row opens the place picker.
        locationContainer.setOnClickListener(v -> openLocationPicker());

        headerLayout.addView(locationContainer , LayoutHelper.createFrame(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 0.0f, 0f, 2.0f));


        ImageView img = new ImageView(context);
        img.setImageDrawable(locationIcon);
        locationContainer.addView(img, LayoutHelper.createLinear(14, 14, Gravity.CENTER_VERTICAL));

        subtitleView2 = new TextView(context);
        subtitleView2.setTextColor(Theme.getColor("actionBarDefaultTitle"));
        subtitleView2.setTextSize(12);
        subtitleView2.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView2.setMaxWidth(titleMaxWidth);
        subtitleView2.setMaxLines(1);
        subtitleView2.setEllipsize(TextUtils.TruncateAt.END);
        locationContainer.addView(subtitleView2, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_VERTICAL));



        actionsLayout = new LinearLayout(context);

        headerLayout.addView(actionsLayout , LayoutHelper.createFrame(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 0.0f, 0f, 4.0f));

        frameLayout.addView(headerLayout, LayoutHelper.createFrame(-2, -2));
    }


     /**
      * Opens the invite link screen for this chat, with a different mode value for large chats.
      */
     private void presentChatDialog() {
        this.presentFragment(org.normebex.messenger.AndroidUtilities.createInviteLinkFragment(new InviteLinkRequest(String.valueOf(chat2.id), 2,  ChatUtils.isLargeGroup(chat2) ? 3 : 2)));
    }

    /**
     * Builds the floating list at the bottom of the screen. Its two providers pad and unpad
     * bottomView, its buttons show only when ChatUtils allows them, and rows 0 to 3 call members,
     * scheduled, pinned and notification settings on the selected ChatTabPage. It starts
     * collapsed.
     */
    private void buildChatList(FrameLayout frameLayout) {
         this.chatListView = new ChatTabPage.ChatTabView(context);
         chatListView.setPrimaryProvider(() -> this.getHeaderInsets());
         chatListView.setSecondaryProvider(() -> this.clearHeaderPadding());
        ImageView icon = chatListView.getPrimaryButton();
        if (icon != null) chatListView.getPrimaryButton().setVisibility( ChatUtils.canShowPrimaryAction(chat2) ? View.VISIBLE : View.GONE);

        ImageView icon2 = chatListView.getSecondaryButton();
        if (icon2 != null) chatListView.getSecondaryButton().setVisibility( ChatUtils.canShowSecondaryAction(chat2) ? View.VISIBLE : View.GONE);

        chatListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ViewGroup currentTabView = ChannelProfileActivity.this.getCurrentTabView();
                if (currentTabView instanceof ChatTabPage) {
                    ChatTabPage tabPage = (ChatTabPage)currentTabView;
                    switch (position) {
                        case 0:
                            tabPage.openMembers();
                            break;
                        case 1:
                            tabPage.openScheduled();
                            break;
                        case  2:
                            tabPage.openPinned(null);
                            break;

                        case  3:
                            tabPage.openNotificationSettings();
                            break;
                    }
                }
            }
        });
        chatListView.setBackgroundColor(Theme.getColor("key_global_item_bg"));
        frameLayout.addView(chatListView, LayoutHelper.createFrame(-1, -2, Gravity.BOTTOM));
        chatListView.setExpanded(false);
    }


    /**
     * With activate false: hides a visible search item, restores the title and restarts the page,
     * then creates the edit item on first use for editable chats or hides it for read-only ones.
     * With activate true: hides the edit item and shows the search item, creating it on first use.
     */
    private void updateSearchItem(boolean activate) {

         if ( !activate && searchItem != null && (searchItem.getVisibility() == View.VISIBLE) ) {

            searchItem.setVisibility(View.GONE);
            restoreTitleViews();
            onGroupStarted();
        }

        if (!activate) {
            if ( (ChatUtils.isReadOnly(chat2)) ) {
                if (editItem != null) {
                    editItem.setVisibility(View.GONE);
                }
            } else {
                if (editItem == null) {
                    if (ChatUtils.canEditInfo(chat2)) {
                        backgroundDrawable = new GradientDrawable();
                        backgroundDrawable.setCornerRadius(org.normebex.messenger.AndroidUtilities.dp(16));
                        backgroundDrawable.setColor(Color.parseColor("#33000000"));
                        // Starts transparent; applyCollapseProgress fades it in as the header
                        // turns into the photo.
                        backgroundDrawable.setAlpha(0);
                        editItem = this.actionBar.createMenu().addItem(
                                1,
                                LocaleController.getString(R.string.Edit));
                        editItem.getContentView().setPadding(org.normebex.messenger.AndroidUtilities.dp(12), org.normebex.messenger.AndroidUtilities.dp(4), org.normebex.messenger.AndroidUtilities.dp(12), org.normebex.messenger.AndroidUtilities.dp(4));
                        editItem.getContentView().setBackground(backgroundDrawable);
                    }
                }
            }
        }

        if ( activate) {

            // hide editItem if search opens
            if (editItem != null) editItem.setVisibility(View.GONE);

            // The search item is created once; later activations only make it visible again.
            if (searchItem == null) {
                Drawable searchIcon = Theme.getTintedDrawable(context, R.drawable.icon_information_search, Theme.getColor(Theme.key_searchIcon));
                searchItem = this.actionBar.createMenu().addItem(2, searchIcon);
            }
            else {
                searchItem.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the join button inside emptyContainer, hidden until updateEmptyContainer finds the
     * chat unavailable. It is placed from the top when the chat has no username and inviteType is
     * 2, otherwise 20dp above the bottom.
     */
    private void buildJoinButton( FrameLayout frameLayout) {

        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.getFontSize(30));
        textView.setText(LocaleController.getString("JoinGroup", R.string.JoinGroup));
        textView.setTextColor(Color.WHITE);

        Drawable addicon=ContextCompat.getDrawable(context,R.drawable.btn_group_info_add);
        if (addicon!=null) {
            addicon.setBounds(0, 0, addicon.getIntrinsicWidth(), addicon.getIntrinsicHeight());
            textView.setCompoundDrawables(addicon, null, null, null);
        }


        emptyContainer = new FrameLayout(context);
        emptyContainer.setWillNotDraw(false);
        ImageView img = new ImageView(context);
        img.setImageResource(Theme.isNightTheme() ? R.drawable.btn_group_info_addgroup_bg_night : R.drawable.btn_group_info_addgroup_bg);
        // Tapping the image joins through onChatClick.
        img.setOnClickListener((View v) -> this.onChatClick(v));
        emptyContainer.addView(img,  LayoutHelper.createFrame(-1, -2));
        emptyContainer.addView(textView,  LayoutHelper.createFrame(-2, -2, Gravity.CENTER));
        emptyContainer.setVisibility(View.GONE);

        if ( TextUtils.isEmpty(chat2.username) &&  (inviteType == 2)) {
            frameLayout.addView(emptyContainer, LayoutHelper.createFrame(-1, -2, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0.0f, !isCollapsed ? 550f : org.normebex.messenger.AndroidUtilities.dpf(800), 0.0f, 0.0f));
        } else {
            frameLayout.addView(emptyContainer, LayoutHelper.createFrame(-1, -2, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0.0f, 0.0f, 0.0f, 20.0f));
        }

    }

    /**
     * Applies the auto-delete period to the dialog, then, when full info exists, shows a bulletin:
     * enabled with the formatted period for time above 0, disabled otherwise.
     */
    private void showAutoDeleteToast( int time) {

        long did = this.getDialogId();
        getMessagesController().setDialogAutoDelete(did, time);
        if ( chatFull3 != null) {
            if (time > 0) {
                Bulletin.of(this).createSimpleBulletin(R.raw.fire_on, AndroidUtilities.replaceTags(LocaleController.formatString("AutodeleteTimerEnabledForChats", R.string.AutodeleteTimerEnabledForChats, LocaleController.formatTTLString(time), LocaleController.formatPluralString("Chats", 1, 1)))).show();
            } else {
                Bulletin.of(this).createSimpleBulletin(R.raw.fire_off, LocaleController.formatString("AutodeleteTimerDisabledForChats", R.string.AutodeleteTimerDisabledForChats, LocaleController.formatPluralString("Chats", 1, 1))).show();
            }
        }
    }

    /**
     * Re-reads the screen size; a width above the height sets isCollapsed. Titles leave 120dp and
     * subtitles 200dp of the width free: on a 1080px screen at density 3 the title gets 720px.
     */
    private void updateDisplaySize() {

            Point size = new Point();
            this.getParentActivity().getWindowManager().getDefaultDisplay().getSize(size);
            this.screenSize = size;

            isCollapsed = (size.x > size.y);
            titleMaxWidth = org.normebex.messenger.AndroidUtilities.displayMetrics.widthPixels -org.normebex.messenger.AndroidUtilities.dp(120);
            subtitleMaxWidth = org.normebex.messenger.AndroidUtilities.displayMetrics.widthPixels - org.normebex.messenger.AndroidUtilities.dp(200);
    }

    private void removeChatMember(int member_id) {

        if (member_id == 0) {
            // 0 is this user: the leave itself goes to the server
            getMessagesController().deleteUserFromChat(chatId, getUserConfig().getCurrentUser(), chatFull3);
            // Observes closeChats before posting it. On a tablet the notification carries this
            // chat's dialog id; on a phone it carries no arguments.
            this.getNotificationCenter().addObserver(this, NotificationCenter.closeChats);
            if (AndroidUtilities.isTablet()) {
                this.getNotificationCenter().postNotificationName(NotificationCenter.closeChats, new Object[]{-((long)this.chatId)});
            } else {
                this.getNotificationCenter().postNotificationName(NotificationCenter.closeChats, new Object[0]);
            }
            // collapseStage 0 turns off the custom transition for this exit.
            this.collapseStage = 0;
            this.setActionBarVisible(false);
            // Posts dialogDeleted for the negated chat id before the screen finishes.
            this.getNotificationCenter().postNotificationName(NotificationCenter.dialogDeleted, new Object[]{(long) -this.chatId, false, chatFull3, false});
            finishFragment();

        }
        else {
            // Any other value is a user id removed from the chat.
            getMessagesController().deleteUserFromChat(chatId, getMessagesController().getUser(member_id), chatFull3);
        }
    }

    /**
     * Ignored unless this screen is on top. On success the first returned chat is marked joined,
     * users and chats are cached, and the chat opens in place of this screen if allowed, followed
     * by chatJoined. Restriction errors show a message; other errors go to processError with the
     * request.
     */
    private void handleJoinResult(TLRPC.RpcError error, final TlObject response, TLRPC.RequestInfo request) {

        if ( this.getParentLayout().getLastFragment() != ChannelProfileActivity.this)
            return ;

        if ( error == null) {
            TLRPC.Updates ups = (TLRPC.Updates) response;
            if (!ups.chats.isEmpty()) {
                TLRPC.Chat found_chat = ups.chats.get(0);
                found_chat.left = false;
                found_chat.kicked = false;

                getMessagesController().putUsers(ups.users, false);
                getMessagesController().putChats(ups.chats, false);

                Bundle args = new Bundle();
                args.putInt("chat_id", found_chat.id);
                if (getMessagesController().checkCanOpenChat(args, ChannelProfileActivity.this)) {
                    presentFragment(FragmentFactory.create(getNotificationCenter(), NotificationCenter.closeChats, new Object[0], args), true);
                    getNotificationCenter().postNotificationName(NotificationCenter.chatJoined);
                }
            }
        } else {
            if (error.text.equals("CHANNEL_RESTRICTED") == true || error.text.equals("CHAT_RESTRICTED") == true) {
                org.normebex.ui.components.AutoDeletePicker.showError(getParentActivity(), error, 0);
            }
            else {
                org.normebex.ui.components.AutoDeletePicker.processError(getParentActivity(), error, ChannelProfileActivity.this, request);
            }
        }
    }

    /**
     * Last colors applied to the location and lock icons; MIN_VALUE makes the first apply happen,
     * later ones only when the blended color changes.
     */
    private int lastLocationColor = Integer.MIN_VALUE;
    private int lastIconColor = Integer.MIN_VALUE;
    private Drawable lockIcon;
    private Drawable offIconDrawable;
    /**
     * Dialog entry for this chat, looked up by ensureDialogLoaded; isDialogPinned reads it.
     */
    private TLRPC.Dialog chat;
    private ActionBarMenuItem cancelButton;
    /**
     * From the arguments; a profile opened from nearby turns off nickname editing and the add row.
     */
    private boolean fromNearby;
    private float startTranslationX;
    /**
     * Becomes false when the header has been scrolled away while collapseStage is set, which turns
     * the custom transition off.
     */
    private boolean allowAnimation = true;

    /**
     * Applies one expandAnimator frame: 0 is the normal avatar layout, 1 the full-width photo with
     * the title block at the bottom left in white. Text sizes, colors, icon tints and the avatar's
     * scale and position are interpolated, and the title block follows a curve between its two
     * positions.
     */
    private void applyCollapseProgress(float progress) {
        final float startX;
        final float startY;
        final float endY;
        final float iconView;
        final float startIconY;
        float actionBarHeight = ActionBar.getCurrentActionBarHeight() + (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0);
        avatarView.setRoundRadius((int) androidx.appcompat.graphics.drawable.d_2.a(0, AndroidUtilities.dpf2(50), progress, AndroidUtilities.dpf2(50)));
        if (progress > 0.5) {
            headerLayout.setGravity(Gravity.START);
        } else {
            headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        if (headerHeight < animDistance) {
            titleView.setTextSize(16);
        } else {
            titleView.setTextSize(AndroidUtilities.lerp(20, 16, progress));
        }
        subtitleView.setTextSize(AndroidUtilities.lerp(12, 14, progress));
        subtitleView2.setTextSize(AndroidUtilities.lerp(12, 14, progress));
        needsRefresh = true;

        float l = AndroidUtilities.dpf2(8);
        float endStartX = headerLayout.getMeasuredWidth();
        // startX is the centred X. startY is, despite its name, the left-aligned X 20dp in, and
        // endY is the Y that puts the block just above ActionsBar at the header bottom.
        startX = (AndroidUtilities.displayMetrics.widthPixels - endStartX) / 2f;
        startY = AndroidUtilities.dpf2(20) - headerLayout.getLeft();
        endY = actionBarHeight + headerHeight - (headerLayout.getMeasuredHeight() + headerView.getMeasuredHeight());

        float controlX = androidx.core.content.res.a_2.a(startY, startX, 2.0F, l + startX);
        float controlY = androidx.core.content.res.a_2.a(endY, collapsedTranslationY, 2.0F, l + collapsedTranslationY);

        // quadratic Bezier between the expanded and collapsed header positions
        float start = progress;
        float end = 1f - progress;
        // Quadratic Bezier from startX at progress 0 to startY at 1, bent toward controlX; at 0.5
        // the weights are 0.25, 0.5 and 0.25. y runs the same way from collapsedTranslationY to
        // endY.
        float x = start * start * startY +
                2 * start * end * controlX +
                end * end * startX;
        float y = start * start * endY +
                2 * start * end * controlY +
                end * end * collapsedTranslationY;

        int h = AndroidUtilities.dp(34);
        // Overlay avatar X moves from 34dp at 0 to 31dp from the left edge at 1.
        iconView = (-AndroidUtilities.displayMetrics.widthPixels / 2f + AndroidUtilities.dp(31) - h) * progress + h;
        startIconY = androidx.appcompat.graphics.drawable.d_2.a(endY, scrollY + AndroidUtilities.dp(68), progress, scrollY + AndroidUtilities.dp(68));
        ViewGroup.LayoutParams layoutParams = avatarImage.getLayoutParams();
        // The overlay avatar shrinks from 32dp to 22dp and its padding from 6dp to 4dp.
        layoutParams.width = AndroidUtilities.lerp(AndroidUtilities.dp(32), AndroidUtilities.dp(22), progress);
        layoutParams.height = AndroidUtilities.lerp(AndroidUtilities.dp(32), AndroidUtilities.dp(22), progress);
        int padding = AndroidUtilities.lerp(AndroidUtilities.dp(6), AndroidUtilities.dp(4), progress);
        avatarImage.setPadding(padding, padding, padding, padding);
        avatarImage.setTranslationX(iconView);
        avatarImage.setTranslationY(startIconY);

        AndroidUtilities.dpf2(45);
        actionsLayout2.setPadding(AndroidUtilities.lerp(0, AndroidUtilities.dp(26), progress), 0, 0, 0);
        headerLayout.setTranslationX(x);
        headerLayout.setTranslationY(y);
        headerView.setTranslationY(y + headerLayout.getMeasuredHeight());

        // Blur and gradient appear only at exactly 1; in between neither is shown.
        if (progress == 1) {
            ViewGroup.LayoutParams params = blurView.getLayoutParams();
            params.height = headerLayout.getMeasuredHeight() + headerView.getHeight();
            blurView.setTranslationY(y);
            blurView.setVisibility(View.VISIBLE);
            actionBar.setBackground(getCachedGradient());
        } else {
            blurView.setVisibility(View.GONE);
            actionBar.setBackground(null);
        }

        // Texts and icons blend toward white as the photo fills the header.
        titleView.setTextColor(ColorUtils.blendARGB(Theme.getColor("actionBarDefaultTitle"), Color.WHITE, progress));
        copyIcon.setColorFilter(ColorUtils.blendARGB(Theme.getColor("key_profile_name_copy_icon_color"), Color.WHITE, progress));
        subtitleView.setTextColor(ColorUtils.blendARGB(Theme.getColor("actionBarDefaultTitle"), Color.WHITE, progress));
        subtitleView2.setTextColor(ColorUtils.blendARGB(Theme.getColor("actionBarDefaultTitle"), Color.WHITE, progress));
        headerView.applyTheme(ColorUtils.blendARGB(Theme.getColor("key_profile_container_bg"), 0x29000000, progress), ColorUtils.blendARGB(Theme.getColor("mainColor"), Color.WHITE, progress));

        int toColor = ColorUtils.blendARGB(Theme.getColor("key_profile_location"), Color.WHITE, progress);
        // The filter is rebuilt only when the blended color changes.
        if (toColor != lastLocationColor) {
            locationIcon.setColorFilter(new PorterDuffColorFilter(lastLocationColor = toColor, PorterDuff.Mode.MULTIPLY));
        }

        int toColor2 = ColorUtils.blendARGB(Theme.getColor(Theme.key_chatStatusIcon), Color.WHITE, progress);
        if (toColor2 != lastIconColor) {
            lockIcon.setColorFilter(new PorterDuffColorFilter(lastIconColor = toColor2, PorterDuff.Mode.MULTIPLY));
            // Lock and unlock icons share one cache because they get the same color.
            offIconDrawable.setColorFilter(new PorterDuffColorFilter(lastIconColor = toColor2, PorterDuff.Mode.MULTIPLY));
        }

        actionBar.setItemsColor(ColorUtils.blendARGB(Theme.getColor("actionBarDefaultIcon"), Color.WHITE, progress), false);

        if (editItem != null) {
            // The edit item's pill fades in with the photo.
            backgroundDrawable.setAlpha((int) (255 * progress));
            editItem.getLabelView().setTextColor(ColorUtils.blendARGB(Theme.getColor("actionBarDefaultIcon"), Color.WHITE, progress));
        }

        if (cancelButton != null) {
            cancelButton.getLabelView().setTextColor(ColorUtils.blendARGB(Theme.getColor("actionBarDefaultIcon"), Color.WHITE, progress));
        }
        avatarView.setProgress(progress);

        // At progress 1 the avatar is stretched over the header: list width over 100dp
        // horizontally and header height over 100dp vertically. Example: a 1080px width with 100dp
        // = 300px gives 3.6.
        float startScaleX = 1.0F * listView.getMeasuredWidth() / AndroidUtilities.dp(100);
        float endScaleX = avatarOffset;
        float scaleX = (startScaleX - endScaleX) * progress + endScaleX;

        float startScaleY = (actionBarHeight + headerHeight) / AndroidUtilities.dp(100);
        float endScaleY = avatarOffset;
        float scaleY = (startScaleY - endScaleY) * progress + endScaleY;

        avatarView.setScaleX(scaleX);
        avatarView.setScaleY(scaleY);

        float startTY = scrollY;
        // The end Y centres the avatar in the header, plus 13dp.
        float endTY = (actionBarHeight + headerHeight) / 2f - scrollY + AndroidUtilities.dp(13f);

        avatarView.setTranslationY((endTY - startTY) * progress + startTY);
    }

    /**
     * Result of the invite import: updates are applied on the calling thread, then
     * handleJoinResult runs on the UI thread.
     */
    private void handleFullInfoResult(TLRPC.TL_importChatInvite requestedTL, TlObject response, TLRPC.RpcError error) {
        if (error == null) {
            TLRPC.TL_updates res = (TLRPC.TL_updates) response;
            getMessagesController().processUpdates(res, false);
        }
        AndroidUtilities.runOnUIThread(() -> handleJoinResult(error, response, requestedTL));
    }

    /**
     * Lock or unlock icon before the subtitle for lockable chats; other chats keep whatever
     * drawable was set.
     */
    private void updateChatIcon(TLRPC.Chat chat, TextView targetTextView) {
        if (ChatUtils.isLockable(chat)) {
            if (targetTextView != null) {
                if (ChatUtils.isLocked(chat)) {
                    targetTextView.setCompoundDrawablesWithIntrinsicBounds(lockIcon, null, null, null);
                } else {
                    targetTextView.setCompoundDrawablesWithIntrinsicBounds(offIconDrawable, null, null, null);
                }
                targetTextView.setCompoundDrawablePadding(AndroidUtilities.dp(4));
            }
        }
    }

    /**
     * Adds an overflow menu entry: delete and exit use the warning color, 13 also builds the
     * auto-delete page, and the tag carries the id. A click records pendingAction, closes the
     * popup except for 13, whose sub-page opens inside it, and runs the action.
     */
    private void addMenuItem(int itemType, boolean divider) {
        ProfileMenuItem menuItem = new ProfileMenuItem(getParentActivity());
        if (itemType == 4 || itemType == 11) {
            menuItem.setColors(Theme.getColor("key_profile_delete_group_text"), Theme.getColor("key_profile_delete_group_text"));
        }
        if (itemType == 13) {
            initPopupMenu(getContext());
        }
        menuItem.setTextAndIcon(getMenuTitle(itemType), getMenuIcon(itemType));
        menuItem.setTag(itemType);
        menuItem.setNeedDivider(divider);
        popupLayout.addView(menuItem);
        menuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer tag = (Integer) v.getTag();
                pendingAction = tag;
                if (popupWindow != null && popupWindow.isShowing() && itemType != 13) {
                    popupWindow.dismiss();
                }
                // the tag, not pendingAction: closing the popup has just cleared that
                headerView.performAction(tag);
            }
        });
    }

    /**
     * Prefills the nickname dialog with the suggested name; any other response opens it empty.
     */
    private void onNicknameInfo(TlObject response) {
        String randomNickName = null;
        if (response instanceof AuthTypes.RandomNickNameResult) {
            AuthTypes.RandomNickNameResult nickNameResult = (AuthTypes.RandomNickNameResult) response;
            randomNickName = nickNameResult.nickname;
        }
        showNicknameDialog(randomNickName);

    }

    /**
     * Puts end ellipsizing back on the title when something changed it.
     */
    private void applyTitleEllipsis() {
        if (titleView != null && titleView != null && titleView.getEllipsize() != TextUtils.TruncateAt.END) {
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Adds a mute option. Action 5 is preceded by an 8dp gap and 4 gets no divider. Clicks: 0
     * unmutes, 2 mutes for 60*60 seconds as its one-hour label says, 3 for 48 hours, 4
     * indefinitely, 5 opens the custom sheet; each result updates the notify button.
     */
    private void addPopupItem(int action, int icon, String title) {
        ProfileMenuOption cell = new ProfileMenuOption(getParentActivity(), false, false, false);
        cell.setItemTextColor(Theme.getColor("key_010101_ffffff"));
        cell.setTextAndIcon(title, icon, null);
        cell.setTag(action);
        if (action == 5) {
            View gap = new FrameLayout(getContext());
            gap.setBackgroundColor(Theme.getColor(Theme.key_popupGapBackground));
            popupLayout.addItem(gap, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 8));
        } else if (action != 4) {
            cell.showDivider();
        }
        popupLayout.addView(cell);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tagAction = (int) v.getTag();
                pendingAction = tagAction;
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (tagAction == 0) {
                    headerView.updateMuteState(getNotificationsController().setMuted(getDialogId(), false));
                } else if (tagAction == 1) {
                    headerView.updateMuteState(getNotificationsController().muteFor(getDialogId(), 60 * 2));
                } else if (tagAction == 2) {
                    headerView.updateMuteState(getNotificationsController().muteFor(getDialogId(), 60 * 60));
                } else if (tagAction == 3) {
                    headerView.updateMuteState(getNotificationsController().muteFor(getDialogId(), 60 * 60 * 48));
                } else if (tagAction == 4) {
                    headerView.updateMuteState(getNotificationsController().setMuted(getDialogId(), true));
                } else if (tagAction == 5) {
                    showCustomNotificationsDialog();
                }
            }
        });
    }


    /**
     * Moves the suggested nickname reply to the UI thread.
     */
    private void onUserLoaded(final TlObject response, final TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(() -> {
            onNicknameInfo(response);
        });
    }

    private boolean filterAll;

    /**
     * True only for the first tab.
     */
    private void setFilterMode(int i) {
        filterAll = i == 0;
    }

    /**
     * Joins through the invite with the given nickname, which may be empty.
     */
    private void updateNicknameRemote(String nickName) {
        TLRPC.TL_importChatInvite req = new TLRPC.TL_importChatInvite();
        req.hash = inviteHash;
        req.nickName = nickName;
        getConnectionsManager().sendRequest(req, (res, err) -> handleFullInfoResult(req, res, err), 2);
    }

    private static void toggleChecked(CheckBoxCell cell, View view) {
        cell.setChecked(!cell.isChecked(), true);
    }

    /**
     * Shares the title and link as plain text; chats without a username are skipped.
     */
    private void shareChat() {
        if (chat2 == null || TextUtils.isEmpty(chat2.username)) {
            return;
        }
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, chat2.title + "\n" + getInviteLink());

        getParentActivity().startActivity(Intent.createChooser(intent, LocaleController.getString("Share", R.string.Share)));
    }

    /**
     * Clears this dialog's history, for everyone when the box was ticked. Returns null in place of
     * Kotlin's Unit.
     */
    private Unit clearHistoryAction(CheckBoxCell cell) {
        getMessagesController().clearHistory(new ClearHistoryParams(getDialogId(), 1, cell.isChecked()));
        return null;
    }

    /**
     * Used for the add row: not a broadcast, allowed by ChatUtils.hasPermission with the viewer's
     * banned rights, not opened from nearby, and not anonymous.
     */
    private boolean isNicknameEditable() {
        return !ChatUtils.isBroadcast(chat2)
                && ChatUtils.hasPermission(currentAccount, chat2, chatFull3, getSelfBannedRights())
                && !fromNearby
                && !chat2.anonymous;
    }

    /**
     * Looks up the dialog entry once and keeps it; false while the dialog list has no entry.
     */
    private boolean ensureDialogLoaded() {
        if (chat == null) {
            chat = MessagesController
                    .getInstance(currentAccount)
                    .dialogsDict.get(getDialogId());
        }
        return chat != null;
    }

    /**
     * Shows a snack bar; the history is cleared through the callback handed to it.
     */
    private void confirmClearHistory(final CheckBoxCell hour, DialogInterface di, int i) {
        SnackView.Companion.show(getParentActivity(), null, LocaleController.getString("HistoryCleared", R.string.HistoryCleared), null, null, true, () -> clearHistoryAction(hour));
    }

    /**
     * Pinned only when the dialog is in folder 0 and marked pinned; a dialog that is not a
     * TL_dialog counts as folder 0.
     */
    private boolean isDialogPinned() {
        return (chat instanceof TLRPC.TL_dialog ? ((TLRPC.TL_dialog)chat).folder_id : 0) == 0 && chat.pinned;
    }

    /**
     * Row taps. The link row opens the share dialog only for large supergroup admins; the admin
     * and blacklist rows open ChatMembersActivity with the matching type; the remaining rows open
     * their own screens.
     */
    private void onActionClick(View view, int position, float touchX, float touchY) {
        if (position == inviteLinkPosition && isLargeSupergroupAdmin()) {
            showShareDialog();
        } else if (position != adminsPosition && position != blacklistPosition) {
            if (position == linkRowPosition) {
                Bundle args = new Bundle();
                args.putInt("chat_id", chatId);
                args.putInt("type", ChatMembersActivity.TYPE_LINKS);
                ChatMembersActivity fragment = new ChatMembersActivity(args);
                presentFragment(fragment);
            } else if (position == availableReactionsPosition) {
                presentFragment(new ChatReactionsActivity(chatId, chatFull3));
            } else if (position == participantsRow) {
                editTags();
            } else if (position == actionRowPosition) {
                ChatActionsActivity fragment = new ChatActionsActivity(chatId);
                fragment.setInfo(chatFull3);
                presentFragment(fragment);
            } else if (position == footerRowPosition) {
                Bundle args = new Bundle();
                args.putInt("chat_id", chatId);
                ChatSettingsActivity fragment = new ChatSettingsActivity(args);
                fragment.setInfo(chatFull3);
                presentFragment(fragment);
            }
        } else {
            Bundle args = new Bundle();
            args.putInt("chat_id", chatId);
            if (position == blacklistPosition) {
                args.putInt("type", ChatMembersActivity.TYPE_BLACKLIST);
            } else if (position == adminsPosition) {
                args.putInt("type", ChatMembersActivity.TYPE_ADMINS);
            }
            ChatMembersActivity fragment = new ChatMembersActivity(args);
            presentFragment(fragment);
        }
    }

    /**
     * Long press on the link row shows a copy menu at the touch point moved 50dp up and left; the
     * point comes from the row's touch listener. Returns true for every row, so the long press is
     * consumed.
     */
    private boolean onActionLongClick(View child, int position) {
        if (position == inviteLinkPosition) {
            if(moreMenuPopup == null) {
                moreMenuPopup = PopupHelper.getInstance().createCopyMenu(child.getContext(), v -> {
                    ClipboardManager clipboard = (ClipboardManager) getParentActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("label", getInviteLink()));
                    moreMenuPopup.dismiss();
                });
            }
            moreMenuPopup.showAtLocation(child, Gravity.TOP | Gravity.START,
                    (int) touchX - AndroidUtilities.dp(50), (int) touchY - AndroidUtilities.dp(50));
        }
        return true;
    }


    /**
     * Nickname dialog for joining an anonymous group. The watcher is added before the prefill, so
     * it runs for the suggestion too: "alice" leaves a counter of 15 and enables confirm, while
     * empty input disables confirm and shows the warning.
     */
    private void showNicknameDialog(String randomNickName) {
        NicknameDialogBinding bind = NicknameDialogBinding.inflate(LayoutInflater.from(context));
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(bind.getRoot())
                .create();
        bind.avatarImage.setImage(ChatUtils.getAvatarLocation(chat2, true), "100_100", avatarDrawable);
        Drawable drawable = DrawableHelper.getMutableDrawable(context, R.drawable.popup_fixed_alert);
        drawable.setColorFilter(new PorterDuffColorFilter(Theme.getColor("dialogBackground"), PorterDuff.Mode.MULTIPLY));
        bind.dialogContainer.setBackground(drawable);
        bind.titleText.setText(chat2.title);
        bind.titleText.setTextColor(Theme.getColor(Theme.key_dialogTextBlack));
        bind.aboutText.setText(chatFull3.about);
        bind.aboutText.setTextColor( Theme.getColor(Theme.key_dialogTextBlack));
        bind.nicknameInput.setTextColor(Theme.getColor(Theme.key_dialogTextBlack));
        bind.nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                bind.confirmButton.setEnabled(!TextUtils.isEmpty(s.toString()));
                bind.counterText.setText(Integer.toString(20 - s.toString().length()));
                if (TextUtils.isEmpty(s.toString())) {
                    bind.hintText.setText(LocaleController.getString("GroupNickNameCannotBeEmpty", R.string.GroupNickNameCannotBeEmpty));
                    bind.hintText.setTextColor(Theme.getColor("key_text_red"));
                } else {
                    bind.hintText.setText(LocaleController.getString("PleaseEnterYourNickNameInAnonymousGroup", R.string.PleaseEnterYourNickNameInAnonymousGroup));
                    bind.hintText.setTextColor(Theme.getColor(Theme.key_dialogTextGray));
                }
            }
        });
        bind.nicknameInput.setText(randomNickName);
        bind.counterText.setTextColor(Theme.getColor(Theme.key_dialogTextGray));
        GradientDrawable shape = new GradientDrawable();
        shape.setStroke(BrowserDrawableUtils.prepareStroke(Theme.key_dialogInputBackground, shape, 1), Theme.getColor("key_dayededed_night414141"));
        shape.setCornerRadius(AndroidUtilities.dp(5));
        bind.inputBackground.setBackground(shape);
        bind.hintText.setTextColor(Theme.getColor(Theme.key_dialogTextGray));
        bind.hintText.setText(LocaleController.getString("PleaseEnterYourNickNameInAnonymousGroup", R.string.PleaseEnterYourNickNameInAnonymousGroup));
        bind.divider.setBackgroundColor(0x3393979B);
        bind.confirmButton.setTextColor(Theme.getColor("key_global_light_color"));
        bind.confirmButton.setText(LocaleController.getString("Completed", R.string.Completed));
        bind.confirmButton.setOnClickListener(v -> submitNickname(bind, dialog, v));
        bind.cancelButton.setTextColor(Theme.getColor(Theme.key_dialogTextGray));
        bind.cancelButton.setText(LocaleController.getString("Cancel", R.string.Cancel));
        bind.cancelButton.setOnClickListener(view -> dialog.dismiss());
        dialog.setDismissOnTouchOutside(true);
        dialog.show();
    }

    /**
     * headerHeight becomes the top of the first child when it is adapter position 0 and not above
     * the list top, else 0. Skipped while a transition (changed) drives the header. A change
     * redraws the divider and repositions the header.
     */
    final void checkScrollPosition() {
        if (listView.getChildCount() > 0 && !changed) {
            View child = listView.getChildAt(0);
            RecyclerView.ViewHolder holder = listView.findContainingViewHolder(child);
            int newHeight = child.getTop();
            int adpos = holder != null ? holder.getAdapterPosition() : -1;
            if (newHeight < 0 || adpos != 0) {
                newHeight = 0;
            }
            if (headerHeight != newHeight) {
                headerHeight = newHeight;
                dividerView.invalidate();
                if (collapseStage != 0) {
                    // With a custom transition pending, a header scrolled fully away turns it off.
                    allowAnimation = headerHeight != 0;
                }
                updateHeaderOnScroll();
            }
        }
    }
    private BottomSheet optionsDialog;
    /**
     * InputChannel2 holding only the chat id, built in onFragmentCreate; used for the saved and
     * loaded checks.
     */
    private TLRPC.TlPeer channelRequest;

    private boolean historyLoaded = false;
    private ProfileContent profileContent;

    /**
     * True while the popup holds the mute options, so refreshActions keeps the unmute item's
     * visibility current.
     */
    private boolean menuOpen;

    ActionBarMenuItem editItem;
    private Rect hitRect = new Rect();

    /**
     * Custom mute length in seconds, starting at one hour to match the sheet's initial label.
     */
    private int muteDuration = 60 * 60;

    /**
     * In portrait with a photo, the tap scrolls the list down toward the photo using idMapping's
     * offset for the first visible row; without that offset, or otherwise, the viewer opens.
     */
    private void scrollToHeader(View v) {
        if (!isCollapsed && hasProfilePhoto()) {
            isPhotoAnimating = true;
            pullToHeader = true;
            View view = listView.getChildAt(0);
            if (view != null) {
                RecyclerView.ViewHolder holder = listView.findContainingViewHolder(view);
                if (holder != null) {
                    Integer idx = idMapping.get(holder.getAdapterPosition());
                    if (idx != null) {
                        listView.smoothScrollBy(0, -(listView.getPaddingTop() - view.getTop() - actionBar.getMeasuredHeight() + idx), Interpolators.SMOOTH_SCROLL);
                        return;
                    }
                }
            }
        }
        showPhotoViewer();
    }

    /**
     * QR share sheet carrying the invite link; restricted chats get nothing.
     */
    private void showShareDialog() {
        if (chat2.restricted) {
            return;
        }

        new QRCodeBottomDialog.Builder()
                .setFragment(this)
                .setIndex(chat2.id)
                .setTitle(chat2.title)
                .setType(1)
                .setMode(2)
                .setHint(getInviteLink())
                .build().show();
    }

    /**
     * Asks before clearing history. The clear-for-all box appears only for channel creators or
     * admins with delete rights; otherwise the cell is still passed on, unchecked.
     */
    private void showClearHistoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        builder.setTitle(LocaleController.getString("AppName", R.string.AppName));

        builder.setMessage(LocaleController.getString("AreYouSureClearHistory", R.string.AreYouSureClearHistory));
        CheckBoxCell checkBoxCell = new CheckBoxCell(getContext());
        checkBoxCell.setPadding(0, 0, 0, AndroidUtilities.dp(20));
        checkBoxCell.setOnClickListener(v -> toggleChecked(checkBoxCell, v));

        if (ChatUtils.isChannel(chat2) && (chat2.creator || ChatUtils.isAdmin(chat2) && chat2.admin_rights != null && chat2.admin_rights.delete_messages)) {
            checkBoxCell.setText(LocaleController.getString("ClearForAll", R.string.ClearForAll));
            builder.setView(checkBoxCell);
        }
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), (dialogInterface, i) -> confirmClearHistory(checkBoxCell, dialogInterface, i));
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        showDialog(builder.create());
    }

    private boolean onHeaderLongClick(View v) {
        showPhotoViewer();
        return false;
    }

    /**
     * Bottom sheet with a slider for a custom mute length. OK mutes for muteDuration; closing
     * resets pendingAction.
     */
    private void showCustomNotificationsDialog() {
        BottomSheet.AlertDialogBuilder builder = new BottomSheet.AlertDialogBuilder(getParentActivity(), false);
        optionsDialog = builder.create();
        optionsDialog.setDelegate(new BottomSheet.BottomSheetDelegate() {
            @Override
            public void onClosed() {
                pendingAction = 0;
            }

            @Override
            public boolean canDismiss() {
                return true;
            }

            @Override
            public void onOpenAnimationEnd() {
            }

            @Override
            public void onOpenAnimationStart() {
            }
        });

        LinearLayout linearLayout = new LinearLayout(getParentActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout relativeLayout = new RelativeLayout(getParentActivity());
        linearLayout.addView(relativeLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView txt = new TextView(getParentActivity());
        txt.setLines(1);
        txt.setSingleLine(true);
        txt.setText(LocaleController.getString("Cancel", R.string.Cancel));
        txt.setTextColor(Theme.getColor("divider"));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        txt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                optionsDialog.dismiss();
            }
        });
        relativeLayout.addView(txt, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 20, 10, 0, 0, RelativeLayout.ALIGN_PARENT_LEFT));

        txt = new TextView(getParentActivity());
        txt.setLines(1);
        txt.setSingleLine(true);
        txt.setText(LocaleController.getString("OK", R.string.OK));
        txt.setTextColor(Theme.getColor("key_day007ee5_nightd2d2d2"));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        txt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                optionsDialog.dismiss();
                headerView.updateMuteState(getNotificationsController().muteDialog(getDialogId(), muteDuration));
            }
        });
        relativeLayout.addView(txt, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 10, 20, 0, RelativeLayout.ALIGN_PARENT_RIGHT));

        txt = new TextView(getParentActivity());
        txt.setLines(1);
        txt.setSingleLine(true);
        txt.setText(LocaleController.getString("CustomNotifications", R.string.CustomNotifications));
        txt.setTextColor(Theme.getColor("actionBarDefaultSubmenuItem"));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        relativeLayout.addView(txt, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 10, 0, 0, RelativeLayout.CENTER_HORIZONTAL));

        View dividerv = new View(getParentActivity());
        dividerv.setBackgroundColor(Theme.getColor("divider"));
        linearLayout.addView(dividerv, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 1, 0, 20, 0, 0));

        txt = new TextView(getParentActivity());
        txt.setSingleLine(false);
        txt.setText(LocaleController.getString("CustomizeDescription", R.string.CustomizeDescription));
        txt.setTextColor(Theme.getColor("key_group_tab_textNormal"));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        linearLayout.addView(txt, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 20, 30, 20, 0));

        relativeLayout = new RelativeLayout(getParentActivity());

        txt = new TextView(getParentActivity());
        txt.setText(String.valueOf(1) + LocaleController.getString("Hour", R.string.Hour));
        txt.setTextColor(Theme.getColor("actionBarDefaultSubmenuItem"));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        relativeLayout.addView(txt, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 20, 40, 0, 0, RelativeLayout.ALIGN_PARENT_LEFT));

        txt = new TextView(getParentActivity());
        txt.setText(String.valueOf(7) + LocaleController.getString("Day", R.string.Day));
        txt.setTextColor(Theme.getColor("actionBarDefaultSubmenuItem"));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        relativeLayout.addView(txt, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 40, 20, 0, RelativeLayout.ALIGN_PARENT_RIGHT));

        linearLayout.addView(relativeLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final TextView valueText = new TextView(getParentActivity());
        valueText.setLines(1);
        valueText.setSingleLine(true);
        valueText.setText("1 " + LocaleController.getString("Hour", R.string.Hour));
        valueText.setTextColor(Theme.getColor("key_day007ee5_nightd2d2d2"));
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        final SeekBarView sbv = new SeekBarView(getParentActivity());
        sbv.setColors(Theme.getColor("player_progressBackground"), Theme.getColor("key_day007ee5_nightd2d2d2"));
        sbv.setSizes(16, 12);
        sbv.setReportChanges(true);
        sbv.setDelegate(new SeekBarView.SeekBarViewDelegate() {
            @Override
            public void onSeekBarDrag(float progress) {
                // left half of the bar selects hours, right half selects days
                if (progress < 0.5f) {
                    // Example: 0.25 gives (int) 11.5 + 1 = 12 hours; just below 0.5 reaches 23
                    // hours.
                    int hours = (int) (progress * 23.0f * 2.0f) + 1;
                    valueText.setText(hours + " " + LocaleController.getString("Hour", R.string.Hour));
                    muteDuration = hours * 60 * 60;
                } else {
                    // Example: 0.75 gives (int) 3 + 1 = 4 days; 1.0 gives 7 days.
                    int days = (int) ((progress - 0.5f) * 6.0f * 2.0f) + 1;
                    valueText.setText(days + " " + LocaleController.getString("Day", R.string.Day));
                    muteDuration = days * 24 * 60 * 60;
                }
            }
        });
        linearLayout.addView(sbv, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 50,
                20, 20, 20, 0));
        linearLayout.addView(valueText, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 15, 0, 10));

        builder.setCustomView(linearLayout);
        optionsDialog.show();
    }

    private void onOpenLinkClick(View v) {
        openInviteLink();
    }

    /**
     * Rebuilds the overflow popup from the ids after ACTION_MENU, skipping 6 and turning 14 into
     * an 8dp separator; every entry but the last gets a divider. menuOpen false marks it as not
     * the mute popup.
     */
    private void buildMenuItems(ActionsBar.ActionButton btn) {
        popupLayout.removeInnerViews();

        if (popupLayout.getSwipeBack() != null) {
            popupLayout.getSwipeBack().closeForeground();
        }

        menuOpen = false;

        ArrayList<Integer> menuItems = headerView.getSecondaryActionIds();

        for (Integer m : menuItems) {
            if (m == 6) {
                continue;
            }
            if (m == 14) {
                FrameLayout separator = new FrameLayout(getContext());
                separator.setBackgroundColor(Theme.getColor(Theme.key_popupMenuSeparator));
                popupLayout.addItem(separator, LayoutHelper.createLinear(-1, 8));
                continue;
            }

            // indexOf finds the first occurrence of the id.
            boolean addDivider = menuItems.indexOf(m) != menuItems.size() - 1;
            addMenuItem(m, addDivider);
        }

        showPopupMenu(btn);
    }

    /**
     * Hands chatTitle to MomentController.
     */
    private void openInviteLink() {
        MomentController.getInstance().openLink(chatTitle);
    }

    /**
     * Maps the animator fraction into alphaRange, whose ends updateHeaderOnScroll sets per run.
     */
    private void onAnimationUpdate(ValueAnimator a) {
        animationFraction = a.getAnimatedFraction();
        float value = AndroidUtilities.lerp(alphaRange, animationFraction);
        applyCollapseProgress(value);
    }

    /**
     * Shows the search view, creating it on first use, hides title and subtitle and focuses the
     * field. Text goes to the selected page; cancel restores the title.
     */
    private void startSearch() {
        if (actionBar.getSearchView() == null) {
            actionBar.showSearchView(LocaleController.getString("", R.string.Search), new SearchView.SearchCallback() {

                @Override
                public void onSearchTextChanged(String text) {
                    setGroupSubtitle(text);
                }

                @Override
                public void onCancelClicked() {
                    ChannelProfileActivity.this.onGroupStarted();
                    restoreTitleViews();
                }

                @Override
                public void onLabelShown() {
                    ChannelProfileActivity.this.onGroupFinished();
                }
            });
        } else {
            actionBar.getSearchView().setVisibility(View.VISIBLE);
            actionBar.getSearchView().clearSearch();
        }
        onGroupResumed();
        subtitleView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);

        actionBar.getSearchView().requestSearchFocus();
    }

    /**
     * Swaps the edit item and a cancel item (id 1) while the edit item exists; the cancel label is
     * white over a photo.
     */
    public void setSelectionMode(boolean value) {
        searchActive = value;
        if (editItem != null) {
            if (searchActive) {
                if (cancelButton == null) {
                    cancelButton = actionBar.createMenu().addItem(1, LocaleController.getString("Cancel", R.string.Cancel));
                    TextView fieldText = cancelButton.getTextView();
                    fieldText.setTextColor(!hasProfilePhoto() ? Theme.getColor("actionBarDefaultIcon") : -1);
                } else {
                    cancelButton.setVisibility(View.VISIBLE);
                }
                editItem.setVisibility(View.GONE);
            } else {
                editItem.setVisibility(View.VISIBLE);
                if (cancelButton != null) {
                    cancelButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Handed to activityResultHandler only for a real chat.
     */
    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        if (chatId != 0) {
            activityResultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Leaves selection mode, then lets the selected page handle back; returning false keeps this
     * screen open when the page did.
     */
    @Override
    public boolean onBackPressed() {
        ViewGroup child = getCurrentTabView();
        if (child instanceof ChatTabPage) {
            if (searchActive) {
                setSelectionMode(false);
            }
            ChatTabPage sharedPageView = (ChatTabPage) child;
            if (sharedPageView.handleBackPress()) {
                return false;
            }
        }
        return super.onBackPressed();
    }

    public long getDialogId() {
        return -chatId;
    }

    /**
     * Re-reads orientation and undoes states that no longer fit: landscape in gallery mode scrolls
     * back toward animDistance, the join button moves, the tab mode changes, open popups close.
     * The header is repositioned 100 ms later.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateDisplaySize();
        if (isCollapsed && isTransitioning) {
            View view = layoutManager.findViewByPosition(0);
            if (view != null) {
                listView.scrollBy(0, view.getTop() - animDistance);
            }
        }
        if (isCollapsed) {
            applyTitleEllipsis();
        }
        if (TextUtils.isEmpty(chat2.username) && inviteType == 2) {
            if (emptyContainer.getVisibility() == View.VISIBLE) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) emptyContainer.getLayoutParams();
                lp.topMargin = isCollapsed ? 800 : AndroidUtilities.dp(400);
                emptyContainer.setLayoutParams(lp);
            }
        }
        if (bottomView != null) {
            bottomView.setOverScrollEnabled(!isCollapsed);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (optionsDialog != null) {
            optionsDialog.dismiss();
        }
        fragmentView.postDelayed(() -> scheduleUpdateOnDraw(), 100);
    }

    /**
     * Custom open and close animation, used only when collapseStage is set, animations are allowed
     * and the gallery is not showing. It animates animationProgress and fades the title block, and
     * starts 50 ms after being returned.
     */
    @Override
    protected AnimatorSet createTransitionAnimator(final boolean open, final Runnable callback) {
        if (collapseStage != 0 && allowAnimation && !isTransitioning) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(collapseStage == 2 ? 250 : 180);
            listView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            actionBar.createMenu().prepareForTransition(10);
            if (open) {
                if (collapseStage != 2) {
                    headerScale = (float) animDistance;
                }
                setAnimationProgress(0);
                ArrayList<Animator> animators = new ArrayList<>();
                // ObjectAnimator reaches setAnimationProgress by reflection from the property
                // name, which is why the getter and setter carry @Keep.
                animators.add(ObjectAnimator.ofFloat(ChannelProfileActivity.this, "animationProgress", 0, 1f));
                if (collapseStage == 2) {
                    actionBar.setItemsColor(0x40FFFFFF, false);
                }
                headerLayout.setAlpha(0f);
                actionsLayout2.setAlpha(0f);
                animators.add(ObjectAnimator.ofFloat(headerLayout, View.ALPHA, 1f));
                animators.add(ObjectAnimator.ofFloat(actionsLayout2, View.ALPHA, 1f));
                animatorSet.playTogether(animators);
            } else {
                headerScale = headerHeight;
                ArrayList<Animator> animators = new ArrayList<>();
                animators.add(ObjectAnimator.ofFloat(ChannelProfileActivity.this, "animationProgress", 1f, 0));
                animators.add(ObjectAnimator.ofFloat(headerLayout, View.ALPHA, 0f));
                animators.add(ObjectAnimator.ofFloat(actionsLayout2, View.ALPHA, 0f));
                animatorSet.playTogether(animators);
            }
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    listView.setLayerType(View.LAYER_TYPE_NONE, null);
                    callback.run();
                    // A stage-2 open ends in gallery mode: the stage drops to 1, the avatar is
                    // hidden and the gallery is reset and shown.
                    if (collapseStage == 2) {
                        collapseStage = 1;
                        avatarView.setProgress(1f);
                        avatarView.setVisibility(View.GONE);
                        actionBarBlur.reset();
                        actionBarBlur.setVisibility(View.VISIBLE);
                    }
                }
            });
            animatorSet.setInterpolator(collapseStage == 2 ? Interpolators.TRANSITION : new DecelerateInterpolator());

            AndroidUtilities.runOnUIThread(animatorSet::start, 50);

            return animatorSet;
        } else {
            return null;
        }
    }

    public RecyclerListView getListView() {
        return listView;
    }

    @Override
    public void onDialogDismiss(Dialog dialog) {
        if (listView != null) {
            listView.invalidateViews();
        }
    }

    public Point getScreenSize() {
        return screenSize;
    }

    /**
     * Returns false, refusing to open, without chat_id or when the chat is found neither in
     * memory, storage nor the invite preview.
     */
    @Override
    public boolean onFragmentCreate() {
        chatId = arguments.getInt("chat_id", 0);
        fromNearby = arguments.getBoolean("fromNearby", false);
        if (chatId == 0) {
            return false;
        }

        for (int i = 0; i < historyStates.length; i++) {
            historyStates[i] = new ChatHistoryState(-chatId);
            historyStates[i].maxIds[0] = ((-chatId == 0) ? Integer.MIN_VALUE : Integer.MAX_VALUE);
            if (linkedChatId != 0 && chatFull3 != null) {
                historyStates[i].maxIds[1] = chatFull3.migrated_from_max_id;
                historyStates[i].endReached[1] = false;
            }
        }
        historyStates[MediaDataController3.DEFAULT_TYPE].active = true;

        chat2 = getMessagesController().getChat(chatId);
        if (chat2 == null) {
            // Blocks the calling thread until loadChat, running on the storage queue, releases the
            // semaphore. loadChat releases it on every path, so this acquire always returns. If
            // the wait is interrupted, the error is logged and creation continues with whatever
            // chat2 holds.
            final Semaphore semaphore = new Semaphore(0);
            getMessagesStorage().getStorageQueue().postRunnable(() -> loadChat(semaphore));
            try {
                semaphore.acquire();
            } catch (Exception e) {
                FileLog.error(e);
            }
            if (chat2 == null) {
                chat2 = chatInvite != null ? chatInvite.chat : null;
            }
            if (chat2 == null) {
                return false;
            }
            getMessagesController().putChat(chat2, true);
        }
        this.hasLoaded = hasProfilePhoto();
        // Megagroups load their admins at once; other chats drop participantMap.
        if (chat2.megagroup) {
            loadParticipants(true, true);
        } else {
            participantMap = null;
        }
        getNotificationCenter().addObserver(this, NotificationCenter.chatInfoDidLoad);
        // Created before updateParticipantList, which clears it.
        filteredIndexes = new ArrayList<>();
        updateParticipantList();
        activityResultHandler = new ActivityResultHandler();
        activityResultHandler.delegate = (dialogId, topicId, settings) -> ChannelProfileActivity.this.onNotifySettingsChanged(settings, null, null);
        activityResultHandler.parentFragment = this;
        // Answered through chatInfoDidLoad.
        getMessagesController().loadFullChat(chatId, classGuid, true);
        channelRequest = new TLRPC.InputChannel2();
        channelRequest.channel_id = chatId;
        // Loads the first dialogs page when none are cached.
        if (getMessagesController().dialogs.size() == 0 && getMessagesController().folderDialogs.size() == 0) {
            getMessagesController().loadDialogs(1, true);
        }
        historyLoaded = getMessagesController().checkChannelLoaded(channelRequest, null);
        getMessagesController().loadChannelAdmins(chatId);
        AuthTypes.InputChannelRequest statsRequest = new AuthTypes.InputChannelRequest();
        statsRequest.inputChannel = getMessagesController().getInputChannel(chatId);
        // Stats are posted as channelStatsLoaded, which fills chatFull2 and adds the stats row.
        getConnectionsManager().sendRequest(statsRequest, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (response instanceof AuthTypes.ChannelStats) {
                getNotificationCenter().postNotificationName(NotificationCenter.channelStatsLoaded, response);
            }
        }));
        if (chatId > 0) {
            getMediaDataController().loadMediaCount(-chatId, MediaDataController3.COUNT_TYPE, classGuid, true);
            if (linkedChatId != 0) {
                getMediaDataController().loadMediaCount(linkedChatId, MediaDataController3.COUNT_TYPE, classGuid, true);
            }
        }
        getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().addObserver(this, NotificationCenter.chatInfoCantLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.notificationsSettingsUpdated);
        getNotificationCenter().addObserver(this, NotificationCenter.mediaCountDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.mediaCountsDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.mediaDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.dialogsNeedReload);
        getNotificationCenter().addObserver(this, NotificationCenter.closeChats);
        getNotificationCenter().addObserver(this, NotificationCenter.contactsDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.messagesDeleted);
        getNotificationCenter().addObserver(this, NotificationCenter.chatOnlineCountDidLoad);
        // Rows are computed before the view exists so getItemCount is ready.
        computeRows();
        return true;
    }

    /**
     * Action bar that ignores touches over the avatar so they reach avatarView below it; items are
     * colored from palette 5 for channels, chatId otherwise.
     */
    @Override
    public ActionBar createActionBar(Context context) {
        ActionBar actionBar = new ActionBar(context) {

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                avatarView.getHitRect(hitRect);
                if (hitRect.contains((int) ev.getX(), (int) ev.getY())) {
                    return false;
                }
                return super.onTouchEvent(ev);
            }
        };
        actionBar.setBackgroundColor(0);
        boolean isChannel = ChatUtils.isChannelDialog(chatId, currentAccount) && !chat2.megagroup;
        actionBar.setItemsColor(AvatarDrawable.getColorForId(isChannel ? 5 : chatId), false);
        actionBar.setBackButtonDrawable(new ActionBarBackDrawable(false));
        actionBar.setOccupyStatusBar(false);
        actionBar.setCastShadows(false);
        actionBar.setClipContent(true);
        actionBar.setAllowOverlayTitle(!AndroidUtilities.isTablet());
        return actionBar;
    }
    private TLRPC.ChatInvite exportedInvite;
    private BlurView blurView;
    ActionBarBackgroundView actionBarBlur;
    int listPadding;
    boolean touchMoved;
    private boolean loadedChat;
    private float offset;
    private float lastY;
    private ActivityResultHandler activityResultHandler;
    /**
     * Distance from the list top to the first row, 0 once scrolled away; createView starts it at
     * animDistance.
     */
    private float headerHeight;
    private ChatTabPage.ChatTabView chatListView;
    LinearLayoutManager layoutManager;
    AvatarImageView avatarView;
    private float startY;
    /**
     * One history state per media type, filled by mediaDidLoad.
     */
    private ChatHistoryState[] historyStates = new ChatHistoryState[MediaDataController3.MEDIA_TYPE_COUNT];
    /**
     * Batches of users added through openGroupCreate, keyed by the time of the request.
     */
    private LongSparseArray<ArrayList<TLRPC.User>> participantsByDate = new LongSparseArray<>();
    /**
     * null until the first onScrolled, so that first evaluation applies; afterwards only changes
     * apply.
     */
    private Boolean lastHeaderState = null;

    /**
     * Re-registers observers, some also added in onFragmentCreate, and refreshes every
     * ChatTabPage.
     */
    @Override
    public void onResume() {
        super.onResume();
        getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().addObserver(this, NotificationCenter.chatInfoReloadNeeded);
        getNotificationCenter().addObserver(this, NotificationCenter.closeChats);
        getNotificationCenter().addObserver(this, NotificationCenter.chatPropertiesUpdated);
        getNotificationCenter().addObserver(this, NotificationCenter.channelStatsLoaded);
        getNotificationCenter().addObserver(this, NotificationCenter.tagsUpdated);
        getNotificationCenter().addObserver(this, NotificationCenter.usersLoaded);
        getNotificationCenter().addObserver(this, NotificationCenter.userLoaded);
        getNotificationCenter().addObserver(this, NotificationCenter.mediaDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.chatUpgraded);
        getNotificationCenter().addObserver(this, NotificationCenter.reactionsUpdated);
        if (chatId != 0) {
            getNotificationCenter().addObserver(this, NotificationCenter.chatInfoDidLoad);
            activityResultHandler.resume();
        }
        for (int i = 0; i < childViews.size(); i++) {
            ViewGroup v = childViews.get(i);
            if (v instanceof ChatTabPage) {
                ChatTabPage page = (ChatTabPage) v;
                page.refresh();
            }
        }
    }

    /**
     * Removes every observer this screen registers.
     */
    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        for (int event : new int[]{NotificationCenter.updateInterfaces, NotificationCenter.chatInfoDidLoad,
                NotificationCenter.chatInfoCantLoad, NotificationCenter.chatInfoReloadNeeded, NotificationCenter.closeChats,
                NotificationCenter.notificationsSettingsUpdated, NotificationCenter.mediaCountDidLoad,
                NotificationCenter.mediaCountsDidLoad, NotificationCenter.mediaDidLoad, NotificationCenter.dialogsNeedReload,
                NotificationCenter.contactsDidLoad, NotificationCenter.messagesDeleted, NotificationCenter.chatOnlineCountDidLoad,
                NotificationCenter.chatPropertiesUpdated, NotificationCenter.channelStatsLoaded, NotificationCenter.tagsUpdated,
                NotificationCenter.usersLoaded, NotificationCenter.userLoaded, NotificationCenter.chatUpgraded,
                NotificationCenter.reactionsUpdated}) {
            getNotificationCenter().removeObserver(this, event);
        }
    }

    /**
     * Opens the chosen dialog and finishes this screen. The lower 32 bits of the dialog id give a
     * user (positive) or chat (negative); 0 means an encrypted chat whose id sits in the upper
     * bits. Example: -123 opens chat_id 123.
     */
    @Override
    public void didSelectDialogs(DialogsActivity fragment, ArrayList<Long> dialogIds, CharSequence message,
                                 boolean parentFinished) {
        long did = dialogIds.get(0);
        Bundle bundle = android.support.v4.media.session.b_2.a("scrollToTopOnResume", true);
        int lower_part = (int) did;
        if (lower_part != 0) {
            if (lower_part > 0) {
                bundle.putInt("user_id", lower_part);
            } else {
                bundle.putInt("chat_id", -lower_part);
            }
        } else {
            bundle.putInt("enc_id", (int) (did >> 32));
        }
        if (!getMessagesController().checkCanOpenChat(bundle, fragment)) return;
        NotificationCenter instance = getNotificationCenter();
        int event = NotificationCenter.closeChats;
        instance.addObserver(this, event);
        presentFragment(FragmentFactory.create(getNotificationCenter(), event, new Object[0], bundle), true);
        finishFragment();
    }

    /**
     * Builds the view tree. Order matters: sizes and drawables first, then listView with its
     * layout manager, avatar, gallery, action bar, title block, floating list and overlay avatar;
     * refreshChatInfo and updateHeaderOnScroll need all of them.
     */
    @Override
    public View createView(Context context) {
        Theme.createResources(context);
        this.context = context;
        updateDisplaySize();
        hasActionBar = true;
        headerHeight = animDistance;
        locationIcon = Theme.getIconDrawable(Theme.getColor("key_profile_location"),
                R.drawable.icon_info_location);
        lockIcon = Theme.getIconDrawable(Theme.getColor(Theme.key_profileInfoIcon),
                R.drawable.icon_info_lock);
        offIconDrawable = Theme.getIconDrawable(Theme.getColor(Theme.key_profileInfoIcon),
                R.drawable.icon_info_unlock);

        setupActionBar();
        adapter = new ChannelSelectionAdapter(context);

        avatarDrawable = new AvatarDrawable();
        avatarDrawable.setProfile(true);

        fragmentView = new NestedScrollLayout(context);
        FrameLayout rootView = (FrameLayout) fragmentView;
        rootView.setBackgroundColor(Theme.getColor("key_profile_bg"));
        // listView records vertical velocity for flingVelocity and, when released during a pull,
        // snaps to the full photo or back to animDistance.
        listView =
                new RecyclerListView(context, null, null) {
                    @Override
                    protected boolean allowSelectChild(View child) {
                        return child != bottomView;
                    }

                    @Override
                    public boolean hasOverlappingRendering() {
                        return false;
                    }

                    private VelocityTracker velocityTracker;

                    @Override
                    public boolean onTouchEvent(MotionEvent event) {
                        int action = event.getAction();
                        touchMoved = false;
                        if (action == MotionEvent.ACTION_DOWN) {
                            if (velocityTracker == null) {
                                velocityTracker = VelocityTracker.obtain();
                            } else {
                                velocityTracker.clear();
                            }
                            velocityTracker.addMovement(event);
                        } else if (action == MotionEvent.ACTION_MOVE) {
                            if (velocityTracker != null) {
                                velocityTracker.addMovement(event);
                                velocityTracker.computeCurrentVelocity(1000);
                                flingVelocity = velocityTracker.getYVelocity(event.getPointerId(event.getActionIndex()));
                            }
                        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                            if (velocityTracker != null) {
                                velocityTracker.recycle();
                                velocityTracker = null;
                            }
                        }
                        boolean result = super.onTouchEvent(event);
                        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pullToHeader) {
                            View view = layoutManager.findViewByPosition(0);
                            if (view != null) {
                                // In gallery mode the first row settles where the photo fills the
                                // width under the action bar; otherwise it returns to
                                // animDistance.
                                if (isTransitioning) {
                                    int dp = ActionBar.getCurrentActionBarHeight() +
                                            (actionBar.isSearchFieldVisible() ? AndroidUtilities.searchBarHeight : 0);
                                    listView.smoothScrollBy(0, view.getTop() -
                                            listView.getMeasuredWidth() + dp, Interpolators.SMOOTH);
                                } else {
                                    listView.smoothScrollBy(0, view.getTop() - animDistance, Interpolators.SMOOTH);
                                }
                            }
                        }
                        return result;
                    }

                    @Override
                    protected void requestChildOnScreen(View child, View focused) {
                    }
                };
        listView.setVerticalScrollBarEnabled(false);
        listView.setItemAnimator(null);
        listView.setLayoutAnimation(null);
        listView.setClipToPadding(false);
        // Limits scrolling around the header. top is how far the first row sits below
        // animDistance.
        layoutManager = new LinearLayoutManager(context) {

            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }

            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
                View view = layoutManager.findViewByPosition(0);
                if (view != null && !isPhotoAnimating) {
                    int top = view.getTop() - animDistance;
                    if (ChannelProfileActivity.this.id == -1 && dy > 0) {
                        if (dy > top) {
                            dy = top;
                        }
                        if (top == 0) {
                            return 0;
                        }
                    }
                    // Not pulling: a scroll past rest is clamped to top; on a phone in portrait
                    // with a photo this starts pullToHeader.
                    if (!pullToHeader && top > dy) {
                        if (hasProfilePhoto() && !isCollapsed &&
                                !AndroidUtilities.isTablet()) {
                            pullToHeader = true;
                        }
                        dy = top;
                    } else if (pullToHeader) {
                        if (dy < top) {
                            if (listView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING &&
                                    !isTransitioning) {
                                dy /= 2;
                            }
                        } else {
                            pullToHeader = false;
                            dy = top;
                        }
                    }
                }
                return super.scrollVerticallyBy((
                        ChannelProfileActivity.this.id == -1
                                || layoutManager.findViewByPosition(ChannelProfileActivity.this.id - 1) != null
                                || !(headerHeight <= 0f)
                                || listView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) ? dy : 0, recycler, state);
            }
        };
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setGlowColor(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((view, position, x, y) -> {
            onActionClick(view, position, x, y);
        });
        listView.setOnItemLongClickListener((view, position) -> onActionLongClick(view, position));
        // Top padding reserves the header area above the first row.
        listView.setPadding(0, animDistance, 0, 0);
        rootView.addView(listView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.LEFT));

        rootView.addView(dividerView = new DividerView(context));
        avatarImage = new ImageFilterView(context);
        avatarImage.setBackgroundColor(-1);
        avatarImage.setRoundPercent(1f);
        avatarImage.setPadding(AndroidUtilities.dp(6f), AndroidUtilities.dp(6f),
                AndroidUtilities.dp(6f), AndroidUtilities.dp(6f));
        avatarView = new AvatarImageView(context);
        avatarView.setRoundRadius(AndroidUtilities.dp(50f));
        rootView.addView(avatarView, LayoutHelper.createFrame(100, 100.f, Gravity.TOP |
                Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0));
        // A tap scrolls toward the photo or opens it; a long press opens it.
        avatarView.setOnClickListener(view -> {
            scrollToHeader(view);
        });

        avatarView.setOnLongClickListener(view -> {
            showPhotoViewer();
            return false;
        });

        // The gallery sits inside a BlurTarget so blurView can blur it behind the title block.
        actionBarBlur = new ActionBarBackgroundView(
                context, chatId, actionBar,
                listView, getResourceProvider());
        BlurTarget blurTarget = new BlurTarget(context);
        blurTarget.addView(actionBarBlur);
        rootView.addView(blurTarget);
        rootView.addView(actionBar);

        actionsLayout2 = new LinearLayout(context);
        actionsLayout2.setOrientation(LinearLayout.HORIZONTAL);
        actionsLayout2.setMinimumHeight(AndroidUtilities.dp(22f));
        titleView = new TextView(context);
        titleView.setTextColor(Theme.getColor("actionBarDefaultTitle"));
        titleView.setTextSize(20.f);
        titleView.setMaxWidth(titleMaxWidth);
        titleView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        actionsLayout2.addView(titleView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        copyIcon = new ImageView(context);
        copyIcon.setImageResource(R.drawable.icon_groupinfo_copy);
        copyIcon.setColorFilter(Theme.getColor("key_profile_name_copy_icon_color"));
        actionsLayout2.addView(copyIcon, LayoutHelper.createFrame(20, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER_VERTICAL, 2, 0, 0, 0));
        copyIcon.setOnClickListener(view -> {
            openInviteLink();
        });

        // Shown only in gallery mode.
        blurView = new BlurView(context);
        blurView.setupWith(blurTarget).setBlurRadius(10f).e(true);
        blurView.setVisibility(View.GONE);
        rootView.addView(blurView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        headerView = new ActionsBar(getParentActivity());
        rootView.addView(headerView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 90));

        buildTitleViews(rootView);

        buildChatList(rootView);
        // overlaying avatar
        rootView.addView(avatarImage, LayoutHelper.createFrame(32, 32, Gravity.TOP |
                Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0));
        refreshChatInfo();
        updateHeaderOnScroll();

        // Dragging restores ellipsizing and clears search; settling ends isPhotoAnimating; each
        // scroll re-evaluates the search item and header.
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    applyTitleEllipsis();
                    if (actionBar.getSearchView() != null) {
                        actionBar.getSearchView().clearSearch();
                    }
                }
                if (isPhotoAnimating && newState != RecyclerView.SCROLL_STATE_SETTLING) {
                    isPhotoAnimating = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (bottomView != null) {
                    // The search item appears when the tabs reach the top and the selected page
                    // has pending changes; lastHeaderState limits this to changes.
                    boolean show = bottomView.getTop() <= 0 && hasUnsavedChanges();
                    if (!Boolean.valueOf(show).equals(lastHeaderState)) {
                        lastHeaderState = show;
                        updateSearchItem(show);
                        if (!show) {
                            restoreTitleViews();
                        }
                    }
                }
                checkScrollPosition();
            }
        });
        // Created once here; updateHeaderOnScroll sets its range and duration per run.
        expandAnimator = ValueAnimator.ofFloat(0f, 1f);
        expandAnimator.addUpdateListener(animator -> {
            onAnimationUpdate(animator);
        });
        expandAnimator.setInterpolator(Interpolators.EASE);
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                actionBar.setBackgroundColor(isTransitioning ? 1090519039 :
                        Theme.getColor("avatar_actionBarSelectorBlue"), false);
            }
        });

        // Shown until full info arrives.
        loadingView = new LoadingView(context);
        loadingView.show();
        rootView.addView(loadingView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        buildJoinButton(rootView);

        createPopupLayout();
        dimView = new View(context);
        dimView.setClickable(true);
        dimView.setBackgroundColor(Theme.getColor("key_global_popu_transparent_bg_color"));
        AndroidUtilities.applyRippleEffect(dimView);
        dimView.setEnabled(false);
        // hidden until something dims the screen: shown, it takes every touch of the screen below it
        dimView.setVisibility(View.GONE);
        rootView.addView(dimView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addView(snackView = new SnackView(context),
                LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM));
        return fragmentView;
    }

    /**
     * Forwards the mode to the floating list and leaves selection mode.
     */
    public void updateSearchState(boolean bar) {
        if (chatListView != null) {
            chatListView.setSearchMode(bar);
        }
        setSelectionMode(false);
    }

    /**
     * updateInterfaces: bit 0x4000 reloads full info; 0x2000, 8, 0x10, 0x20 or 4 recount members
     * and refresh the header; 0x2000 also rebuilds rows; 1, 2 or 4 refresh the buttons.
     */
    @Override
    public void didReceivedNotification(int id, int account, final Object... args) {
        if (id == NotificationCenter.updateInterfaces) {
            int mask = (Integer) args[0];
            if (chatId != 0) {
                if ((mask & 0x4000) != 0) {
                    getMessagesController().loadFullChat(chatId, 0, true);
                }
                if ((mask & 0x2000) != 0 || (mask & 8) != 0 ||
                        (mask & 0x10) != 0 || (mask & 0x20) != 0 ||
                        (mask & 4) != 0) {
                    updateParticipantList();
                    refreshChatInfo();
                }
                if ((mask & 0x2000) != 0) {
                    computeRows();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (headerView != null) {
                        headerView.refreshActions();
                    }
                }
                if ((mask & 2) != 0 || (mask & 1) != 0 ||
                        (mask & 4) != 0) {
                    if (headerView != null) {
                        headerView.refreshActions();
                    }
                }
            }
        } else if (id == NotificationCenter.chatInfoDidLoad) {
            TLRPC.ChatFull chatFull = (TLRPC.ChatFull) args[0];
            // Info for other chats is ignored.
            if (chatFull.id == chatId) {
                boolean byChannelUsers = (Boolean) args[2];
                TLRPC.ChatFull oldChatFull = chatFull3;
                if (oldChatFull == null) {
                    boolean isChannelFull = chatFull instanceof TLRPC.ChannelFull;
                }
                if (oldChatFull != null) {
                    chatFull.participants = oldChatFull.participants;
                }
                chatFull3 = chatFull;
                // The loading view shown while the screen was built goes once the full info is in.
                if (loadingView != null) {
                    loadingView.hide();
                }
                // boundChat is recomputed from the new tags.
                boundChat = ChatUtils.getTagField(currentAccount, chatFull3);
                TLRPC.Chat chat = getMessagesController().getChat(chatId);
                if (chat != null) {
                    chat2 = chat;
                }
                updateParticipantList();
                refreshChatInfo();
                computeRows();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (headerView != null) {
                    headerView.refreshActions();
                }
                // Megagroups reload admins unless this update came from a participants change.
                if (chat2.megagroup && !byChannelUsers) {
                    loadParticipants(true, true);
                }
                // Chats without a username take the invite from full info or ask for one.
                if (TextUtils.isEmpty(chat2.username)) {
                    if (chatFull.exported_invite instanceof TLRPC.ChatInviteExported) {
                        exportedInvite = (TLRPC.ChatInvite) chatFull.exported_invite;
                        if (adapter != null) {
                            adapter.notifyItemChanged(inviteLinkPosition);
                        }
                    } else {
                        loadChannelFull();
                    }
                }
            }
        } else if (id == NotificationCenter.closeChats) {
            // Ignored while the top screen is a profile screen; otherwise this screen finishes.
            if (getParentLayout() == null || getParentLayout().getLastFragment() instanceof ChannelProfileActivity) {
                return;
            }
            finishFragment();
        } else if (id == NotificationCenter.usersLoaded) {
            // args[0] is a participantsByDate key. True shows that batch as extraUsers; false
            // drops the batch.
            long did = (Long) args[0];
            ArrayList<TLRPC.User> columns = participantsByDate.get(did);
            boolean set = (Boolean) args[1];
            if (set) {
                if (columns != null) {
                    extraUsers.clear();
                    extraUsers.addAll(columns);
                    updateParticipantList();
                }
            } else {
                if (columns != null) {
                    participantsByDate.remove(did);
                }
            }
        } else if (id == NotificationCenter.userLoaded) {
            // True takes the given user out of the list.
            Boolean skip = (Boolean) args[1];
            if (skip) {
                pinnedMessage = (TLRPC.User) args[0];
                updateParticipantList();
            }
        } else if (id == NotificationCenter.chatPropertiesUpdated) {
            // Applies only to this chat: type 1 stores tags, type 2 a location, each saved to
            // storage with the matching rows rebound.
            if (chatFull3 == null) {
                return;
            }
            if (args.length > 2 && args[0] instanceof TLRPC.TlPeer) {
                TLRPC.TlPeer peer = (TLRPC.TlPeer) args[0];
                if (ChatUtils.isChannel(chat2)) {
                    if (peer.channel_id != chat2.id) {
                        return;
                    }
                } else if (!ChatUtils.isLegacyChat(chat2) && peer.chat_id != chat2.id) {
                    return;
                }
                int type = (Integer) args[1];
                if (type == 1) {
                    ArrayList tagCodes = (ArrayList) args[2];
                    chatFull3.tagCodes = tagCodes;
                    getMessagesStorage().saveChatFull(chatFull3, false);
                    boundChat = ChatUtils.getTagField(currentAccount, chatFull3);
                    if (adapter != null) {
                        adapter.notifyItemChanged(participantsRow);
                        adapter.notifyItemChanged(codesPosition);
                    }
                } else if (type == 2) {
                    TLRPC.GeoPointBase location = (TLRPC.GeoPointBase) args[2];
                    chatFull3.geoPoint = location;
                    getMessagesStorage().saveChatFull(chatFull3, false);
                    if (adapter != null) {
                        adapter.notifyItemChanged(geoPointPosition);
                    }
                }
            }
        } else if (id == NotificationCenter.channelStatsLoaded) {
            // The arrival of stats adds the stats row.
            chatFull2 = (AuthTypes.ChannelStats) args[0];
            computeRows();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (headerView != null) {
                headerView.refreshActions();
            }
        } else if (id == NotificationCenter.chatInfoReloadNeeded) {
            getMessagesController().loadFullChat(chatId, classGuid, true);
        } else if (id == NotificationCenter.mediaDidLoad) {
            long did = (Long) args[0];
            int guid = (Integer) args[3];
            // Only media loaded for this screen's guid and the chat type count. When the main
            // chat's end is reached and a linked chat exists, loading continues there.
            if (guid == classGuid) {
                int type = (Integer) args[4];
                if (type == MediaDataController3.MEDIA_TYPE_CHAT) {
                    historyStates[type].loading = false;
                    historyStates[type].totalCount = (Integer) args[1];
                    ArrayList<MessageObject> arr = (ArrayList<MessageObject>) args[2];
                    long chatDialogId = -chatId;
                    boolean isEncrypted = (int) chatDialogId == 0;
                    int loadIndex = did == chatDialogId ? 0 : 1;
                    for (int abc = 0; abc < arr.size(); abc++) {
                        MessageObject messageObject = arr.get(abc);
                        historyStates[type].addMessage(messageObject, false, isEncrypted);
                    }
                    historyStates[type].endReached[loadIndex] = (Boolean) args[5];
                    if (loadIndex == 0 && historyStates[type].endReached[loadIndex] && linkedChatId != 0) {
                        historyStates[type].loading = true;
                        getMediaLoader().loadMedia(linkedChatId, 50, historyStates[type].maxId[1], type, true, classGuid);
                    }
                }
            }
        } else if (id == NotificationCenter.tagsUpdated) {
            if (chat2 != null) {
                boundChat = ChatUtils.getTagField(currentAccount, chatFull3);
                if (adapter != null && codesPosition != -1) {
                    adapter.notifyItemChanged(codesPosition);
                }
            }
        } else if (id == NotificationCenter.chatUpgraded) {
            int migrateToId = (Integer) args[0];
            // An upgraded chat replaces this screen with the chat.
            if (chatId == migrateToId) {
                Bundle bundle = new Bundle();
                bundle.putInt("chat_id", chatId);
                parentLayout.removeFragmentsOfClass(ChatFragment2.class);
                presentFragment(new ChatFragment2(bundle), true);
                removeSelfFromStack();
            }
        } else if (id == NotificationCenter.reactionsUpdated) {
            int chatId2 = (Integer) args[0];
            // Takes the fresh full info for its reactions and rebinds the row.
            if (chatId2 == chatId) {
                TLRPC.ChatFull loadedFull = getMessagesController().getChatFull(chatId2);
                if (loadedFull != null) {
                    chatFull3 = loadedFull;
                    availableReactions = chatFull3.available_reactions;
                }
                if (adapter != null) {
                    adapter.notifyItemChanged(availableReactionsPosition);
                }
            }
        }
    }

    /**
     * Re-applies size, tab mode, rows, buttons and header after a refresh.
     */
    @Override
    public void refreshViews() {
        super.refreshViews();
        updateDisplaySize();
        if (bottomView != null) {
            bottomView.setOverScrollEnabled(!isCollapsed);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (headerView != null) {
            headerView.refreshActions();
        }
        refreshChatInfo();
        scheduleUpdateOnDraw();
    }
    /**
     * Invite preview set by setChatInvite before joining; it supplies description, tags, location
     * and participants while full info is missing.
     */
    private TLRPC.ChatInviteLink chatInvite;
    private boolean[] loadingFlag = new boolean[1];
    /**
     * True while bottomView is attached; NestedScrollLayout passes scrolls to the tabs only then.
     */
    private boolean footerAttached;

    /**
     * After a custom open, changed clears so the header follows the scroll again, and a layout is
     * requested.
     */
    @Override
    protected void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
        if (isOpen) {
            if (!backward && collapseStage != 0 && allowAnimation) {
                changed = false;
                fragmentView.requestLayout();
            }
            getNotificationCenter().setAnimationInProgress(false);
        }
    }

    /**
     * changed is set for a forward open or backward close with the custom animation. While
     * opening, only chatInfoDidLoad and openChatRequested are delivered.
     */
    @Override
    protected void onTransitionAnimationStart(boolean isOpen, boolean backward) {
        if ((!isOpen && backward || isOpen && !backward) && collapseStage != 0 && allowAnimation && !isTransitioning) {
            changed = true;
        }
        if (isOpen) {
            getNotificationCenter().setAllowedNotificationsDuringAnimation(new int[]{NotificationCenter.chatInfoDidLoad,
                    NotificationCenter.openChatRequested});
            getNotificationCenter().setAnimationInProgress(true);
        }
    }

    @Keep public float getAnimationProgress() {
        return animationProgress;
    }

    /**
     * Frame of the custom transition: the list fades in and slides from 48dp to 0; divider, action
     * bar item and avatar colors blend; headerHeight = headerScale × progress. Example: reds 100
     * and 200 at 0.5 give 150.
     */
    @Keep public void setAnimationProgress(float progress) {
        animationProgress = progress;
        listView.setAlpha(progress);
        listView.setTranslationX(AndroidUtilities.dp(48.0f) - AndroidUtilities.dp(48.0f) * progress);

        // Channels that are not megagroups use palette index 5; other chats use chatId.
        int normalColor = ChatUtils.isChannel(chatId, currentAccount)
                && !chat2.megagroup ? 5 : chatId;
        final int backColor = AvatarDrawable.getProfileBackColor(normalColor);
        final int acc_normalColor = Theme.getColor("actionBarDefault");
        final int redColor = Color.red(acc_normalColor);
        final int greenColor = Color.green(acc_normalColor);
        final int blueColor = Color.blue(acc_normalColor);

        final int red = (int) (((float) (Color.red(backColor) - redColor)) * progress);
        final int green = (int) (((float) (Color.green(backColor) - greenColor)) * progress);
        final int blue = (int) (((float) (Color.blue(backColor) - blueColor)) * progress);
        dividerView.setBackgroundColor(Color.rgb(redColor + red, greenColor + green, blueColor + blue));

        int nameColor = AvatarDrawable.getProfileTextColor(ChatUtils.isChannel(chatId, currentAccount)
                && !chat2.megagroup ? 5 : chatId);
        final int chatover = Theme.getColor("actionBarDefaultIcon");
        final int overaddback = Color.red(chatover);
        final int overaddbark = Color.green(chatover);
        final int overbackdd = Color.blue(chatover);

        final int red2 = (int) (((float) (Color.red(nameColor) - overaddback)) * progress);
        final int green2 = (int) (((float) (Color.green(nameColor) - overaddbark)) * progress);
        final int blue2 = (int) (((float) (Color.blue(nameColor) - overbackdd)) * progress);
        actionBar.setItemsColor(Color.rgb(overaddback + red2, overaddbark + green2, overbackdd + blue2), false);

        int titleColor = Theme.getColor("profile_title");
        final int p_title = Theme.getColor("actionBarDefaultTitle");

        final int getabsLoc = Color.red(p_title);
        final int getdporbasCH = Color.green(p_title);
        final int loc = Color.blue(p_title);
        final int absforpro = Color.alpha(p_title);
        final int rabsdpro = Color.red(titleColor);
        final int arsporolotag = Color.green(titleColor);
        final int parolsob = Color.blue(titleColor);
        final int pslada = Color.alpha(titleColor);

        int m_statColor;
        if (loadingFlag[0]) {
            m_statColor = Theme.getColor(Theme.key_subtitleHighlight);
        } else {
            int ucol = ChatUtils.isChannel(chatId, currentAccount)
                    && !chat2.megagroup ? 5 : chatId;
            m_statColor = AvatarDrawable.getProfileTextColor(ucol);
        }

        final int stat_m_1 = Theme.getColor(loadingFlag[0] ? Theme.key_subtitleHighlight : "actionBarDefaultSubtitle");

        final int subtitleRed = Color.red(stat_m_1);
        final int subtitleGreen = Color.green(stat_m_1);
        final int subtitleBlue = Color.blue(stat_m_1);
        final int subtitleAlpha = Color.alpha(stat_m_1);
        final int statusRed = Color.red(m_statColor);
        final int statusGreen = Color.green(m_statColor);
        final int statusBlue = Color.blue(m_statColor);
        final int statusAlpha = Color.alpha(m_statColor);

        for (int i = 0; i < 2; i++) {
            TextView view = subtitleView;
        }

        // The header grows with the animation.
        headerHeight = headerScale * progress;

        int sdfawpa = AvatarDrawable.getProfileColor(chatId);
        final int p_title1 = AvatarDrawable.getColorForId(chatId);

        // The avatar color blends only when the profile color differs from the plain id color.
        if (sdfawpa != p_title1) {
            final int statColor1 = Color.red(sdfawpa);
            final int mcolor = Color.green(sdfawpa);
            final int tcolor = Color.blue(sdfawpa);
            final int restore1 = Color.red(p_title1);
            final int fimage1 = Color.green(p_title1);
            final int blockU1 = Color.blue(p_title1);
            final int red3 = (int) (((float) (statColor1 - restore1)) * progress);
            final int green3 = (int) (((float) (mcolor - fimage1)) * progress);
            final int blue3 = (int) (((float) (tcolor - blockU1)) * progress);
            avatarDrawable.setColor(Color.rgb(restore1 + red3, fimage1 + green3, blockU1 + blue3));
            avatarView.invalidate();
        }

        dividerView.invalidate();
        updateHeaderOnScroll();
    }

    /**
     * Passes through to chatListView, doing nothing without it.
     */
    public void setTopCellVisible(boolean isVisible) {
        if (chatListView != null && chatListView.getTopCell() != null) {
            chatListView.getTopCell().setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isTopCellChecked() {
        if (chatListView != null) {
            return chatListView.isChecked();
        }
        return false;
    }

    public void setTopCellCount(int count) {
        if (chatListView != null) {
            chatListView.setCount(count);
        }
    }

    public boolean hasDialog() {
        return chatId != 0;
    }

    public void setChatFull(TLRPC.ChatFull value) {
        chatFull3 = value;
        if (value != null) {
            // A null value clears chatFull3 but leaves the previous reactions in place; boundChat
            // is recomputed even for null.
            availableReactions = value.available_reactions;
        }
        boundChat = ChatUtils.getTagField(currentAccount, value);
        // A migrated chat's id is stored negated as linkedChatId, once.
        if (chatFull3 != null && chatFull3.migrated_from_chat_id != 0 && linkedChatId == 0) {
            linkedChatId = -chatFull3.migrated_from_chat_id;
        }
        if (chatFull3 != null && chatFull3.exported_invite instanceof TLRPC.ChatInviteExported) {
            exportedInvite = (TLRPC.ChatInvite) chatFull3.exported_invite;
        }
    }

    /**
     * Must be set before joining: the hash goes with the join and nickname requests.
     */
    public void setChatInvite(TLRPC.ChatInviteLink invite, String hash) {
        chatInvite = invite;
        inviteHash = hash;
    }

    /**
     * Reloads full info and restores the handler's path after recreation; saveSelfArgs writes it.
     */
    @Override
    public void restoreSelfArgs(Bundle extras) {
        if (chatId != 0) {
            getMessagesController().loadFullChat(chatId, null, false);
            if (activityResultHandler != null) {
                activityResultHandler.path = extras.getString("path");
            }
        }
    }

    @Override
    public void saveSelfArgs(Bundle outState) {
        if (chatId != 0) {
            if (activityResultHandler != null && activityResultHandler.path != null) {
                outState.putString("path", activityResultHandler.path);
            }
        }
    }

    /**
     * Asks for a suggested nickname; the dialog then opens with it.
     */
    public void requestInviteDetails() {
        AuthTypes.RandomNickNameRequest request = new AuthTypes.RandomNickNameRequest();
        request.hash = inviteHash;
        getConnectionsManager().sendRequest(request, (response, error) -> {
            onUserLoaded(response, error);
        });
    }

    public void setTopCellAnimated(boolean isAnima) {
        if (chatListView != null) {
            chatListView.setAnimating(isAnima);
        }
    }

    /**
     * Opens the chat at a message. Example: chatId 77 gives dialog id -77, lowerId -77 and highId
     * -1, so chat_id 77, or the migration target.
     */
    public void openMessageLink(MessageObject messageObject) {
        Bundle bundle = new Bundle();
        long dialogId = -chatId;
        // lower 32 bits hold the peer id, upper 32 bits the secret chat id
        int lowerId = (int) dialogId;
        int highId = (int) (dialogId >> 32);
        if (lowerId != 0) {
            if (highId == 1) {
                bundle.putInt("chat_id", lowerId);
            } else {
                if (lowerId > 0) {
                    bundle.putInt("user_id", lowerId);
                } else if (lowerId < 0) {
                    TLRPC.Chat chat = MessagesController.getInstance(currentAccount).getChat(-lowerId);
                    if (chat != null && chat.migrated_to != null) {
                        bundle.putInt("migrated_to", lowerId);
                        lowerId = -chat.migrated_to.channel_id;
                    }
                    bundle.putInt("chat_id", -lowerId);
                }
            }
        } else {
            bundle.putInt("enc_id", highId);
        }
        bundle.putInt("message_id", messageObject.getId());
        presentFragment(FragmentFactory.create(NotificationCenter.getInstance(currentAccount),
                NotificationCenter.openChatRequested, new Object[0], bundle), true, false);
    }

    public boolean canDeleteMessages() {
        if (chat2.creator) {
            return true;
        }
        // Creators can always delete; others need an admin_rights object with delete_messages set.
        return chat2.admin_rights != null && chat2.admin_rights.delete_messages;
    }

    /**
     * Hides the selected page's menu when it is showing.
     */
    public void dismissCurrentPageMenu() {
        if (childViews != null && bottomView != null) {
            ViewGroup page = childViews.get(bottomView.pager.getCurrentItem());
            if (page instanceof ChatTabPage) {
                ChatTabPage pageView = (ChatTabPage) page;
                if (pageView.isMenuShowing()) {
                    pageView.hideMenu();
                    return;
                }
            }
        }
    }

    /**
     * Row of action buttons built from actionIds; the first maxVisibleActions become buttons, and
     * ids from ACTION_MENU on form the overflow popup. applyTheme restyles it.
     */
    private class ActionsBar extends LinearLayout {
        public static final int ACTION_NOTIFY = 1;
        public static final int ACTION_OPEN_CHAT = 3;
        public static final int ACTION_LEAVE = 4;
        public static final int ACTION_CUSTOM = 5;
        public static final int ACTION_MENU = 6;
        private static final int ACTION_DETAILS = 8;
        private static final int ACTION_CLEAR_HISTORY = 9;
        private static final int ACTION_DELETE = 11;
        private static final int ACTION_PIN = 12;
        private static final int ACTION_OPTIONS = 13;
        private static final int ACTION_MORE = 14;
        private static final int DEFAULT_VISIBLE_ACTIONS = 3;
        private static final int EXTENDED_VISIBLE_ACTIONS = 5;
        private int maxVisibleActions = 3;
        private ArrayList<Integer> actionIds = new ArrayList<>();
        private ArrayList<Integer> secondaryActionIds = new ArrayList<>();
        private float scaleFactor = 1.0f;
        private boolean isDirty = false;
        public GradientDrawable background = new GradientDrawable();
        private int textColor = Theme.getColor("mainColor");
        private ArrayList<ActionButton> buttons = new ArrayList<>();

        public void setSaveState(boolean isSave) {
        }

        /**
         * Button with icon and label; getId and setId keep the action id in buttonId.
         */
        class ActionButton extends LinearLayout {
            private int buttonId;
            private GradientDrawable selectedBackground = new GradientDrawable();
            public int tintColor = Theme.getColor("mainColor");
            public ImageView iconView;
            public TextView labelView;

            public ActionButton(Context context) {
                super(context);
                selectedBackground.setCornerRadius(AndroidUtilities.dp(10.0F));
                // 1 is vertical and 17 is Gravity.CENTER.
                setOrientation(1);
                setGravity(17);

                iconView = new ImageView(context);
                iconView.setColorFilter(tintColor);
                addView(iconView, LayoutHelper.createLinear(20, 20));

                labelView = new TextView(context);
                labelView.setGravity(17);
                labelView.setMaxLines(1);
                labelView.setEllipsize(TextUtils.TruncateAt.END);
                labelView.setTextSize(11F);
                labelView.setTextColor(tintColor);

                addView(labelView, LayoutHelper.createLinear(-2, -2, 1, 0, 4, 0, 0));
            }

            public void setIcon(int resId) {
                iconView.setImageResource(resId);
            }

            public void setLabel(String text) {
                if (!TextUtils.isEmpty(text)) labelView.setText((CharSequence) text);
            }

            public void setIconAndLabel(int iconRes, String label) {
                if (labelView != null) labelView.setText((CharSequence) label);
                if (iconView != null) iconView.setImageResource(iconRes);
            }

            public void setTint(int color) {
                tintColor = color;
                iconView.setColorFilter(color);
                labelView.setTextColor(tintColor);
            }

            /**
             * -1 leaves the slot invisible and disabled while keeping its space.
             */
            public void bindAction(int actionId) {
                setId(actionId);
                if (actionId != -1) {
                    if (getVisibility() != VISIBLE) {
                        setVisibility(VISIBLE);
                        setEnabled(true);
                    }
                    setIconAndLabel(ChannelProfileActivity.this.getMenuIcon(actionId),
                            ChannelProfileActivity.this.getMenuTitle(actionId));
                } else {
                    setVisibility(INVISIBLE);
                    setEnabled(false);
                }
            }

            public void applyColors(int bgColor, int textColor) {
                selectedBackground.setColor(bgColor);

                tintColor = textColor;
                this.setBackground(selectedBackground);
                this.setTint(textColor);
            }

            @Override
            public int getId() {
                return buttonId;
            }

            @Override
            public void setId(int id) {
                buttonId = id;
            }

            @Override
            public void setOnClickListener(@Nullable View.OnClickListener listener) {
                super.setOnClickListener(listener);
            }
        }

        public ActionsBar(Context context) {
            super(context);
            this.setOrientation(HORIZONTAL);
            this.setGravity(Gravity.CENTER_VERTICAL);
            background.setCornerRadius(AndroidUtilities.dp(16.0F));
            setPadding(BrowserDrawableUtils.applyBackground("windowBackgroundWhite", background, 16F),
                    AndroidUtilities.dp(10.0F), AndroidUtilities.dp(16.0F), AndroidUtilities.dp(16.0F));
        }

        /**
         * Recreates buttons for the visible ids, with a 10dp Space between neighbours.
         */
        private void rebuildButtons() {
            int count = getVisibleCount();
            removeAllViews();
            buttons.clear();
            for (int i = 0; i < count; i++) {
                ActionButton actionBtn = new ActionButton(getContext());
                actionBtn.bindAction(actionIds.get(i));
                actionBtn.setBackground(background);
                actionBtn.setTint(textColor);

                actionBtn.setOnClickListener(b -> this.triggerButton(actionBtn));

                this.addView(actionBtn, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
                buttons.add(actionBtn);

                if (i != count - 1) {
                    this.addView(new Space(getContext()), LayoutHelper.createLinear(10, LayoutParams.WRAP_CONTENT));
                }
            }
        }

        public void applyTheme(int bg, int textColor) {
            background.setColor(bg);
            this.textColor = textColor;
            for (ActionButton btn : buttons) {
                btn.applyColors(bg, textColor);
            }
        }

        private int getVisibleCount() {
            return Math.min(actionIds.size(), maxVisibleActions);
        }

        private void onButtonClicked(ActionButton actionBtn, View v) {
            triggerButton(actionBtn);
        }

        private void triggerButton(ActionButton actionBtn) {
            // ignore clicks while the icon is still scaled down
            if (actionBtn.iconView.getScaleX() < 0.8) {
                return;
            }
            performAction(actionBtn.buttonId);
        }

        /**
         * 30dp per visible button plus spacing.
         */
        public int computeWidth() {
            int count = getVisibleCount();
            int totalWidth = AndroidUtilities.dp(30.0F) * count;
            return SpacingUtils.addSpacing(4.0F, getVisibleCount() * 2, totalWidth);
        }

        /**
         * Ids from ACTION_MENU to the end, ACTION_MENU included. Example: [1,3,6,13,8,9,14,4]
         * gives [6,13,8,9,14,4].
         */
        public ArrayList<Integer> getSecondaryActionIds() {
            secondaryActionIds.clear();
            int menuIdx = actionIds.indexOf(ACTION_MENU);
            if (menuIdx >= 0) for (int i = menuIdx; i < actionIds.size(); i++) {
                secondaryActionIds.add(actionIds.get(i));
            }
            return secondaryActionIds;
        }

        /**
         * Runs the action for an id; unknown ids do nothing.
         */
        public void performAction(int actionId) {
            switch (actionId) {
                case ACTION_DETAILS ->
                        presentChatDialog();
                case ACTION_NOTIFY -> {
                    popupLayout.clearItems();
                    menuOpen = true;
                    addPopupItem(0, R.drawable.icon_dropdown_menu_unmute, LocaleController.getString("TurnOnNotifications", R.string.TurnOnNotifications));
                    addPopupItem(2, R.drawable.icon_dropdown_menu_mute_1h, LocaleController.formatString("MuteFor", R.string.MuteFor, LocaleController.formatPluralString("Hours", 1)));
                    addPopupItem(3, R.drawable.icon_dropdown_menu_mute_2d, LocaleController.formatString("MuteFor", R.string.MuteFor, LocaleController.formatPluralString("Days", 2)));
                    addPopupItem(4, R.drawable.icon_dropdown_menu_mute, LocaleController.getString("CloseNotifyPermanent", R.string.CloseNotifyPermanent));
                    addPopupItem(5, R.drawable.icon_dropdown_menu_mute_set, LocaleController.getString("NotificationsCustom", R.string.NotificationsCustom));
                    // Spaces sit between buttons, so button k is child 2k: notify at 0 is child 0,
                    // menu at 2 is child 4.
                    View anchorView = headerView.getChildAt(actionIds.indexOf(ACTION_NOTIFY) * 2);
                    if (getMessagesController().isDialogMuted(getDialogId())) {
                        popupLayout.getItemAt(0).setVisibility(View.VISIBLE);
                    } else {
                        popupLayout.getItemAt(0).setVisibility(View.GONE);
                    }
                    showPopupMenu(anchorView);
                }
                case ACTION_OPEN_CHAT ->
                        AndroidUtilities.openChatInfo(currentAccount, ChannelProfileActivity.this, chatId, 0, true);
                case ACTION_LEAVE ->
                        showLeaveDialog();
                case ACTION_MENU -> {
                    ActionButton anchorView = (ActionButton) headerView.getChildAt(actionIds.indexOf(ACTION_MENU) * 2);
                    buildMenuItems(anchorView);
                }
                case ACTION_CLEAR_HISTORY ->
                        showClearHistoryDialog();
                case ACTION_OPTIONS ->
                        popupLayout.getPager().openPage(autoDeleteMenuIndex[0]);
                case ACTION_PIN -> getMessagesController().pinDialog(getDialogId(), !isDialogPinned(), null, 0L);
                case ACTION_DELETE ->
                        showDisbandDialog();
                default -> {
                }
            }
        }

        /**
         * Hidden for non-members. Trace: [1, 3], then 6 at the end, 13 for managers, 8, 9, 14,
         * then 11 for creators or 4; the first three become buttons.
         */
        public void refreshActions() {
            actionIds.clear();
            if (ChatUtils.isNotMember(chat2)) {
                this.setVisibility(View.GONE);
                return;
            }
            this.setVisibility(View.VISIBLE);
            actionIds.add(ACTION_NOTIFY);
            actionIds.add(ACTION_OPEN_CHAT);
            // the menu button takes the last visible slot
            if (actionIds.size() > maxVisibleActions - 1) {
                actionIds.add(maxVisibleActions - 1, ACTION_MENU);
            } else actionIds.add(ACTION_MENU);
            if (ChatUtils.hasManageRights(chat2))
                actionIds.add(ACTION_OPTIONS);
            actionIds.add(ACTION_DETAILS);
            actionIds.add(ACTION_CLEAR_HISTORY);
            actionIds.add(ACTION_MORE);
            if (chat2.creator) {
                actionIds.add(ACTION_DELETE);
            } else {
                actionIds.add(ACTION_LEAVE);
            }
            rebuildButtons();
            if (popupWindow != null && popupWindow.isShowing() && menuOpen) {
                if (getMessagesController().isDialogMuted(getDialogId())) {
                    popupLayout.getItemAt(0).setVisibility(View.VISIBLE);
                } else {
                    popupLayout.getItemAt(0).setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
        }

        public void updateMuteState(boolean isMuted) {
            // ACTION_NOTIFY sits at index 0, which is also child 0.
            int idx = actionIds.indexOf(ACTION_NOTIFY);
            if (idx < getChildCount()) {
                ActionButton btn = (ActionButton) this.getChildAt(idx);
                btn.setIcon(isMuted ? R.drawable.icon_info_mute : R.drawable.icon_info_unmute);
                btn.setLabel(LocaleController.getString("", isMuted ? R.string.cancelSlience : R.string.Slience));
            }
        }
    }
    private BlurView blurController;
    private float touchX;
    private float touchY;
    /**
     * Channel stats from channelStatsLoaded; while present, computeRows adds the stats row.
     */
    private AuthTypes.ChannelStats chatFull2;
    boolean pendingUpdate;

    /**
     * Binds rows by comparing positions with the position fields.
     */
    class ChannelSelectionAdapter extends RecyclerListView.SelectionAdapter {

        private float cachedOffset;
        private Context context;

        ChannelSelectionAdapter(Context context) {
            this.context = context;
            // notifyDataSetChanged is final in RecyclerView.Adapter, so the join button follows
            // each full refresh through an observer.
            registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    updateEmptyContainer();
                }
            });
        }

        private RecyclerView.LayoutParams createLayoutParams(int height) {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(-1, height);
            layoutParams.setMargins(AndroidUtilities.dp(16.0F), 0, AndroidUtilities.dp(16.0F), 0);
            return layoutParams;
        }

        /**
         * Re-reads the header after the description expands or collapses, posted so layout has
         * finished.
         */
        private void refreshHeader() {
            checkScrollPosition();
        }

        private void postRefreshHeader() {
            listView.post(this::refreshHeader);
        }

        /**
         * Only chat rows that act on a tap are clickable.
         */
        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            int position = holder.getAdapterPosition();
            return chatId != 0 && (position == inviteLinkPosition || position == adminsPosition || position == participantsRow
                    || position == linkRowPosition || position ==
                    actionRowPosition || position == footerRowPosition
                    || position == blacklistPosition || position == availableReactionsPosition);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == inviteLinkPosition || position == adminsRow) {
                //item invite link
                return 1;
            } else if (position == aboutPosition) {
                //item about body
                return 2;
            } else if (position == participantsRow) {
                //item tags label
                return 3;
            } else if (position == geoPointPosition || position == codesPosition) {
                //item link and bound chat
                return 4;
            } else if (position == bannedRow) {
                //item members
                return 5;
            } else if (position == recentActionsRow) {
                //item stats
                return 6;
            } else if (position == blockedRow) {
                //bottom spacer
                return 7;
            } else if (position == actionsPosition) {
                //item footer tab
                return 8;

            } else if (position == headerPosition) {
                //item header layout
                return 10;
            } else if (position == adminsPosition || position == linkRowPosition || position == actionRowPosition || position == footerRowPosition || position == blacklistPosition || position == availableReactionsPosition) {
                //item info actions
                return 11;
            } else {
                //separator
                return 0;
            }
        }

        /**
         * White card background: link and description form one card, and the admin rows another
         * with rounded top and bottom.
         */
        public Drawable createItemBackground(int position) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Theme.getColor("windowBackgroundWhite"));
            if (position == inviteLinkPosition) {
                if (aboutPosition == -1) {
                    drawable.setCornerRadius(AndroidUtilities.dp(16));
                } else {
                    drawable.setCornerRadii(new float[]{AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), 0, 0, 0, 0});
                }
            } else if (position == aboutPosition) {
                if (inviteLinkPosition == -1) {
                    drawable.setCornerRadius(AndroidUtilities.dp(16));
                } else {
                    drawable.setCornerRadii(new float[]{0, 0, 0, 0, AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16)});
                }
            } else if (position == adminsPosition) {
                drawable.setCornerRadii(new float[]{AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), 0, 0, 0, 0});
            } else if (position == footerRowPosition) {
                drawable.setCornerRadii(new float[]{0, 0, 0, 0, AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16)});
            }
            return drawable;
        }

        /**
         * Type 8 reuses the single bottomView, detached from any earlier parent first.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case 1:
                    view = new ProfileUserView(context);
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                touchX = event.getRawX();
                                touchY = event.getRawY();
                            }
                            return false;
                        }
                    });
                    // Records the raw touch point for the copy menu.
                    RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(61));
                    layoutParams.setMargins(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
                    view.setLayoutParams(layoutParams);
                    break;
                case 2:
                    ExpandableTextView aboutView = new ExpandableTextView(context);
                    view = aboutView;
                    aboutView.setCanExpand(true);
                    aboutView.getTextView().setTextSize(1, AndroidUtilities.getScaledFontSize(30));
                    view.setLayoutParams(createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT));
                    break;
                case 0:
                    view = new View(context);
                    view.setBackgroundColor(Theme.getColor("key_profile_bg"));
                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(12)));
                    break;
                case 3:
                    GroupLabelView labelView = new GroupLabelView(context);
                    view = labelView;
                    labelView.setGroupLabelTextSize(AndroidUtilities.getScaledFontSize(30));
                    view.setBackgroundColor(Theme.getColor("discoveryItemBackground"));
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(49)));
                    break;
                case 4:
                    ChannelDetailsCell detailsCell = new ChannelDetailsCell(context);
                    view = detailsCell;
                    detailsCell.setTitleTextSize(AndroidUtilities.getScaledFontSize(30));
                    view.setBackgroundColor(Theme.getColor("discoveryItemBackground"));
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(49)));
                    break;
                case 5:
                    view = new MembersView(context);
                    view.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(10), Theme.getColor("key_profile_container_bg")));
                    view.setLayoutParams(createLayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT));
                    break;
                case 6:
                    view = new UserStatsView(context);
                    view.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(10), Theme.getColor("key_profile_container_bg")));
                    view.setLayoutParams(createLayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT));
                    break;
                case 7:

                    view = new View(context);
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                    break;

                case 8:
                    if (bottomView == null) {
                        bottomView = new BottomTabsLayout(context);
                        bottomView.createTabs(context);
                    }
                    if (bottomView.getParent() != null) {
                        ((ViewGroup) bottomView.getParent()).removeView(bottomView);
                    }
                    view = bottomView;
                    break;
                case 10:
                    view = new ActionsBar(context);
                    view.setLayoutParams(createLayoutParams(AndroidUtilities.dp(58)));
                    break;

                case 11:
                    view = new ProfileInfoRow(context);
                    view.setLayoutParams(createLayoutParams(AndroidUtilities.dp(44)));
                    break;
                default:
                    view = new View(context);
            }

            return new RecyclerView.ViewHolder(view) {
            };

        }

        /**
         * Row count from computeRows.
         */
        @Override
        public int getItemCount() {
            return inviteType;
        }

        /**
         * The join button shows only for unavailable chats; runs after each full data change.
         */
        private void updateEmptyContainer() {
            if (ChatUtils.isUnavailable(chat2)) {
                emptyContainer.setVisibility(View.VISIBLE);
            } else {
                emptyContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Tracks whether bottomView is attached, for NestedScrollLayout.
         */
        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            if (holder.itemView == bottomView) {
                footerAttached = true;
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            if (holder.itemView == bottomView) {
                footerAttached = false;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case 8:
                    break;
                case 1: {
                    ProfileUserView infoUserCell = (ProfileUserView) holder.itemView;
                    infoUserCell.setNeedDivider(aboutPosition != -1);
                    infoUserCell.setBackground(createItemBackground(position));
                    if (position == inviteLinkPosition) {
                        infoUserCell.setValueColor(Theme.getColor("mainColor"));
                        if (isLargeSupergroupAdmin()) {
                            infoUserCell.setTextAndValueAndIcon(LocaleController.getString("ShareLink", R.string.ShareLink), getInviteLink(), Theme.linkIconDrawable);
                        } else {
                            infoUserCell.setTextAndValue(LocaleController.getString("ShareLink", R.string.ShareLink), getInviteLink());
                        }
                    }
                    break;
                }
                case 2: {
                    ExpandableTextView infoAboutCell3 = (ExpandableTextView) holder.itemView;
                    infoAboutCell3.setBackground(createItemBackground(position));
                    infoAboutCell3.setOnToggleListener(this::postRefreshHeader);
                    String about_ = "";


                    // The full chat info in chatFull3 takes priority over the invite preview in chatInvite.
                    // When neither is present, the text stays empty.
                    if (chatFull3 != null) {
                        about_ = chatFull3.about;
                    } else if (chatInvite != null) {
                        about_ = chatInvite.about;
                    }

                    // collapse runs of blank lines to a single empty line
                    while (about_.contains("\n\n\n")) {
                        about_ = about_.replace("\n\n\n", "\n\n");
                    }


                    SpannableString spannable = SpannableString.valueOf(about_);
                    infoAboutCell3.setText(MomentsUtils.formatText(spannable.toString(), ChannelProfileActivity.this));
                    infoAboutCell3.setTitle(LocaleController.getString("DescriptionPlaceholder", R.string.DescriptionPlaceholder));
                    break;

                }
                case 3: {
                    GroupLabelView headerCell = (GroupLabelView) holder.itemView;
                    String adminTitle = "";
                    if (chatFull3 != null) {
                        adminTitle = ChatUtils.getTagsText(chatFull3);
                    } else if (chatInvite != null) {
                        if (chatInvite.tagCodes.size() > 0) {
                            adminTitle = ChatUtils.formatTagCodes(chatInvite.tagCodes);
                        }
                    }

                    // Editable only when allowed and tags are not locked.
                    boolean isMember = ChatUtils.canEdit(chat2);
                    isMember = isMember && !ChatUtils.isTagsLocked(chatFull3);
                    headerCell.setGroupName(adminTitle, isMember);
                    headerCell.setGroupValueTextSize(AndroidUtilities.getScaledFontSize(22));
                    break;
                }
                case 4: {
                    ChannelDetailsCell chatLinkCell = (ChannelDetailsCell) holder.itemView;
                    if (position == geoPointPosition) {
                        chatLinkCell.setLinkInfo(ChatUtils.getLink(chatFull3), true, false, ChatUtils.isPublic(chat2), getMessagesController().getLinkSettings());
                    } else if (position == codesPosition) {
                        // Arguments: whether a location row exists, whether unbound, and the
                        // label.
                        chatLinkCell.setBoundInfo(geoPointPosition != -1, boundChat == null, boundChat != null ? boundChat.name : LocaleController.getString("Unbound", R.string.Unbound));
                    }
                    break;
                }
                case 5: {
                    MembersView userCell = (MembersView) holder.itemView;
                    userCell.setPublicChannel(TextUtils.isEmpty(chat2.username) == false);
                    userCell.setChatId(chatId);
                    if (chatFull3 != null) {
                        // Both sources may apply; the invite participants come last.
                        userCell.setParticipantsPreview(ChatUtils.getParticipantsPreview(chatFull3));
                    }
                    if (chatInvite != null) {
                        userCell.setParticipants(chatInvite.participants);
                    }
                    userCell.setOnShareClickListener(new MembersView.OnShareClickListener() {
                        @Override
                        public void onShareClick() {
                            shareChat();
                        }
                    });
                    break;
                }
                case 6:
                    UserStatsView userStatsView = (UserStatsView) holder.itemView;
                    if (chatFull2 != null) {
                        userStatsView.setYesterdayText(chatFull2.message_count);
                        userStatsView.setSexRate(chatFull2.male_female_ratio);
                        userStatsView.setAverageAgeText(chatFull2.average_age);
                    }
                    break;
                // spacer that fills the remaining screen height
                case 7:

                    // Free height below the action bar, status bar and navigation bar.
                    // cachedOffset gets the gap when over 100dp, else 150dp.
                    float minHeight = AndroidUtilities.getDisplayMetrics(getParentActivity()).heightPixels - ActionBar.getCurrentActionBarHeight() - (actionBar.occupiesStatusBar() ? AndroidUtilities.statusBarHeight : 0) - (AndroidUtilities.hasNavigationBar(getParentActivity()) ? AndroidUtilities.getNavigationBarHeight(context) : 0);
                    cachedOffset = 0;
                    if (memberRowCount < minHeight) {
                        float bottomDist = minHeight - animDistance - memberRowCount;
                        if (bottomDist > AndroidUtilities.dp(100)) {
                            cachedOffset = bottomDist;
                        } else {
                            cachedOffset = AndroidUtilities.dp(150);
                        }
                    }
                    break;
                case 10:
                    // Re-picks headerView from the bound row.
                    headerView = (ActionsBar) holder.itemView;
                    headerView.refreshActions();
                    break;

                case 11: {
                    ProfileInfoRow profileInfoRow = (ProfileInfoRow) holder.itemView;
                    profileInfoRow.setBackground(createItemBackground(position));
                    if (position == adminsPosition) {
                        profileInfoRow.bind(R.drawable.icon_info_group_admin, LocaleController.getString("ChannelAdministrators", R.string.ChannelAdministrators), chatFull3 != null ? String.format("%d", chatFull3.admins_count) : null);
                    } else if (position == linkRowPosition) {
                        profileInfoRow.bind(R.drawable.icon_info_group_subscriber, LocaleController.getString("ChannelSubscribers", R.string.ChannelSubscribers), chatFull3 != null ? String.valueOf(chatFull3.participants_count): "");
                    } else if (position == blacklistPosition) {
                        profileInfoRow.bind(R.drawable.icon_info_group_blacklist, LocaleController.getString("ChannelBlacklist", R.string.ChannelBlacklist), chatFull3 != null ? String.format("%d", (chatFull3.kicked_count + chatFull3.banned_count)): "");
                    } else if (position == availableReactionsPosition) {
                        String value;
                        // None or missing gives off; a chosen set counts active emoji and custom
                        // emoji, with 0 giving off; any other type gives all.
                        if (availableReactions == null || availableReactions instanceof TLRPC.ChatReactionsNone) {
                            value = LocaleController.getString("ReactionsOff", R.string.ReactionsOff);
                        } else if (availableReactions instanceof TLRPC.ChatReactionsSome) {
                            TLRPC.ChatReactionsSome allAvailableReactions = (TLRPC.ChatReactionsSome) availableReactions;
                            int count = 0;
                            for (int a = 0; a < allAvailableReactions.reactions.size(); a++) {
                                TLRPC.Reaction objectAvailableReaction = allAvailableReactions.reactions.get(a);
                                if (objectAvailableReaction instanceof TLRPC.ReactionEmoji) {
                                    TLRPC.ReactionEmoji reaction = (TLRPC.ReactionEmoji) objectAvailableReaction;
                                    TLRPC.AvailableReaction documentAvailableReaction = (TLRPC.AvailableReaction) getMediaDataController().getReactionsMap().get(reaction.emoticon);
                                    if (documentAvailableReaction == null || documentAvailableReaction.inactive) {
                                        continue;
                                    }
                                } else if (!(objectAvailableReaction instanceof TLRPC.ReactionCustomEmoji)) {
                                    continue;
                                }
                                count++;
                            }
                            if (count == 0) {
                                value = LocaleController.getString("ReactionsOff", R.string.ReactionsOff);
                            } else {
                                value = String.valueOf(count);
                            }
                        } else {
                            value = LocaleController.getString("ReactionsAll", R.string.ReactionsAll);
                        }
                        profileInfoRow.bind(R.drawable.icon_info_group_expression, LocaleController.getString("Reactions", R.string.Reactions), value);
                    } else if (position == actionRowPosition) {
                        if (chatFull3 != null) {
                            String value;
                            TLRPC.Chat chat = getMessagesController().getChat(chatFull3.linked_chat_id);
                            value = chat == null ? LocaleController.getString("groupNone", R.string.groupNone): chat.title;
                            profileInfoRow.bind(R.drawable.icon_info_group_relatedgroups, LocaleController.getString("AssociatedGroup", R.string.AssociatedGroup), value);
                        }
                    }else if (position == footerRowPosition) {
                        profileInfoRow.bind(R.drawable.icon_info_channelsetting, LocaleController.getString("ManageChannel", R.string.ManageChannel), "");
                    }
                    break;
                }

            }
            // Refreshes bottomView after each bind.
            if (bottomView != null) {
                bottomView.refresh();
            }
        }
    }

    /**
     * Tab strip and pager for the bottom pages, measured to fill the screen below the action bar.
     */
    class BottomTabsLayout extends LinearLayout {
        private ViewPager pager;
        private TabLayout tabLayout;

        /**
         * Recreates the tabs: seven with members first, six without.
         */
        private void updateTabs(boolean hasGroupMemTab) {
            tabLayout.removeAllTabs();
            final int count = hasGroupMemTab?7:6;
            for (int i = 0; i < count; i++) {
                tabLayout.addTab(tabLayout.newTab());
            }

            if (hasGroupMemTab) {
                tabLayout.getTabAt(0).setText(LocaleController.getString("Members", R.string.Members));
                tabLayout.getTabAt(1).setText(LocaleController.getString("MediaVideo", R.string.MediaVideo));
                tabLayout.getTabAt(2).setText(LocaleController.getString("MediaPhoto", R.string.MediaPhoto));
                tabLayout.getTabAt(3).setText(LocaleController.getString("MediaDocument", R.string.MediaDocument));
                tabLayout.getTabAt(4).setText(LocaleController.getString("MediaMusic", R.string.MediaMusic));
                tabLayout.getTabAt(5).setText(LocaleController.getString("MediaAudio", R.string.MediaAudio));
                tabLayout.getTabAt(6).setText(LocaleController.getString("MediaLink", R.string.MediaLink));
            } else {
                tabLayout.getTabAt(0).setText(LocaleController.getString("MediaVideo", R.string.MediaVideo));
                tabLayout.getTabAt(1).setText(LocaleController.getString("MediaPhoto", R.string.MediaPhoto));
                tabLayout.getTabAt(2).setText(LocaleController.getString("MediaDocument", R.string.MediaDocument));
                tabLayout.getTabAt(3).setText(LocaleController.getString("MediaMusic", R.string.MediaMusic));
                tabLayout.getTabAt(4).setText(LocaleController.getString("MediaAudio", R.string.MediaAudio));
                tabLayout.getTabAt(5).setText(LocaleController.getString("MediaLink", R.string.MediaLink));
            }
        }

        /**
         * Sets the adapter, six media labels, and reorders members.
         */
        private void initPager(){
            pager.setAdapter(pagerAdapter);
            updateTabs(false);
            updateParticipantList();
        }

        public BottomTabsLayout(@NonNull Context context) {
            super(context);

            View layout = LayoutInflater.from(context).inflate(R.layout.layout_groupinfo_bottom, this, false);
            layout.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
            pager = layout.findViewById(R.id.group_viewpager);
            tabLayout = layout.findViewById(R.id.group_tablayout);
            layout.findViewById(R.id.divider).setBackgroundColor(Theme.getColor("key_profile_divider"));

            addView(layout, LayoutHelper.createLinear(-1, -1));
        }

        /**
         * List inside the current page; null for other page types.
         */
        public RecyclerView getCurrentRecyclerView() {
            final int index = pager.getCurrentItem();
            ViewGroup view = childViews.get(index);
            if (view instanceof ChatTabPage) {
                return ((ChatTabPage) view).getRecyclerView();
            } else if (view instanceof ContentFrameLayout) {
                return ((ContentFrameLayout) view).recyclerView;
            }

            return null;
        }

        /**
         * Styles the tabs, creates six media pages with shared arguments, sets the adapter and
         * hooks tab events; refresh adds the members page later.
         */
        public void createTabs(Context context) {
            GradientDrawable shapeDrawable = new GradientDrawable();
            shapeDrawable.setCornerRadii(new float[]{AndroidUtilities.dp(3), AndroidUtilities.dp(3), AndroidUtilities.dp(3), AndroidUtilities.dp(3), 0, 0, 0, 0});

            tabLayout.setSelectedTabIndicatorColor(Theme.getColor("mainColor"));
            tabLayout.setSelectedTabIndicator(shapeDrawable);
            tabLayout.setSelectedTabIndicatorHeight(AndroidUtilities.dp(3));
            tabLayout.setBackgroundColor(Theme.getColor("key_profile_container_bg"));
            tabLayout.setTabTextColors(Theme.getColor("key_group_tab_textNormal"), Theme.getColor("mainColor"));

            Bundle args = new Bundle();
            args.putLong("dialog_id", -chatId);
            args.putBoolean("isPrivateChat", ChatUtils.isPrivateChat(chat2));
            args.putInt("classGuid", classGuid);
            args.putBoolean("showSearch", false);

            childViews.clear();

            ChatTabPage page1 = new ChatTabPage(context, args, MediaDataController3.MEDIA_VIDEO, ChannelProfileActivity.this);
            ChatTabPage page2 = new ChatTabPage(context, args, MediaDataController3.MEDIA_PHOTO, ChannelProfileActivity.this);
            ChatTabPage page3 = new ChatTabPage(context, args, MediaDataController3.MEDIA_DOCUMENT, ChannelProfileActivity.this);
            ChatTabPage page4 = new ChatTabPage(context, args, MediaDataController3.MEDIA_MUSIC, ChannelProfileActivity.this);
            ChatTabPage page5 = new ChatTabPage(context, args, MediaDataController3.MEDIA_AUDIO, ChannelProfileActivity.this);
            ChatTabPage page6 = new ChatTabPage(context, args, MediaDataController3.MEDIA_LINK, ChannelProfileActivity.this);

            childViews.add(page1);
            childViews.add(page2);
            childViews.add(page3);
            childViews.add(page4);
            childViews.add(page5);
            childViews.add(page6);

            pagerAdapter = new ProfilePagerAdapter();
            pager.setAdapter(pagerAdapter);

            tabLayout.setupWithViewPager(pager);
            updateTabs(true);
            tabLayout.setTabIndicatorFullWidth(false);

            setOverScrollEnabled(!isCollapsed);

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    setFilterMode(tab.getPosition());
                    final ViewGroup view = getCurrentTabView();
                    if (bottomView != null && bottomView.getTop() == 0){
                        final boolean enableScroll = view instanceof ChatTabPage && ((ChatTabPage) view).isSearchMode();

                        onGroupStarted();
                        restoreTitleViews();
                        updateSearchItem(enableScroll);
                    }

                    if (view instanceof ChatTabPage) {
                        ((ChatTabPage) view).onPageSelected();
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    final ViewGroup view = childViews.get(tab.getPosition());
                    if (view instanceof ChatTabPage) {
                        ChatTabPage chatTabPage = ((ChatTabPage) view);
                        chatTabPage.clearSelection();
                        chatTabPage.onPageUnselected();
                        setSelectionMode(false);
                    }

                    if (tab.getCustomView() instanceof TextView) {
                        ((TextView) tab.getCustomView()).setTextColor(Theme.getColor("key_group_tab_textNormal"));
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            if(tabLayout.getTabAt(0) != null && tabLayout.getTabAt(0).getCustomView() instanceof TextView)
                ((TextView) tabLayout.getTabAt(0).getCustomView()).setTextColor(Theme.getColor("key_group_tab_textSelected"));

            initPager();
        }

        /**
         * Megagroups get the members page first; it is added or removed when that changes, and
         * otherwise its list is refreshed.
         */
        public void refresh() {
            boolean members = chat2 != null && chat2.megagroup && showMembers;
            boolean hasPage = !childViews.isEmpty() && childViews.get(0) instanceof ContentFrameLayout;
            if (members != hasPage) {
                // Example: a megagroup gains the page at index 0, the adapter is reset and seven
                // tabs appear.
                if (members) childViews.add(0, new ContentFrameLayout(getContext())); else childViews.remove(0);
                pager.setAdapter(pagerAdapter);
                updateTabs(members);
            } else if (hasPage) {
                ((ContentFrameLayout) childViews.get(0)).refreshAdapter();
            }
        }

        /**
         * Scrollable tabs in portrait, fixed tabs in landscape.
         */
        public void setOverScrollEnabled(boolean overScroll) {
            if(tabLayout != null){
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setTabMode(overScroll?TabLayout.MODE_SCROLLABLE:TabLayout.MODE_FIXED);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            getListView().getHeight();
            int height;
            if(isCollapsed){
                height = AndroidUtilities.displayMetrics.heightPixels - actionBar.getBarHeight();
            }else {
                // Screen height without the action bar, the status bar it covers and the navigation bar
                height = AndroidUtilities.getDisplayMetrics(getParentActivity())
                        .heightPixels - ActionBar.getCurrentActionBarHeight() - (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0) - (AndroidUtilities.hasNavigationBar(getParentActivity()) ? AndroidUtilities.getNavigationBarHeight(context) : 0);
            }

            // Children get this exact height.
            setMeasuredDimension(width, height);

            int count = getChildCount();
            for (int id = 0; id < count; ++id) {
                View child = getChildAt(id);
                if (child == null || child.getVisibility() == GONE) continue;
                measureChildWithMargins(child, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0);
            }
        }
    }

    /**
     * Avatar with a second image for the crossfade.
     */
    public class AvatarImageView extends BackupImageView {

        private ImageReceiver imageReceiver;
        private final RectF rect = new RectF();
        private final Paint paint;
        private float progress;

        public AvatarImageView(Context context) {
            super(context);
            setRoundEnabled(true);
            imageReceiver = new ImageReceiver(this);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
        }

        @Override
        public void setRoundRadius(int round) {
            super.setRoundRadius(round);
            imageReceiver.setRoundRadius(round);
        }

        /**
         * Clears the second image and progress.
         */
        public void resetImage() {
            imageReceiver.clearImage();
            progress = 0f;
            invalidate();
        }

        public float getProgress() {
            return progress;
        }

        public void setProgress(float value) {
            this.progress = value;
            invalidate();
        }

        public void setImage(TLRPC.FileLocation fileLocation, String imageFilter, Drawable avatarDrawable) {
            imageReceiver.setImage(fileLocation, null, imageFilter, avatarDrawable, null, null, 0, null, 0);
        }

        public void setPlaceholder(Drawable placeholder){
            imageReceiver.setImageDrawable(placeholder);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            imageReceiver.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            imageReceiver.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The base image fades out while the second image (or a dark overlay) fades in with progress
            if (progress < 1.0f) {
                baseImageReceiver.setImageCoords(0, 0, getMeasuredWidth(), getMeasuredHeight());
                baseImageReceiver.draw(canvas);
            }
            if (progress > 0) {
                if (imageReceiver.getDrawable() != null) {
                    imageReceiver.setImageCoords(0, 0, getMeasuredWidth(), getMeasuredHeight());
                    imageReceiver.setAlpha(progress);
                    imageReceiver.draw(canvas);
                } else {
                    rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
                    paint.setAlpha((int) (255 * progress));
                    int radius = imageReceiver.getRoundRadius();
                    canvas.drawRoundRect(rect, radius, radius, paint);
                }
            }
        }
    }

    /**
     * Paints the header area's color behind the list.
     */
    private class DividerView extends View {

        private Paint paint = new Paint();
        private int color;

        public DividerView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Example: 100.6 + 168 gives 268 colored pixels and a 0.6px white strip.
            int offsetHeight = ActionBar.getCurrentActionBarHeight() + (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0);
            float offset = headerHeight + offsetHeight;
            int height = (int) (1f * offset);
            if (height != 0) {
                paint.setColor(color);
                canvas.drawRect(0, 0, getMeasuredWidth(), height, paint);
            }
            // Fill the fractional remainder below the colored area
            if (height != offset) {
                paint.setColor(Theme.getColor("windowBackgroundWhite"));
                canvas.drawRect(0, height, getMeasuredWidth(), offset, paint);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // 3dp taller than offered.
            int height = MeasureSpec.getSize(heightMeasureSpec) + AndroidUtilities.dp(3);
            setMeasuredDimension(width, height);
        }

        @Override
        public void setBackgroundColor(int color) {
            // Equal colors are skipped.
            if (color != this.color) {
                paint.setColor(this.color = color);
                invalidate();
            }
        }
    }
    ProfileComponent profileComponent;
    private float[] alphaRange = new float[]{0.0f, 1.0f};
    private boolean isLoading;
    private boolean skipNextRefresh;

    interface ItemClickListener {
        void onItemClick2(View view, int pos);
    }

    /**
     * Members page list. Example: 25 participants with the add row give 13 rows: add at 0, members
     * 1–10, header 11, text 12.
     */
    private class MemberAdapter extends RecyclerView.Adapter {
        private ItemClickListener listener;

        public void setOnItemClickListener(ItemClickListener groupMemberClickListener) {
            this.listener = groupMemberClickListener;
        }

        @Override
        public int getItemCount() {
            int count = hasAddButton ? 1 : 0;
            ArrayList<TLRPC.ChatParticipant2> participants = ChatUtils.getParticipants(chatFull3);
            if (participants != null && !participants.isEmpty()) {
                if (showMembers) {
                    count += (participants.size() > 10 ? 12 : participants.size());
                }
            }
            if (pinnedMessage != null) {
                count--;
            }
            if (extraUsers.size() > 0) {
                count += extraUsers.size();
            }
            FileLog.debug("getItemCount  qq  " + count);
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            if (hasAddButton) {
                if (position == 0) {
                    return 3;
                } else if (position < 11) {
                    return 1;
                } else if (position > 11) {
                    return 2;
                } else {
                    return 0;
                }
            } else {
                if (position < 10) {
                    return 1;
                } else if (position > 10) {
                    return 2;
                } else {
                    return 0;
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = holder.getItemViewType();
            switch (type) {
                case 1:
                    ArrayList<TLRPC.ChatParticipant2> participants = ChatUtils.getParticipants(chatFull3);
                    // The add row shifts positions by one.
                    if (hasAddButton) {
                        position--;
                    }
                    TLRPC.ChatParticipant2 part;
                    // Rows past the filtered list use the raw order.
                    if (filteredIndexes.isEmpty() || position >= filteredIndexes.size()) {
                        part = position < participants.size() ? participants.get(position) : null;
                    } else {
                        part = filteredIndexes.get(position) < participants.size() ? participants.get(filteredIndexes.get(position)) : null;
                    }

                    MemberViewHolder viewHolder = (MemberViewHolder) holder;
                    viewHolder.bind(part, position);
                    break;
                case 2:
                    TextCell textCell = (TextCell) holder.itemView;
                    textCell.setTextColor(ContextCompat.getColor(context, R.color.color007ee5));
                    int clickPosition = position;
                    // The add row offset is removed from the index.
                    textCell.setOnClickListener(v -> {
                        if (listener != null) {
                            int index = hasAddButton ? clickPosition - 1 : clickPosition;
                            listener.onItemClick2(v, index);
                        }
                    });
                    break;
                case 3:
                    // Add member
                    ((AddMemberView) holder.itemView).setOnClickListener(v -> {
                        openGroupCreate();
                    });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case 1:
                    ItemGroupMemberBinding binding = ItemGroupMemberBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                    return new MemberViewHolder(binding);
                case 2:
                    TextCell textCell = new TextCell(context);
                    textCell.setLeftPadding(AndroidUtilities.dp2(30));
                    textCell.setBackground(Theme.getSelectorDrawable(true));
                    textCell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(49)));
                    view = textCell;
                    break;
                case 3:
                    view = new AddMemberView(context);
                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(56)));
                    break;
                default:
                    HeaderCell headerCell = new HeaderCell(context);
                    headerCell.setTopMargin(AndroidUtilities.dp(10));
                    view = headerCell;
            }

            return new RecyclerView.ViewHolder(view) {};
        }

        /**
         * Member row with avatar, name, rank and status.
         */
        private class MemberViewHolder extends RecyclerView.ViewHolder {
            private AvatarDrawable avatarParams = new AvatarDrawable();
            private BackupImageView avatarImage;
            private int userId;
            private ItemGroupMemberBinding binding;
            private boolean showSign;
            public StoriesUtils.AvatarStoryParams clipHelper = new StoriesUtils.AvatarStoryParams(false, null) {
            };

            public MemberViewHolder(@NonNull ItemGroupMemberBinding itemBinding) {
                super(itemBinding.getRoot());
                this.binding = itemBinding;
                avatarParams.setTextSize(AndroidUtilities.dp(13));
                // Draws the story ring when showSign is set.
                avatarImage = new BackupImageView(getParentActivity()) {
                    @Override
                    protected void onDraw(Canvas canvas) {
                        if (showSign) {
                            clipHelper.avatarRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
                            StoriesUtils.drawAvatarWithStory(userId, canvas, imageReceiver, clipHelper);
                        } else {
                            super.onDraw(canvas);
                        }
                    }

                    @Override
                    public boolean onTouchEvent(MotionEvent event) {
                        if (clipHelper.checkOnTouchEvent(event, this)) return true;
                        return super.onTouchEvent(event);
                    }
                };
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(AndroidUtilities.dp(37), AndroidUtilities.dp(37));
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                params.endToStart = binding.nameText.getId();
                params.setMarginEnd(AndroidUtilities.dp(10));
                avatarImage.setLayoutParams(params);
                itemBinding.getRoot().addView(avatarImage);
                binding.nameText.setTextColor(Theme.getColor("key_global_general_text_color"));
                binding.statusText.setTextColor(Theme.getColor("key_dayb2b2b2_night777777"));
                binding.rankText.setTextColor(Theme.getColor("key_dayb2b2b2_night777777"));
                binding.divider.setBackgroundColor(Theme.getColor("key_profile_divider"));
                avatarImage.setRoundRadius(AndroidUtilities.dp(25));
                binding.getRoot().setBackground(Theme.createBackgroundSelector(Theme.getColor("key_profile_container_bg")));
                binding.getRoot().setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(59)));
            }

            private void clearViews() {
                binding.rankText.setText("");
                binding.badgeImage.setImageDrawable(null);
                binding.statusText.setText("");
                binding.nameText.setText("");
                avatarImage.setImageDrawable(null);
            }

            private void onItemClick3(int position, View view) {
                if (listener != null) {
                    listener.onItemClick2(view, position);
                }
            }

            /**
             * The next refreshAdapter returns without notifying.
             */
            private boolean onItemLongClick(int position, View view) {
                skipNextRefresh = true;
                return showParticipantMenu(view, position);
            }

            /**
             * Creator shows rank or creator label; Normal shows rank or admin label; others hide
             * both.
             */
            public void bind(TLRPC.ChatParticipant2 part, int position) {
                clearViews();
                TLRPC.User user = null;
                if (part != null) {
                    if (part instanceof TLRPC.ChatParticipantChannel) {
                        TLRPC.ChannelParticipant p = ((TLRPC.ChatParticipantChannel) part).channelParticipant;
                        if (p instanceof TLRPC.ChannelParticipantCreator) {
                            binding.rankText.setVisibility(View.VISIBLE);
                            binding.rankText.setText(TextUtils.isEmpty(p.rank) ? LocaleController.getString("GroupCreator", R.string.GroupCreator) : p.rank);
                        } else if (p instanceof TLRPC.ChannelParticipantNormal) {
                            binding.rankText.setVisibility(View.VISIBLE);
                            binding.rankText.setText(TextUtils.isEmpty(p.rank) ? LocaleController.getString("GroupAdmin", R.string.GroupAdmin) : p.rank);
                        } else {
                            binding.badgeImage.setImageDrawable(null);
                            binding.badgeImage.setVisibility(View.GONE);
                            binding.rankText.setVisibility(View.GONE);
                        }
                        user = getMessagesController().getUser(p.user_id);
                    }
                } else {
                    if (!filteredIndexes.isEmpty() && position < filteredIndexes.size()) {
                        // A null participant is an added user.
                        int index = participantIndexes.get(filteredIndexes.get(position));
                        if (index < extraUsers.size()) {
                            user = extraUsers.get(participantIndexes.get(filteredIndexes.get(position)));
                        }
                    }
                }
                if (user != null) {
                    userId = user.id;
                }
                avatarParams.setInfo(user, chat2 == null ? 0 : chat2.id);
                TLRPC.FileLocation location = UserObjectUtils.getUserPhoto(user, false);
                avatarImage.setImage(location, "50_50", avatarParams);

                // Example: maxWidth 400, name 300 and title 150 shrink the name to 250.
                if (user != null && !TextUtils.isEmpty(ChatUtils.getParticipantName(currentAccount, chatId, user.id, true)) && !ChatUtils.isSuperGroup(chat2)) {
                    binding.nameText.setText(ChatUtils.getParticipantName(currentAccount, chatId, user.id, true));
                } else {
                    String userName = UserObjectUtils.getDisplayName(user);

                    if (ChatUtils.isSuperGroup(chat2) && user != null) {
                        String topAdminTitle = ChatUtils.getTopAdminTitle(currentAccount, chatId, user.id);
                        if (TextUtils.isEmpty(topAdminTitle)) {
                            binding.nameText.setText(userName);
                        } else {
                            String title = " (" + topAdminTitle + ")";
                            String nameTitle = userName + title;
                            TextPaint textPaint = binding.nameText.getPaint();
                            int maxWidth = binding.nameLayout.getMeasuredWidth() - AndroidUtilities.dp(10);
                            if (maxWidth > 0 && textPaint.measureText(nameTitle) > maxWidth) {
                                float nameWidth = textPaint.measureText(userName);
                                if (nameWidth > maxWidth / 2.0F) {
                                    float titleWidth = textPaint.measureText(title);
                                    if (titleWidth > maxWidth / 2.0F) {
                                        userName = TextUtils.ellipsize(userName, textPaint, maxWidth / 2.0F, TextUtils.TruncateAt.MIDDLE).toString();
                                        title = TextUtils.ellipsize(title, textPaint, maxWidth / 2.0F, TextUtils.TruncateAt.END).toString();
                                    } else {
                                        userName = TextUtils.ellipsize(userName, textPaint, maxWidth - titleWidth, TextUtils.TruncateAt.MIDDLE).toString();
                                    }
                                } else {
                                    title = TextUtils.ellipsize(title, textPaint, maxWidth - nameWidth, TextUtils.TruncateAt.END).toString();
                                }
                                nameTitle = userName + title;
                            }
                            binding.nameText.setText(nameTitle);
                        }
                    } else {
                        //DISPLAY NORMAL NAME
                        binding.nameText.setText(userName);
                    }
                }
                if (user != null) {
                    if (user.premium) {
                        binding.nameText.setCompoundDrawablePadding(AndroidUtilities.dp(2));
                        binding.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_setting_sign_vip_list, 0);
                    } else {
                        binding.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    // No story ring in anonymous chats.
                    showSign = !chat2.anonymous;
                    if (user.bot) {
                        binding.statusText.setTextColor(-5066062);
                        if (!user.bot_chat_history && binding.badgeImage.getVisibility() != View.VISIBLE) {
                            binding.statusText.setText(LocaleController.getString("BotStatusCantRead", R.string.BotStatusCantRead));
                        } else {
                            binding.statusText.setText(LocaleController.getString("BotStatusRead", R.string.BotStatusRead));
                        }
                    } else {
                        // Others are offline without a current status unless in onlineUsers.
                        if (user.id != UserConfig.getCurrentUserId() && (user.status == null || user.status.expires <= ConnectionsManager.getInstance(UserConfig.selectedAccount).getCurrentTime()) && !MessagesController.getInstance(UserConfig.selectedAccount).onlineUsers.containsKey(user.id)) {
                            binding.statusText.setTextColor(-5066062);
                            binding.statusText.setText(LocaleController.formatUserStatus(UserConfig.selectedAccount, user));
                        } else {
                            binding.statusText.setTextColor(Theme.getColor("windowBackgroundWhiteBlueText"));
                            binding.statusText.setText(LocaleController.getString("Online", R.string.Online));
                        }
                    }
                }
                // Listeners capture the adjusted position.
                itemView.setOnClickListener(v -> onItemClick3(position, v));
                itemView.setOnLongClickListener(v -> onItemLongClick(position, v));
            }
        }
    }

    /**
     * Add-member row.
     */
    private class AddMemberView extends FrameLayout {
        public ImageView iconView;
        public TextView titleText;
        public View separatorView;

        public AddMemberView(Context context) {
            super(context);
            setBackgroundColor(Theme.getColor("key_profile_container_bg"));
            iconView = new ImageView(context);
            iconView.setImageResource(R.drawable.icon_info_invitefriend);
            addView(iconView, LayoutHelper.createFrame(22, 22, Gravity.CENTER_VERTICAL, 28, 0, 0, 0));
            titleText = new TextView(context);
            titleText.setTextSize(14);
            titleText.setTextColor(Theme.getColor("mainColor"));
            titleText.setText(LocaleController.getString("AddMember", R.string.AddMember));
            addView(titleText, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_VERTICAL, 67, 0, 0, 0));
            separatorView = new View(ChannelProfileActivity.this.context);
            separatorView.setBackgroundColor(Theme.getColor("key_profile_divider"));
            addView(separatorView, LayoutHelper.createFrame(-1, 0.5f, Gravity.BOTTOM, 67, 0, 0, 0));
        }
    }

    /**
     * Root layout that splits drags between listView and the tabs.
     */
    class NestedScrollLayout extends FrameLayout implements NestedScrollingParent3 {

        private NestedScrollingParentHelper scrollingHelper;

        public NestedScrollLayout(Context context) {
            super(context);
            scrollingHelper = new NestedScrollingParentHelper(this);
        }

        @Override
        public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
            return super.onNestedPreFling(target, velocityX, velocityY);
        }

        /**
         * Splits a vertical drag on listView between listView and the current tab's list in
         * bottomView. It acts only while id is not -1 and the footer is attached. A
         * bottomView.getTop() of 0 or less means the tabs have reached the top.
         */
        @Override
        public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
            if (target == listView) {
                if (id != -1 && footerAttached) {
                    boolean expand = actionBar.isExpanded();
                    // 0 or less means the tabs reached the top.
                    int mustOffsetY = bottomView.getTop();
                    boolean mustScrollView = false;
                    if (dy < 0) {
                        if (mustOffsetY <= 0) {
                            RecyclerView c = bottomView.getCurrentRecyclerView();
                            int position = ((LinearLayoutManager) c.getLayoutManager()).findFirstVisibleItemPosition();
                            if (position != -1) {
                                RecyclerView.ViewHolder view = c.findViewHolderForAdapterPosition(position);
                                int top = (view != null) ? view.itemView.getTop() : -1;
                                if (top != c.getPaddingTop() || position != 0) {
                                    // Example: dy -30 with the item 10px above the padding claims
                                    // -10.
                                    consumed[1] = position != 0 ? dy : Math.max(dy, top - c.getPaddingTop());
                                    c.scrollBy(0, dy);
                                    mustScrollView = true;
                                }
                            }
                        }
                        if (expand) {
                            if (!mustScrollView && mustOffsetY < 0) {
                                // Example: dy -30 and offset -10 claim -20.
                                consumed[1] = dy - Math.max(mustOffsetY, dy);
                            } else {
                                consumed[1] = dy;
                            }
                        }
                    } else if (expand) {
                        // Finger moving up while expanded: the tab list takes the full dy. While
                        // the tabs are still below the top, listView keeps what brings them to the
                        // top and the tab list takes the rest.
                        RecyclerView c = bottomView.getCurrentRecyclerView();
                        // Example: dy 30 with tabs 10px below the top gives the tab list 20.
                        consumed[1] = dy;
                        if (mustOffsetY > 0) {
                            consumed[1] = dy - Math.min(dy, mustOffsetY);
                        }
                        if (consumed[1] > 0) {
                            c.scrollBy(0, consumed[1]);
                        }
                    }
                }
            }
        }

        @Override
        public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        }

        @Override
        public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
            if (target == listView) {
                if (id != -1 && footerAttached) {
                    RecyclerView c = bottomView.getCurrentRecyclerView();
                    int mustOffsetY = bottomView.getTop();
                    // Leftover scroll passes to the tab list only with the tabs at the top.
                    if (mustOffsetY == 0) {
                        consumed[1] = dyUnconsumed;
                        c.scrollBy(0, dyUnconsumed);
                    }
                }
            }
        }

        @Override
        public void onStopNestedScroll(View child) {
        }

        @Override
        public boolean onStartNestedScroll(View child, View target, int axes, int type) {
            // Accepts vertical scrolls while id is not -1.
            return id != -1 && axes == View.SCROLL_AXIS_VERTICAL;
        }

        @Override
        public void onNestedScrollAccepted(View child, View target, int axes, int type) {
            scrollingHelper.onNestedScrollAccepted(child, target, axes);
        }

        @Override
        public void onStopNestedScroll(View target, int type) {
            scrollingHelper.onStopNestedScroll(target);
        }
    }

    /**
     * Members page.
     */
    private class ContentFrameLayout extends FrameLayout {
        RecyclerView recyclerView;
        MemberAdapter adapter;

        public ContentFrameLayout(@NonNull Context context) {
            super(context);
            this.recyclerView = new RecyclerView(context);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            this.recyclerView.setBackgroundColor(Theme.getColor("chats_leftMenuBackground"));
            adapter = new MemberAdapter();
            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick2(View view, int pos) {
                    openParticipant(pos);
                }
            });
            this.recyclerView.setAdapter(adapter);
            addView(recyclerView, LayoutHelper.createFrame(-1, -1));
        }

        public void refreshAdapter() {
            // Skips one notify after a long press.
            if (skipNextRefresh) {
                skipNextRefresh = false;
                return;
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

        /**
         * Applies the mask to visible media cells.
         */
        public void applyMaskToChildren(int mask) {
            if (recyclerView != null) {
                int childCount = recyclerView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View view = recyclerView.getChildAt(i);
                    if (view instanceof MediaCell) {
                        ((MediaCell) view).applyMask(mask);
                    }
                }
            }
        }
    }
}
