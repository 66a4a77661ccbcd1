/*
 * Shows the profile screen of one group or channel as a fragment. The screen is a RecyclerView of
 * info rows, a floating header (avatar, title, subtitle, labels, action buttons) and a tab pager
 * of member and shared-media pages. onFragmentCreate resolves the chat, starts the full-info,
 * participant and media loads and registers NotificationCenter observers. didReceivedNotification
 * then stores chatFull3, rebuilds memberIndices, recomputes the row fields and refreshes the
 * adapters, which read that shared state directly. Scroll changes update scrollY in
 * updateHeaderScroll, and updateProfileLayout and applyExpansionProgress move, scale and recolour
 * the header from it. Network replies are posted to the UI thread before they touch fields or
 * views.
 */
package org.normebex.ui.chat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import kotlin.Unit;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatHistoryState;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.ClearHistoryParams;
import org.normebex.messenger.FragmentFactory;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessageObject;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.query.MediaDataController3;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TlObject;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.ActionBarMenuItem;
import org.normebex.ui.ActionBar.ActionBarPopupWindow;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.BottomSheet;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.CheckBoxCell;
import org.normebex.ui.DialogsActivity;
import org.normebex.ui.PhotoViewer;
import org.normebex.ui.components.AutoDeletePicker;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.SnackView;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.components.dialog.qrcodeDialog.QRCodeBottomDialog;
import org.normebex.ui.myviews.LoadingView;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.e_2;
import io.tatotalk.app.databinding.DialogGroupNicknameBinding;
import org.normebex.messenger.LocaleFormatter;
import org.normebex.messenger.browser.BrowserDrawableUtils;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.Cells.TextCheckCell;
import org.normebex.ui.AutoDeleteMessagesActivity;
import org.normebex.ui.ChatTabPage;
import org.normebex.ui.GroupPermissionsFragment;
import org.normebex.ui.components.AutoDeletePopupWrapper;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.SeekBarView;
import org.normebex.ui.moment.messenger.MomentController;
import android.view.ViewTreeObserver;
import app.messenger.client.res.R;
import org.normebex.tgnet.RequestDelegate;
import org.normebex.tgnet.TlObject;
import org.normebex.ui.components.SearchView;
import org.normebex.ui.components.voip.VoipHelper;
import org.normebex.ui.moment.ui.MomentLocationActivity;
import android.graphics.Bitmap;
import java.util.Collections;
import java.util.concurrent.Semaphore;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.GroupAvatarBuilder;
import org.normebex.ui.components.VerifiedDrawable;
import org.normebex.ui.ChatRightsEditor;
import org.normebex.ui.nearby.NearbyManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.UserObjectUtils;
import org.normebex.ui.Cells.ListUtils;
import org.normebex.ui.components.BackupImageView;
import android.util.TypedValue;
import android.widget.AdapterView;
import androidx.core.content.ContextCompat;
import org.normebex.messenger.InviteLinkRequest;
import org.normebex.ui.ActionBar.ProfileMenuItem;
import org.normebex.ui.ActionBar.ProfileMenuOption;
import org.normebex.ui.GroupCreateActivity;
import org.normebex.ui.components.ActionCallback;
import org.normebex.ui.components.Bulletin;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.view.animation.DecelerateInterpolator;
import org.normebex.ui.ActionBar.ActionBarBackDrawable;
import org.normebex.ui.components.CubicBezierInterpolator;
import org.normebex.ui.components.ImageUpdater;
import android.view.VelocityTracker;
import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.components.Interpolators;
import org.normebex.ui.components.ProfileActionsView;
import android.widget.Space;
import androidx.annotation.Nullable;
import org.normebex.ui.Cells.ImageTextLabelCell;
import org.normebex.ui.Cells.MembersView;
import org.normebex.ui.Cells.GroupLabelView;
import org.normebex.ui.Cells.LinkInfoCell;
import org.normebex.ui.Cells.UserStatsView;
import org.normebex.ui.chat.profile.ExpandableTextView;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import org.normebex.messenger.ImageReceiver;
import org.normebex.ui.Cells.MediaCell;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.NestedScrollingParentHelper;
import io.tatotalk.app.databinding.ItemGroupMemberBinding;
import agent.StringConcat;
import agent.TextFormatter;
import org.normebex.tgnet.ConnectionsManager;
import org.normebex.ui.Cells.TextCell;
import org.normebex.ui.Cells.HeaderCell;
import org.normebex.ui.Stories.StoriesUtils;

/**
 * Group profile screen. It builds the header, tab pages, popups and dialogs for one chat, and
 * routes list clicks by comparing positions against the row-index fields.
 *
 * Profile screen for a group or channel. The row fields hold list positions, with -1 meaning the
 * row is absent, and they are only valid after computeRowPositions has run.
 *
 * Profile screen for a group or channel. It keeps the loaded chat, its full info and participant
 * data, and opens member, rights and edit screens from them.
 *
 * Group profile screen. It builds the header, the bottom tab bar, the join button and the option
 * popups, and it listens for notifications and chat fragment callbacks.
 *
 * Group profile screen. It loads the chat and its media state, listens to NotificationCenter
 * events and, as a DialogsActivity delegate, opens the dialog picked there.
 *
 * Group profile screen. The actions row sits in headerView, and setAnimationProgress blends the
 * action bar colours into the profile colours.
 *
 * Group profile screen built as one RecyclerView list. Each row kind sits at the position held in
 * its int field, and -1 means the row is absent; adapter positions are never negative, so an
 * absent row never matches.
 */
public class GroupProfile_V2 extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, DialogsActivity.DialogsActivityDelegate {

    /**
     * Pager adapter that serves the views already held in pageViews instead of inflating pages.
     * syncMembersTab changes the page set by editing pageViews and setting this adapter on the
     * pager again, which makes the pager read getCount anew.
     */
    private class GroupPagerAdapter extends PagerAdapter {

        public GroupPagerAdapter() {
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only detaches the page from the pager; the view object stays in pageViews, so
            // instantiateItem can attach the same instance again later.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The count follows pageViews: 7 pages when the members page is present and 6 when
            // syncMembersTab has removed it.
            return pageViews.size();
        }

        @Override
        public @NonNull
        Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Pages are the prebuilt views at the same index, so tab position N always shows
            // pageViews.get(N).
            ViewGroup view = pageViews.get(position);
            // ViewGroup.addView throws IllegalStateException for a child that still has a parent.
            // A page can still sit in an earlier container, for instance after the adapter was set
            // again, so it is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            container.addView(view);
            // The view itself is the key object, which isViewFromObject compares by identity.
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    private static final int MODE_EDIT = 1;
    private static final int MODE_VIEW = 2;
    private static int animDurationMs = 250;
    /**
     * Translucent black that matches the 0x29000000 literal set as the action buttons' background
     * in the fully expanded branch of updateProfileLayout.
     */
    private final static int shadowColor = 0x29000000;

    private TextView titleView;
    private FrameLayout adContainer;
    private ImageView copyImage;
    private int lastMeasuredWidth;
    private TextView subtitleView;
    private float startScale;
    /**
     * Channel participant record of the current user, declared for the header state; no shown
     * method reads or writes it.
     */
    private TLRPC.ChannelParticipant selfParticipant;
    private TextView statusView;
    boolean isPaused;
    private LinearLayout headerLayout;
    private eightbitlab.com.blurview.BlurView blurView;
    private boolean popupShown;
    private ActionBarPopupWindow.ActionBarPopupWindowLayout popupLayout;
    private ActionsPanel actionsPanel;
    private ActionBarPopupWindow popupWindow;
    private LinearLayout buttonsLayout;
    private Rect clipRect;
    LayoutHelper layoutHelper;
    private GroupTabsView tabsView;
    float touchStartY;
    private float touchStartX;
    /**
     * Indices into chatFull3.participants.participants in display order, built by
     * rebuildMemberList and sorted by compareParticipants. A value at or past the real list's size
     * stands for an entry of extraUsers, mapped through extraPositions. It is created in
     * onFragmentCreate before the first rebuild, so it is non-null from then on.
     */
    private ArrayList<Integer> memberIndices;
    private ActionBarMenuItem otherItem;
    private int popupOffsetY;
    private boolean isLoading;
    private View dimView;
    int membersStartRow;
    private Drawable groupIcon;
    int membersEndRow;
    private Drawable channelIcon;
    private boolean loadingMembers;
    private Drawable iconDrawable;
    private LinearLayout popupContainer;
    private Point screenSize;
    private DividerView dividerView;
    private boolean isResumed;
    /**
     * Taken from the chat_id argument in onFragmentCreate, which refuses to create the screen when
     * it is 0. getDialogId returns its negation.
     */
    private int chatId;
    /**
     * Dialog-list entry for this chat, fetched lazily by ensureDialogLoaded; it stays null until
     * the dialogs dictionary holds it.
     */
    private TLRPC.Dialog chatFull;
    private ActionBarMenuItem cancelButton;
    private boolean notificationsEnabled;
    private long mergeDialogId;
    boolean membersLoaded;
    boolean isBlocked;
    private float expandProgress;
    private TLRPC.Chat chat;
    private boolean firstResume;
    boolean animateLayout;
    private TLRPC.User currentUser;
    int animationMode;
    private String searchQuery;
    private float lastTouchY;
    private float velocityY;
    private int rowCount;
    private int infoHeaderRow;
    private ValueAnimator expandAnimator;
    /**
     * Starts at -1 before any count; rebuildMemberList resets it to 0 and counts the online
     * members again on each rebuild.
     */
    private int onlineCount = -1;
    private float animationProgress;
    ActionBarMenuItem actionButton;
    private int participantsCount;
    private int descriptionRow;
    private GradientDrawable topGradient;
    private int lastTabHeight;
    private int linkRow;
    private AvatarFrame avatarFrame;
    private int notificationsRow;
    private int membersHeaderRow;
    private int addMemberRow;
    private int topGradientAlpha;
    private int shadowRow;
    private float headerAlpha;
    private int sharedMediaRow;
    private float tabsTranslationY;
    Context context;
    private BottomSheet bottomSheet;
    private LoadingView loadingView;
    private float avatarY;
    boolean isExpanded;
    private GroupPagerAdapter pagerAdapter;
    private TLRPC.UserFull userFull;
    private TLRPC.ChatInvite exportedInvite;
    private String inviteHash;
    /**
     * Offset of the first list row below the list top, in pixels. updateHeaderScroll derives it
     * from the list, and setAnimationProgress scales it during the open or close transition. Every
     * header position in updateProfileLayout and applyExpansionProgress is computed from it.
     */
    private float scrollY;
    private float avatarScaleMin;
    int bottomOffset;
    RecyclerListView listView;
    PopupWindow menuPopup;
    LinearLayoutManager layoutManager;
    private float expandStartY;
    boolean isCollapsing;
    GradientDrawable backgroundDrawable;
    private QRCodeBottomDialog qrCodeDialog;
    private TLRPC.ChatInvite chatInvite;
    private float headerCenterY;
    boolean isScrolling;
    private boolean isBanned;

    AvatarImageView avatarView;
    private float maxScrollY;
    private TLRPC.ChatFull chatInfo;
    private LinearLayout avatarBlock;
    private boolean[] checkedState = new boolean[1];
    private HashMap<Integer, TLRPC.ChatParticipant> participantsMap = new HashMap<>();
    private boolean allowAnimation = true;
    HashMap<Integer, Integer> rowTypes = new HashMap<>();
    /**
     * Pages of the tab pager in tab order. The members page (an AvatarFrame) sits at index 0 only
     * while showMembers holds; the six media pages follow.
     */
    private ArrayList<ViewGroup> pageViews = new ArrayList<>();
    private TextPaint textPaint = new TextPaint();
    /**
     * Two ends of the header expansion animation. onAlphaAnimationUpdate interpolates from element
     * 0 to element 1 with the animator's fraction, and updateProfileLayout rewrites both ends
     * before each restart so a reversed animation continues from the current value instead of
     * jumping.
     */
    private float[] alphaRange = {0.0f, 1.0f};
    private int selectedPosition = -1;
    /**
     * Participants keyed by user id. onParticipantsLoaded uses it to skip users already added, and
     * getCurrentBannedRights finds the current user's own entry in it. onFragmentCreate sets it to
     * null for chats that are not megagroups, and loadParticipants then refuses admin loads.
     */
    private HashMap<Integer, TLRPC.ChatParticipant2> participants = new HashMap<>();
    private Rect hitRect = new Rect();
    private SparseArray<Integer> colorByIndex = new SparseArray<>();
    private boolean isAdmin = false;
    private boolean showMembers = true;
    private boolean isPendingScroll = false;
    private int maxTitleWidth = 0, maxSubtitleWidth = 0;
    private long lastUpdateTime = 0;
    private int muteDuration = 3600;
    /**
     * One loading state per shared-media type, indexed by the media type constants of
     * MediaDataController3.
     */
    private ChatHistoryState[] historyLoaders = new ChatHistoryState[MediaDataController3.MEDIA_TYPE_COUNT];
    /**
     * Users picked in showAddMembers, keyed by the System.currentTimeMillis value that is also
     * passed to addUsersToChat. A userListLoaded notification carries that key back, and the
     * handler either shows these users as extra members or drops the entry.
     */
    private LongSparseArray<ArrayList<TLRPC.User>> messageCache = new LongSparseArray<>();
    /**
     * Maps a memberIndices value past the real participant list to a position in extraUsers. For
     * example, with 5 participants and 2 extra users it holds {5→0, 6→1}.
     */
    private SparseArray<Integer> extraPositions = new SparseArray<>();
    private ArrayList<TLRPC.User> extraUsers = new ArrayList<TLRPC.User>();
    /**
     * Game tag field of this chat, refreshed from ChatUtils.getTagField whenever full info or tags
     * change. The game row shows its name, or the Unbound text while it is null.
     */
    private AuthTypes.GameTagField bannedRights = null;
    /**
     * Header height used by getHeaderHeight2 while the current user is in the chat; 190dp is used
     * otherwise.
     */
    private final int expandedHeight = AndroidUtilities.dp(250.0F);
    /**
     * Last blended text colour applied to the location icon filter. Starting at Integer.MIN_VALUE
     * makes the first computed colour differ in practice, so the first frame applies it.
     */
    private int lastTextColor2 = Integer.MIN_VALUE;
    private int lastIconColor = Integer.MIN_VALUE;
    /**
     * Set whenever a header text size or text changes. updateProfileLayout then measures
     * headerLayout once before other code reads its measured width and height.
     */
    private boolean needsMeasure = true;
    private Boolean cachedPublicState = null;

    /**
     * Tells PhotoViewer where the chat's big photo sits on screen, so the viewer can open from the
     * avatar. Only a request for the same file as the chat's photo_big gets a place; every other
     * request gets null.
     */
    private PhotoViewer.PhotoViewerProvider photoViewerProvider = new PhotoViewer.PhotoViewerProvider() {
        @Override
        public PhotoViewer.PlaceProviderObject getPlaceForPhoto(MessageObject messageObject, TLRPC.FileLocation fileLocation, int index) {
            if (fileLocation == null) {
                return null;
            }
            TLRPC.Chat currentChat;
            TLRPC.ChatPhoto photo;
            TLRPC.FileLocation photoBig;
            // Any missing link in chat, photo or photo_big leaves photoBig null, so the match
            // below fails and null is returned.
            if (chatId == 0 || (currentChat = getMessagesController().getChat(chatId)) == null
                    || (photo = currentChat.photo) == null || (photoBig = photo.photo_big) == null) {
                photoBig = null;
            }
            // Compares the three location fields instead of object identity, so any FileLocation
            // object naming the same stored file matches.
            if (photoBig != null && photoBig.local_id == fileLocation.local_id && photoBig.volume_id == fileLocation.volume_id && photoBig.dc_id == fileLocation.dc_id) {
                int[] coords = new int[2];
                avatarView.getLocationInWindow(coords);
                PhotoViewer.PlaceProviderObject object = new PhotoViewer.PlaceProviderObject();
                object.viewX = coords[0];
                object.viewY = coords[1] - 0;
                object.parentView = avatarView;
                object.imageReceiver = avatarView.getImageReceiver();
                if (chatId != 0) {
                    // Chats use the negated chat id as their dialog id, the same value getDialogId
                    // returns.
                    object.dialogId = -chatId;
                }
                object.thumb = object.imageReceiver.getBitmapSafe();
                object.size = -1;
                object.radius = avatarView.getImageReceiver().getRoundRadius();
                // The avatar is scaled by the header layout code, so its current scale is passed
                // along with the position and corner radius.
                object.scale = avatarView.getScaleX();
                return object;
            }
            return null;
        }

        @Override
        public void willHidePhotoViewer() {
            // updateProfileViews hides the avatar's image while the viewer shows the same photo;
            // this makes it visible again when the viewer closes.
            avatarView.getImageReceiver().setVisible(true, true);
        }
    };
    /**
     * One-slot holder for the swipe-back page index that addViewToSwipeBack returns in
     * showTtlDialog. ACTION_PIN opens that page of the popup.
     */
    int[] location = new int[1];

    public GroupProfile_V2(Bundle args) {
        super(args);
    }

    /**
     * Sends a join request that carries the invite hash and a nickname; non-anonymous joins from
     * onProfileClick pass an empty string. The reply goes to onNicknameResult on the network
     * callback.
     */
    private void sendNickname(String nickname) {
        final TLRPC.JoinChatRequest req = new TLRPC.JoinChatRequest();
        req.hash = inviteHash;
        req.nickName = nickname;
        getConnectionsManager().sendRequest(req, (response, error) -> onNicknameResult(req, response, error), 2);
    }

    /**
     * Handles the join reply on the UI thread. On success it stores the returned users and chats
     * and opens the chat screen, then posts closeChats. Restriction errors get their own message,
     * and every other error goes to processError together with the request.
     */
    private void onJoinResult(TLRPC.RpcError error, TlObject response, TLRPC.JoinChatRequest req) {
        // Drops the reply when another fragment has been pushed on top of this one since the
        // request was sent.
        if (getParentLayout().getLastFragment() != this) {
            return;
        }
        if (error == null) {
            final TLRPC.Updates updates = (TLRPC.Updates) response;
            // An empty chats list in the updates does nothing, so the user stays on this screen.
            if (!updates.chats.isEmpty()) {
                final TLRPC.Chat chat = updates.chats.get(0);
                // left and kicked are cleared on the returned chat before it is stored, so the
                // cached chat reads as joined when checkCanOpenChat and the chat screen look it
                // up.
                chat.left = false;
                chat.kicked = false;
                getMessagesController().putUsers(updates.users, false);
                getMessagesController().putChats(updates.chats, false);

                Bundle args2 = new Bundle();
                args2.putInt("chat_id", chat.id);
                // The chat screen opens only when checkCanOpenChat allows it; otherwise the user
                // stays here without a message from this method.
                if (getMessagesController().checkCanOpenChat(args2, this)) {
                    presentFragment(FragmentFactory.create(getNotificationCenter(), NotificationCenter.openChat, new Object[]{}, args2), true);
                    getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
                }
            }
        } else {
            if (error.text.equals("CHANNEL_RESTRICTED") || error.text.equals("CHAT_RESTRICTED")) {
                AutoDeletePicker.showRestrictedError(currentAccount, error, 0);
            } else {
                AutoDeletePicker.processError(currentAccount, error, this, req);
            }
        }
    }

    /**
     * Runs on the network callback: a successful reply is applied through processUpdates first.
     * Success and failure both reach onJoinResult on the UI thread afterwards.
     */
    private void onNicknameResult(TLRPC.JoinChatRequest req, TlObject response, TLRPC.RpcError error) {
        if (error == null) {
            final TLRPC.Updates updates = (TLRPC.Updates) response;
            getMessagesController().processUpdates(updates, false);
        }
        AndroidUtilities.runOnUIThread(() -> onJoinResult(error, response, req));
    }

    /** Whether the action row offers the group call: a member of a group (or channel) may join it. */
    private boolean isChatAccessible() {
        // Needs all three: a channel-type chat, joining allowed by the server config and
        // ChatUtils.canJoin. When true, ActionsPanel.refresh puts the group-call button first and
        // allows four buttons instead of three.
        return ChatUtils.isChannel(chat)
                && getMessagesController().canJoinChats
                && ChatUtils.canJoin(chat);
    }

    private void applyNickname(TlObject response) {
        // Any reply that is not a random-nickname result, including an error reply delivered as
        // null, opens the dialog with a null nickname, which shows as an empty field.
        showNickNameDialog(response instanceof AuthTypes.RandomNickNameResult ? ((AuthTypes.RandomNickNameResult) response).nickname : null);
    }

    /**
     * Places the header for an expansion value from 0 (collapsed, centred) to 1 (expanded,
     * left-aligned over the big photo). The header animator drives it through
     * onAlphaAnimationUpdate. Sizes, paddings and colours blend linearly with the value, while the
     * header position follows a quadratic Bézier curve.
     */
    private void applyExpansionProgress(float expansion) {
        int topMargin = ActionBar.getCurrentActionBarHeight() + (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0);
        float headerGap = AndroidUtilities.dpf(50.0F);
        avatarView.setRoundRadius((int) androidx.appcompat.graphics.drawable.d_2.a(0.0F, headerGap, expansion, headerGap));

        // The gravity switches at the midpoint instead of blending: above 0.5 the title row is
        // left-aligned, and at 0.5 or below it is centred.
        if (expansion > 0.5) {
            headerLayout.setGravity(Gravity.START);
        } else {
            headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        // While the list sits above the header height, the title stays at 16sp. Otherwise it
        // shrinks from 20sp at 0 to 16sp at 1, giving 18sp at 0.5.
        if (scrollY < getHeaderHeight2()) {
            titleView.setTextSize(16.0F);
        } else {
            titleView.setTextSize(AndroidUtilities.lerp(20, 16, expansion));
        }
        // The subtitle goes from 16sp to 14sp and the status line from 12sp to 14sp; at 0.5 they
        // are 15sp and 13sp.
        subtitleView.setTextSize(AndroidUtilities.lerp(16, 14, expansion));
        statusView.setTextSize(AndroidUtilities.lerp(12, 14, expansion));
        // The text sizes changed, so the next updateProfileLayout measures the header again.
        needsMeasure = true;
        float pad = AndroidUtilities.dpf(8.0F);
        float headerWidth = headerLayout.getMeasuredWidth();

        // center top
        float centerLeft = (AndroidUtilities.displayMetrics.widthPixels - headerWidth) / 2.0F;

        // start
        float startLeft = AndroidUtilities.dpf(20.0F) - headerLayout.getLeft();
        float targetTop = topMargin;
        // getHeaderOffset returns the same action bar plus status bar sum as topMargin, so
        // startTop reduces to scrollY minus the header's measured height. In the expanded state
        // the header's bottom edge therefore sits at scrollY.
        float startTop = scrollY + targetTop - (headerLayout.getMeasuredHeight() + getHeaderOffset());

        // quadratic bezier curve between the start and the centered position
        float x1 = androidx.core.content.res.a_2.a(startLeft, centerLeft, 2.0F, pad + centerLeft);
        float centerTop = headerCenterY;
        float x2 = androidx.core.content.res.a_2.a(startTop, centerTop, 2.0F, pad + centerTop);
        // These are the Bernstein weights (1-t)², 2t(1-t) and t². At t = 0 the header is at
        // (centerLeft, centerTop), at t = 1 at (startLeft, startTop), and x1 and x2 act as control
        // points. At t = 0.5 the result is a quarter of the start point, half of the control point
        // and a quarter of the centre.
        float inv_progress = 1.0f - expansion;
        float inv_progressSqr = inv_progress * inv_progress;
        float progressSqrMul2 = inv_progress * 2.0f * expansion;
        float progressSqr = expansion * expansion;
        float finalX = startLeft * progressSqr + (x1 * progressSqrMul2 + centerLeft * inv_progressSqr);
        float finalY = progressSqr * startTop + (progressSqrMul2 * x2 + inv_progressSqr * centerTop);

        float imageStart = AndroidUtilities.dp(34.0F);
        // The badge's X offset blends from 34dp right of centre at 0 to -width/2 + 31dp at 1,
        // which is 31dp from the left edge when the view is centred.
        float currentImageOffset = (-AndroidUtilities.displayMetrics.widthPixels / 2.0F + AndroidUtilities.dp(31.0F) - imageStart) * expansion + imageStart;
        float imageStartY = AndroidUtilities.dp(68.0F) + this.avatarY;
        float imageY = androidx.appcompat.graphics.drawable.d_2.a(startTop, imageStartY, expansion, imageStartY);

        ViewGroup.LayoutParams initialLayoutParams = avatarView2.getLayoutParams();
        // The badge shrinks from 32dp to 22dp and its padding from 6dp to 4dp. The expanded branch
        // of updateProfileLayout sets the same 22dp and 4dp, so the animation ends where that
        // layout starts.
        initialLayoutParams.width = AndroidUtilities.lerp(AndroidUtilities.dp(32.0F), AndroidUtilities.dp(22.0F), expansion);
        initialLayoutParams.height = AndroidUtilities.lerp(AndroidUtilities.dp(32.0F), AndroidUtilities.dp(22.0F), expansion);
        int pad2 = AndroidUtilities.lerp(AndroidUtilities.dp(6.0F), AndroidUtilities.dp(4.0F), expansion);
        avatarView2.setPadding(pad2, pad2, pad2, pad2);
        avatarView2.setTranslationX(currentImageOffset);
        avatarView2.setTranslationY(imageY);

        AndroidUtilities.dpf(45.0F);
        // The title row's left padding grows from 0 to 26dp, the value the fully expanded layout
        // in updateProfileLayout also sets.
        avatarBlock.setPadding(AndroidUtilities.lerp(0, AndroidUtilities.dp(26.0F), expansion), 0, 0, 0);

        headerLayout.setTranslationX(finalX);
        headerLayout.setTranslationY(finalY);
        // Keeps the action buttons directly below the header at every expansion value.
        actionsPanel.setTranslationY(headerLayout.getMeasuredHeight() + finalY);

        // Only an exact 1.0 shows the blur strip behind header and buttons and gives the action
        // bar its top gradient. Any smaller value hides them, so they switch on at the last frame
        // instead of fading in.
        if (expansion == 1.0F) {
            // The blur strip is sized to cover the header plus the action panel, and it is moved
            // to the header's Y.
            ViewGroup.LayoutParams layoutParams = blurView.getLayoutParams();
            int headerHeight = headerLayout.getMeasuredHeight();
            layoutParams.height = actionsPanel.getHeight() + headerHeight;
            blurView.setTranslationY(finalY);
            blurView.setVisibility(View.VISIBLE);
            actionBar.setBackground(getTopGradient());
        } else {
            blurView.setVisibility(View.GONE);
            actionBar.setBackground(null);
        }
        // Title, copy icon, subtitle and status colours blend from their theme colours toward
        // white, reaching pure white at 1.
        titleView.setTextColor(ColorUtils.blendARGB(Theme.getColor("actionBarDefaultTitle"), Color.WHITE, expansion));
        copyImage.setColorFilter(ColorUtils.blendARGB(Theme.getColor("key_profile_name_copy_icon_color"), Color.WHITE, expansion));
        subtitleView.setTextColor(ColorUtils.blendARGB(Theme.getColor(Theme.key_avatar_text), Color.WHITE, expansion));
        statusView.setTextColor(ColorUtils.blendARGB(Theme.getColor(Theme.key_avatar_text), Color.WHITE, expansion));
        // 687865856 equals 0x29000000, the value updateProfileLayout passes in its fully expanded
        // branch, so the button background blend ends where that branch begins.
        actionsPanel.setColors(ColorUtils.blendARGB(Theme.getColor("key_profile_container_bg"), 687865856, expansion), ColorUtils.blendARGB(Theme.getColor("mainColor"), Color.WHITE, expansion));
        int textColor = ColorUtils.blendARGB(Theme.getColor(Theme.key_avatar_text), Color.WHITE, expansion);
        // The location icon's filter is rebuilt only when the blended colour changes, which avoids
        // a new filter object on frames with the same colour.
        if (textColor != lastTextColor2) {
            lastTextColor2 = textColor;
            iconDrawable.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.MULTIPLY));
        }

        int iconColor = ColorUtils.blendARGB(Theme.getColor(Theme.key_profile_actionIcon), Color.WHITE, expansion);
        if (iconColor != lastIconColor) {
            lastIconColor = iconColor;
        }
        actionBar.setItemsColor(ColorUtils.blendARGB(Theme.getColor("actionBarDefaultIcon"), Color.WHITE, expansion), false);
        if (actionButton != null) {
            if (backgroundDrawable != null) {
                // The Edit button's background fades in with the expansion: alpha 0 at 0, 127 at
                // 0.5 and 255 at 1.
                backgroundDrawable.setAlpha((int) (255.0F * expansion));
                if (actionButton.getTextView() != null) {
                    actionButton.getTextView().setTextColor(ColorUtils.blendARGB(Theme.getColor("actionBarDefaultIcon"), Color.WHITE, expansion));
                }
            }
        }
        if (cancelButton != null) {
            cancelButton.getTextView().setTextColor(ColorUtils.blendARGB(Theme.getColor("actionBarDefaultIcon"), Color.WHITE, expansion));
        }
        avatarView.setProgress(expansion);

        // The 100dp avatar is scaled from avatarScaleMin toward covering the list width
        // horizontally and scrollY plus the bar height vertically. For example, a 1080px list at
        // density 3 (100dp = 300px) gives a horizontal scale of 3.6 at 1.
        float targetScaleX = (listView.getMeasuredWidth() * 1.0F / AndroidUtilities.dp(100.0F) - avatarScaleMin) * expansion + avatarScaleMin;
        float targetScaleY = ((scrollY + targetTop) / AndroidUtilities.dp(100.0F) - avatarScaleMin) * expansion + avatarScaleMin;
        avatarView.setScaleX(targetScaleX);
        avatarView.setScaleY(targetScaleY);
        // Moves the avatar from avatarY toward the vertical middle of the expanded area as the
        // value grows.
        avatarView.setTranslationY(((scrollY + targetTop) / 2.0F - avatarY + AndroidUtilities.dp(13.0F) - avatarY) * expansion + avatarY);
    }

    /**
     * Looks up this chat's dialog once, by getDialogId, and caches it. It returns false while the
     * dialog list does not hold the chat; ActionsPanel.refresh then leaves out the pin action, so
     * isDialogPinnedInMain is not reached through it.
     */
    private boolean ensureDialogLoaded() {
        if (chatFull == null) {
            chatFull = MessagesController.getInstance(currentAccount).dialogsDict.get(getDialogId());
        }
        return chatFull != null;
    }

    /**
     * Network callbacks cannot touch views, so the result is handed to applyNickname on the UI
     * thread. The error argument is not read, and a failed request leads to a dialog without a
     * prefilled nickname.
     */
    private void postApplyNickname(TlObject response, TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(() -> applyNickname(response));
    }

    /**
     * Channel-type chats get a lock icon (megagroups) or an unlock icon (other channels) at the
     * start of the given text view. Basic groups are skipped and keep whatever compound drawable
     * the view had.
     */
    private void applyVerifiedIcon(TLRPC.Chat chat, TextView publicDraw) {
        if (ChatUtils.isChannel(chat) && publicDraw != null) {
            publicDraw.setCompoundDrawables(ChatUtils.isMegagroup(chat) ? groupIcon : channelIcon, null, null, null);
            publicDraw.setCompoundDrawablePadding(AndroidUtilities.dp(4.0F));
        }
    }

    /**
     * For a folder dialog, pinned counts only when folder_id is 0, so a dialog pinned inside
     * another folder reads as unpinned here. chatFull must be non-null, which callers get from
     * ensureDialogLoaded.
     */
    private boolean isDialogPinnedInMain() {
        if (chatFull instanceof TLRPC.FolderDialog) {
            int folderId = ((TLRPC.FolderDialog) chatFull).folder_id;
            return folderId == 0 && chatFull.pinned;
        }
        return chatFull.pinned;
    }

    private static void toggleCellCheck(CheckBoxCell cell, View listView) {
        boolean isChecked = !cell.isChecked();
        cell.setChecked(isChecked);
    }

    /**
     * Sets end ellipsizing once; later calls return when the title already uses TruncateAt.END.
     * The list's scroll listener calls it at each drag start.
     */
    private void applyTitleEllipsize() {
        if (titleView == null) return;
        if (titleView == null || titleView.getEllipsize() == TextUtils.TruncateAt.END)
            return;
        titleView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * The checkbox state goes into ClearHistoryParams, so it decides the 'clear for all' option
     * offered in showClearHistoryDialog. The null return satisfies the Kotlin Unit return type of
     * the snack callback.
     */
    private Unit clearHistory(TextCheckCell cell) {
        getMessagesController().clearHistory(new ClearHistoryParams(getDialogId(), 1, cell.isChecked()));
        return null;
    }

    private void setSelectedTab(int index) {
        // Tab 0 is treated as the info tab and every other position as a media tab.
        isInfoTab = index == 0;
    }

    /**
     * Derives scrollY from the list. It equals the top of the first child only while that child is
     * adapter position 0 and has not moved above the list top; otherwise it is 0, which means the
     * header is fully collapsed. The method does nothing during the transition, where
     * setAnimationProgress drives scrollY instead.
     */
    final void updateHeaderScroll() {
        if (listView.getChildCount() > 0) {
            if (animateLayout) return;
            View child = listView.getChildAt(0);
            RecyclerView.ViewHolder holder = listView.findContainingViewHolder(child);
            int top = child.getTop();
            int newOffset = 0;
            // A child without a holder counts as position -1 and so leaves the offset at 0.
            int adapterPosition = holder != null ? holder.getAdapterPosition() : -1;
            if (top >= 0 && adapterPosition == 0) {
                newOffset = top;
            }
            // Only an actual change redraws the divider and runs updateProfileLayout, so steady
            // frames cost nothing.
            if (scrollY != newOffset) {
                scrollY = newOffset;
                dividerView.invalidate();
                if (animationMode != 0) {
                    // With a transition mode set, the custom open and close animation is allowed
                    // only while the header is not fully collapsed, that is while scrollY is not
                    // 0.
                    allowAnimation = scrollY != 0;
                }
                updateProfileLayout();
            }
        }
    }

    /**
     * Shows the HistoryCleared snack and hands clearHistory to it as the lambda; the history is
     * cleared through that lambda, not by this method directly.
     */
    private void confirmClearHistory(TextCheckCell cell, DialogInterface dialog, int which) {
        SnackView.Companion.show(fragmentView, null,
                LocaleController.getString("HistoryCleared", com.tato.messenger.app.R.string.HistoryCleared),
                null,
                null, true,
                () -> clearHistory(cell));
    }

    /**
     * Only chats with a public username are shared. The text is the title, a newline and
     * getInviteLink, so a chat titled Club yields 'Club' on the first line and its link on the
     * second.
     */
    private void shareChat() {
        if (chat != null && !TextUtils.isEmpty(chat.username)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, chat.title + "\n" + getInviteLink());
            getParentActivity().startActivity(Intent.createChooser(intent, LocaleController.getString("Share", com.tato.messenger.app.R.string.Share)));
        }
    }
    /**
     * The 'clear for all' checkbox is attached only in megagroups for the creator, or for admins
     * whose admin_rights allow deleting messages. Elsewhere the cell is created but never shown,
     * so isChecked stays false when the clear runs.
     */
    private void showClearHistoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        builder.setTitle(LocaleController.getString("AppName", w260fk.n922gf.e19tb.df20c.R.string.AppName));
        builder.setMessage(LocaleController.getString("AreYouSureClearHistory", w260fk.n922gf.e19tb.df20c.R.string.AreYouSureClearHistory));
        TextCheckCell cell = new TextCheckCell(getContext());
        cell.setPadding(0, 0, 0, AndroidUtilities.dp(20));
        cell.setOnClickListener(view -> {
            onClearOptionClick(cell, view);
        });
        if (ChatUtils.isMegagroup(chat)) {
            if (chat.creator) {
                cell.setTitle(LocaleController.getString("ClearForAll", w260fk.n922gf.e19tb.df20c.R.string.ClearForAll));
                builder.setView(cell);
            } else if (ChatUtils.hasAdminRights(chat) && chat.admin_rights != null) {
                if (chat.admin_rights.delete_messages) {
                    cell.setTitle(LocaleController.getString("ClearForAll", w260fk.n922gf.e19tb.df20c.R.string.ClearForAll));
                    builder.setView(cell);
                }
            }
        }
        // OK does not clear at once; confirmClearHistory shows the snack whose callback performs
        // the clear.
        builder.setPositiveButton(LocaleController.getString("OK", w260fk.n922gf.e19tb.df20c.R.string.OK), (dialog, which) -> confirmClearHistory(cell, dialog, which));
        builder.setNegativeButton(LocaleController.getString("Cancel", w260fk.n922gf.e19tb.df20c.R.string.Cancel), null);
        showDialog(builder.create());
    }

    private void onInviteClicked(View view) {
        openInviteLink();
    }

    /**
     * True only when a chat is loaded and ChatUtils.isNotInChat reports the user as in it;
     * getHeaderHeight2 and the fade code in updateProfileLayout depend on it.
     */
    private boolean hasChat() {
        return chat != null && !ChatUtils.isNotInChat(chat);
    }

    /**
     * Maps the animator fraction onto the range in alphaRange and applies the result as the
     * expansion value. The raw fraction is also kept in animStart.
     */
    private void onAlphaAnimationUpdate(ValueAnimator animator) {
        float value = AndroidUtilities.lerp(alphaRange, animStart = animator.getAnimatedFraction());
        applyExpansionProgress(value);
    }

    /**
     * All four must hold: the user is in the chat, ChatUtils.hasPermission allows it for the
     * current banned rights, the screen was not opened from the nearby list, and the chat is not
     * anonymous.
     */
    private boolean canAddMembers() {
        return !ChatUtils.isNotInChat(chat) && ChatUtils.hasPermission(currentAccount, chat, chatFull3, getCurrentBannedRights()) && !fromNearby && !chat.anonymous;
    }

    private void openInviteLink() {
        MomentController.getInstance().openLink(getInviteLink());
    }

    /**
     * Rebinds the game row after bannedRights changes so it shows the new tag name.
     */
    private void refreshEditItem() {
        if (adapter != null) {
            adapter.notifyItemChanged(codesPosition);
        }
    }

    /**
     * Builds the auto-delete submenu as a swipe-back page of popupLayout and stores its page index
     * in location[0]. addOptionItem calls it for id 13 while the overflow popup is built, so
     * ACTION_PIN has an index to open only after that popup has been built once. The current
     * ttl_period, 0 without full info, preselects the item.
     */
    private void showTtlDialog(Context context) {
        memberListAdapter = new AutoDeletePopupWrapper(context, popupLayout.getSwipeBack(), new AutoDeletePopupWrapper.Callback() {
            @Override
            public void openCustom() {
                // The custom option opens the full auto-delete screen and then closes the popup
                // through dismiss.
                presentFragment(new AutoDeleteMessagesActivity());
                dismiss();
            }

            @Override
            public void setAutoDeleteHistory(int time) {
                showAutoDeleteTimer(time);
            }

            // Closing the submenu closes the current dialog and the popup, and folds the
            // swipe-back page so the next open starts on the main list.
            @Override
            public void dismiss() {
                dismissCurrentDialog();
                popupWindow.dismiss();
                if (popupLayout.getSwipeBack() != null) {
                    popupLayout.getSwipeBack().closeForeground(false);
                }
            }
        }, false, 0, getResourceProvider());
        // Stores the page index for ACTION_PIN, which opens it through
        // popupLayout.getPager().openPage.
        location[0] = popupLayout.addViewToSwipeBack(memberListAdapter.windowLayout);
        int period = chatFull3 != null ? chatFull3.ttl_period : 0;
        memberListAdapter.updateItems(period);
    }

    /**
     * Callback from GroupPermissionsFragment with the chosen game tag. It stores the tag, rebinds
     * the game row on the UI thread, and sends the tag's code as the chat's only tag code through
     * updateChatTags, using a channel input peer.
     */
    private void updateInviteCode(AuthTypes.GameTagField tag) {
        bannedRights = tag;
        AndroidUtilities.runOnUIThread(() -> refreshEditItem());
        TLRPC.TlPeer input = new TLRPC.InputChannel2();
        input.channel_id = chat.id;
        input.access_hash = chat.access_hash;
        ArrayList<Integer> list = new ArrayList<>();
        list.add(tag.code);
        getMessagesController().updateChatTags(input, list);
    }

    /**
     * Creates the shared popup layout once, and later calls return at once. A touch-down outside
     * the layout's hit rectangle or a first back-key press dismisses the popup while it shows.
     */
    private void initPopupLayout() {
        if (popupLayout != null) {
            return;
        }
        clipRect = new Rect();

        popupLayout = new ActionBarPopupWindow.ActionBarPopupWindowLayout(getParentActivity(), w260fk.n922gf.e19tb.df20c.R.drawable.popup_fixed_alert2, getResourceProvider(), 1);
        popupLayout.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        // mutate() gives this drawable its own state, so the colour filter does not tint other
        // users of the same drawable resource.
        Drawable drawable = getParentActivity().getDrawable(w260fk.n922gf.e19tb.df20c.R.drawable.popup_fixed_alert).mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(Theme.getColor("actionBarDefaultSubmenuBackground"), PorterDuff.Mode.MULTIPLY));
        popupLayout.setBackgroundDrawable(drawable);
        popupLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && popupWindow != null && popupWindow.isShowing()) {
                    view.getHitRect(clipRect);
                    if (!clipRect.contains((int) event.getX(), (int) event.getY())) {
                        popupWindow.dismiss();
                    }
                }
                // Returning false leaves the touch unconsumed, so items inside the layout still
                // receive their clicks.
                return false;
            }
        });
        popupLayout.setDispatchKeyEventListener(keyEvent -> {
            // A repeat count of 0 reacts to the first key-down only, not to auto-repeated events
            // while the key is held.
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0 && popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * The link row (dialogCount) opens the QR dialog only when canInviteMembers holds, and other
     * taps there do nothing. The tags row (avatarRow) edits tags, boundRow picks a location, and
     * codesPosition opens the game binding editor only when both the info and the game may change.
     * reportRow opens the chat settings.
     */
    private void onMenuItemClick(View view, int position, float x, float y) {
        if (position == dialogCount && canInviteMembers()) {
            showQrCodeDialog();
        } else if (position == avatarRow) {
            editTags();
        } else if (position == boundRow) {
            openLocationPicker();
        } else if (position == codesPosition) {
            if (ChatUtils.canChangeInfo(chat) && ChatUtils.canChangeGame(chatFull3)) {
                Bundle bundle = android.support.v4.media.session.b_2.a("editGroupFlag", true);
                GroupPermissionsFragment editFragment = new GroupPermissionsFragment(bundle);
                // The permissions screen reports the picked game tag back through
                // updateInviteCode.
                editFragment.setGameCallback(tag -> updateInviteCode(tag));
                presentFragment(editFragment);
            }
        } else if (position == reportRow) {
            openChatSettings();
        }
    }

    /**
     * Asks for a nickname before joining an anonymous chat. The dialog shows the chat avatar,
     * title and about text. Done stays disabled while the field is empty, and the counter shows 20
     * minus the typed length, so 'abc' leaves 17. Submitting sends the name to the server in
     * onNickNameSubmit.
     */
    private void showNickNameDialog(String randomNickName) {
        DialogGroupNicknameBinding binding = DialogGroupNicknameBinding.inflate(LayoutInflater.from(context));
        AlertDialog dialog = new AlertDialog.Builder(context).setView(binding.getRoot()).create();
        binding.avatarImage.setImage(ChatUtils.getAvatarLocation(chat, true), "100_100", dataAdapter);
        binding.avatarImage.setRoundRadius(AndroidUtilities.dp(50));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Theme.getColor("dialogBackground"));
        binding.avatarBackground.setBackground(drawable);
        var drawable2 = ContextCompat.getDrawable(context, w260fk.n922gf.e19tb.df20c.R.drawable.popup_fixed_alert);
        drawable2.setColorFilter(new PorterDuffColorFilter(Theme.getColor("dialogBackground"), PorterDuff.Mode.MULTIPLY));
        binding.contentContainer.setBackground(drawable2);
        binding.titleText.setText(chat.title);
        binding.titleText.setTextColor(Theme.getColor(Theme.KEY_TEXT_PRIMARY));
        binding.descriptionText.setText(chatFull3 != null ? chatFull3.about : "");
        binding.descriptionText.setTextColor(Theme.getColor(Theme.KEY_TEXT_PRIMARY));
        binding.nickNameInput.setTextColor(Theme.getColor(Theme.KEY_TEXT_PRIMARY));
        binding.nickNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables Done only for non-empty input and turns the hint red with the empty-name
                // message when the field is cleared.
                binding.doneButton.setEnabled(!TextUtils.isEmpty(s.toString()));
                binding.counterText.setText(Integer.toString(20 - s.toString().length()));
                if (TextUtils.isEmpty(s.toString())) {
                    binding.hintText.setText(LocaleController.getString("GroupNickNameCannotBeEmpty", w260fk.n922gf.e19tb.df20c.R.string.GroupNickNameCannotBeEmpty));
                    binding.hintText.setTextColor(Theme.getColor("key_text_red"));
                } else {
                    binding.hintText.setText(LocaleController.getString("PleaseEnterYourNickNameInAnonymousGroup", w260fk.n922gf.e19tb.df20c.R.string.PleaseEnterYourNickNameInAnonymousGroup));
                    binding.hintText.setTextColor(Theme.getColor(Theme.KEY_TEXT_SECONDARY));
                }
            }
        });
        // setText fires afterTextChanged, so the counter and the Done state match the prefilled
        // nickname; a null nickname shows as an empty field. The hint lines further down then
        // reset the hint text and colour to the default prompt.
        binding.nickNameInput.setText(randomNickName);

        binding.counterText.setTextColor(Theme.getColor(Theme.KEY_TEXT_SECONDARY));
        GradientDrawable gradientDrawable = new GradientDrawable();
        // fillAndGetStrokeWidth fills the drawable from the input background key and returns the
        // width passed to setStroke.
        gradientDrawable.setStroke(BrowserDrawableUtils.fillAndGetStrokeWidth(Theme.KEY_INPUT_BACKGROUND, gradientDrawable, 1), Theme.getColor("key_dayededed_night414141"));
        gradientDrawable.setCornerRadius(AndroidUtilities.dp(5));
        binding.inputContainer.setBackground(gradientDrawable);
        binding.hintText.setTextColor(Theme.getColor(Theme.KEY_TEXT_SECONDARY));
        binding.hintText.setText(LocaleController.getString("PleaseEnterYourNickNameInAnonymousGroup", w260fk.n922gf.e19tb.df20c.R.string.PleaseEnterYourNickNameInAnonymousGroup));
        binding.divider.setBackgroundColor(0x3393979B);
        binding.doneButton.setTextColor(Theme.getColor("key_global_light_color"));
        binding.doneButton.setText(LocaleController.getString("Completed", w260fk.n922gf.e19tb.df20c.R.string.Completed));
        binding.doneButton.setOnClickListener(view -> onNickNameSubmit(binding, dialog, view));

        binding.cancelButton.setTextColor(Theme.getColor(Theme.KEY_TEXT_SECONDARY));
        binding.cancelButton.setText(LocaleController.getString("Cancel", w260fk.n922gf.e19tb.df20c.R.string.Cancel));
        binding.cancelButton.setOnClickListener(view -> dialog.dismiss());

        dialog.setDismissOnOutsideTouch(true);
        dialog.show();
    }

    /**
     * True only when the selected tab is a media page whose own popup is showing; the members page
     * or no selection gives false. The list's onScrolled uses it to choose between the Edit and
     * search buttons.
     */
    private boolean isPopupShowing() {
        ViewGroup viewGroup = getSelectedTabView();
        if (viewGroup instanceof ChatTabPage) {
            return ((ChatTabPage) viewGroup).isPopupShowing();
        }
        return false;
    }

    /**
     * Long press handler for the profile list. Only the link row shows a popup, at the raw
     * touch-down point that the link cell's touch listener stored in minAvatarScale and
     * maxAvatarScale, shifted 50dp up and left. It returns true for every row, so every long press
     * is consumed.
     */
    private boolean showQuickPopup(View view, int clickedView2) {
        if (clickedView2 == dialogCount) {
            if (popupWindow2 == null) {
                // The popup is created on the first long press and reused afterwards.
                popupWindow2 = MomentController.getInstance().createPopupWindow(view.getContext(), new PopupItemListener(this));
            }

            popupWindow2.showAtLocation(view, Gravity.START | Gravity.TOP, (int) minAvatarScale - AndroidUtilities.dp(50), (int) maxAvatarScale - AndroidUtilities.dp(50));
        }
        return true;
    }

    private void showQrCodeDialog() {

        // Restricted chats get no QR dialog, and a dialog already showing is not opened twice.
        if (chat.restricted) {
            return;
        }

        if (qrCodeDialog != null && qrCodeDialog.isShowing()) {
            return;
        }

        // A missing or finishing activity cannot host the dialog, so nothing is shown.
        if (getParentActivity() == null || getParentActivity().isFinishing()) {
            return;
        }

        qrCodeDialog = new QRCodeBottomDialog.Builder().setFragment(this).setIndex(chat.id).setTitle(chat.title).setStyle(1).setMode(2).setHint(getInviteLink()).build();
        qrCodeDialog.show();
    }

    /**
     * Asks before disbanding: setTitleAndMessage fills the title and message, and its return value
     * becomes the negative button's label. The dialog is not cancelable, so only its two buttons
     * close it.
     */
    private void showDisbandGroupDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        builder.setNegativeButton(LocaleFormatter.setTitleAndMessage("AppName", w260fk.n922gf.e19tb.df20c.R.string.AppName, builder, "DisbandGroupHint", w260fk.n922gf.e19tb.df20c.R.string.DisbandGroupHint, "Cancel", w260fk.n922gf.e19tb.df20c.R.string.Cancel), (dialog, which) -> dismissCurrentDialog());
        builder.setPositiveButton(LocaleController.getString("DisbandGroup", w260fk.n922gf.e19tb.df20c.R.string.DisbandGroup), (dialog, which) -> disbandGroup(dialog, which));
        builder.setButtonColors(Theme.getColor("text_important"), Theme.getColor("dialogButton"));
        // Any dialog already showing on this fragment is dismissed first so only the disband
        // prompt remains.
        if (visibleDialog != null) visibleDialog.dismiss();
        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Avatar tap handler. With a photo and in portrait (forceScroll false), the tap scrolls the
     * list toward the expanded photo. It sets scrolling and autoScrolling and smooth-scrolls by a
     * distance built from the idIndexMap entry for the first visible row. When any lookup fails,
     * it opens the photo viewer instead.
     */
    private void scrollToTop(View view) {
        if (!forceScroll && hasPhoto()) {
            scrolling = true;
            autoScrolling = true;
            View childAt = listView.getChildAt(0);
            if (childAt != null) {
                RecyclerView.ViewHolder holder = listView.findContainingViewHolder(childAt);
                if (holder != null) {
                    Integer integer = idIndexMap.get(holder.getAdapterPosition());
                    if (integer != null) {
                        // Distance from the first child's current top to the point where its
                        // idIndexMap value is counted from the action bar bottom; the list scrolls
                        // by its negation, which moves the content down.
                        int autoScrollHeight = listView.getPaddingTop() - childAt.getTop() - actionBar.getMeasuredHeight() + integer;
                        listView.smoothScrollBy(0, -autoScrollHeight, Interpolators.SCROLL_INTERPOLATOR);
                        return;
                    }
                }
            }
        }
        showProfilePhoto();
    }

    /**
     * Custom mute sheet: a Cancel / title / OK row, a description, a seek bar with hour and day
     * end labels, and a line showing the chosen duration. OK mutes for the current muteDuration,
     * which stays 3600 when the bar was never dragged.
     */
    private void showNotificationSettings() {
        final BottomSheet.AlertDialogBuilder builder = new BottomSheet.AlertDialogBuilder(getParentActivity(), false);

        bottomSheet = builder.create();
        bottomSheet.setDelegate(new BottomSheet.BottomSheetDelegate() {
            @Override
            public boolean canDismiss() {
                return true;
            }

            @Override
            public void onClosed() {
                // maxScrollOffset holds the tag of the last tapped popup item. The popup's close
                // listener keeps tag 5, whose item opened this sheet, so the reset happens here
                // when the sheet closes.
                maxScrollOffset = 0;
            }

            @Override
            public void onOpenAnimationEnd() {
            }

            @Override
            public void onOpenAnimationStart() {
            }
        });

        LinearLayout layout = new LinearLayout(getParentActivity());
        layout.setOrientation(LinearLayout.VERTICAL);

        var linearLayout1 = new RelativeLayout(getParentActivity());
        layout.addView(linearLayout1, LayoutHelper.createLinear(-1, -2));

        TextView textView = new TextView(getParentActivity());
        textView.setLines(1);
        textView.setSingleLine(true);
        textView.setText(LocaleController.getString("Cancel", w260fk.n922gf.e19tb.df20c.R.string.Cancel));
        textView.setTextColor(Theme.getColor("divider"));
        textView.setTextSize(1, 16);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
            }
        });
        // The final arguments 9, 11 and 14 match RelativeLayout's ALIGN_PARENT_LEFT,
        // ALIGN_PARENT_RIGHT and CENTER_HORIZONTAL rule constants, which places Cancel left, OK
        // right and the title centred.
        linearLayout1.addView(textView, LayoutHelper.createRelative(-2, -2, 20, 10, 0, 0, 9));

        TextView textView1 = new TextView(getParentActivity());
        textView1.setLines(1);
        textView1.setSingleLine(true);
        textView1.setText(LocaleController.getString("OK", w260fk.n922gf.e19tb.df20c.R.string.OK));
        textView1.setTextColor(Theme.getColor("key_day007ee5_nightd2d2d2"));
        textView1.setTextSize(1, 16);
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
                // The mute call's result updates the header mute button's icon and labels.
                headerView.updateInfoButton(getNotificationsController().setMuteFor(getDialogId(), muteDuration));
            }
        });
        linearLayout1.addView(textView1, LayoutHelper.createRelative(-2, -2, 0, 10, 20, 0, 11));

        TextView textView2 = new TextView(getParentActivity());
        textView2.setLines(1);
        textView2.setSingleLine(true);
        textView2.setText(LocaleController.getString("CustomNotifications", w260fk.n922gf.e19tb.df20c.R.string.CustomNotifications));
        textView2.setTextColor(Theme.getColor("actionBarDefaultSubmenuItem"));
        textView2.setTextSize(1, 16);
        linearLayout1.addView(textView2, LayoutHelper.createRelative(-2, -2, 0, 10, 0, 0, 14));

        View view3 = new View(getParentActivity());
        view3.setBackgroundColor(Theme.getColor("divider"));
        layout.addView(view3, LayoutHelper.createLinear(-1, 1, 0, 20, 0, 0));

        TextView textView3 = new TextView(getParentActivity());
        textView3.setSingleLine(false);
        textView3.setText(LocaleController.getString("CustomizeDescription", w260fk.n922gf.e19tb.df20c.R.string.CustomizeDescription));
        textView3.setTextColor(Theme.getColor("key_group_tab_textNormal"));
        textView3.setTextSize(1, 16);

        layout.addView(textView3, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL, 20, 30, 20, 0));

        var linearLayout2 = new RelativeLayout(getParentActivity());

        textView1 = new TextView(getParentActivity());
        textView1.setText("1" + LocaleController.getString("Hour", w260fk.n922gf.e19tb.df20c.R.string.Hour));
        textView1.setTextColor(Theme.getColor("actionBarDefaultSubmenuItem"));
        textView1.setTextSize(1, 13);
        linearLayout2.addView(textView1, LayoutHelper.createRelative(-2, -2, 20, 40, 0, 0, 9));

        textView1 = new TextView(getParentActivity());
        textView1.setText("7" + LocaleController.getString("Day", w260fk.n922gf.e19tb.df20c.R.string.Day));
        textView1.setTextColor(Theme.getColor("actionBarDefaultSubmenuItem"));
        textView1.setTextSize(1, 13);
        linearLayout2.addView(textView1, LayoutHelper.createRelative(-2, -2, 0, 40, 20, 0, 11));

        layout.addView(linearLayout2, LayoutHelper.createLinear(-1, -2));

        TextView textView4 = new TextView(getParentActivity());
        textView4.setLines(1);
        textView4.setSingleLine(true);
        textView4.setText("1 " + LocaleController.getString("Hour", w260fk.n922gf.e19tb.df20c.R.string.Hour));
        textView4.setTextColor(Theme.getColor("key_day007ee5_nightd2d2d2"));
        textView4.setTextSize(1, 16);

        SeekBarView seekBarView1 = new SeekBarView(getParentActivity());

        seekBarView1.setColors(Theme.getColor("player_progressBackground"), Theme.getColor("key_day007ee5_nightd2d2d2"));
        seekBarView1.setSizes(16, 12);
        seekBarView1.setReportChanges(true);
        // Examples: progress 0 gives 1 hour (3600 s), and 0.25 gives (int)(11.5) + 1 = 12 hours
        // (43200 s). In the day half, 0.75 gives (int)(3.0) + 1 = 4 days (345600 s), and 1.0 gives
        // 7 days.
        seekBarView1.setDelegate(new SeekBarView.SeekBarViewDelegate() {
            @Override
            public void onSeekBarDrag(float progress) {
                // first half of the bar picks 1-24 hours, second half 1-7 days
                int num = 0;
                if (progress < 0.5f) {
                    num = (int) (progress * 23 * 2) + 1;
                    textView4.setText(e_2.a(num, " ").append(LocaleController.getString("Hour", w260fk.n922gf.e19tb.df20c.R.string.Hour)).toString());
                    muteDuration = num * 60 * 60;
                } else {
                    num = (int) ((progress - 0.5f) * 6 * 2) + 1;
                    textView4.setText(e_2.a(num, " ").append(LocaleController.getString("Day", w260fk.n922gf.e19tb.df20c.R.string.Day)).toString());
                    muteDuration = num * 24 * 60 * 60;
                }
            }
        });
        layout.addView(seekBarView1, LayoutHelper.createLinear(-1, 50, 20, 20, 20, 0));

        layout.addView(textView4, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 15, 0, 10));

        builder.setCustomView(layout);

        bottomSheet.show();
    }

    /**
     * Edit-button target: opens the group info edit screen for this chat id with the current full
     * info already handed over.
     */
    private void openChatFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("chat_id", chat.id);
        GroupInfoEditActivity groupInfoEdit = new GroupInfoEditActivity();
        groupInfoEdit.updateChatExtras(chatFull3);
        groupInfoEdit.setArguments(bundle);
        presentFragment(groupInfoEdit);
    }

    private boolean onListTouch(View view) {
        showProfilePhoto();
        return false;
    }
    /**
     * ActionsPanel bound in the list's header row; onBindViewHolder case 10 and setupHeaderPreDraw
     * set it. It is separate from actionsPanel, the floating copy under the header.
     */
    private ActionsPanel headerView;
    /**
     * Tabs-and-pager row, created once in onCreateViewHolder case 8 and reused for every bind.
     */
    private GroupTabsView actionLayout;
    float scrollOffset;
    /**
     * Tag of the last tapped popup item; closing the popup clears it except for tag 5, and closing
     * the mute sheet clears it always.
     */
    private int maxScrollOffset;
    private boolean scrolling;
    private AvatarDrawable dataAdapter;
    private int rowHeight;
    private long dialogId;
    /**
     * Position of the tag labels row, or -1.
     */
    private int avatarRow;
    /**
     * Position of the location row, or -1; it exists only when full info carries a location.
     */
    private int boundRow;
    float animStart;
    /**
     * Position of the group link row, or -1 when the chat has neither a username nor an exported
     * invite.
     */
    private int dialogCount;
    /**
     * Position of the game binding row, or -1.
     */
    private int codesPosition;
    private int infoPosition;
    /**
     * Position of the tabs row. It exists only for members and is always the last row, and
     * NestedScrollLayout and scrollVerticallyBy check it against -1.
     */
    private int expandedRow;
    /**
     * Raw screen X of the last touch-down on a link cell; maxAvatarScale holds the raw Y.
     * showQuickPopup anchors its popup there.
     */
    private float minAvatarScale;
    /**
     * Position of the group settings row, or -1; it follows a spacer row.
     */
    private int reportRow;
    private float maxAvatarScale;
    AutoDeletePopupWrapper memberListAdapter;
    /**
     * True in landscape (screen width greater than height), set by updateScreenSize. It turns off
     * the avatar auto-scroll and changes popup placement and the tab mode.
     */
    boolean forceScroll;
    PopupWindow popupWindow2;
    boolean autoScrolling;
    private float cachedHeight;
    private boolean fromNearby;
    /**
     * Full info of the chat. Each chatInfoDidLoad replaces it but carries over the participant
     * list already held.
     */
    private TLRPC.ChatFull chatFull3;
    /**
     * Extra scroll distance per adapter position used by scrollToTop; a missing entry makes it
     * open the photo viewer instead.
     */
    HashMap<Integer, Integer> idIndexMap = new HashMap<>();
    /**
     * Action ids shared by getMenuTitle, getMenuIcon and addOptionItem. They equal ActionsPanel's
     * ACTION_ constants by value, which performAction switches on, so 12 is both menu_pin here and
     * ACTION_SILENCE there.
     */
    private final static int menu_add_member = 0;
    private final static int menu_mute = 1;
    private final static int menu_search = 3;
    private final static int menu_disband = 4;
    private final static int menu_save = 5;
    private final static int menu_more = 6;
    private final static int menu_settings = 7;
    private final static int menu_report = 8;
    private final static int menu_clear = 9;
    private final static int menu_leave = 10;
    private final static int menu_delete = 11;
    private final static int menu_pin = 12;
    private final static int menu_auto_delete = 13;
    private final static int menu_divider = 14;
    private final static int menu_video_call = 15;
    int chatType;
    GroupProfileAdapter adapter;
    private DividerView divider;
    private boolean isFirstLayout;
    private boolean hasLoaded;

    /**
     * Participant list being assembled from loaded pages; onParticipantsLoaded installs it into
     * chatFull3 after the full-list pass.
     */
    private TLRPC.ChatParticipants defaultSettings = new TLRPC.ChatParticipantsList();
    private int id;
    /**
     * Input channel for chatId, used for the saved-group state and the channel access check.
     */
    private TLRPC.InputChannel linkInfo;
    /**
     * Position of the actions header row; set only for members, else -1.
     */
    private int headerRow;
    /**
     * Members page of the tab pager.
     */
    private AvatarFrame membersView;


    /**
     * Bottom bar for selected media items; addTabLayout creates it hidden and setSelectionMode
     * shows or hides it.
     */
    private ChatTabPage.ChatTabView dataProvider;
    private float scaleStart;
    private float avatarX;
    private ImageFilterView avatarView2;


    /**
     * Rebuilds the overflow popup from headerView's overflow ids every time it opens. The id 6
     * entry that opened the menu is skipped, and id 14 becomes an 8dp grey spacer instead of an
     * item. The popup is then shown anchored at the overflow button.
     */
    private void showOverflowMenu(ActionsPanel.ActionButton item) {
        popupLayout.removeInnerViews();
        if (popupLayout.getSwipeBack() != null){
            popupLayout.getSwipeBack().closeForeground();
        }

        isFirstLayout = false;
        ArrayList<Integer> ids = headerView.getOverflowIds();

        for (int actionId : ids) {
            if (actionId == menu_more) {
                continue;
            }
            if (actionId == menu_divider) {
                FrameLayout blankPanel = new FrameLayout(getContext());
                blankPanel.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundGray));
                popupLayout.addItem(blankPanel, LayoutHelper.createFrame(-1, 8));
                continue;
            }
            // Every item except the last gets a divider; indexOf is exact here because refresh
            // adds each id at most once.
            addOptionItem(actionId, !(ids.indexOf(actionId) == ids.size() - 1));
        }
        showPopupWindow(item);
    }


    /**
     * Opens a location picker only while the connection is up and only when the chat info may be
     * edited. The chosen place is sent as the chat's geo point, with a channel input for
     * channel-type chats and a chat input otherwise.
     */
    private void openLocationPicker() {
        // 3 is the connected state
        if (getConnectionsManager().getConnectionState() != 3) {
            AndroidUtilities.showToast(LocaleController.getString("InternetError", R.string.InternetError));
            return;
        }
        if (!ChatUtils.canEditInfo(chat)) return;

        MomentLocationActivity activity = new MomentLocationActivity(null);
        Bundle args = new Bundle();
        args.putBoolean("finishAfterSelect", false);
        activity.setArguments(args);

        activity.delegate = new MomentLocationActivity.LocationDelegate() {
            @Override
            public void onLocationSelected(MomentLocationActivity.LocationInfo place) {
                // The picker removes itself from the stack first, so a closed or missing chat
                // still leaves the user back on this screen.
                activity.removeSelfFromStack();

                if (chat == null) return;

                TLRPC.GeoPointBase geo = new AuthTypes.GeoAddress();
                // A null place still sends a geo address, with its fields left at their defaults.
                if (place != null) {
                    geo.name = place.name;
                    geo.address = place.address;
                    geo.lat = place.lat;
                    geo._long = place.lng;
                }

                TLRPC.TlPeer _info;
                if (ChatUtils.isChannel(chat)){
                    _info = new TLRPC.InputChannel2();
                    _info.channel_id = chat.id;
                    _info.access_hash = chat.access_hash;
                }
                else {
                    _info = new TLRPC.InputChat2();
                    _info.chat_id = chat.id;
                    _info.access_hash = chat.access_hash;
                }

                getMessagesController().updateChatLocation(_info, geo);


            }

        };

        presentFragment(activity);
    }


    private void onDismissConfirmed(DialogInterface dialogInterface, int i) {
        finishFragment();
    }

    /**
     * Shows the action bar search view, creating it on first use, and hides title and subtitle.
     * Cancel restarts the selected page and restores the header through hideSearchBar. Typed text
     * is forwarded to the selected media page.
     */
    private void showSearch() {
        if (actionBar.getSearchView() == null) {
            actionBar.showSearchView(LocaleController.getString("", R.string.Search), new SearchView.SearchCallback() {
                @Override
                public void onLabelShown() {
                    notifyChildStop();
                }
                @Override
                public void onCancelClicked() {
                    notifyChildStart();
                    hideSearchBar();
                }
                @Override
                public void onSearchTextChanged(String text) {
                    notifyChildText(text);
                }
            });
        } else {
            actionBar.getSearchView().setVisibility(View.VISIBLE);
            actionBar.getSearchView().clearSearch();
        }
        notifyChildDestroy();
        subtitleView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);

        // Focus goes to the search field once it is visible, whether it was created now or shown
        // again.
        actionBar.getSearchView().requestSearchFocus();
    }


    /**
     * Only admins may edit tags, and only while full info does not lock them. The editor starts
     * from the current tag codes, and the result is sent with a channel or chat input peer like
     * openLocationPicker.
     */
    private void editTags(){
        if (!ChatUtils.isAdmin(chat) || ChatUtils.isTagsLocked(chatFull3)) return;

        TagsEditor fragment = new TagsEditor();
        fragment.setCallback(new TagsEditor.Callback() {
            @Override
            public void onTagsSelected(@NonNull ArrayList<Integer> tagCodes) {
                fragment.removeSelfFromStack();
                if (chat == null) return;

                TLRPC.TlPeer _info;
                if (ChatUtils.isChannel(chat)){
                    _info = new TLRPC.InputChannel2();
                    _info.channel_id = chat.id;
                    _info.access_hash = chat.access_hash;
                }
                else {
                    _info = new TLRPC.InputChat2();
                    _info.chat_id = chat.id;
                    _info.access_hash = chat.access_hash;
                }

                getMessagesController().updateChatTags(_info, tagCodes);

            }
        });
        fragment.setMode(TagsEditor.Mode.FOR_EDIT);

        if(chatFull3 != null) fragment.setSelectedTags(chatFull3.tagCodes);

        presentFragment(fragment);
    }


    /**
     * Leave confirmation: posts closeChats, hides the selection bar, then posts leaveChatRequested
     * with the negated chat id and the full info.
     */
    private void onLeaveConfirmed(DialogInterface dialogInterface, int i) {
        getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
        hideMenu(false);
        getNotificationCenter().postNotificationName(NotificationCenter.leaveChatRequested, (long) -chat.id, false, chatFull3, true);

    }


    /**
     * A call needs both a loaded chat and an activity; the activity is passed twice to VoipHelper.
     */
    private void startCall(){
        if (chat == null || getParentActivity() == null) return;
        VoipHelper.startGroupCall(getParentActivity(), chat, getParentActivity());
    }


    /**
     * Fills participants by user id from the full info; only megagroups whose full info is a
     * ChatFullBase with a participant list are read.
     */
    private void fillMembersMap(){

        if (chat == null || !chat.megagroup || !(chatFull3 instanceof TLRPC.ChatFullBase) || chatFull3.participants == null) return;

        for(int k = 0; k < chatFull3.participants.participants.size(); k++) {
            TLRPC.ChatParticipant2 ch = chatFull3.participants.participants.get(k);
            participants.put(ch.user_id, ch);
        }
    }

    /**
     * UI-thread handler for a participants page; loadedBefore is the admin flag of
     * loadParticipants. An admin-list reply clears the map and list, adds the admins, and ends by
     * starting the full-list load. A full-list reply also writes participants to storage, appends
     * users not yet present, installs the list into chatFull3 and rebuilds rows, so admins end up
     * first. An error only sets showMembers to false.
     */
    private void onParticipantsLoaded(TLRPC.RpcError error, TlObject response, boolean loadedBefore) {
        if (error == null){
            TLRPC.ChatFullInfo res = (TLRPC.ChatFullInfoResult) response;
            getMessagesController().putUsers(res.users, false);
            if (loadedBefore) {
                participants.clear();
                defaultSettings = new TLRPC.ChatParticipantsList();
            }
            else{
                getMessagesStorage().updateChannelUsers(chatId, res.participants);
            }
            getMessagesStorage().putUsersAndChats(res.users, null, true, true);

            for (int i = 0; i < res.participants.size(); i++) {

                // Each channel participant is wrapped as a ChatParticipantChannel so that group
                // code can read user_id, date and inviter_id in one place.
                TLRPC.ChatParticipantChannel part = new TLRPC.ChatParticipantChannel();
                part.channelParticipant = res.participants.get(i);
                part.inviter_id = res.participants.get(i).inviter_id;
                part.user_id = part.channelParticipant.user_id;
                part.date = part.channelParticipant.date;

                // Users already added, for example admins from the first pass, are not added a
                // second time.
                if (!participants.containsKey(part.user_id)){
                    defaultSettings.participants.add(part);
                    participants.put(part.user_id, part);
                }

                getMessagesController().putChannelParticipant(res.participants.get(i), chatId);
            }


        }
        else{
            showMembers = false;
        }

        // Cleared so that loadParticipants accepts the next request; after the admin pass this
        // lets the full-list load start below.
        hasLoaded = false;

        if (!loadedBefore) {
            if (chatFull3 != null) {
                chatFull3.participants = defaultSettings;
            }

            // The extra users and the excluded current user are dropped before the member list is
            // rebuilt from the new participant list.
            if (extraUsers.size() > 0) extraUsers.clear();
            if (currentUser != null) currentUser = null;
            // Order matters: memberIndices is rebuilt before the row positions and the adapters
            // read it.
            rebuildMemberList();
            computeRowPositions();
            if (adapter != null) adapter.notifyDataSetChanged();
            if (headerView != null) headerView.refresh();
            if (membersView != null) membersView.refreshAdapter();
        } else {
            loadParticipants(true, false);
        }
    }

    /**
     * Toggles the shared popup: a call while it shows only dismisses it. The window is built on
     * first use and reused. In landscape it opens below the anchor when the anchor is in the top
     * half of the screen and above it otherwise; in portrait it drops down from the anchor,
     * shifted right by a quarter of its width.
     */
    private void showPopupWindow(View view) {

        if (popupLayout == null) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        if (popupWindow == null) {
            popupWindow = new ActionBarPopupWindow(popupLayout, -2, -2);
            popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            popupWindow.setAnimationEnabled(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setClippingEnabled(true);
            popupWindow.setInputMethodMode(ActionBarPopupWindow.INPUT_METHOD_NOT_NEEDED);
            popupWindow.setSoftInputMode(0);
            // Measuring with an at-most 1000dp bound gives the popup its content size before
            // positioning.
            popupLayout.measure(View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(1000), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(1000), View.MeasureSpec.AT_MOST));
            popupWindow.getContentView().setFocusableInTouchMode(true);
            popupWindow.setOnCloseListener(new ActionBarPopupWindow.OnCloseListener() {
                @Override
                public void onClose() {
                    // Tag 5 opened the mute sheet, whose own close handler clears the value, so it
                    // is kept here.
                    if (maxScrollOffset != 5) {
                        maxScrollOffset = 0;
                    }
                }
            });
            popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // The menu key closes the popup on key-up of its first press.
                    if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP && popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
        // Measured again on every show because the items can change between shows.
        popupLayout.measure(
                View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(1000),
                        View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(1000),
                        View.MeasureSpec.AT_MOST));
        popupWindow.setFocusable(true);

        int[] pos = new int[2];
        view.getLocationOnScreen(pos);

        if (forceScroll){
            if (pos[1] < screenSize.y / 2){
                popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
                // For example, an anchor at y = 300 on a 1920px-high screen is in the top half, so
                // the popup opens at 300 plus the anchor height plus 32dp.
                popupWindow.showAtLocation(view, 0, pos[0] + view.getMeasuredWidth() / 2, pos[1] + view.getMeasuredHeight() + AndroidUtilities.dp(32));
            }
            else {
                popupWindow.setAnimationStyle(R.style.LeftAndBottomPopupWindowAnimation);
                // Lower half: the popup's bottom sits above the anchor by its own height plus the
                // anchor height.
                popupWindow.showAtLocation(view, 0, pos[0] + view.getMeasuredWidth() / 2, pos[1] - popupLayout.getMeasuredHeight() - view.getMeasuredHeight());
            }
        }
        else{
            headerView.getLocationOnScreen(pos);
            popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            popupWindow.showAsDropDown(view, view.getMeasuredWidth() / 4, 0);
        }

        popupWindow.startAnimation();

    }


    /**
     * Picks up the header row view as headerView if it is laid out, and schedules a single
     * pre-draw pass that syncs scrollY and the header layout before the next frame. The listener
     * removes itself, so later frames are not affected.
     */
    private void setupHeaderPreDraw(){
        if (fragmentView == null) return;
        if (headerRow != -1 && layoutManager != null){
            View header = layoutManager.findViewByPosition(headerRow);
            if (header instanceof ActionsPanel){
                headerView = (ActionsPanel) header;
            }
        }

        fragmentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (fragmentView != null) {
                    updateHeaderScroll();
                    updateProfileLayout();

                    fragmentView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });
    }


    /**
     * Hands the reply to the UI thread, after a delay when loadParticipants asked for one (300 ms
     * for a reload over existing entries).
     */
    private void postParticipantsResult(boolean loadedBefore, int delay, TlObject response, TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(() -> onParticipantsLoaded(error, response, loadedBefore), delay);
    }

    /**
     * For chat types above 2, moves a visible join button to the bottom centre, 20dp above the
     * edge.
     */
    private void updateAdContainer() {
        if (adContainer != null && adContainer.getVisibility() == View.VISIBLE && chatType > 2) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adContainer.getLayoutParams();
            params.topMargin = 0;
            params.bottomMargin = AndroidUtilities.dp(20);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            adContainer.setLayoutParams(params);
        }
    }


    /**
     * Requests an invite link once; a held link skips the request. On success it becomes
     * exportedInvite, which getInviteLink and the link row use, and restriction errors show a
     * message. In every case the rows are recomputed when the adapter exists, so the link row
     * appears once a link arrives.
     */
    private void loadExportedInvite() {
        if (exportedInvite != null) return;
        TLRPC.TL_channels_exportChannelInvite req = new TLRPC.TL_channels_exportChannelInvite();
        req.channel = getMessagesController().getInputChannel(chatId);

        getConnectionsManager().sendRequest(req, new RequestDelegate() {
            @Override
            public void run(TlObject response, TLRPC.RpcError error) {
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            exportedInvite = (TLRPC.ChatInvite) response;
                        }
                        else if (error.text.equals("CHANNEL_RESTRICTED") || error.text.equals("CHAT_RESTRICTED")) {
                            AutoDeletePicker.showRestrictedError(currentAccount, error, chatId);
                        }
                        if (adapter != null) computeRowPositions();
                    }
                });
            }
        });

    }


    /**
     * Gives the tabs row bottom padding equal to the selection bar's measured height. The Unit
     * return lets it serve as a Kotlin callback.
     */
    private Unit applyActionPadding(){
        if (actionLayout != null) {
            actionLayout.setPadding(actionLayout.getPaddingLeft(), actionLayout.getPaddingTop(),
                    actionLayout.getPaddingRight(), dataProvider.getMeasuredHeight());
        }

        return null;
    }

    /**
     * Counterpart of applyActionPadding that sets the tabs row's bottom padding back to 0.
     */
    private Unit clearActionPadding(){
        if (actionLayout != null) {
            actionLayout.setPadding(actionLayout.getPaddingLeft(), actionLayout.getPaddingTop(),
                    actionLayout.getPaddingRight(), 0 );
        }

        return null;
    }


    /**
     * Sets the list's bottom padding to getTopPadding, 120dp or 0, only when it differs, which
     * avoids a needless layout pass. The bottom glow offset follows the same value.
     */
    final void updateListPadding(){
        if (listView == null) return;

        int paddingConstraint = getTopPadding();
        if (listView.getPaddingBottom() != paddingConstraint){
            listView.setPadding(listView.getPaddingLeft(),  listView.getPaddingTop(),
                    listView.getPaddingRight(), paddingConstraint );
        }
        listView.setBottomGlowOffset(paddingConstraint);
    }


    /**
     * Icon per action id. Mute, save, pin and auto-delete pick between two icons from the current
     * state. For example, a ttl_period of 0 shows the clear-chat-on icon and any other period the
     * adjust icon. Ids without a case, such as 14, return 0.
     */
    private int getMenuIcon(int action){
        switch (action){
            case menu_add_member:
                return R.drawable.icon_info_addmember;
            case menu_mute:
                return getMessagesController().isDialogMuted(getDialogId())
                        ? R.drawable.icon_info_mute
                        : R.drawable.icon_info_unmute;
            case menu_search:
                return R.drawable.icon_sticker_more_share;
            case menu_disband:
                return R.drawable.icon_dropdown_menu_disbandgroup;
            case menu_save:
                return getMessagesController().isGroupSaved(linkInfo, null)
                        ? R.drawable.btn_group_info_unsavegroup_36
                        : R.drawable.btn_group_info_savegroup_36;
            case menu_more:
                return R.drawable.icon_info_more;
            case menu_settings:
                return R.drawable.icon_dropdown_menu_setting;
            case menu_report:
                return R.drawable.icon_dropdown_menu_reportgroup;
            case menu_clear:
                return R.drawable.icon_dropdown_menu_clear;
            case menu_leave:
                return R.drawable.icon_dropdown_menu_leavegroup;
            case menu_delete:
                return R.drawable.icon_dropdown_menu_delete1;
            case menu_pin:
                return isDialogPinnedInMain()
                        ? R.drawable.icon_dropdown_menu_unpin
                        : R.drawable.icon_dropdown_menu_pin;
            case menu_auto_delete: {
                int ttlPeriod = 0;
                if (chatFull3 != null) {
                    ttlPeriod = chatFull3.ttl_period;
                }
                return ttlPeriod == 0
                        ? R.drawable.icon_dropdown_menu_clearchat_on
                        : R.drawable.icon_dropdown_menu_adjust;
            }
            case menu_video_call:
                return R.drawable.icon_info_videocall;
        }

        return 0;
    }
    /**
     * Whether the group info may be edited; no shown method reads it.
     */
    private boolean canEditGroup;
    /**
     * Total height in pixels of the rows above the filler row, summed by computeRowPositions. The
     * filler row in onBindViewHolder sizes itself from it.
     */
    private int contentHeight;

    /**
     * Row of label chips (tags, game) inside the header, rebuilt on every updateProfileViews call.
     */
    private LinearLayout actionsLayout;
    /**
     * Full-size photo view shown behind the header when the profile is expanded; it lives inside
     * the BlurTarget that blurView samples.
     */
    ProfileActionsView actionBarHelper;
    /**
     * Row position field declared alongside the others; computeRowPositions does not assign it.
     */
    private int usernameRow;
    /**
     * Positions of the members card row and the statistics row, each -1 when absent.
     */
    private int addressRow, inviteRow;
    /**
     * Position of the filler row that non-members get at the end of the list.
     */
    private int dividerRow;
    private GradientDrawable headerBackground;
    /**
     * Position of the about-text row, or -1.
     */
    private int aboutRow;
    private String chatTitle;
    /**
     * Chat statistics from channelExpansionLoaded; while it is non-null, members may get the
     * statistics row.
     */
    private AuthTypes.ChannelStats chatFullInfo;
    private TLRPC.AccountPassword currentPassword;
    /**
     * Invite preview set by setChatInvite for a chat the user is not in. It supplies about text,
     * tags, location and the join path.
     */
    private TLRPC.ChatInviteLink chatFull2;
    private TLRPC.InputPeer savedChatPeer;
    private AuthTypes.GameTagField gameTag = null;

    /**
     * The case labels are the menu_ ids by value, from 0 for add member to 15 for the group call.
     * Id 14 has no case and yields an empty string, so the divider id never gets text. Mute, save,
     * pin and auto-delete texts flip with the current state.
     */
    private String getMenuTitle(int id) {
        String menuTitle = "";
        switch (id){
            // Add member
            case 0:
                menuTitle = LocaleController.getString("AddMember", R.string.AddMember);
                break;
            // Mute
            case 1:
                menuTitle = LocaleController.getString("", getMessagesController().isDialogMuted(getDialogId()) ? R.string.cancelSlience : R.string.Slience);
                break;
            // Share
            case 3:
                menuTitle = LocaleController.getString("Share", R.string.Share);
                break;
            // Leave mega
            case 4:
                menuTitle = LocaleController.getString("LeaveMegaMenu", R.string.LeaveMegaMenu);
                break;
            case 5:
                boolean savedToContacts = getMessagesController().isGroupSaved(linkInfo, null);
                menuTitle = LocaleController.getString(savedToContacts ? "cancelSaveGroupToContact" : "Save", savedToContacts ? R.string.cancelSaveGroupToContact : R.string.Save);
                break;
            case 6:
                menuTitle = LocaleController.getString("More", R.string.More);
                break;
            case 7:
                menuTitle = LocaleController.getString("GroupManage", R.string.GroupManage);
                break;
            // Invite links
            case 8:
                menuTitle = LocaleController.getString("GroupLink", R.string.GroupLink);
                break;
            // Clear history
            case 9:
                menuTitle = LocaleController.getString("clearChat", R.string.clearChat);
                break;
            // Transfer group
            case 10:
                menuTitle = LocaleController.getString("GroupTransfer", R.string.GroupTransfer);
                break;
            // Delete group
            case 11:
                menuTitle = LocaleController.getString("DisbandGroupMenu", R.string.DisbandGroupMenu);
                break;
            case 12:
                menuTitle = LocaleController.getString("", isDialogPinnedInMain() ? R.string.UnpinMessage : R.string.GroupPin);
                break;
            case 13:
                menuTitle = (chatFull3 != null ? chatFull3.ttl_period : 0) == 0 ?
                        LocaleController.getString("AutoDeleteMessages1", R.string.AutoDeleteMessages1)
                        :
                        LocaleController.getString("AutoDeleteMessages2", R.string.AutoDeleteMessages2);
                break;
            // Group call
            case 15:
                menuTitle = LocaleController.getString("GroupCallButton", R.string.GroupCallButton);
                break;

        }
        return menuTitle;
    }

    /**
     * Join button handler. With an invite preview, anonymous chats first fetch a random nickname
     * and go through the nickname dialog, and other chats join through the invite hash with an
     * empty nickname. Without a preview, the current user is added to the chat directly by chat
     * id.
     */
    private void onProfileClick(View v) {
        if (chatFull2 != null) {
            if (chat.anonymous) {
                loadRandomNickName();
            } else {
                sendNickname("");
            }
        } else {
            getMessagesController().addUserToChat(chatId, getUserConfig().getCurrentUser(), null, null, 0, null, false, this, 0);
        }
    }

/**
 * Rebuilds memberIndices from the full info's participant list and counts online members. The user
 * in currentUser is skipped. A member counts as online when the status expires after now, when it
 * is the current user, or when onlineUsers lists it. Extra users get indices after the real list.
 * The list is then sorted with compareParticipants, and a comparator exception is logged instead
 * of thrown.
 */
private void rebuildMemberList() {
    onlineCount = 0;
    int now = getConnectionsManager().getCurrentTime();
    // Full info of another type keeps the list empty and onlineCount at 0, and the member page
    // then falls back to plain positions.
    memberIndices.clear();
    if (chatFull3 instanceof TLRPC.GroupChatFull || chatFull3 instanceof TLRPC.ChatFullBase) {
        if (chatFull3.participants != null) {
            for (int i = 0; i < chatFull3.participants.participants.size(); i++) {
                TLRPC.ChatParticipant participant = chatFull3.participants.participants.get(i);
                TLRPC.User user = getMessagesController().getUser(participant.user_id);

                // Skip current user
                if (currentUser != null && user != null && user.id == currentUser.id) {
                    continue;
                }

                // Precedence groups this as (user, status and the expiry or self test) OR present
                // in onlineUsers. A user listed in onlineUsers therefore counts even without a
                // cached status.
                if (user != null && user.status != null
                        && (user.status.expires > now || user.id == getUserConfig().getClientUserId())
                        || getMessagesController().onlineUsers.containsKey(participant.user_id)) {
                    onlineCount++;
                }

                memberIndices.add(i);
            }

            // Handle extra users
            if (extraUsers.size() > 0) {
                extraPositions.clear();
                // Extra indices start right after the real list: 5 participants and 2 extra users
                // give indices 5 and 6.
                int insertIndex = chatFull3.participants.participants.size();

                for (int j = 0; j < extraUsers.size(); j++) {
                    TLRPC.User mutualUser = extraUsers.get(j);
                    if (mutualUser != null && mutualUser.status != null
                            && (mutualUser.status.expires > now || mutualUser.id == getUserConfig().getClientUserId())) {
                        onlineCount++;
                    }

                    // Add to member list after real participants
                    memberIndices.add(insertIndex);
                    extraPositions.put(insertIndex, j);
                    insertIndex++;
                }
            }
                try {
                    Collections.sort(memberIndices, (Integer o1, Integer o2) -> {
                        return compareParticipants(o1, o2);
                    });
                } catch (Exception e) {
                    FileLog.e(e);
                }


            // The members page is redrawn from the new order.
            if (membersView != null)
                membersView.refreshAdapter();
        }
    }

}

    /**
     * Built once and cached. The default gradient orientation of GradientDrawable is top to
     * bottom, so the action bar fades from the translucent profile colour at the top to
     * transparent.
     */
    private GradientDrawable getTopGradient() {
        if (headerBackground == null) {
            headerBackground = new GradientDrawable();
            headerBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            headerBackground.setColors(
                    new int[]{Theme.getColor("key_profile_translucent_bg"), Color.TRANSPARENT});
        }

        return headerBackground;
    }
    private void onDialogConfirmed(DialogInterface dialog, int which) {
        leaveOrRemoveUser(0);
    }

    /**
     * A new drawable per call, fading from transparent at the top to the translucent profile
     * colour at the bottom.
     */
    private GradientDrawable getBottomGradient() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setColors(new int[]{Color.TRANSPARENT, Theme.getColor("key_profile_translucent_bg")});
        return drawable;
    }

    /**
     * Refreshes header content from the cached chat and full info: badge icon, subtitle, title
     * with verified mark, avatar, location line and label chips. It returns early until createView
     * has built the views. It ends with updateProfileLayout because text changes alter the header
     * size.
     */
    private void updateProfileViews() {
        if(this.avatarView == null || this.titleView == null)
            return;
        needsMeasure = true;

        int state = getConnectionsManager().getConnectionState();
        String statusText = null;
        if (state == 2) {
            statusText = LocaleController.getString("WaitingForNetwork", R.string.WaitingForNetwork);
        } else if (state == 1) {
            statusText = LocaleController.getString("Connecting", R.string.Connecting);
        } else if (state == 5) {
            statusText = LocaleController.getString("Updating", R.string.Updating);
        } else if (state == 4) {
            statusText = LocaleController.getString("ConnectingToProxy", R.string.ConnectingToProxy);
        }
        // The invite row of the member page depends on canInviteMembers, so its flag is refreshed
        // with the header.
        isPendingScroll = checkPendingScroll();
        if (chatId != 0) {
            // The label chips are rebuilt from scratch, so the old ones are removed first.
            actionsLayout.removeAllViews();
            TLRPC.Chat getChat = getMessagesController().getChat(chatId);
            if (getChat != null) {
                chat = getChat;
            } else {
                getChat = chat;
            }
            avatarView2.setElevation(context.getResources().getDimension(R.dimen.groupIconElevation));
            avatarView2.setTranslationZ(context.getResources().getDimension(R.dimen.groupIconZ));

            avatarView2.setBackground(context.getResources().getDrawable(R.drawable.dialog_list_group_circle_bg));
            avatarView2.setImageDrawable(getChatIconDrawable(getChat));
            String newSubtitle;
            if (ChatUtils.isChannel(getChat)) {
                if (chatFull3 != null && (chat.megagroup || chatFull3.participants_count != 0 && !chat.admin && !chatFull3.can_view_participants)) {
                    // Megagroups with up to 200 members show exact counts. For example, 150
                    // members with 12 online read as the formatted '150 members, 12 online', and
                    // with 1 online only the member count is shown.
                    if (chat.megagroup && chatFull3.participants_count <= 200) {
                        int count = chatFull3.participants_count < 0 ? 0 : chatFull3.participants_count;
                        if (onlineCount > 1 && chatFull3.participants_count >= 0) {
                            newSubtitle = String.format("%s, %s", LocaleController.formatPluralString("Members", count), LocaleController.formatPluralString("OnlineCount", onlineCount));
                        } else {
                            newSubtitle = LocaleController.formatPluralString("Members", count);
                        }
                    } else {
                        // Larger megagroups and channels use formatShortNumber. The plural form is
                        // chosen from result[0], and that number's digits in the formatted string
                        // are replaced by the short form.
                        int result[] = new int[1];
                        int count = chatFull3.participants_count < 0 ? 0 : chatFull3.participants_count;
                        String shortNumber = LocaleController.formatShortNumber(count, result);
                        if (chat.megagroup) {
                            newSubtitle = LocaleController.formatPluralString("Members", result[0]).replace(String.format("%d", result[0]), shortNumber);
                        } else {
                            newSubtitle = LocaleController.formatPluralString("Subscribers", result[0]).replace(String.format("%d", result[0]), shortNumber);
                        }
                    }
                } else {
                    // Without full info, megagroups show the lower-cased Loading text, and
                    // channels show public or private by whether the 0x40 bit is set in the chat
                    // flags.
                    if (chat.megagroup) {
                        newSubtitle = LocaleController.getString("Loading", R.string.Loading).toLowerCase();
                    } else if ((getChat.flags & 0x40) != 0) {
                        newSubtitle = LocaleController.getString("ChannelPublic", R.string.ChannelPublic).toLowerCase();
                    } else {
                        newSubtitle = LocaleController.getString("ChannelPrivate", R.string.ChannelPrivate).toLowerCase();
                    }
                }
            } else {
                // Basic groups start from the chat's participants_count; the comment below covers
                // the loaded-list case.
                int count = getChat.participants_count;
                if (chatFull3 != null && chatFull3.participants != null) {
                    // For basic groups, the loaded participant list size, once loaded, takes
                    // precedence over the chat's participants_count.
                    count = chatFull3.participants.participants.size();
                }

                // A negative count or at most one online member shows the count alone; the user's
                // own presence alone never adds an online part.
                if (count < 0 || onlineCount <= 1) {
                    newSubtitle = LocaleController.formatPluralString("Members", count);
                } else {
                    newSubtitle = String.format("%s, %s", LocaleController.formatPluralString("Members", count), LocaleController.formatPluralString("OnlineCount", onlineCount));
                }
            }
            // The title is set only when it changed, avoiding a relayout for the same text.
            if (getChat.title != null && !titleView.getText().equals(getChat.title)) {
                chatTitle = getChat.title;
                titleView.setText(chatTitle);
            }
            if (getChat.verified) {
                Drawable verifiedDrawable = new VerifiedDrawable(Theme.verifiedBackgroundDrawable, Theme.verifiedCheckDrawable);
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, verifiedDrawable, null);
                titleView.setCompoundDrawablePadding(AndroidUtilities.dp(5));
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            applyVerifiedIcon(getChat, subtitleView);

            // Subtitle priority: a connection status text first, then the newSubtitle of a small
            // megagroup with someone online. After that comes the abbreviated count for channels
            // and megagroups with a non-zero count, and newSubtitle otherwise.
            if (statusText != null) {
                subtitleView.setText(statusText);
            } else if (chat.megagroup && chatFull3 != null && chatFull3.participants_count <= 200 && onlineCount > 0) {
                if (!subtitleView.getText().equals(newSubtitle)) {
                    subtitleView.setText(newSubtitle);
                }
            } else {
                if (ChatUtils.isChannel(chat) && chatFull3 != null && chatFull3.participants_count != 0 && (chat.megagroup || chat.broadcast)) {
                    int result[] = new int[1];
                    int count = chatFull3.participants_count < 0 ? 0 : chatFull3.participants_count;
                    String shortNumber = LocaleController.formatShortNumber(count, result);
                    if (chat.megagroup) {
                        subtitleView.setText(LocaleController.formatPluralString("Members", result[0]).replace(String.format("%d", result[0]), shortNumber));
                    } else {
                        subtitleView.setText(LocaleController.formatPluralString("Subscribers", result[0]).replace(String.format("%d", result[0]), shortNumber));
                    }
                } else {
                    if (!subtitleView.getText().equals(newSubtitle)) {
                        subtitleView.setText(newSubtitle);
                    }
                }
            }
            TLRPC.FileLocation photoBig = null;
            TLRPC.FileLocation photoSmall = null;
            boolean combinedAvatar = false;
            if (getChat.photo != null) {
                photoBig = getChat.photo.photo_big;
                photoSmall = getChat.photo.photo_small;

                if (getChat.photo.users != null) {
                    // When a composite bitmap can be built from the photo's users, it is used
                    // as the avatar instead of the small chat photo.
                    Bitmap bitmap = GroupAvatarBuilder.createCombinedBitmap(getChat.photo.users, AndroidUtilities.dp(42), AndroidUtilities.dp(42));
                    if (bitmap != null) {
                        avatarView.setImageBitmap(bitmap);
                        combinedAvatar = true;
                    }
                }

            }
            dataAdapter.setInfo(getChat);
            // A combined bitmap already set replaces the normal image load; otherwise the small
            // chat photo loads with the avatar drawable as placeholder.
            if (!combinedAvatar) {
                avatarView.setImage(photoSmall, "50_50", dataAdapter);
            }
            // The avatar's image is hidden while the photo viewer shows this same big photo;
            // willHidePhotoViewer shows it again.
            avatarView.getImageReceiver().setVisible(PhotoViewer.getInstance().isShowingImage(photoBig) ? false : true, false);

            actionBarHelper.update(getBigPhoto(), getChatPhotoSmall());

            // The location line shows when full info has a location. Otherwise it is visible only
            // when the invite preview has a formatted geo point, and in that case its text is left
            // as it was.
            if (ChatUtils.hasLocation(chatFull3)) {
                buttonsLayout.setVisibility(View.VISIBLE);
                statusView.setText(ChatUtils.getLocationText(chatFull3));
            } else {
                if (chatFull2 != null && !TextUtils.isEmpty(ChatUtils.formatGeoPoint(chatFull2.inputGeoPoint))) {
                    buttonsLayout.setVisibility(View.VISIBLE);
                } else {
                    buttonsLayout.setVisibility(View.GONE);
                }
            }

            // The game chip is added only once gameTag holds a value.
            if (ChatUtils.isGameBound(chatFull3) || ChatUtils.canShowGame(chat, chatFull3)) {
                if (gameTag != null) {
                    actionsLayout.addView(this.createLabelView(2, gameTag.name, R.drawable.icon_list_game),
                            LayoutHelper.createLinear(-2, 22, Gravity.CENTER_VERTICAL, 5, 0, 0, 0));
                }
            }

            // Tag chips come from the full info, else from the invite preview's tag codes.
            if (ChatUtils.hasTagCodes(chatFull3)) {
                String tag = ChatUtils.getTagsText(chatFull3);
                actionsLayout.addView(this.createLabelView(1, tag, -1),
                        LayoutHelper.createLinear(-2, 22, Gravity.CENTER_VERTICAL, 5, 0, 0, 0));
            } else if (chatFull2 != null && chatFull2.tagCodes.size() > 0) {
                String tag = ChatUtils.formatTagCodes(chatFull2.tagCodes);
                actionsLayout.addView(this.createLabelView(1, tag, -1),
                        LayoutHelper.createLinear(-2, 22, Gravity.CENTER_VERTICAL, 5, 0, 0, 0));
            }
            updateProfileLayout();
        }
    }
    /**
     * Handles the account password reply of the transfer flow and keeps it in currentPassword.
     * With a recovery-enabled password it opens TransferOwnerCheckFragment with type 1; otherwise
     * it asks the user to enable verification first. Errors only hide the loading view, and
     * exceptions are printed.
     */
    private void onTransferResponse(TLRPC.RpcError error, TlObject response) {
        loadingView.hide();
        if (error == null) {
            try {
                currentPassword = (TLRPC.AccountPassword)response;
                byte[] nonce = currentPassword.new_salt;
                // Extend the salt by 8 zero bytes
                byte[] bytes = new byte[nonce.length + 8];
                System.arraycopy(nonce, 0, bytes, 0, nonce.length);
                currentPassword.new_salt = bytes;
                if (currentPassword instanceof TLRPC.PasswordWithRecovery && currentPassword.has_recovery) {
                    Bundle args = new Bundle();
                    args.putInt("chat_id", chatId);
                    args.putInt("type", 1);
                    TransferOwnerCheckFragment fragment = new TransferOwnerCheckFragment(args);
                    fragment.setChatFull(chatFull3);
                    presentFragment(fragment);
                } else {
                    showAlert(
                            LocaleController.getString("TransferGroupHint", R.string.TransferGroupHint),
                            LocaleController.getString("EnableVerification", R.string.EnableVerification),
                            new OpenVerificationClick(this),
                            LocaleController.getString("", R.string.Cancel),
                            new CancelDismissClick(this)
                    );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds all row positions, rowCount and contentHeight in dp. Suppose canShowAbout allows
     * it, and a non-member views a chat with a username, an about text and no public link. That
     * gives a spacer (10), dialogCount 1 (61), aboutRow 2 (49), a spacer (61) and dividerRow 4.
     * So rowCount is 5 and contentHeight is 181 dp. A member gets the tabs (expandedRow) last.
     */
    private void computeRowPositions() {
        // Every row field is reset to -1 first, so rows that no longer apply drop out; any
        // position no field claims becomes a spacer row in getItemViewType. A member example,
        // assuming hasPublicLink is false: header 0, spacer 1, link 2, about 3, spacer 4, members
        // card 5, tabs 6. That gives rowCount 7 and 10 + 49 + 83 = 142dp.
        colorByIndex.clear();
        aboutRow = headerRow = avatarRow = codesPosition = boundRow = dialogCount = infoPosition = -1;
        addressRow = inviteRow = dividerRow = expandedRow = -1;
        contentHeight = 0;
        rowCount = 0;
        reportRow = -1;
        if(chatId > 0){
            if(chat != null && !ChatUtils.isUnavailable(chat)){
                // Only members get the actions header as row 0.
                if (ChatUtils.isMember(chat)) {
                    headerRow = rowCount++;
                }
                // Spacer row; it adds 10dp of content height.
                rowCount++;
                contentHeight += AndroidUtilities.dp(10);

                // The link row shows the public link, else the exported invite link once it is in.
                if(!TextUtils.isEmpty(chat.username) || exportedInvite != null){
                    dialogCount = rowCount++;
                    // The link row adds its 61dp only for non-members, who have no tabs row taking
                    // the remaining space.
                    if (!ChatUtils.isMember(chat))
                        contentHeight += AndroidUtilities.dp(61);
                }

                if(ChatUtils.isProfileAccessible(chat)){
                    if(chatFull3 != null && chatFull3.about.length() > 0){
                        aboutRow = rowCount ++;
                        contentHeight += AndroidUtilities.dp(49);
                    } else if(chatFull2 != null && !TextUtils.isEmpty(chatFull2.about)) {
                        aboutRow = rowCount ++;
                        contentHeight += AndroidUtilities.dp(49);
                    }
                }

                if (ChatUtils.hasTagCodes(chatFull3) || chatFull2 != null && chatFull2.tagCodes.size() > 0) {
                    avatarRow = rowCount++;
                }
                if (ChatUtils.hasLocation(chatFull3)) {
                    boundRow = rowCount++;
                }
                if (ChatUtils.isGameBound(chatFull3) || ChatUtils.canShowGame(chat, chatFull3)) {
                    codesPosition = rowCount++;
                }
                // Each of these rows is preceded by a spacer row
                if (ChatUtils.hasPublicLink(chat)) {
                    // Spacer row before the settings row.
                    rowCount++;
                    reportRow = rowCount++;
                }

                if(ChatUtils.isMember(chat)){
                    // The members card is for members who may manage the chat but are not its
                    // creator.
                    if (!ChatUtils.isCreator(chat) && ChatUtils.canManageChat(chat)) {
                        rowCount++;
                        addressRow = rowCount++;
                        contentHeight += AndroidUtilities.dp(83);
                    }
                    if(chatFullInfo != null && (chatFull2 == null || !ChatUtils.isMember(chat))){
                        rowCount++;
                        inviteRow = rowCount++;
                        contentHeight += AndroidUtilities.dp(110);
                    }
                    // The tabs row adds no height.
                    expandedRow = rowCount++;
                } else {
                    // Spacer row, then the filler row that pads the list for non-members.
                    rowCount++;
                    contentHeight += AndroidUtilities.dp(61);
                    dividerRow = rowCount++;
                }
            }
        } else if(chatId < 0 && !ChatUtils.isChannel(chat)){
            if (chatFull3 != null && !(chatFull3.participants instanceof TLRPC.HiddenParticipants)) {
                // For a negative chat id that is not a channel, one row per sorted member is
                // counted, unless participants are hidden.
                rowCount += memberIndices.size();
            }
        }
        // The adapter is notified after the fields are final, because getItemViewType reads them
        // immediately.
        notifyRowsChanged();
    }

    /**
     * Null when the chat has no photo; needs a non-null chat.
     */
    private TLRPC.FileLocation getBigPhoto() {
        return chat.photo != null ? chat.photo.photo_big : null;
    }

    private void postTransferResponse(TlObject response, TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(() -> onTransferResponse(error, response));
    }

    /**
     * Opens the ownership transfer check screen for this chat with the current full info.
     */
    private void openGroupTransfer() {
        Bundle args = new Bundle();
        args.putInt("chat_id", chatId);
        TransferOwnerCheckFragment fragment = new TransferOwnerCheckFragment(args);
        fragment.setChatFull(chatFull3);
        presentFragment(fragment);
    }

    /**
     * Height of the actions header row when it exists and has been bound; 0 otherwise.
     */
    private int getHeaderHeight() {
        return isHeaderVisible() && headerView != null ? headerView.getMeasuredHeight() : 0;
    }
    /**
     * Runs on the storage queue. The finally block releases the semaphore even when the read
     * throws, so the thread waiting in onFragmentCreate always continues.
     */
    private void loadChatSync(Semaphore semaphore) {
        try {
            chat = getMessagesStorage().getChatSync(chatId);
        } finally {
            semaphore.release();
        }
    }


    /**
     * Opens the profile of a tapped member. Index 11 is what the member page's manage row reports,
     * and it opens the group info screen instead. The current user is never opened, and anonymous
     * chats open only contacts.
     */
    private void openMemberProfile(int index) {
        if (index == 11) {
            openChatEdit();
            return;
        }

        ArrayList<TLRPC.ChatParticipant2> all = ChatUtils.getParticipants(chatFull3);

        // With a sorted list, the tapped row is mapped through memberIndices, and a row past its
        // end does nothing. An empty memberIndices uses the index directly.
        if (!memberIndices.isEmpty()) {
            if (index >= memberIndices.size()) {
                return;
            }
            index = memberIndices.get(index);
        }

        TLRPC.ChatParticipant2 chatParticipant = null;

        if (index >= 0 && index < all.size()) {
            chatParticipant = all.get(index);
        }

        int id = 0;

        if (chatParticipant != null) {
            id = chatParticipant.user_id;
        } else {
            // A row without a real participant is looked up among the extra users through
            // extraPositions.
            Integer pos = extraPositions.get(index);
            if (pos != null && extraUsers.size() > 0 && pos < extraUsers.size()) {
                id = extraUsers.get(pos).id;
            }
        }

        if (id != 0 && id != getUserConfig().getClientUserId()) {
            TLRPC.User user = getMessagesController().getUser(id);
            if (user != null) {
                if (chat.anonymous && !user.contact) {
                    return;
                }

                Bundle bundle = new Bundle();
                // In channel-type chats, a viewer without admin rights opening a non-contact gets
                // the privateBanned flag and this chat's id.
                if (ChatUtils.isChannel(chat) && !ChatUtils.hasAdminRights(chat)
                        && !getUserConfig().isContact(getMessagesController().getUser(id))) {
                    bundle.putBoolean("privateBanned", true);
                    bundle.putInt("chat_id", chat.id);
                }
                bundle.putInt("user_id", id);
                // A viewer who may ban members gets the profile's ban bar for this chat.
                if (ChatUtils.canKickFromSupergroup(chat)) {
                    bundle.putInt("ban_chat_id", chat.id);
                }
                if (chat != null) {
                    // Records that a member profile was opened from this chat.
                    NearbyManager.NearbyManagerHelper.reportUserOpened(id, 6, chat.id);
                }
                ProfileLauncher.open(getContext(), bundle);
            }
        }
    }
    private float avatarStartY;

    /**
     * Starts one participants request at a time: hasLoaded blocks further requests until
     * onParticipantsLoaded clears it. Nothing is sent before full info exists, and an admin load
     * is refused while participants is null. It asks for up to 200 participants from offset 0. A
     * reload over a non-empty map has its reply applied 300 ms later, and the request is bound to
     * this fragment's classGuid.
     */
    private void loadParticipants(boolean reload, boolean admin) {
        if (!hasLoaded && (participants != null || !admin) && chatFull3 != null) {
            hasLoaded = true;
            int delayExit = 0;
            if (!participants.isEmpty() && reload) {
                delayExit = 300;
            }
            final int delay = delayExit;
            final TLRPC.ChatParticipantsRequestBase request;

            // The admin flag picks the admin-list request; onParticipantsLoaded follows an admin
            // reply with the full list.
            request = admin ? new TLRPC.ChatParticipantsAdminRequest()
                    : new TLRPC.ChatParticipantsRequest();

            int reqId = getMessagesController().loadChatParticipants(chatId, request, 0, 200, (response, error) -> {
                postParticipantsResult(admin, delay, response, error);
            });
            getConnectionsManager().bindRequestToGuid(reqId, classGuid);
        }
    }

    /**
     * Applies admin settings to this chat; a chat id of 0 sends nothing.
     */
    private void updateChatSettings(TLRPC.ChatAdminSettings settings,
                                TLRPC.PhotoSizeBase photoBig,
                                TLRPC.PhotoSizeBase photoSmall) {
        if (chatId != 0) {
            getMessagesController().setChatAdminSettings(chatId, settings);
        }
    }

    /**
     * A public username gives a link built from the https scheme, MessagesController.linkPrefix
     * and the username, joined by slashes. Otherwise the exported invite's link is used, and with
     * neither the result is an empty string. Needs a non-null chat.
     */
    final String getInviteLink() {
        String invite = "";
        if (!TextUtils.isEmpty(chat.username)) {
            getMessagesController();
            invite = "https://" + MessagesController.linkPrefix + "/" + chat.username;
        } else if (exportedInvite != null) {
            invite = exportedInvite.link;
        }

        return invite;
    }

    /**
     * ChatRightsEditor callback. It stores the new rights on the channel participant. When the
     * chosen action code was 0 and the participant is channel-type, it replaces the inner
     * participant with a fresh one: ChannelParticipantNormal for returned action 1, the unknown
     * variant otherwise. The copy keeps user, date and rank and records the current user as
     * inviter.
     */
    private void applyAdminRights(TLRPC.ChannelParticipant n4,
                  ArrayList item2, int which,
                  TLRPC.ChatParticipant2 p,
                  int action,
                  TLRPC.ChatAdminRights rights,
                  TLRPC.BannedRights rights2,
                  String rank) {
        n4.admin_rights = rights;
        n4.banned_rights = rights2;

        if (((Integer)item2
                .get(which)) == 0) {
            if (p instanceof TLRPC.ChatParticipantChannel) {
                TLRPC.ChatParticipantChannel channelParticipant = (TLRPC.ChatParticipantChannel) p;
                if (action == 1) {
                    channelParticipant.channelParticipant = new TLRPC.ChannelParticipantNormal();
                } else {
                    channelParticipant.channelParticipant = new TLRPC.ChannelParticipantNormalUnknown();
                }
                channelParticipant.channelParticipant.inviter_id = getUserConfig().getClientUserId();
                channelParticipant.channelParticipant.user_id = channelParticipant.user_id;
                channelParticipant.channelParticipant.date = channelParticipant.date;
                channelParticipant.channelParticipant.rank = rank;
            }
        }
    }

    /**
     * Returns the page of the selected tab, or null without a tabs row or when the selected
     * position lies past pageViews, for instance just after the members page was removed.
     */
    private ViewGroup getSelectedTabView() {
        if (actionLayout != null
                && (actionLayout.tabLayout.getSelectedTabPosition() <= pageViews.size() - 1))
            return pageViews.get(actionLayout.tabLayout.getSelectedTabPosition());
        else return null;
    }

    /**
     * Restriction editor callback. It stores the rights, and when the chosen code was 1, the
     * returned action is 0 and the chat is a megagroup, it removes the user from the loaded list.
     * participants_count drops by one only on the first pass, which matches through the inner
     * channel participant. A second pass removes an entry with a matching plain user_id, and any
     * removal posts chatInfoDidLoad.
     */
    private void removeParticipant(TLRPC.ChannelParticipant n4,
                                   ArrayList item2,
                                   int which,
                                   TLRPC.ChatParticipant2 p,
                                   int action,
                                   TLRPC.ChatAdminRights adminRights,
                                   TLRPC.BannedRights bannedRights) {
        n4.admin_rights = adminRights;
        n4.banned_rights = bannedRights;

        if (((Integer)item2
                .get(which)) == 1) {
            if (action == 0 && chat.megagroup) {
                if (chatFull3 != null && chatFull3.participants != null) {
                    boolean changed = false;
                    for (int a = 0; a < chatFull3.participants.participants.size(); a++) {
                        TLRPC.ChatParticipant2 chatParticipant2 = chatFull3.participants.participants.get(a);
                        if (((TLRPC.ChatParticipantChannel) chatParticipant2).channelParticipant.user_id == p.user_id) {
                            chatFull3.participants_count--;
                            chatFull3.participants.participants.remove(a);
                            changed = true;
                            break;
                        }
                    }
                    for (int a = 0; a < chatFull3.participants.participants.size(); a++) {
                        TLRPC.ChatParticipant2 chatParticipant2 = chatFull3.participants.participants.get(a);
                        if (chatParticipant2.user_id == p.user_id) {
                            chatFull3.participants.participants.remove(a);
                            changed = true;
                            break;
                        }
                    }
                    if (changed) {
                        getNotificationCenter().postNotificationName(NotificationCenter.chatInfoDidLoad, chatFull3, 0, true, null);
                    }
                }
            }
        }
    }

    /**
     * 250dp for users in the chat and 190dp otherwise. It is also the list's top padding and the
     * starting scrollY, so row 0 rests right below the header.
     */
    final int getHeaderHeight2() {
        return hasChat() ? expandedHeight
                : AndroidUtilities.dp(190.0F);
    }

    /**
     * item2 maps the tapped dialog position which1 to an action code: 2 kicks, 0 edits admin
     * rights, and anything else edits restrictions. leaveOrRemoveUser receives which, while codes are read
     * at which1.
     */
    private void showMemberActions(ArrayList item2,
                                   int which,
                                   TLRPC.ChatParticipant2 p,
                                   TLRPC.ChannelParticipant n4,
                                   boolean contains,
                                   DialogInterface dialog1,
                                   int which1) {
        if (((Integer)item2
                .get(which1)) == 2) {
            // The which argument carries the user id passed from onParticipantLongClick, so the
            // kick removes that user instead of leaving the chat.
            leaveOrRemoveUser(which);

        } else if (((Integer)item2
                .get(which1)) == 0) {

            // The action code goes to the rights editor as its type, and the negated contains flag
            // is the last argument.
            ChatRightsEditor fragment = new ChatRightsEditor(p.user_id,
                    chatId,
                    n4.admin_rights,
                    n4.banned_rights,
                    n4.rank,
                    false,
                    ((Integer)item2
                            .get(which1)), !contains);

            fragment.setDelegate((action,
                                rights,
                                rights2,
                                rank) -> {
                applyAdminRights(n4, item2, which1, p, action, rights, rights2, rank);
            });
            presentFragment(fragment);
        } else {
            // Other codes open the member restriction editor with the chat's default banned
            // rights; its result goes to removeParticipant.
            MemberRightsEditor fr = new MemberRightsEditor(currentAccount,
                    n4.user_id,
                    chatId,
                    n4.admin_rights,
                    n4.banned_rights,
                    chatFull3.defaultBannedRight,
                    ((Integer)item2
                    .get(which1)),
                    true,
                    false);

            fr.setDelegate((action,
                               rights,
                               rights2) -> {
                removeParticipant(n4, item2, which1, p, action, rights, rights2);
            });
            presentFragment(fr);
        }
    }


    /**
     * A true reply closes the nickname dialog and joins with the name. Any other reply, including
     * an error, keeps the dialog open and shows the name-unavailable toast.
     */
    private void onNickNameChecked(TlObject response, AlertDialog progressDialog,
                                   String nickName) {
        if (response instanceof TLRPC.TL_boolTrue) {
            progressDialog.dismiss();
            sendNickname(nickName);
        } else {
            showToast(LocaleController.getString("GroupNickNameNotAvailable", R.string.GroupNickNameNotAvailable));
        }
    }

    /**
     * Badge drawable precedence: a game-bound chat first, then for channel types anonymous,
     * megagroup or channel, and the plain group icon for the rest.
     */
    private Drawable getChatIconDrawable(TLRPC.Chat localChat) {
        Drawable iconDrawable = null;
        if (ChatUtils.isGameBound(chatFull3)) {
            iconDrawable = Theme.gameGroupDrawable;
        } else {
            if (ChatUtils.isChannelType(localChat)) {
                if (chat.anonymous) {
                    iconDrawable = Theme.anonymousGroupDrawable;
                } else {
                    if (chat.megagroup) {
                        iconDrawable = Theme.supergroupDrawable;
                    } else {
                        iconDrawable = Theme.channelDrawable;
                    }
                }

            } else {
                iconDrawable = Theme.groupDrawable;
            }
        }
        return iconDrawable;
    }

    /**
     * Network callback that moves the name-check result to the UI thread; the error argument is
     * not read.
     */
    private void onNickNameSet(AlertDialog progressDialog, String nickName, TlObject response,
                               TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(() -> {
            onNickNameChecked(response, progressDialog, nickName);
        });
    }

    /**
     * Resource form of getChatIconDrawable with the same precedence.
     */
    private int getChatIconResource(TLRPC.Chat localChat) {
        int resource = 0;
        if (ChatUtils.isGameBound(chatFull3)) {
            resource = R.drawable.icon_groupinfo_sign_gamegroup;
        } else {
            if (ChatUtils.isChannelType(localChat)) {
                if (chat.anonymous) {
                    resource = R.drawable.icon_info_anonymous_b;
                } else if (chat.megagroup) {
                    resource = R.drawable.icon_groupinfo_sign_supergroup;
                } else {
                    resource = R.drawable.icon_groupinfo_channel;
                }
            } else {
                resource = R.drawable.icon_groupinfo_sign_group;
            }
        }
        return resource;
    }

    /**
     * An empty field sends nothing. Otherwise the name is checked against the invite hash, and the
     * reply reaches onNickNameChecked on the UI thread.
     */
    private void onNickNameSubmit(DialogGroupNicknameBinding b, AlertDialog progressDialog,
                                  View button1) {
        String editable = b.nickNameInput.getText().toString();
        if (TextUtils.isEmpty(editable)) {
            return;
        }
        AuthTypes.CheckNickNameRequest check = new AuthTypes.CheckNickNameRequest();
        check.hash = inviteHash;
        check.nickName = editable;

        getConnectionsManager().sendRequest(check, (response, error2) -> {
            this.onNickNameSet(progressDialog, editable, response, error2);
        });
    }

    /**
     * Chat-type label: anonymous group, supergroup or channel for channel types, and the group
     * label otherwise.
     */
    private String getChatTitle(TLRPC.Chat localChat) {
        String title;
        if (ChatUtils.isChannelType(localChat)) {
            if (chat.anonymous) {
                title = LocaleController.getString("AnonymousGroup", R.string.AnonymousGroup);
            } else if (chat.megagroup) {
                title = LocaleController.getString("SuperGroupIntroTitle", R.string.SuperGroupIntroTitle);
            } else {
                title = LocaleController.getString("Channel", R.string.Channel);
            }
        } else {
            title = LocaleController.getString("GroupIntroTitle", R.string.GroupIntroTitle);
        }
        return title;
    }

    private static void dismissDialog(AlertDialog progressDialog, View button1) {
        progressDialog.dismiss();
    }

    /**
     * 120dp only for a non-member whose list has the filler row and whose chatType is above 2; 0
     * otherwise.
     */
    final int getTopPadding() {
        return (chat != null
                && (ChatUtils.isNotMember(chat)
                && dividerRow != -1
                && chatType > 2)) ?
                AndroidUtilities.dp(120.0F) :
                0;
    }
    /**
     * Comparator for memberIndices. part1 and user1 belong to o2, part2 and user2 to o1, so a
     * return of 1 places o2 first. For example, o1 expiring at 1000 and o2 at 2000 gives type1 =
     * 2000 > type2 = 1000 and a return of 1, so o2 is listed first and more recent activity comes
     * first.
     */
    private int compareParticipants(Integer o1, Integer o2) {
        int type1;
        int type2;
        TLRPC.ChatParticipant2 part1 = null;
        // Indices past the real list are extra users; they have no participant record and are
        // found through extraPositions.
        if (o2 < chatFull3.participants.participants.size()) {
            part1 = chatFull3.participants.participants.get(o2);
        }
        TLRPC.ChatParticipant2 part2 = null;
        if (o1 < chatFull3.participants.participants.size()) {
            part2 = chatFull3.participants.participants.get(o1);
        }
        TLRPC.User user1 = null;
        if (part1 != null) {
            user1 = getMessagesController().getUser(chatFull3.participants.participants.get(o2).user_id);
        } else {
            Integer pos = extraPositions.get(o2);
            if (pos != null) {
                user1 = extraUsers.get(pos);
            }
        }
        TLRPC.User user2 = null;
        if (part2 != null) {
            user2 = getMessagesController().getUser(chatFull3.participants.participants.get(o1).user_id);
        } else {
            Integer pos = extraPositions.get(o1);
            if (pos != null) {
                user2 = extraUsers.get(pos);
            }
        }
        // In channel-type chats the creator comes first. Between a ChannelParticipantNormal and
        // another non-creator type, the Normal entry is placed first. Two Normal entries fall
        // through to the activity order.
        if (ChatUtils.isChannel(chat)) {
            if (part1 != null && part2 != null) {
                if (!(((TLRPC.ChatParticipantChannel) part1).channelParticipant instanceof TLRPC.ChannelParticipantNormal) || !(((TLRPC.ChatParticipantChannel) part2).channelParticipant instanceof TLRPC.ChannelParticipantNormal)) {
                    if (((TLRPC.ChatParticipantChannel) part1).channelParticipant instanceof TLRPC.ChannelParticipantCreator) {
                        return 1;
                    } else if (((TLRPC.ChatParticipantChannel) part2).channelParticipant instanceof TLRPC.ChannelParticipantCreator) {
                        return -1;
                    } else if (((TLRPC.ChatParticipantChannel) part1).channelParticipant instanceof TLRPC.ChannelParticipantNormal) {
                        return 1;
                    } else if (((TLRPC.ChatParticipantChannel) part2).channelParticipant instanceof TLRPC.ChannelParticipantNormal) {
                        return -1;
                    }
                }
            } else if (part1 != null) {
                if (((TLRPC.ChatParticipantChannel) part1).channelParticipant instanceof TLRPC.ChannelParticipantCreator) {
                    return 1;
                } else if (((TLRPC.ChatParticipantChannel) part1).channelParticipant instanceof TLRPC.ChannelParticipantNormal) {
                    return 1;
                }
            } else if (part2 != null) {
                if (((TLRPC.ChatParticipantChannel) part2).channelParticipant instanceof TLRPC.ChannelParticipantCreator) {
                    return -1;
                } else if (((TLRPC.ChatParticipantChannel) part2).channelParticipant instanceof TLRPC.ChannelParticipantNormal) {
                    return -1;
                }
            }
        } else {
            // In basic groups the creator comes first, then admins, then other members; two admins
            // fall through to the activity order.
            if (part1 != null && part2 != null) {
                if (!(part1 instanceof TLRPC.ChatParticipantAdmin) || !(part2 instanceof TLRPC.ChatParticipantAdmin)) {
                    if (part1 instanceof TLRPC.ChatParticipantCreator) {
                        return 1;
                    } else if (part2 instanceof TLRPC.ChatParticipantCreator) {
                        return -1;
                    } else if (part1 instanceof TLRPC.ChatParticipantAdmin) {
                        return 1;
                    } else if (part2 instanceof TLRPC.ChatParticipantAdmin) {
                        return -1;
                    }
                }
            } else if (part1 != null && (part1 instanceof TLRPC.ChatParticipantCreator || part1 instanceof TLRPC.ChatParticipantAdmin)) {
                return 1;
            } else if (part2 != null && (part2 instanceof TLRPC.ChatParticipantCreator || part2 instanceof TLRPC.ChatParticipantAdmin)) {
                return -1;
            }
        }
        // The current user and users with hidden status count as active right now
        if (user1 != null && user1.status != null) {
            if (user1.id == getUserConfig().getClientUserId() || getMessagesController().onlinePrivacy.containsKey(user1.id)) {
                type1 = getConnectionsManager().getCurrentTime() + 50000;
            } else {
                type1 = user1.status.expires;
            }
        } else {
            type1 = 0;
        }
        if (user2 != null && user2.status != null) {
            if (user2.id == getUserConfig().getClientUserId() || getMessagesController().onlinePrivacy.containsKey(user2.id)) {
                type2 = getConnectionsManager().getCurrentTime() + 50000;
            } else {
                type2 = user2.status.expires;
            }
        } else {
            type2 = 0;
        }
        // Final order by activity: positive expiries from latest to earliest, then negative values
        // with the higher one first, then users without a status (0) last.
        if (type1 > 0 && type2 > 0) {
            if (type1 > type2) {
                return 1;
            } else if (type1 < type2) {
                return -1;
            }
            return 0;
        } else if (type1 < 0 && type2 < 0) {
            if (type1 > type2) {
                return 1;
            } else if (type1 < type2) {
                return -1;
            }
            return 0;
        } else if (type1 < 0 && type2 > 0 || type1 == 0 && type2 != 0) {
            return -1;
        } else if (type2 < 0 && type1 > 0 || type2 == 0 && type1 != 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Asks before leaving. Broadcast channels get the channel leave text, and every other chat
     * gets the delete-and-exit text. Confirming leaves through leaveOrRemoveUser.
     */
    private void showLeaveAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        String message;
        if (ChatUtils.isChannelDialog(chatId, currentAccount) && !chat.megagroup) {
            message = ChatUtils.isChannelDialog(chatId, currentAccount) ? LocaleController.getString("ChannelLeaveAlert", R.string.ChannelLeaveAlert) : LocaleController.getString("AreYouSureDeleteAndExit", R.string.AreYouSureDeleteAndExit);

        } else {
            message = LocaleController.getString("AreYouSureDeleteAndExit", R.string.AreYouSureDeleteAndExit);
        }
        builder.setMessage(message);

        builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
        // Confirming calls leaveOrRemoveUser with 0.
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), (dialogInterface, i) -> {
            leaveOrRemoveUser(0);
        });
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        showDialog(builder.create());
    }

    /**
     * Shows the loading view and requests the account password settings with flags 10. The reply
     * goes through postTransferResponse to onTransferResponse, which continues the ownership
     * transfer flow.
     */
    private void loadBannedList() {
        loadingView.show();
        final TLRPC.TL_account_getPassword r = new TLRPC.TL_account_getPassword();

        getConnectionsManager().sendRequestWithFlags(r, (response, error) -> {
            this.postTransferResponse(response, error);
        }, 10);
    }

    /**
     * Banned rights of the current user's own channel participant entry; null when participants
     * are not loaded, the entry is missing or it is not channel-type.
     */
    private TLRPC.BannedRights getCurrentBannedRights() {
        if (participants != null) {
            TLRPC.ChatParticipant2 part = participants.get(getUserConfig().getClientUserId());
            if (part instanceof TLRPC.ChatParticipantChannel) {
                TLRPC.ChannelParticipant channelParticipant = ((TLRPC.ChatParticipantChannel) part).channelParticipant;
                if (channelParticipant != null) {
                    return channelParticipant.banned_rights;
                }
            }
        }

        return null;
    }

    /**
     * Opens the group info screen for this chat; openMemberProfile uses it for the manage row.
     */
    private void openChatEdit() {
        Bundle bundle = new Bundle();
        bundle.putInt("chat_id", chatId);
        GroupInfoFragment fragment = new GroupInfoFragment(bundle);
        fragment.setChatInfo(chatFull3);
        presentFragment(fragment);
    }

    private TLRPC.FileLocation getChatPhotoSmall() {
        TLRPC.ChatPhoto photo = chat.photo;
        return photo != null ? photo.photo_small : null;
    }
    /**
     * 0 or 1, recording whether the action bar background was set to the discovery colour in the
     * collapsed path of updateProfileLayout.
     */
    private int backgroundState;
    boolean isAnimating;
    private float animationStartValue;
    int lastSelectedAction;
    private int lastPosition;
    private boolean editMode;
    private float yOffset;
    private float flingVelocity;
    /**
     * Header expansion animator created in createView; its updates go to applyExpansionProgress
     * through alphaRange.
     */
    private ValueAnimator animator;
    private FrameLayout headerFrame;
    boolean animating;

    /**
     * Central layout pass run on scroll changes, transition frames and content updates. It keeps
     * the list below the action bar and derives progressFractionProfile. Past the header height it
     * runs the photo-expansion path; during the mode-2 open transition, animationProgress drives
     * positions; otherwise the collapsed-header path scales the avatar and fades header parts.
     */
    private void updateProfileLayout() {

        int statusBarOffset = actionBar.occupiesStatusBar() ? AndroidUtilities.statusBarHeight : 0;
        int bah = ActionBar.getCurrentActionBarHeight() + statusBarOffset;
        if (listView != null && !animateLayout) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
            // The margin is written only when it differs, so a pass with an unchanged bar height
            // does not request a layout.
            if (params.topMargin != bah) {
                params.topMargin = bah;
                listView.setLayoutParams(params);
            }
        }
        if (needsMeasure) {
            // A spec of 0 is UNSPECIFIED with size 0, so the header is measured at its natural
            // content size.
            headerLayout.measure(0, 0);
            needsMeasure = false;
        }

        if (avatarView == null) {
            return;
        }

        // For example, a 250dp header with scrollY at 125dp gives 0.5, and anything from the
        // header height up gives 1.
        float progressFractionProfile = Math.min(1f, scrollY / getHeaderHeight2());

        listView.setTopGlowOffset((int) scrollY);
        // Overscroll glow is off while the list is between the header height and the full photo
        // height, and on elsewhere.
        listView.setOverScrollMode(scrollY > getHeaderHeight2() && scrollY < listView.getMeasuredWidth() - bah ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);

        float badgeOffset;
        if (chat != null && chat.verified) {
            badgeOffset = AndroidUtilities.dp(25);
        } else {
            badgeOffset = 0;
        }

        float offsetTop = actionBar.occupiesStatusBar() ? AndroidUtilities.statusBarHeight : 0;
        offsetTop += (ActionBar.getCurrentActionBarHeight() - AndroidUtilities.dp(20)) * progressFractionProfile;

        float minOffsetY = -getHeaderHeight2() + badgeOffset;
        // At fraction 0 the avatar sits one header height above its resting place plus the status
        // bar; at 1 it sits at the badge offset plus the status bar and the bar height minus 20dp.
        avatarY = (badgeOffset - minOffsetY) * progressFractionProfile + minOffsetY + offsetTop;
        float minY = AndroidUtilities.dp(4) + AndroidUtilities.statusBarHeight;
        int barHeight = actionBar.getBarHeight();

        // Header Y, blending from 4dp below the status bar at 0 to 85dp plus the bar height and
        // badge offset at 1.
        cachedHeight = (AndroidUtilities.dp(85) + barHeight + badgeOffset - minY) * progressFractionProfile + minY;

        float value;
        if (animateLayout) {
            value = animationStartValue;
        } else {
            value = scrollY;
        }

        if (value > getHeaderHeight2() || animating) {
            // yOffset is the share of the way from the header height to the full photo size (list
            // width minus the bar). For example, a header of 750px, width 1080 and bar 200 give a
            // range of 130px, so a value of 763 gives 0.1.
            yOffset = Math.max(0f, Math.min(1f, (value - getHeaderHeight2()) / (listView.getMeasuredWidth() - bah - getHeaderHeight2())));
            // The avatar grows from 1.0 to about 1.119 over the first tenth of that range and then
            // stays there.
            avatarScaleMin = Math.min(1f, yOffset * 10f) * 0.11904764f + 1f;

            cachedHeight = value - getHeaderHeight2() + cachedHeight;

            // animation speed factor from the fling velocity, clamped between 1100dp and 2000dp
            float velocityAmp = Math.min(AndroidUtilities.dpf(2000), Math.max(AndroidUtilities.dpf(1100), Math.abs(flingVelocity)))
                    / AndroidUtilities.dpf(1100);

            // Below a tenth of the way and without an active scroll, the profile collapses back.
            // For example, a start of 0.6 and velocityAmp 1 give a 150 ms reverse; landscape runs
            // it with duration 0.
            if (!scrolling && !(yOffset >= 0.1f)) {
                if (animating) {
                    animating = false;
                    isAnimating = false;
                    animator.cancel();
                    float start = AndroidUtilities.lerp(alphaRange, expandProgress);
                    alphaRange[0] = start;
                    alphaRange[1] = 0;
                    if (!forceScroll)
                        animator.setDuration((long) (start * 250f / velocityAmp));
                    else animator.setDuration(0);
                    BackupImageView headerImageView = actionBarHelper.getAvatarView();
                    if (headerImageView != null)
                        avatarView.setPlaceholder(headerImageView.getImageReceiver().getDrawable());
                    avatarView.setProgress(1);
                    avatarView.setVisibility(View.VISIBLE);
                    actionBarHelper.setVisibility(View.GONE);
                    animator.start();
                }
                // Without a running animation, the collapsed header is snapped into place at the
                // centred position.
                if (animator == null || !animator.isRunning()) {
                    float x = avatarX = (AndroidUtilities.displayMetrics.widthPixels - headerLayout.getMeasuredWidth()) / 2f;
                    headerLayout.setTranslationX(x);
                    avatarView.setScaleX(avatarScaleMin);
                    avatarView.setScaleY(avatarScaleMin);
                    headerLayout.setTranslationY(cachedHeight);

                    actionsPanel.setTranslationY(cachedHeight + headerLayout.getMeasuredHeight());
                    avatarView.setTranslationY(avatarY);

                    avatarView2.setTranslationX(AndroidUtilities.dp(34));
                    avatarView2.setTranslationY(avatarY + AndroidUtilities.dp(68));
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) avatarView.getLayoutParams();
                    if (layoutParams.width != AndroidUtilities.dp(100) || layoutParams.height != AndroidUtilities.dp(100)) {
                        layoutParams.width = AndroidUtilities.dp(100);
                        layoutParams.height = AndroidUtilities.dp(100);
                        avatarView.setLayoutParams(layoutParams);
                    }
                }
            } else {
                // Past the threshold the photo expands. For example, a start of 0.2 and
                // velocityAmp 1 give a 200 ms animation. The listener removes itself at the end,
                // hides the avatar and shows the full photo view; at the start it loads that photo
                // into the avatar.
                if (!animating) {
                    animating = true;
                    animator.cancel();
                    float start = AndroidUtilities.lerp(alphaRange, expandProgress);
                    alphaRange[0] = start;
                    alphaRange[1] = 1;
                    animator.setDuration((long) ((1f - start) * 250f / velocityAmp));
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animator.removeListener(this);
                            avatarView.reset();
                            avatarView.setVisibility(View.GONE);
                            actionBarHelper.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            avatarView.setImage(actionBarHelper.getLocation(0), null, avatarView.getImageReceiver().getDrawable());
                            actionBarHelper.reset();
                        }
                    });
                    animator.start();
                }

                // The full photo view covers the list width and the scrolled height plus the bar,
                // and it is relaid out only when either changes.
                ViewGroup.LayoutParams layoutParams = actionBarHelper.getLayoutParams();
                int width = listView.getMeasuredWidth();
                float bottom = value + bah;
                int height = (int) bottom;
                if (layoutParams.width != width || layoutParams.height != height) {
                    layoutParams.width = width;
                    layoutParams.height = height;
                    actionBarHelper.requestLayout();
                }
                // Once the animation has finished, the fixed expanded styling is applied; it
                // matches applyExpansionProgress at 1.
                if (!animator.isRunning()) {
                    // During the mode-2 transition the header is offset up by 50dp × (1 -
                    // progress); otherwise the offset is 0.
                    float arrowTranslation = -(1f - animationProgress) * AndroidUtilities.dp(animateLayout && animationMode == 2 ? 50 : 0);
                    titleView.setTextSize(16);
                    subtitleView.setTextSize(14);
                    statusView.setTextSize(14);
                    needsMeasure = true;
                    titleView.setTextColor(0xffffffff);
                    copyImage.setColorFilter(0xffffffff);
                    subtitleView.setTextColor(0xffffffff);
                    statusView.setTextColor(0xffffffff);
                    actionsPanel.setColors(0x29000000, 0xffffffff);
                    headerLayout.setGravity(Gravity.START);
                    float x = avatarX = AndroidUtilities.dpf(20) - headerLayout.getLeft();
                    headerLayout.setTranslationX(x);

                    headerLayout.setTranslationY(bottom - (headerLayout.getMeasuredHeight() + getHeaderHeight()) + arrowTranslation);
                    avatarView2.setTranslationY(bottom - (headerLayout.getMeasuredHeight() + getHeaderHeight()) + arrowTranslation);
                    x = -AndroidUtilities.displayMetrics.widthPixels / 2f + AndroidUtilities.dp(31);
                    avatarView2.setTranslationX(x);
                    ViewGroup.LayoutParams layoutParams1 = avatarView2.getLayoutParams();
                    layoutParams1.width = AndroidUtilities.dp(22);
                    layoutParams1.height = AndroidUtilities.dp(22);
                    avatarView2.setPadding(AndroidUtilities.dp(4), AndroidUtilities.dp(4), AndroidUtilities.dp(4), AndroidUtilities.dp(4));
                    avatarBlock.setPadding(AndroidUtilities.dp(26), 0, 0, 0);
                    ViewGroup.LayoutParams layoutParams2 = blurView.getLayoutParams();
                    layoutParams2.height = AndroidUtilities.dp(5) + headerLayout.getMeasuredHeight() + getHeaderHeight();
                    blurView.setTranslationY(bottom - (AndroidUtilities.dp(5) + headerLayout.getMeasuredHeight() + getHeaderHeight()) + arrowTranslation);
                    blurView.setVisibility(View.VISIBLE);
                    actionsPanel.setTranslationY(bottom - getHeaderHeight());
                    actionBar.setBackground(getTopGradient());
                    iconDrawable.setColorFilter(new PorterDuffColorFilter(Theme.getColor(Theme.key_profile_accent), PorterDuff.Mode.MULTIPLY));

                }
                // fully expanded: open the chat photo in the photo viewer
                if (scrollY >= AndroidUtilities.displayMetrics.widthPixels && !PhotoViewer.getInstance().isVisible() && isAnimating) {
                    isAnimating = false;
                    PhotoViewer.getInstance().setParentActivity(getParentActivity());
                    PhotoViewer.getInstance().openPhoto(chat.photo.photo_big, photoViewerProvider);
                }
            }
        }

        // Mode-2 open transition: the header moves from the action bar's title line while the
        // avatar grows. For example, progress 1 gives a scale of 1 + 1.4285715, about 2.43, and a
        // corner radius driven by the same progress.
        if (animateLayout && animationMode == 2) {
            float statusOffset = actionBar.occupiesStatusBar() ? AndroidUtilities.statusBarHeight : 0;
            float start = ActionBar.getCurrentActionBarHeight() / 2f + statusOffset - AndroidUtilities.density * 21f;
            float val = actionBar.getTranslationY() + start;

            headerLayout.setTranslationX(0);
            headerLayout.setTranslationY((float) Math.floor(val) + AndroidUtilities.dp(1.3f));
            avatarScaleMin = animationProgress * 1.4285715f + 1f;
            float radius = AndroidUtilities.dpf(50);
            avatarView.setRoundRadius((int) androidx.appcompat.graphics.drawable.d_2.a(0f, radius, animationProgress, radius));
            float ceilVal = (float) Math.ceil(val);
            avatarView.setTranslationY((0f - ceilVal) * animationProgress + ceilVal);
            avatarView.setScaleX(avatarScaleMin);
            avatarView.setScaleY(avatarScaleMin);
            actionBar.setBackButtonImage(ColorUtils.blendARGB(Theme.getColor("actionBarDefaultIcon"), 0xffffffff, animationProgress), false);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) avatarView.getLayoutParams();
            float size = AndroidUtilities.dpf(100);
            layoutParams.width = layoutParams.height = (int) androidx.appcompat.graphics.drawable.d_2.a((scrollY + bah) / avatarScaleMin, size, animationProgress, size);
            avatarView.requestLayout();
        } else if (scrollY <= getHeaderHeight2()) {

            avatarScaleMin = org.normebex.messenger.video.InterpolatorUtils.interpolate(getHeaderHeight2() - scrollY, getHeaderHeight2(), 0.5f, 1f);
            if (scrollY == 0 && backgroundState == 0) {
                backgroundState = 1;
                actionBar.setBackgroundColor(Theme.getColor("discoveryBackground"));
            } else if (backgroundState == 1) {
                backgroundState = 0;
                actionBar.setBackgroundColor(0);
            }

            if (animator == null || !animator.isRunning()) {

                avatarView.setScaleX(avatarScaleMin);
                avatarView.setScaleY(avatarScaleMin);
                avatarView.setTranslationY((float) Math.ceil(avatarY));
                avatarView2.setTranslationY((float) Math.ceil((avatarY + AndroidUtilities.dp(68)) * avatarScaleMin));
                avatarView2.setTranslationX(AndroidUtilities.dp(34) * avatarScaleMin);
                avatarView2.setScaleX(avatarScaleMin);
                avatarView2.setScaleY(avatarScaleMin);
            }
            // The small badge stays hidden below half progress and then takes the fraction as
            // alpha, so it appears at 0.5 alpha.
            avatarView2.setAlpha(progressFractionProfile < 0.5f ? 0.0f : progressFractionProfile);
            buttonsLayout.setAlpha(progressFractionProfile);
            actionsLayout.setAlpha(progressFractionProfile);
            if (hasChat()) {
                // For chats the user is in, the action panel fades in over the second half: alpha
                // 2p - 1 gives 0 at 0.5 and 0.5 at 0.75, and it is gone below half.
                actionsPanel.setAlpha(2f * progressFractionProfile - 1f);
                if (progressFractionProfile < 0.5f) {
                    actionsPanel.setVisibility(View.GONE);
                } else {
                    actionsPanel.setVisibility(View.VISIBLE);
                }
            } else {
                actionsPanel.setVisibility(View.GONE);
            }
            // The title grows from 16sp at 0 to 20sp at 1.
            titleView.setTextSize(16 + 4 * progressFractionProfile);
            needsMeasure = true;

            if (progressFractionProfile < 0.5) {
                copyImage.setVisibility(View.GONE);
            } else {
                copyImage.setVisibility(View.VISIBLE);
            }

            avatarX = (AndroidUtilities.displayMetrics.widthPixels - headerLayout.getMeasuredWidth()) / 2f;

            // A running expansion animation owns the header position, so the collapsed position is
            // applied only when it is idle.
            if (animator == null || !animator.isRunning()) {
                headerLayout.setTranslationX(avatarX);
                headerLayout.setTranslationY(cachedHeight);
                actionsPanel.setTranslationY(cachedHeight + headerLayout.getMeasuredHeight());
            }
        }
    }

    /**
     * Label chip without an icon.
     */
    private FrameLayout createInfoLabel(int type, String label) {
        return createLabelView(type, label, -1);
    }

    /**
     * Only megagroups where the user is creator or has admin rights, and only while the member
     * count is below the server's megagroup limit. For example, a limit of 200 with 200 members
     * already returns false.
     */
    private boolean canInviteMembers() {
        if (chatFull3 == null) {
            return false;
        }

        if (ChatUtils.isChannel(chat) && chat.megagroup && (chat.admin_rights != null || chat.creator)) {
            if (chatFull3 != null && chatFull3.participants_count >= getMessagesController().maxMegagroupCount) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Builds a label chip. Type 1 is blue on the label background, type 2 is yellow on the yellow
     * background, and other types keep the type-1 colours. An icon of -1 means no icon; otherwise
     * a 12dp icon is tinted in the text colour.
     */
    private FrameLayout createLabelView(int type, String label, int icon) {

        int color = Color.parseColor("#007ee5");
        int backColor = Theme.getColor("key_group_info_label_bg");

        FrameLayout rowLayout = new FrameLayout(context);
        rowLayout.setMinimumWidth(AndroidUtilities.dp(55));
        rowLayout.setPadding(AndroidUtilities.dp(4), 0, AndroidUtilities.dp(4), 0);

        switch (type)
        {
            case 1:
                color = Color.parseColor("#007ee5");
                backColor = Theme.getColor("key_group_info_label_bg");
                break;

            case 2:
                color = Theme.getColor("key_profile_tag_yellow");
                backColor = Theme.getColor("key_profile_tag_bg_yellow");
                break;
        }
        rowLayout.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(2), backColor));

        TextView labelView = new TextView(context);
        labelView.setTextColor(color);
        labelView.setTextSize(11);
        labelView.setText(label);
        labelView.setGravity(Gravity.CENTER);
        if (icon != -1) {
            Drawable drawable = Theme.getIconDrawable(color, icon);
            drawable.setBounds(0, 0, AndroidUtilities.dp(12), AndroidUtilities.dp(12));
            labelView.setCompoundDrawables(drawable, null, null, null);
            labelView.setCompoundDrawablePadding(AndroidUtilities.dp(4));
        }
        rowLayout.addView(labelView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));

        return rowLayout;
    }

    /**
     * Builds member actions for a long-pressed row of the member page. Extra users, who have no
     * participant, and the current user get nothing, and without any option the method returns
     * false so the long press is not consumed.
     */
    private boolean onParticipantLongClick(View view, int row) {
        if (getParentActivity() == null) {
            return false;
        }

        TLRPC.ChatParticipant2 part;
        TLRPC.ChannelParticipant channelParticipant = null;
        // Sorted rows map through memberIndices; an index past the real list yields no
        // participant.
        if (!memberIndices.isEmpty()) {
            Integer index = memberIndices.get(row);
            part = index >= 0 && index < chatFull3.participants.participants.size()
                    ? chatFull3.participants.participants.get(index) : null;
        } else if (row >= 0 && row < chatFull3.participants.participants.size()) {
            part = chatFull3.participants.participants.get(row);
        } else {
            part = null;
        }
        if (part == null) {
            return false;
        }

        boolean canEdit = false;
        int userId = part.user_id;
        if (userId == UserConfig.getInstance(currentAccount).getClientUserId()) {
            return false;
        }

        TLRPC.User user = getMessagesController().getUser(userId);
        if (user != null && user.self) {
            return false;
        }

        // In channel-type chats a non-creator cannot edit Normal or Other participants unless
        // can_edit is set.
        if (ChatUtils.isChannel(chat)) {
            channelParticipant = ((TLRPC.ChatParticipantChannel) part).channelParticipant;
            if (!chat.creator && (channelParticipant instanceof TLRPC.ChannelParticipantNormal || channelParticipant instanceof TLRPC.ChannelParticipantOther) && !channelParticipant.can_edit) {
                canEdit = false;
            } else {
                canEdit = true;
            }
        }

        boolean hasMutePhoto = ChatUtils.isParticipantCreator(channelParticipant) && userId == UserConfig.getInstance(currentAccount).getClientUserId();

        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        ArrayList<String> actions = new ArrayList<>();
        ArrayList<Integer> actionIds = new ArrayList<>();
        // Options exist only in megagroups. Creators who may delete members get a single kick
        // option (code 2); others may get Set as admin (0) and, for non-bots, a restrict (1) and
        // kick (2) pair.
        if (chat.megagroup) {
            if (ChatUtils.canDeleteMembers(chat) && chat.creator) {
                ListUtils.addStringAndIntPair("KickFromGroup", R.string.KickFromGroup, actions, 2, actionIds);
            } else {
                if (ChatUtils.canAddAdmins(chat) && canEdit) {
                    ListUtils.addStringAndIntPair("SetAsAdmin", R.string.SetAsAdmin, actions, 0, actionIds);
                }
                if (!chat.creator || userId != UserConfig.getInstance(currentAccount).getClientUserId()) {
                    if (ChatUtils.canKickFromSupergroup(chat) && canEdit) {
                        if (!UserObjectUtils.hasBot(currentAccount, part.user_id)) {
                            actions.add(LocaleController.getString("KickFromSupergroup", R.string.KickFromSupergroup));
                            actionIds.add(1);
                            actions.add(LocaleController.getString("KickFromGroup", R.string.KickFromGroup));
                            actionIds.add(2);
                        }
                    }
                }

            }
        }

        if (actions.isEmpty()) {
            return false;
        }

        int finalUserId = userId;
        TLRPC.ChatParticipant2 finalPart = part;
        TLRPC.ChannelParticipant finalChannelParticipant = channelParticipant;
        boolean finalHasMutePhoto = hasMutePhoto;
        // The chosen dialog position maps to its code through actionIds in showMemberActions; the
        // user id travels as the which argument.
        builder.setItems(actions.toArray(new CharSequence[actions.size()]), (dialog, itemPosition) -> showMemberActions(actionIds, finalUserId, finalPart, finalChannelParticipant, finalHasMutePhoto, dialog, itemPosition));
        builder.setCancelable(true);
        builder.create().show();
        return true;
    }

    /**
     * True only when the chat has a big photo; it decides the photo viewer, the auto-scroll and
     * white action bar items.
     */
    final boolean hasPhoto() {
        return chat != null && chat.photo != null && chat.photo.photo_big != null;
    }

    private void notifyChildStart() {
        ViewGroup current = getSelectedTabView();
        if (current instanceof ChatTabPage) {
            ((ChatTabPage) current).onGroupStarted();
        }
    }

    private void notifyChildStop() {
        ViewGroup current = getSelectedTabView();
        if (current instanceof ChatTabPage) {
            ((ChatTabPage) current).onGroupFinished();
        }
    }

    /**
     * Only a visible search view is hidden and cleared, and the header, title and subtitle come
     * back with it.
     */
    private void hideSearchBar() {
        if (actionBar.getSearchView() != null && actionBar.getSearchView().getVisibility() == View.VISIBLE) {
            actionBar.getSearchView().setVisibility(View.GONE);
            actionBar.getSearchView().clearSearch();
            headerLayout.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            subtitleView.setVisibility(View.VISIBLE);
        }
    }

    private void notifyChildDestroy() {
        ViewGroup current = getSelectedTabView();
        if (current instanceof ChatTabPage) {
            ((ChatTabPage) current).release();
        }
    }

    /**
     * Back and item colours are white when the chat has a photo, since the header can expand over
     * it, and the theme icon colour otherwise.
     */
    private void setupActionBar() {

        updateSearchButton(false);

        actionBar.setBackButtonImage(
                !hasPhoto() ? Theme.getColor("actionBarDefaultIcon") : 0xffffffff,
                false);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(final int id) {
                // Id -1 is back. Id 1 saves while in edit mode and otherwise opens the chat. Id 2
                // is the search icon.
                if (id == -1) {
                    // -1 closes the screen.
                    finishFragment();
                } else if (id == 1) { // message
                    if (editMode)
                        saveEditedChat();
                    else openChatFragment();
                } else if (id == 2) {
                    showSearch();
                }
            }
        });

    }

    private void notifyChildText(String str) {
        ViewGroup current = getSelectedTabView();
        if (current instanceof ChatTabPage) {
            ((ChatTabPage) current).setSubtitle(str);
        }
    }

    private ActionBarMenuItem actionMenuItem;

    /**
     * Stores full info handed in before the screen opens. A migrated-from id sets dialogId to the
     * old chat's negated id if none was set, and an exported invite of the expected type becomes
     * exportedInvite.
     */
    public void setChatFull(TLRPC.ChatFull chatFull) {
        this.chatFull3 = chatFull;
        bannedRights = ChatUtils.getTagField(currentAccount, chatFull);
        if (chatFull3 != null && chatFull3.migrated_from_chat_id != 0 && dialogId == 0) {
            dialogId = -chatFull3.migrated_from_chat_id;
        }
        if (chatFull3 != null) {
            if (chatFull3.exported_invite instanceof TLRPC.TL_chatInviteExported) {
                this.exportedInvite = chatFull3.exported_invite;
            }
        }
    }

    /**
     * Asks the server for a random nickname for this invite; the reply goes through
     * postApplyNickname to the nickname dialog.
     */
    public void loadRandomNickName() {
        AuthTypes.RandomNickNameRequest request = new AuthTypes.RandomNickNameRequest();
        request.hash = inviteHash;
        getConnectionsManager().sendRequest(request, (response, error) -> postApplyNickname(response, error));
    }

    /**
     * Stores the invite preview and hash that the join path and the non-member rows use.
     */
    public void setChatInvite(TLRPC.ChatInviteLink parameters, String hash) {
        this.chatFull2 = parameters;
        inviteHash = hash;
    }

    /**
     * Builds the header column: title row, subtitle, a location row hidden until a location
     * exists, and the label chips. avatarBlock must exist first, which createView ensures by
     * building it before calling this.
     */
    private void buildHeaderLayout(FrameLayout frameLayout) {
        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        headerLayout.addView(avatarBlock, LayoutHelper.createFrame(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                1, 0, 0, 0, 2));

        subtitleView = new TextView(context);
        subtitleView.setTextColor(Theme.getColor(Theme.key_headerText));
        subtitleView.setTextSize(16);
        subtitleView.setAlpha(1.0f);
        subtitleView.setMaxLines(1);
        subtitleView.setMaxWidth(maxTitleWidth);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        headerLayout.addView(subtitleView, LayoutHelper.createFrame(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                1, 0, 0, 0, 2));

        buttonsLayout = new LinearLayout(context);
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonsLayout.setVisibility(View.GONE);
        headerLayout.addView(buttonsLayout, LayoutHelper.createFrame(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                1, 0, 0, 0, 2));

        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(iconDrawable);
        buttonsLayout.addView(imageView, LayoutHelper.createLinear(14, 14, Gravity.CENTER_VERTICAL));

        statusView = new TextView(context);
        statusView.setTextColor(Theme.getColor(Theme.key_headerText));
        statusView.setTextSize(12);
        statusView.setEllipsize(TextUtils.TruncateAt.END);
        statusView.setMaxWidth(maxTitleWidth);
        statusView.setMaxLines(1);
        statusView.setEllipsize(TextUtils.TruncateAt.END);
        buttonsLayout.addView(statusView, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL));

        actionsLayout = new LinearLayout(context);
        headerLayout.addView(actionsLayout, LayoutHelper.createFrame(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                1, 0, 0, 0, 4));

        frameLayout.addView(headerLayout, LayoutHelper.createFrame(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Opens the contact picker, excluding current participants. The picked users are cached in
     * messageCache under a timestamp key that is also passed to addUsersToChat, so userListLoaded
     * can match the users later.
     */
    private void showAddMembers() {
        boolean canInvite = ChatUtils.isChannel(chat) && ChatUtils.isMegagroup(chat);
        ArrayList<Integer> contactsToExclude = new ArrayList<>();
        if (chatFull3 != null && chatFull3.participants != null && chatFull3.participants.participants != null) {
            for (int a = 0; a < chatFull3.participants.participants.size(); a++) {
                TLRPC.ChatParticipant p = chatFull3.participants.participants.get(a);
                contactsToExclude.add(p.user_id);
            }
        }
        Bundle args = new Bundle();
        args.putInt("tip_show_for", canInvite ? 1 : 2);
        args.putInt("chatType", 4);
        args.putInt("chatId", chatId);
        args.putIntegerArrayList("ids", contactsToExclude);
        args.putBoolean("addToGroup", true);
        args.putBoolean("singleSelect", !ChatUtils.allowsMultiSelect(chat));
        args.putBoolean("checkMessasgeSync", ChatUtils.canSyncMessages(chat, chatFull3));
        final GroupCreateActivity fragment = new GroupCreateActivity(args);
        fragment.setDelegate(new GroupCreateActivity.GroupCreateCallback() {
            @Override
            public void onGroupCreated(final ArrayList<Integer> contacts, boolean isSync, TLRPC.ChatFull result) {
                // ask for the history visibility of new members first when it is not settled yet
                if ((chat.flags & 64) == 0 && (!canInvite || chatFull3.hidden_prehistory || chatFull3.pre_history_day == -1)) {
                    Bundle args = new Bundle();
                    args.putInt("tip_show_for", canInvite ? 1 : 2);
                    HistoryVisibilityFragment content = new HistoryVisibilityFragment(args);
                    content.setCallback(new ActionCallback() {
                        @Override
                        public void onAction(Object... args) {
                            // args[0] is the history day and args[1] the date; a day of -1 hides
                            // old history from new members.
                            boolean historyVisible = true;
                            if (args.length > 1) {
                                int pre_history_day = (int) args[0];
                                long pre_history_date = (long) args[1];
                                if (pre_history_day == -1) {
                                    historyVisible = false;
                                }
                                if (chatFull3 != null) {
                                    chatFull3.hidden_prehistory = !historyVisible;
                                    chatFull3.pre_history_day = pre_history_day;
                                    chatFull3.pre_history_date = pre_history_date;
                                }

                                ArrayList<TLRPC.InputUser> users2 = new ArrayList<>();
                                ArrayList<TLRPC.User> users = new ArrayList<>();
                                if (contacts != null && contacts.size() != 0) {
                                    for (int a = 0; a < contacts.size(); a++) {
                                        int user_id = contacts.get(a);
                                        TLRPC.User u = getMessagesController().getUser(user_id);

                                        users2.add(getMessagesController().getInputUser(u));
                                        users.add(u);
                                    }
                                }
                                TLRPC.User selectedUser = null;
                                if (!ChatUtils.allowsMultiSelect(chat)) {
                                    if (contacts != null && !contacts.isEmpty()) {
                                        selectedUser = getMessagesController().getUser(contacts.get(0));
                                    }
                                }

                                // The timestamp doubles as the key that userListLoaded reports
                                // back.
                                long currentDate = System.currentTimeMillis();
                                messageCache.put(currentDate, users);

                                getMessagesController().addUsersToChat(chatId, selectedUser, users2, chatFull3, 0, null, historyVisible, GroupProfile_V2.this, pre_history_day, pre_history_date, currentDate);
                            }


                            // The picker is removed 200 ms later, after the visibility screen's
                            // action.
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    fragment.removeSelfFromStack();
                                }
                            }, 200);
                        }
                    });
                    GroupProfile_V2.this.presentFragment(content);
                } else {
                    ArrayList<TLRPC.InputUser> users2 = new ArrayList<>();
                    ArrayList<TLRPC.User> users = new ArrayList<>();
                    if (contacts != null && contacts.size() != 0) {
                        for (int a = 0; a < contacts.size(); a++) {
                            int user_id = contacts.get(a);
                            TLRPC.User u = getMessagesController().getUser(user_id);

                            users2.add(getMessagesController().getInputUser(u));
                            users.add(u);
                        }
                    }
                    TLRPC.User selectedUser = null;
                    if (!ChatUtils.allowsMultiSelect(chat)) {
                        if (contacts != null && !contacts.isEmpty()) {
                            selectedUser = getMessagesController().getUser(contacts.get(0));
                        }
                    }

                    long currentDate = System.currentTimeMillis();
                    messageCache.put(currentDate, users);

                    // Without the visibility step, users are added with history visible and the
                    // chat's current pre-history settings.
                    getMessagesController().addUsersToChat(chatId, selectedUser, users2, chatFull3, 0, null, true, GroupProfile_V2.this,
                            chatFull3.pre_history_day, chatFull3.pre_history_date, currentDate);
                }
            }
        });
        presentFragment(fragment);
    }

    /**
     * Adds the selection bar for media pages at the bottom of the screen, hidden until selection
     * mode. List positions 0 to 3 forward, save, delete and share the selected items of the
     * current page.
     */
    private void addTabLayout(FrameLayout frameLayout) {
        dataProvider = new ChatTabPage.ChatTabView(context);

        dataProvider.setPrimaryProvider(() -> { onPrimaryAction(); return Unit.INSTANCE; });
        dataProvider.setSecondaryProvider(() -> { onSecondaryAction(); return Unit.INSTANCE; });

        if (dataProvider.getPrimaryButton() != null) {
            dataProvider.getPrimaryButton().setVisibility(ChatUtils.canShowPrimaryAction(chat) ? View.VISIBLE : View.GONE);
        }
        if (dataProvider.getSecondaryButton() != null) {
            dataProvider.getSecondaryButton().setVisibility(ChatUtils.canShowSecondaryAction(chat) ? View.VISIBLE : View.GONE);
        }


        dataProvider.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewGroup selectedTabView = getSelectedTabView();
                if (!(selectedTabView instanceof ChatTabPage)) {
                    return;
                }
                ChatTabPage pageInstance = (ChatTabPage) selectedTabView;
                switch (position) {
                    case 0:
                        pageInstance.forwardSelected();
                        break;
                    case 1:
                        pageInstance.saveSelected();
                        break;
                    case 2:
                        pageInstance.deleteSelected(null);
                        break;
                    case 3:
                        pageInstance.shareSelected();
                        break;
                }
            }
        });
        dataProvider.setBackgroundColor(Theme.getColor("key_global_item_bg"));
        frameLayout.addView(dataProvider, LayoutHelper.createFrame(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));

        dataProvider.setShowing(false);
    }

    /**
     * Opens the big photo in the viewer only when the chat has one.
     */
    private void showProfilePhoto() {
        if (hasPhoto()) {
            PhotoViewer.getInstance().setParentActivity(getParentActivity());
            PhotoViewer.getInstance().openPhoto(chat.photo.photo_big, photoViewerProvider);
        }
    }

    /**
     * Builds the join button, hidden at first; the adapter's change observer shows it for
     * non-members. A tap goes to onProfileClick.
     */
    private void addJoinButton(FrameLayout frameLayout) {
        TextView joinTextView = new TextView(context);
        joinTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scaleTextSize(30));
        joinTextView.setText(LocaleController.getString("JoinGroup", app.messenger.client.core.R.string.JoinGroup));
        joinTextView.setTextColor(0xffffffff);
        Drawable addIcon = ContextCompat.getDrawable(context, app.messenger.client.core.R.drawable.btn_group_info_add);
        if (addIcon != null) {
            addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(), addIcon.getIntrinsicHeight());
            joinTextView.setCompoundDrawables(addIcon, null, null, null);
        }
        adContainer = new FrameLayout(context);
        adContainer.setWillNotDraw(false);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(Theme.isDark() ?
                app.messenger.client.core.R.drawable.btn_group_info_addgroup_bg_night :
                app.messenger.client.core.R.drawable.btn_group_info_addgroup_bg);
        imageView.setOnClickListener(v -> onProfileClick(v));
        adContainer.addView(imageView, LayoutHelper.createFrame(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adContainer.addView(joinTextView, LayoutHelper.createFrame(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        adContainer.setVisibility(View.GONE);
        // Chats of chatType 2 with no public username place the button near the top. The top
        // margin is 550 in portrait and 800 in landscape. All other chats pin it 20 above the
        // bottom.
        if (TextUtils.isEmpty(chat.username) && chatType == 2) {
            frameLayout.addView(adContainer, LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, !forceScroll ? 550 : 800, 0, 0));
        } else {
            frameLayout.addView(adContainer, LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0, 0, 20));
        }
    }

    /**
     * Opens the invite-link screen with the chat id as the link string; the mode is 3 when
     * multi-select is allowed, else 2.
     */
    private void openInviteChat() {
        String link = String.valueOf(chat.id);
        presentFragment(AndroidUtilities.createInviteLinkFragment(new InviteLinkRequest(link, 2, ChatUtils.allowsMultiSelect(chat) ? 3 : 2)));
    }


    /**
     * Reads the display size: landscape when width exceeds height. For example, a 1080px-wide
     * screen at density 3 gives a max title width of 1080 - 360 = 720px and a max subtitle width
     * of 1080 - 600 = 480px.
     */
    private void updateScreenSize() {
        Point size = new Point();
        getParentActivity().getWindowManager().getDefaultDisplay().getSize(size);
        this.screenSize = size;

        forceScroll = this.screenSize.x > this.screenSize.y;
        maxTitleWidth = (AndroidUtilities.displayMetrics.widthPixels - AndroidUtilities.dp(70 + 50));
        maxSubtitleWidth = (AndroidUtilities.displayMetrics.widthPixels - AndroidUtilities.dp(50 + 50 + 100));
    }


    /**
     * In normal mode the search item is hidden, with the page restarted, and the Edit item is
     * created once when info may be edited. In search mode Edit is hidden and the search item is
     * created or shown.
     */
    private void updateSearchButton(boolean isSearch) {
        if (!isSearch) {
            if (actionMenuItem != null && actionMenuItem.getVisibility() == View.VISIBLE) {
                actionMenuItem.setVisibility(View.GONE);
                hideSearchBar();
                notifyChildStart();
            }


            boolean editRestricted = !ChatUtils.canEditInfo(chat);
            if (!editRestricted) {

                if (actionButton == null) {
                    backgroundDrawable = new GradientDrawable();
                    backgroundDrawable.setCornerRadius(AndroidUtilities.dp(16));
                    backgroundDrawable.setColor(Color.parseColor("#33000000"));
                    backgroundDrawable.setAlpha(0);
                    actionButton = actionBar.createMenu().addTextItem(1, LocaleController.getStringById(app.messenger.client.core.R.string.Edit));

                    actionButton.getTextView().setPadding(AndroidUtilities.dp(12),
                            AndroidUtilities.dp(4),
                            AndroidUtilities.dp(12),
                            AndroidUtilities.dp(4));
                    actionButton.getTextView().setBackground(backgroundDrawable);
                }
            } else {
                if (actionButton != null) {
                    actionButton.setVisibility(View.GONE);
                }
            }
        } else {
            if (actionButton != null) {
                actionButton.setVisibility(View.GONE);
            }
            if (actionMenuItem == null) {
                Drawable menuDrawable = Theme.createTintedDrawable(context, app.messenger.client.core.R.drawable.icon_information_search, Theme.getColor(Theme.key_searchIcon));
                actionMenuItem = actionBar.createMenu().addItem(2, menuDrawable);
            } else {
                actionMenuItem.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the dialog's auto-delete period. The bulletin appears only with full info loaded:
     * enabled with the formatted period when it is above 0, disabled otherwise.
     */
    private void showAutoDeleteTimer(int period) {
        long dialogId = getDialogId();
        getMessagesController().setDialogHistoryTTL(dialogId, period);
        if (chatFull3 != null) {
            if (period > 0) {
                Bulletin.of(this)
                        .createSimpleBulletin(app.messenger.client.core.R.raw.fire_on,
                                AndroidUtilities.replaceTags(LocaleController.formatString("AutodeleteTimerEnabledForChats", app.messenger.client.core.R.string.AutodeleteTimerEnabledForChats,
                                        LocaleController.formatTtl(period),
                                        LocaleController.formatPluralString("Chats", 1, 1))))
                        .show();
            } else {
                Bulletin.of(this)
                        .createSimpleBulletin(app.messenger.client.core.R.raw.fire_off,
                                LocaleController.formatString("AutodeleteTimerDisabledForChats", app.messenger.client.core.R.string.AutodeleteTimerDisabledForChats,
                                        LocaleController.formatPluralString("Chats", 1, 1)))
                        .show();
            }
        }
    }

    /**
     * Adds one overflow item. Ids 4 and 11 use the delete colour, and id 13 also builds its
     * auto-delete page. A tap stores the tag, closes the popup except for 13, which moves to its
     * page, and runs performAction.
     */
    private void addOptionItem(int id, boolean divider) {
        ProfileMenuItem item = new ProfileMenuItem(getParentActivity());
        if (id == 4 || id == 11) {
            item.setColors(
                    Theme.getColor("key_profile_delete_group_text"),
                    Theme.getColor("key_profile_delete_group_text")
            );
        }
        if (id == 13) {
            showTtlDialog(getContext());
        }

        item.setTextAndIcon(getMenuTitle(id), getMenuIcon(id));
        item.setTag(id);
        item.setNeedDivider(divider);

        popupLayout.addView(item);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer tag = (Integer) view.getTag();
                maxScrollOffset = tag;

                if (popupWindow != null && popupWindow.isShowing() && id != 13) {
                    popupWindow.dismiss();
                }

                headerView.performAction(tag);
            }
        });
    }

    /**
     * Adds one mute popup item. Id 5 gets an 8dp separator above it, and every item except 4 and 5
     * gets a divider. A tap stores the tag, closes the popup and applies the mute choice to the
     * header button.
     */
    private void addPopupItem(int id, int resId, String title) {
        ProfileMenuOption option = new ProfileMenuOption(getParentActivity(), false, false, false);
        option.setItemTextColor(Theme.getColor("key_010101_ffffff"));
        option.setTextAndIcon(title, resId, null);
        option.setTag(id);
        if (id == 5) {
            FrameLayout space = new FrameLayout(getContext());
            space.setBackgroundColor(Theme.getColor(Theme.key_popupSeparator));
            popupLayout.addCustomView(space, LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.MATCH_PARENT, 8));
        } else {
            if (id != 4) {
                option.showDivider();
            }
        }

        popupLayout.addView(option);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer tag = (Integer) view.getTag();
                maxScrollOffset = tag;

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                if (tag == 0) {
                    headerView.updateInfoButton(getNotificationsController().setDialogMuted(getDialogId(), false));
                } else if (tag == 1) {
                    headerView.updateInfoButton(getNotificationsController().muteDialogFor(getDialogId(), 2 * 60));
                } else if (tag == 2) {
                    // The durations match the item labels in seconds: 3600 for one hour and 2 × 24
                    // × 3600 = 172800 for two days.
                    headerView.updateInfoButton(getNotificationsController().muteDialogFor(getDialogId(), 1 * 3600));
                } else if (tag == 3) {
                    headerView.updateInfoButton(getNotificationsController().muteDialogFor(getDialogId(), 2 * 24 * 3600));
                } else if (tag == 4) {
                    headerView.updateInfoButton(getNotificationsController().setDialogMuted(getDialogId(), true));
                } else if (tag == 5) {
                    showNotificationSettings();
                }
            }
        });

    }


    /**
     * A user id of 0 means the current user leaves: this screen stops observing closeChats before
     * posting it, so its own broadcast does not remove it. animationMode 0 turns off the custom
     * transition before the screen closes.
     */
    private void leaveOrRemoveUser(int userId) {
        if (userId != 0) {
            getMessagesController().deleteUserFromChat(chatId, getMessagesController().getUser(userId), chatFull3);
        } else {
            // 0 is this user: the leave itself goes to the server
            getMessagesController().deleteUserFromChat(chatId, getUserConfig().getCurrentUser(), chatFull3);
            getNotificationCenter().removeObserver(this, NotificationCenter.closeChats);

            if (AndroidUtilities.isTablet()) {
                // On tablets closeChats carries the negated chat id.
                getNotificationCenter().postNotificationName(NotificationCenter.closeChats, -(long) chatId);
            } else {
                getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
            }
            animationMode = 0;
            finishFragment(false);
            getNotificationCenter().postNotificationName(NotificationCenter.dialogDeleted, (long) -chatId, false, chatFull3, false);
        }
    }


    /**
     * True for the creator or for admins whose rights allow deleting messages.
     */
    public boolean canDeleteMessages() {
        return chat.creator || chat.admin_rights != null && chat.admin_rights.delete_messages;
    }

    /**
     * Clears the selection of the current media page when it is in edit mode.
     */
    public void refreshCurrentPage() {
        if (pageViews == null || actionLayout == null) return;

        ViewGroup selectedPage = pageViews.get(actionLayout.viewPager.getCurrentItem());
        if (selectedPage instanceof ChatTabPage) {
            ChatTabPage pageInst = (ChatTabPage) selectedPage;
            if (pageInst.isEditing()) {
                pageInst.clearSelection();
            }
        }
    }

    public void setTabsAnimated(boolean isAnima) {
        if (dataProvider != null) {
            dataProvider.setAnimating(isAnima);
        }
    }
    boolean hasCoverPhoto;

    private ImageUpdater mediaFile;
    private boolean participantsLoading;
    private float collapseFraction;
    int selectedPage;
    private boolean[] cancelled = new boolean[1];
    private boolean hasChannelAccess = false;

    /**
     * Opens the chat at a message. The dialog id splits into low and high 32 bits. For example,
     * chat 500 gives did -500, a low part of -500 and a high part of -1, so the chat branch puts
     * chat_id 500, or the migrated channel's id when the chat moved.
     */
    public void openMessage(MessageObject object) {
        Bundle bundle = new Bundle();
        long did = -chatId;
        int lowerId = (int) did;
        int highId = (int) (did >> 32);
        if (lowerId != 0) {
            if (highId == 1) {
                bundle.putInt("chat_id", lowerId);
            } else if (lowerId > 0) {
                bundle.putInt("user_id", lowerId);
            } else if (lowerId < 0) {
                TLRPC.Chat migratedChat = MessagesController.getInstance(currentAccount).getChat(-lowerId);
                if (migratedChat != null && migratedChat.migrated_to != null) {
                    bundle.putInt("migrated_to", lowerId);
                    lowerId = -migratedChat.migrated_to.channel_id;
                }
                bundle.putInt("chat_id", -lowerId);
            }
        } else {
            bundle.putInt("enc_id", highId);
        }
        bundle.putInt("message_id", object.getId());
        presentFragment(FragmentFactory.createChatFragment(NotificationCenter.getInstance(currentAccount),
                NotificationCenter.closeChats, new Object[0], bundle), true, false);
    }

    /**
     * Forwards results to the image updater, which handles picked photos for this chat.
     */
    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        if (chatId != 0) {
            mediaFile.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Leaves edit mode first. When the selected media page handles the back press, false is
     * returned instead of the base class result.
     */
    @Override
    public boolean onBackPressed() {
        ViewGroup page = getSelectedTabView();
        if (page instanceof ChatTabPage) {
            ChatTabPage tabPage = (ChatTabPage) page;
            if (editMode) {
                setEditMode(false);
            }
            if (tabPage.handleBackPress()) {
                return false;
            }
        }
        return super.onBackPressed();
    }

    /**
     * Swaps the Edit and Cancel items. Cancel is created once with id 1, the same id as Edit, so
     * in edit mode the bar's id-1 branch runs saveEditedChat and leaves the mode.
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
                            .setTextColor(!hasPhoto() ? Theme.getColor("actionBarDefaultIcon") : -1);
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

    /**
     * After rotation the screen size is read again and the expanded photo realigned. The join
     * button margin is updated, the tabs become scrollable in portrait, the popup and sheet are
     * closed, and rows are recomputed 100 ms later for the new geometry.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        fixLayout();
        if (scrolling && animating) {
            View view = layoutManager.findViewByPosition(0);
            if (view != null) {
                listView.scrollBy(0, view.getTop() - getHeaderHeight2());
            }
        }
        if (scrolling) {
            updateHeaderScroll();
        }
        if (TextUtils.isEmpty(chat.username) && selectedPage == 2 && adContainer.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adContainer.getLayoutParams();
            layoutParams.topMargin = scrolling ? 800 : AndroidUtilities.dp(400.0f);
            adContainer.setLayoutParams(layoutParams);
        }
        if (tabsView != null) {
            tabsView.setScrollable(!scrolling);
        }
        PopupWindow window = popupWindow;
        if (window != null && window.isShowing()) {
            popupWindow.dismiss();
        }
        if (bottomSheet != null) {
            bottomSheet.dismiss();
        }
        fragmentView.postDelayed(() -> computeRowPositions(), 100L);
    }

    @Override
    public boolean onFragmentCreate() {
        // A missing chat id makes creation fail, so the screen is not shown.
        chatId = arguments.getInt("chat_id", 0);
        fromNearby = arguments.getBoolean("fromNearby", false);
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

        // Documents are marked as loading from the start.
        historyLoaders[MediaDataController3.MEDIA_DOCUMENT].loading = true;

        chat = getMessagesController().getChat(chatId);
        if (chat == null) {
            // Blocks this thread until the runnable on the storage queue releases the semaphore.
            final Semaphore semaphore = new Semaphore(0);
            getMessagesStorage().getStorageQueue().postRunnable(() -> loadChatSync(semaphore));
            try {
                semaphore.acquire();
            } catch (Exception e) {
                FileLog.y(e);
            }

            // A chat not in memory or storage can still come from the invite preview.
            if (chat == null && chatFull2 != null) {
                chat = chatFull2.chat;
            }

            if (chat == null) {
                return false;
            }
            // The found chat is put into the controller cache so later getChat calls find it.
            getMessagesController().putChat(chat, true);
        }

        hasCoverPhoto = hasPhoto();

        // Megagroups load the admin list first, which then triggers the full list; without full
        // info yet, loadParticipants sends nothing.
        if (chat.megagroup) {
            loadParticipants(true, true);
        } else {
            // Participants stays null for other chats, so admin loads are refused and
            // getCurrentBannedRights returns null.
            participants = null;
        }

        getNotificationCenter().addObserver(this, NotificationCenter.chatInfoDidLoad);

        // memberIndices must exist before the first rebuild, which reads and clears it.
        memberIndices = new ArrayList<>();
        rebuildMemberList();

        mediaFile = new ImageUpdater();
        mediaFile.delegate = (inputFile, bigSize, smallSize) -> onPhotoUploaded(inputFile, bigSize, smallSize);
        mediaFile.parentFragment = this;

        // The full info arrives later as chatInfoDidLoad, which fills rows, header and member
        // list.
        getMessagesController().loadFullChat(chatId, classGuid, true);

        linkInfo = new TLRPC.TL_inputChannel();
        linkInfo.channel_id = chatId;
        // Loads the first dialogs page when none are in memory; ensureDialogLoaded reads this
        // chat's entry from the dialog dictionary.
        if (getMessagesController().dialogs.size() == 0 && getMessagesController().folderDialogs.size() == 0) {
            getMessagesController().loadDialogs(1, true);
        }

        hasChannelAccess = getMessagesController().checkChannelAccess(linkInfo, null);

        getMessagesController().loadChannelExpansion(chatId);

        if (chatId > 0) {
            getMediaDataController().loadMediaCount(-chatId, MediaDataController3.MEDIA_PHOTO, classGuid, true);
            if (dialogId != 0) {
                getMediaDataController().loadMediaCount(dialogId, MediaDataController3.MEDIA_PHOTO, classGuid, true);
            }
        }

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
        getNotificationCenter().addObserver(this, NotificationCenter.userListLoaded);
        getNotificationCenter().addObserver(this, NotificationCenter.singleUserLoaded);
        getNotificationCenter().addObserver(this, NotificationCenter.chatPropertiesUpdated);
        getNotificationCenter().addObserver(this, NotificationCenter.channelExpansionLoaded);
        getNotificationCenter().addObserver(this, NotificationCenter.chatFullReloadNeeded);
        getNotificationCenter().addObserver(this, NotificationCenter.tagsUpdated);
        getNotificationCenter().addObserver(this, NotificationCenter.chatConverted);

        // First row layout, drawn from cached data until full info arrives.
        computeRowPositions();

        return true;
    }

    /**
     * Unregisters the same notifications registered in onFragmentCreate, clears the image updater
     * and releases the media pages.
     */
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
        getNotificationCenter().removeObserver(this, NotificationCenter.userListLoaded);
        getNotificationCenter().removeObserver(this, NotificationCenter.singleUserLoaded);
        getNotificationCenter().removeObserver(this, NotificationCenter.chatPropertiesUpdated);
        getNotificationCenter().removeObserver(this, NotificationCenter.channelExpansionLoaded);
        getNotificationCenter().removeObserver(this, NotificationCenter.chatFullReloadNeeded);
        getNotificationCenter().removeObserver(this, NotificationCenter.tagsUpdated);
        getNotificationCenter().removeObserver(this, NotificationCenter.chatConverted);

        if (chatId != 0) {
            getNotificationCenter().removeObserver(this, NotificationCenter.chatInfoDidLoad);
            mediaFile.clear();
        }
        for (int a = 0; a < pageViews.size(); a++) {
            if (pageViews.get(a) instanceof ChatTabPage) {
                ((ChatTabPage) pageViews.get(a)).release();
            }
        }
    }


    /**
     * Custom open or close animation, used when animationMode is set, allowAnimation holds and no
     * photo expansion runs; otherwise null is returned. Mode 2 runs 250 ms with a cubic curve and
     * other modes 180 ms with deceleration. Closing starts from the current scrollY.
     */
    @Override
    protected AnimatorSet onCustomTransitionAnimation(final boolean isOpen, final Runnable endAction) {
        if (animationMode != 0 && allowAnimation && !animating) {
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(animationMode == 2 ? 250 : 180);


            // A hardware layer is used while the list animates, and it is removed again in
            // onAnimationEnd.
            listView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            actionBar.createMenu().getItem(10);

            ArrayList<Animator> animators = new ArrayList<>();
            if (isOpen) {
                if (animationMode != 2) {
                    // Modes other than 2 open from the header height.
                    animationStartValue = getHeaderHeight2();
                }
                setAnimationProgress(0);
                // ObjectAnimator finds setAnimationProgress and getAnimationProgress by this
                // property name; @Keep on both keeps them for that lookup.
                animators.add(ObjectAnimator.ofFloat(this, "animationProgress", 0, 1.0f));
                if (animationMode == 2) {
                    actionBar.setItemsBackgroundColor(1090519039, false);
                }

                headerLayout.setAlpha(0.0f);
                avatarBlock.setAlpha(0.0f);
                animators.add(ObjectAnimator.ofFloat(headerLayout, View.ALPHA, 1.0f));
                animators.add(ObjectAnimator.ofFloat(avatarBlock, View.ALPHA, 1.0f));
            } else {
                animationStartValue = scrollY;
                animators.add(ObjectAnimator.ofFloat(this, "animationProgress", 1, 0));
                animators.add(ObjectAnimator.ofFloat(headerLayout, View.ALPHA, 0));
                animators.add(ObjectAnimator.ofFloat(avatarBlock, View.ALPHA, 0));

            }

            animatorSet.playTogether(animators);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // At the end the layer is removed and the transition's end action runs. Mode 2
                    // turns into mode 1 with the avatar hidden behind the photo view, so it runs
                    // only once.
                    listView.setLayerType(View.LAYER_TYPE_NONE, null);
                    endAction.run();
                    if (animationMode == 2) {
                        animationMode = 1;
                        avatarView.setProgress(1f);
                        avatarView.setVisibility(View.GONE);
                        actionBarHelper.reset();
                        actionBarHelper.setVisibility(View.VISIBLE);
                    }
                }
            });

            animatorSet.setInterpolator(animationMode == 2 ? CubicBezierInterpolator.DEFAULT : new DecelerateInterpolator());
            // The set starts 50 ms later on the UI thread, while the set is returned at once.
            AndroidUtilities.runOnUIThread(animatorSet::start, 50);
            return animatorSet;

        } else {
            return null;
        }
    }


    @Override
    public void onDialogDismiss(Dialog dialog) {
        if (listView != null) {
            listView.invalidateViews();
        }
    }


    /**
     * An action bar that leaves touches inside the avatar's bounds unconsumed, so the avatar
     * receives them. Broadcast channels use colour id 5 for the item background, and other chats
     * use their id.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public ActionBar createActionBar(Context context) {
        ActionBar topBar = new ActionBar(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                avatarView.getHitRect(hitRect);
                if (hitRect.contains((int) event.getX(), (int) event.getY())) {
                    return false;
                }
                return super.onTouchEvent(event);
            }
        };
        topBar.setBackgroundColor(Color.TRANSPARENT);
        topBar.setItemsBackgroundColor(AvatarDrawable.getColorForId(ChatUtils.isChannel(chatId, currentAccount) &&
                !chat.megagroup ? 5 : chatId), false);

        topBar.setBackButtonDrawable(new ActionBarBackDrawable(false));
        topBar.setCastShadows(false);
        topBar.setAddToContainer(false);
        topBar.setClipContent(true);
        topBar.setOccupyStatusBar(!AndroidUtilities.isTablet());

        return topBar;
    }


    /**
     * Opens the first picked dialog. For example, 42 opens user_id 42, -7 opens chat_id 7, and a
     * low part of 0 opens enc_id from the high 32 bits. This screen stops observing closeChats
     * before presenting the chat and then removes itself from the stack.
     */
    @Override
    public void didSelectDialogs(DialogsActivity fragment, ArrayList<Long> dids, CharSequence message, boolean
            param) {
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
            args.putInt("enc_id", (int) (did >> 32));
        }
        if (!getMessagesController().checkCanOpenChat(args, fragment)) {
            return;
        }

        getNotificationCenter().removeObserver(this, NotificationCenter.closeChats);
        presentFragment(FragmentFactory.createChatFragment(getNotificationCenter(),
                NotificationCenter.closeChats, new Object[0], args), true);
        removeSelfFromStack();
    }
    int itemCount;
    boolean isMuted;
    private boolean[] altTitleFlag = new boolean[1];
    private Boolean lastOverscroll = null;

    /**
     * Builds the screen. The views are added to a FrameLayout in order, so later ones draw on top:
     * list, divider, avatar, blurred photo view, action bar, header, blur strip, action panel,
     * selection bar, join button, badge, loading view, overlay, dim view and snack. scrollY and
     * the list top padding start at the header height.
     */
    @Override
    public View createView(Context context) {
        Theme.createChatResources(context);
        this.context = context;
        updateScreenSize();
        hasActionBar = true;

        scrollY = getHeaderHeight2();

        iconDrawable = Theme.getTintedDrawable(Theme.getColor(Theme.key_groupInfoIcon), R.drawable.icon_groupinfo_location);

        groupIcon = ContextCompat.getDrawable(context, R.drawable.icon_groupinfo_lock);
        channelIcon = ContextCompat.getDrawable(context, R.drawable.icon_info_unlock);

        int width = groupIcon.getIntrinsicWidth();
        int height = groupIcon.getIntrinsicHeight();
        groupIcon.setBounds(0, 0, width, height);
        channelIcon.setBounds(0, 0, width, height);

        setupActionBar();

        adapter = new GroupProfileAdapter(context);
        dataAdapter = new AvatarDrawable();
        dataAdapter.setHasRoundedCorners(true);

        fragmentView = new NestedScrollLayout(context);
        FrameLayout rootView = (FrameLayout) fragmentView;
        rootView.setBackgroundColor(Theme.getColor("key_profile_bg"));

        listView = new RecyclerListView(context, null, null) {

            private VelocityTracker velocityTracker;

            @Override
            protected boolean allowSelectChild(View child) {
                // The tabs row cannot be selected as a list item.
                return child != actionLayout;
            }

            @Override
            public boolean hasOverlappingRendering() {
                return false;
            }

            // Tracks vertical fling velocity for the expansion animation. After a release with
            // autoScrolling set, it snaps either to the full photo (while expanding) or back to
            // the header height.
            @Override
            public boolean onTouchEvent(MotionEvent e) {
                int action = e.getAction();
                isMuted = false;

                if (action == MotionEvent.ACTION_DOWN) {
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    } else {
                        velocityTracker.clear();
                    }
                    velocityTracker.addMovement(e);
                } else if (action == MotionEvent.ACTION_MOVE) {
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(e);
                        velocityTracker.computeCurrentVelocity(1000);
                        // computeCurrentVelocity(1000) gives pixels per second; the Y value is
                        // kept in flingVelocity.
                        float v = velocityTracker.getYVelocity(e.getPointerId(e.getActionIndex()));
                        flingVelocity = v;
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                }

                boolean result = super.onTouchEvent(e);
                if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && autoScrolling) {
                    View view = layoutManager.findViewByPosition(0);
                    if (view != null) {
                        if (animating) {
                            int h = ActionBar.getCurrentActionBarHeight() + (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0);
                            // Snaps so row 0's top sits one list width below the top, minus the
                            // bar height: the full photo position.
                            listView.smoothScrollBy(0, view.getTop() - listView.getMeasuredWidth() + h, Interpolators.SCROLL_INTERPOLATOR);
                        } else {
                            listView.smoothScrollBy(0, view.getTop() - getHeaderHeight2(), Interpolators.SCROLL_INTERPOLATOR);
                        }
                    }
                }
                return result;
            }

            // Empty override, so no scroll to bring a focused child on screen runs from this list.
            @Override
            protected void requestChildOnScreen(View child, View focused) {
            }
        };
        listView.setVerticalScrollBarEnabled(false);
        listView.setItemAnimator(null);
        listView.setLayoutAnimation(null);
        listView.setClipToPadding(false);

        // Limits scrolling around the header. top is how far row 0 sits below its rest place.
        // Pulling down from rest first only arms autoScrolling, when there is a photo and the
        // device is a phone in portrait. Further pulls move at half speed while dragging, and
        // scrolling back past rest stops there and ends autoScrolling.
        layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }

            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
                View view = layoutManager.findViewByPosition(0);
                if (view != null) {
                    if (!scrolling) {
                        int top = view.getTop() - getHeaderHeight2();
                        // Without a tabs row, upward scrolling ends once row 0 reaches its rest
                        // place.
                        if (expandedRow == -1 && dy > 0) {
                            if (dy > top) {
                                dy = top;
                            }
                            if (top == 0) {
                                return 0;
                            }
                        }
                        if (!autoScrolling && top > dy) {
                            if (hasPhoto() && !forceScroll && !AndroidUtilities.isTablet()) {
                                autoScrolling = true;
                            }
                            dy = top;
                        } else if (autoScrolling) {
                            if (dy < top) {
                                if (listView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING && !animating) {
                                    dy /= 2;
                                }
                            } else {
                                autoScrolling = false;
                                dy = top;
                            }
                        }
                    }
                }
                // The move is applied only without a tabs row, while the row above the tabs is
                // laid out, while scrollY is above 0, or while the user drags; otherwise it is 0.
                return super.scrollVerticallyBy(
                        expandedRow == -1 || layoutManager.findViewByPosition(expandedRow - 1) != null || !(scrollY <= 0) || listView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING ? dy : 0, recycler, state);
            }
        };
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setGlowColor(0);
        listView.setAdapter(adapter);
        // List taps go to onMenuItemClick, which matches the position against the row fields.
        listView.setOnItemClickListener((view, position, x, y) -> onMenuItemClick(view, position, x, y));
        listView.setOnItemLongClickListener((view, position) -> showQuickPopup(view, position));
        // Top padding equal to the header height leaves room for the floating header above row 0.
        listView.setPadding(0, getHeaderHeight2(), 0, getListBottomPadding());
        rootView.addView(listView, LayoutHelper.createFrame(-1, -1, Gravity.TOP | Gravity.LEFT));
        rootView.addView((dividerView = new DividerView(context)));

        avatarView2 = new ImageFilterView(context);
        avatarView2.setBackgroundColor(Color.WHITE);
        avatarView2.setRoundPercent(1f);
        avatarView2.setPadding(AndroidUtilities.dp(6), AndroidUtilities.dp(6), AndroidUtilities.dp(6), AndroidUtilities.dp(6));

        avatarView = new AvatarImageView(context);
        avatarView.setRoundRadius(AndroidUtilities.dp(50));
        rootView.addView(avatarView, LayoutHelper.createFrame(100, 100, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0, 0, 0));
        avatarView.setOnClickListener(view -> scrollToTop(view));
        avatarView.setOnLongClickListener(view -> {
            showProfilePhoto();
            return false;
        });

        // Full-size photo view, placed inside the BlurTarget that blurView samples.
        actionBarHelper = new ProfileActionsView(context, chatId, actionBar, listView, getResourceProvider());
        eightbitlab.com.blurview.BlurTarget viewGroup = new eightbitlab.com.blurview.BlurTarget(context);
        viewGroup.addView(actionBarHelper);

        rootView.addView(viewGroup);
        rootView.addView(actionBar);

        avatarBlock = new LinearLayout(context);
        avatarBlock.setOrientation(LinearLayout.HORIZONTAL);
        avatarBlock.setMinimumHeight(AndroidUtilities.dp(22));

        titleView = new TextView(context);
        titleView.setTextColor(Theme.getColor("actionBarDefaultTitle"));
        titleView.setTextSize(20);
        titleView.setMaxWidth(maxTitleWidth);
        titleView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        avatarBlock.addView(titleView, LayoutHelper.createLinear(-2, -1));

        copyImage = new ImageView(context);
        copyImage.setImageResource(R.drawable.icon_groupinfo_copy);
        copyImage.setColorFilter(Theme.getColor("key_profile_name_copy_icon_color"));
        avatarBlock.addView(copyImage, LayoutHelper.createFrame(20, -1, Gravity.CENTER_VERTICAL, 2, 0, 0, 0));
        copyImage.setOnClickListener(view -> openInviteLink());
        buildHeaderLayout(rootView);

        blurView = new eightbitlab.com.blurview.BlurView(context);
        blurView
                .setupWith(viewGroup)
                .setBlurRadius(10.0f)
                .e(true);
        // Hidden until the header is fully expanded.
        blurView.setVisibility(View.GONE);

        rootView.addView(blurView, LayoutHelper.createLinear(-1, -2));
        rootView.addView((actionsPanel = new ActionsPanel(getParentActivity())), LayoutHelper.createLinear(-1, 90));
        addTabLayout(rootView);
        addJoinButton(rootView);
        rootView.addView(avatarView2, LayoutHelper.createFrame(32, 32, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0, 0, 0));
        updateProfileViews();
        updateProfileLayout();

        // A drag start ellipsizes the title and hides the search keyboard, and any state other
        // than settling ends the scrolling flag. onScrolled switches between search and Edit only
        // when the tabs-at-top-with-popup state changes, tracked in lastOverscroll, and then syncs
        // scrollY.
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    applyTitleEllipsize();
                    if (actionBar.getSearchView() != null) {
                        actionBar.getSearchView().hideKeyboard();
                    }
                }
                if (scrolling && newState != RecyclerView.SCROLL_STATE_SETTLING) {
                    scrolling = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (actionLayout != null) {
                    boolean showSearch = actionLayout.getTop() <= 0 && isPopupShowing();
                    if (!Boolean.valueOf(showSearch).equals(lastOverscroll)) {
                        lastOverscroll = showSearch;
                        updateSearchButton(showSearch);
                        if (!showSearch) {
                            hideSearchBar();
                        }
                    }
                }
                updateHeaderScroll();
            }
        });

        // Runs from 0 to 1; onAlphaAnimationUpdate maps each fraction through alphaRange.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(animator -> onAlphaAnimationUpdate(animator));
        animator.setInterpolator(Interpolators.INTERPOLATOR);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the bar's item background follows the final state: one colour while
                // expanded, the blue selector colour otherwise.
                actionBar.setItemsBackgroundColor(animating ? 1090519039 : Theme.getColor("avatar_actionBarSelectorBlue"), false);
            }
        });

        loadingView = new LoadingView(context);
        // The loading view is shown until the first chatInfoDidLoad hides it.
        loadingView.show();
        rootView.addView(loadingView, LayoutHelper.createLinear(-1, -1));

        addOverlayLayout(rootView);
        initPopupLayout();

        dimView = new View(context);
        dimView.setClickable(true);
        dimView.setBackgroundColor(Theme.getColor("key_global_popu_transparent_bg_color"));
        AndroidUtilities.disableOverlay(dimView);
        // The dim layer starts disabled.
        dimView.setEnabled(false);
        rootView.addView(dimView, LayoutHelper.createLinear(-1, -1));

        snackView = new SnackView(context);
        rootView.addView(snackView, LayoutHelper.createFrame(-1, -2, Gravity.BOTTOM));

        return fragmentView;
    }

    /**
     * Central notification handler. It copies new full info, users, tags, stats and media into
     * fields, then recomputes rows and refreshes the adapters and header in that order.
     */
    @Override
    public void didReceivedNotification(int id, int account, final Object... args) {
        if (id == NotificationCenter.updateInterfaces) {
            // bit flags of the changed parts
            int mask = ((Integer) args[0]).intValue();
            if (chatId != 0) {
                // Bit 0x4000 asks for the full info again.
                if ((mask & 0x4000) != 0) {
                    getMessagesController().loadFullChat(chatId, 0, true);
                }
                // Any of bits 0x2000, 8, 0x10, 0x20 or 4 rebuilds the member order and the header
                // text.
                if ((mask & 0x2000) != 0 ||
                        (mask & 8) != 0 ||
                        (mask & 0x10) != 0 ||
                        (mask & 0x20) != 0 ||
                        (mask & 4) != 0) {
                    rebuildMemberList();
                    updateProfileViews();
                }
                // Bit 0x2000 also recomputes rows and refreshes the list and the action panel.
                if ((mask & 0x2000) != 0) {
                    computeRowPositions();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (actionsPanel != null) {
                        actionsPanel.refresh();
                    }
                }
                // Bits 1, 2 and 4 are passed on to visible member cells.
                if ((mask & 2) != 0 ||
                        (mask & 1) != 0 ||
                        (mask & 4) != 0) {
                    if (membersView != null) {
                        membersView.applyMask(mask);
                    }
                    if (actionsPanel != null) {
                        actionsPanel.refresh();
                    }
                }
                if (membersView != null) {
                    membersView.refreshAdapter();
                }
            }
        } else if (id == NotificationCenter.chatInfoDidLoad) {
            TLRPC.ChatFull chatFull2 = (TLRPC.ChatFull) args[0];
            if (chatFull2.id == chatId) {
                // args[2] marks a notification caused by a channel-users load, which must not
                // start another participants load below.
                boolean byChannelUsers = (Boolean) args[2];
                if (chatFull3 == null) {
                    boolean isBaseChatFull = chatFull2 instanceof TLRPC.ChatFullBase;
                }
                if (chatFull3 != null) {
                    // The new object takes over the participant list already loaded, so pages from
                    // loadParticipants survive a full-info reload.
                    chatFull2.participants = chatFull3.participants;
                }
                chatFull3 = chatFull2;
                if (loadingView != null) loadingView.hide();
                bannedRights = ChatUtils.getTagField(currentAccount, chatFull2);
                TLRPC.Chat newChat = getMessagesController().getChat(chatId);
                if (newChat != null) {
                    chat = newChat;
                }

                rebuildMemberList();
                updateProfileViews();
                computeRowPositions();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (actionsPanel != null) {
                    actionsPanel.refresh();
                }

                // Megagroups reload admins and then all participants after fresh full info.
                if (chat.megagroup && !byChannelUsers) {
                    loadParticipants(true, true);
                }

                // Chats without a username take the exported invite from full info, or request one
                // when its type is not the expected one.
                if (TextUtils.isEmpty(chat.username)) {
                    TLRPC.ChatInvite newInvite = chatFull2.exported_invite;
                    if (newInvite instanceof TLRPC.ChatInviteExported) {
                        exportedInvite = newInvite;
                        if (adapter != null) {
                            computeRowPositions();
                        }
                    } else {
                        loadExportedInvite();
                    }
                }
            }
        } else if (id == NotificationCenter.closeChats) {
            // This screen removes itself unless the top fragment is a GroupProfile_V2.
            if (getParentLayout() != null && !(getParentLayout().getLastFragment() instanceof GroupProfile_V2)) {
                removeSelfFromStack();
            }
        } else if (id == NotificationCenter.userListLoaded) {
            // The key is the timestamp from showAddMembers. With restore set, the cached users
            // replace extraUsers and the member order is rebuilt; otherwise the cache entry is
            // dropped.
            ArrayList<TLRPC.User> mentions = messageCache.get((Long) args[0]);
            boolean restore = (Boolean) args[1];
            if (restore) {
                if (mentions != null) {
                    extraUsers.clear();
                    extraUsers.addAll(mentions);
                    rebuildMemberList();
                }
            } else if (mentions != null) {
                messageCache.remove((Long) args[0]);
            }
        } else if (id == NotificationCenter.singleUserLoaded) {
            // With restore set, the given user becomes currentUser and rebuildMemberList leaves
            // that user out.
            boolean restore = (Boolean) args[1];
            if (restore) {
                currentUser = (TLRPC.User) args[0];
                rebuildMemberList();
            }
        } else if (id == NotificationCenter.chatPropertiesUpdated) {
            if (chatFull3 == null) {
                return;
            }
            // Peer, type and value; the update is ignored unless the peer is this chat. Type 1
            // stores new tag codes and rebinds the tags and game rows, and type 2 stores the geo
            // point and recomputes rows so the location row can appear.
            if (args.length > 2 && args[0] instanceof TLRPC.TlPeer) {
                TLRPC.TlPeer peer = (TLRPC.TlPeer) args[0];
                if (ChatUtils.isChannel(chat)) {
                    if (peer.channel_id != chat.id) {
                        return;
                    }
                } else if (!ChatUtils.isMigrated(chat) && peer.chat_id != chat.id) {
                    return;
                }

                int type = (Integer) args[1];
                if (type == 1) {
                    chatFull3.tagCodes = (ArrayList) args[2];
                    getMessagesStorage().saveChatFull(chatFull3, false);
                    bannedRights = ChatUtils.getTagField(currentAccount, chatFull3);
                    if (adapter != null) {
                        adapter.notifyItemChanged(avatarRow);
                        adapter.notifyItemChanged(codesPosition);
                    }

                } else if (type == 2) {
                    chatFull3.geoPoint = (TLRPC.GeoPointBase) args[2];
                    getMessagesStorage().saveChatFull(chatFull3, false);
                    if (adapter != null) {
                        computeRowPositions();
                    }
                }
            }
        } else if (id == NotificationCenter.channelExpansionLoaded) {
            // Stats arrive and the rows are recomputed, so members may get the statistics row.
            chatFullInfo = (AuthTypes.ChannelStats) args[0];
            computeRowPositions();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (actionsPanel != null) {
                actionsPanel.refresh();
            }
        } else if (id == NotificationCenter.chatFullReloadNeeded) {
            getMessagesController().loadFullChat(chatId, classGuid, true);
        } else if (id == NotificationCenter.mediaDidLoad) {
            long did = (Long) args[0];
            int guid = (Integer) args[3];
            // Only photo media requested with this fragment's guid is handled.
            if (guid == classGuid) {
                int type = (Integer) args[4];
                if (type == MediaDataController3.MEDIA_PHOTO) {
                    ChatHistoryState loader = historyLoaders[type];
                    loader.loading = false;
                    loader.totalCount = (Integer) args[1];
                    ArrayList<MessageObject> arr = (ArrayList<MessageObject>) args[2];
                    long ownDialogId = -chatId;
                    boolean lowerIdIsZero = (int) ownDialogId == 0;
                    // Slot 0 is this chat's own dialog and slot 1 the migrated-from dialog.
                    int pos = did == ownDialogId ? 0 : 1;

                    for (int a = 0; a < arr.size(); a++) {
                        MessageObject info = arr.get(a);
                        historyLoaders[type].addMessage(info, false, lowerIdIsZero);
                    }
                    historyLoaders[type].endReached[pos] = (Boolean) args[5];
                    // Once this chat's photos are exhausted and a migrated dialog exists, 50 more
                    // are requested from it, starting at its stored max id.
                    if (pos == 0 && historyLoaders[type].endReached[pos] && dialogId != 0) {
                        historyLoaders[type].loading = true;
                        getMediaDataController().loadMedia(dialogId, 50, historyLoaders[type].maxIds[1], type, true, classGuid);
                    }
                }
            }
        } else if (id == NotificationCenter.tagsUpdated) {
            if (chat != null) {
                bannedRights = ChatUtils.getTagField(currentAccount, chatFull3);
                if (adapter != null) {
                    if (codesPosition != -1) {
                        adapter.notifyItemChanged(codesPosition);
                    }
                }
            }
        } else if (id == NotificationCenter.chatConverted) {
            int conversionId = (int) args[0];
            // When this chat is converted, every chat screen is removed and a new one opens for
            // the same id before this screen finishes.
            if (chatId == conversionId) {
                Bundle args2 = new Bundle();
                args2.putInt("chat_id", chatId);
                parentLayout.removeFragmentsOfClass(ChatFragment2.class);
                presentFragment(new ChatFragment2(args2), true);
                finishFragment();
            }
        }
    }

    /**
     * Chats use negative dialog ids: chat 500 gives -500.
     */
    public long getDialogId() {
        return -chatId;
    }

    /**
     * Screen size, tab mode, list, actions and header are refreshed on every resume, since they
     * may have changed while other screens were on top.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateScreenSize();
        if (actionLayout != null) {
            actionLayout.setScrollable(!forceScroll);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (actionsPanel != null) {
            actionsPanel.refresh();
        }
        updateProfileViews();

        updateProfileLayout();
    }

    /**
     * After opening, animateLayout is cleared so scroll-driven layout takes over from the
     * transition.
     */
    @Override
    protected void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
        if (isOpen) {
            if (!backward && dialogCount != 0 && allowAnimation) {
                animateLayout = false;
                fragmentView.requestLayout();
            }
            getNotificationCenter().setAnimationInProgress(false);
        }
    }

    @Keep
    public float getAnimationProgress() {
        return animationProgress;
    }

    /**
     * The transition layout is used for a forward open or a backward close. An open also marks a
     * transition in progress, with the dialog reload and closeChats notifications allowed through
     * meanwhile.
     */
    @Override
    protected void onTransitionAnimationStart(boolean isOpen, boolean backward) {
        if (!isOpen && backward || isOpen && !backward) {
            if (dialogCount != 0 && allowAnimation && !animating) {
                animateLayout = true;
            }
        }
        if (isOpen) {
            getNotificationCenter().addAllowedNotifications(new int[]{NotificationCenter.dialogsNeedReload, NotificationCenter.closeChats});
            getNotificationCenter().setAnimationInProgress(true);
        }
    }

    public RecyclerListView getRecyclerView() {
        return listView;
    }

    public Point getScreenSize() {
        return screenSize;
    }

    /**
     * Reloads full info and restores the image updater's path saved by saveState.
     */
    public void onRestoreState(Bundle bundle) {
        if (chatId != 0) {
            getMessagesController().loadFullChat(chatId, null, false);

            if (mediaFile != null) {
                mediaFile.path = bundle.getString("path");
            }
        }
    }

    // =========================================================================
    // ActionsPanel
    // =========================================================================

    private class ActionsPanel extends LinearLayout {

        /**
         * Action button with its icon above a one-line label. setId and getId keep the action id
         * in a field; -1 marks an empty slot.
         */
        class ActionButton extends LinearLayout {

            public ImageView icon;
            public TextView textView;

            public int currentColor = Theme.getColor("mainColor");
            private GradientDrawable bgDrawable = new GradientDrawable();
            private int id;

            public ActionButton(Context context) {
                super(context);
                bgDrawable.setCornerRadius(AndroidUtilities.dp(10));
                setOrientation(LinearLayout.VERTICAL);
                setGravity(Gravity.CENTER);

                icon = new ImageView(context);
                icon.setColorFilter(currentColor);
                addView(icon, LayoutHelper.createLinear(20, 20));

                textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextSize(11);
                textView.setTextColor(currentColor);
                addView(textView, LayoutHelper.createLinear(-2, -2,
                        Gravity.CENTER_HORIZONTAL, 0, 4, 0, 0));
            }

            public void setIcon(int resId) {
                icon.setImageResource(resId);
            }

            /**
             * Empty text is ignored, so the previous label stays.
             */
            public void setLabel(String value) {
                if (TextUtils.isEmpty(value))
                    return;
                textView.setText(value);
            }

            public void setContent(int drawableId, String text) {
                if (textView != null) textView.setText(text);
                if (icon != null) icon.setImageResource(drawableId);
            }

            public void setContentColor(int color) {
                currentColor = color;
                icon.setColorFilter(currentColor);
                textView.setTextColor(currentColor);
            }

            /**
             * A real id makes the button visible and enabled and fills it from getMenuIcon and
             * getMenuTitle. -1 makes it invisible and disabled, keeping its space in the row.
             */
            public void bindAction(int actionId) {
                setId(actionId);
                if (actionId != -1) {
                    if (getVisibility() != View.VISIBLE) {
                        setVisibility(View.VISIBLE);
                        setEnabled(true);
                    }
                    setContent(getMenuIcon(actionId), getMenuTitle(actionId));
                } else {
                    setVisibility(View.INVISIBLE);
                    setEnabled(false);
                }
            }

            /**
             * Colours the rounded background and both icon and label.
             */
            public void applyColors(int bgColor, int fgColor) {
                bgDrawable.setColor(bgColor);
                currentColor = fgColor;
                setBackground(bgDrawable);
                setContentColor(fgColor);
            }

            @Override
            public void setId(int id) {
                this.id = id;
            }

            @Override
            public int getId() {
                return id;
            }

            @Override
            public void setOnClickListener(@Nullable View.OnClickListener l) {
                super.setOnClickListener(l);
            }
        }

        /**
         * Action ids; by value they equal the outer menu_ ids, for example 6 is menu_more and 14
         * is menu_divider. That is why showOverflowMenu skips 6 and draws 14 as a spacer.
         */
        public static final int ACTION_INVITE = 0;
        public static final int ACTION_NOTIFY = 1;
        public static final int ACTION_SHARE = 3;
        public static final int ACTION_LEAVE = 4;
        public static final int ACTION_MORE = 5;

        public static final int ACTION_OVERFLOW = 6;
        private static final int ACTION_EDIT = 7;
        private static final int ACTION_SHORTCUT = 8;
        private static final int ACTION_ADMIN = 9;
        private static final int ACTION_MANAGE = 10;
        private static final int ACTION_DELETE = 11;
        private static final int ACTION_SILENCE = 12;
        private static final int ACTION_PIN = 13;
        private static final int ACTION_REPORT = 14;
        private static final int ACTION_GROUP_CALL = 15;

        private static final int ALIGN_LEFT = 3;

        private static final int ALIGN_RIGHT = 5;
        public GradientDrawable buttonBackground;
        /**
         * 3 buttons, or 4 when the group call applies; set by refresh.
         */
        private int maxButtons = 3;
        private ArrayList<Integer> actionIds = new ArrayList<>();
        private ArrayList<Integer> overflowIds = new ArrayList<>();
        private float buttonWeight = 1.0f;
        private boolean isExpanded = false;
        private int textColor;
        private ArrayList<ActionButton> buttons = new ArrayList<>();

        public ActionsPanel(Context context) {
            super(context);
            buttonBackground = new GradientDrawable();
            textColor = Theme.getColor("mainColor");
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            buttonBackground.setCornerRadius(AndroidUtilities.dp(16));
            setPadding(BrowserDrawableUtils.applyColor("windowBackgroundWhite", buttonBackground, 16),
                    AndroidUtilities.dp(10), AndroidUtilities.dp(16), AndroidUtilities.dp(16));
        }

        /**
         * Shows the first min(size, maxButtons) ids as equal-weight buttons with 10dp spaces
         * between them, so button i is child 2i. Three buttons make five children: button, space,
         * button, space, button.
         */
        private void rebuildButtons() {
            int visibleCount = visibleButtonCount();
            removeAllViews();
            buttons.clear();
            for (int i = 0; i < visibleCount; i++) {
                ActionButton btn = new ActionButton(getContext());
                btn.bindAction(actionIds.get(i));
                btn.setBackground(buttonBackground);
                btn.setContentColor(textColor);
                btn.setOnClickListener(v -> handleButtonClick(btn));
                addView(btn, LayoutHelper.createLinear(-1, -1, 1.0f));
                buttons.add(btn);
                if (i != visibleCount - 1) {
                    Space space = new Space(getContext());
                    addView(space, LayoutHelper.createLinear(10, -2));
                }
            }
        }

        private int visibleButtonCount() {
            return Math.min(actionIds.size(), maxButtons);
        }

        private void onButtonClick(ActionButton btn, View v) {
            handleButtonClick(btn);
        }

        private void handleButtonClick(ActionButton button) {
            // Ignore clicks while the button is still scaled down
            if (button.icon.getScaleX() < 0.8) return;
            performAction(button.id);
        }

        /**
         * For example, 3 buttons give 90dp plus 3 × 2 × 4dp = 24dp, 114dp in total.
         */
        public int computeRowWidth() {
            int width = visibleButtonCount() * AndroidUtilities.dp(30);
            return width + AndroidUtilities.dp(4.0f) * visibleButtonCount() * 2;
        }

        /**
         * Ids from ACTION_OVERFLOW to the end, inclusive, in a reused list; empty when there is no
         * overflow. For example, [15, 1, 3, 6, 12, 9] gives [6, 12, 9].
         */
        public ArrayList<Integer> getOverflowIds() {
            overflowIds.clear();
            int idx = actionIds.indexOf(ACTION_OVERFLOW);
            if (idx >= 0) {
                for (int i = idx; i < actionIds.size(); i++) {
                    overflowIds.add(actionIds.get(i));
                }
            }
            return overflowIds;
        }

        /**
         * Runs an action id from a button or the overflow popup. ACTION_MORE and ACTION_REPORT do
         * nothing here.
         */
        public void performAction(int actionId) {
            switch (actionId) {
                case ACTION_INVITE:
                    // Members are added only by users in the chat whose permissions allow it.
                    if (!ChatUtils.isNotInChat(chat)) {
                        if (ChatUtils.hasPermission(currentAccount, chat, chatFull3, getCurrentBannedRights())) {
                            showAddMembers();
                        }
                    }
                    break;
                case ACTION_NOTIFY:
                    // Mute popup items are tags 0, 2, 3, 4 and 5: turn on, 1 hour, 2 days, always
                    // and custom.
                    popupLayout.clearItems();
                    isFirstLayout = true;
                    addPopupItem(0, R.drawable.icon_dropdown_menu_unmute,
                            LocaleController.getString("TurnOnNotifications", R.string.TurnOnNotifications));
                    addPopupItem(2, R.drawable.icon_dropdown_menu_mute_1h,
                            LocaleController.formatString("MuteFor", R.string.MuteFor, LocaleController.formatPluralString("Hours", 1)));
                    addPopupItem(3, R.drawable.icon_dropdown_menu_mute_2d,
                            LocaleController.formatString("MuteFor", R.string.MuteFor, LocaleController.formatPluralString("Days", 2)));
                    addPopupItem(4, R.drawable.icon_dropdown_menu_mute,
                            LocaleController.getString("CloseNotifyPermanent", R.string.CloseNotifyPermanent));
                    addPopupItem(5, R.drawable.icon_dropdown_menu_mute_set,
                            LocaleController.getString("NotificationsCustom", R.string.NotificationsCustom));
                    // Buttons are interleaved with spacer views, so the child index is doubled
                    View anchor = headerView.getChildAt(actionIds.indexOf(ACTION_NOTIFY) * 2);
                    // Turn-on shows only while the dialog is muted.
                    if (getMessagesController().isDialogMuted(getDialogId())) {
                        popupLayout.getItemAt(0).setVisibility(View.VISIBLE);
                    } else {
                        popupLayout.getItemAt(0).setVisibility(View.GONE);
                    }
                    showPopupWindow(anchor);
                    break;
                case ACTION_SHARE:
                    // Opens the share flow for this chat.
                    AndroidUtilities.openShareChat(currentAccount, GroupProfile_V2.this, chatId, 0, true);
                    break;
                case ACTION_LEAVE:
                    showLeaveAlert();
                    break;
                case ACTION_MORE:
                    break;
                case ACTION_OVERFLOW:
                    showOverflowMenu((ActionButton) headerView.getChildAt(actionIds.indexOf(ACTION_OVERFLOW) * 2));
                    break;
                case ACTION_EDIT:
                    openChatSettings();
                    break;
                case ACTION_SHORTCUT:
                    openInviteChat();
                    break;
                case ACTION_ADMIN:
                    showClearHistoryDialog();
                    break;
                case ACTION_MANAGE:
                    // Starts the password check of the ownership transfer flow.
                    loadBannedList();
                    break;
                case ACTION_DELETE:
                    showDisbandGroupDialog();
                    break;
                case ACTION_SILENCE:
                    // Toggles the pin state from isDialogPinnedInMain; the id is added only when
                    // the dialog entry is loaded.
                    getMessagesController().pinDialog(getDialogId(), !isDialogPinnedInMain(), null, 0L);
                    break;
                case ACTION_PIN:
                    // Opens the auto-delete page whose index showTtlDialog stored while the
                    // overflow popup was built.
                    popupLayout.getPager().openPage(location[0]);
                    break;
                case ACTION_REPORT:
                    break;
                case ACTION_GROUP_CALL:
                    startCall();
                    break;
                default:
                    break;
            }
        }

        /**
         * Rebuilds the id list for the current chat and redraws the buttons. For example, a
         * creator with call access, a loaded dialog, pin rights and no restriction gets [15, 1, 3,
         * 6, 12, 9, 13, 10, 8, 14, 11]. The first four are shown, and the overflow holds the rest
         * from 6 onward.
         */
        public void refresh() {
            actionIds.clear();
            // Users not in the chat get no action panel at all.
            if (ChatUtils.isNotInChat(chat)) {
                removeAllViews();
                buttons.clear();
                setVisibility(View.GONE);
                return;
            }
            setVisibility(View.VISIBLE);
            boolean accessible = isChatAccessible();
            if (accessible) {
                maxButtons = 4;
            } else {
                maxButtons = 3;
            }
            if (accessible) {
                actionIds.add(ACTION_GROUP_CALL);
            }
            actionIds.add(ACTION_NOTIFY);
            actionIds.add(ACTION_SHARE);
            // Puts ACTION_OVERFLOW in the last visible slot, maxButtons - 1. Accessible: [GROUP_CALL,
            // NOTIFY, SHARE] has size 3 and maxButtons is 4, so overflow goes at index 3.
            // Otherwise: [NOTIFY, SHARE] has size 2 and maxButtons is 3, so overflow goes at index
            // 2. If more ids came first, the insert would push them past the overflow slot.
            if (actionIds.size() > maxButtons - 1) {
                actionIds.add(maxButtons - 1, ACTION_OVERFLOW);
            } else {
                actionIds.add(ACTION_OVERFLOW);
            }
            // The pin toggle needs the dialog entry, so it is listed only once ensureDialogLoaded
            // succeeds.
            if (ensureDialogLoaded()) {
                actionIds.add(ACTION_SILENCE);
            }
            actionIds.add(ACTION_ADMIN);
            if (ChatUtils.canPinMessages(chat)) {
                actionIds.add(ACTION_PIN);
            }
            if (chat.creator && !ChatUtils.isRestrictedChat(chat)) {
                actionIds.add(ACTION_MANAGE);
            }
            actionIds.add(ACTION_SHORTCUT);
            actionIds.add(ACTION_REPORT);
            // The last id is disband for the creator and leave for everyone else.
            if (chat.creator) {
                actionIds.add(ACTION_DELETE);
            } else {
                actionIds.add(ACTION_LEAVE);
            }
            rebuildButtons();

            // While the mute popup shows, its turn-on item follows the current mute state.
            if (popupWindow != null && popupWindow.isShowing() && isFirstLayout) {
                if (getMessagesController().isDialogMuted(getDialogId())) {
                    popupLayout.getItemAt(0).setVisibility(View.VISIBLE);
                } else {
                    popupLayout.getItemAt(0).setVisibility(View.GONE);
                }
            }
        }

        public void updateSaveState(boolean value) {

        }

        /**
         * Stores the colours for buttons created later by rebuildButtons and recolours the current
         * ones.
         */
        public void setColors(int bgColor, int fgColor) {
            buttonBackground.setColor(bgColor);
            textColor = fgColor;
            for (ActionButton btn : buttons) {
                btn.applyColors(bgColor, fgColor);
            }
        }

        /**
         * Updates the notify button from the mute result: the unmute icon when true and the mute
         * icon when false, with matching labels.
         */
        public void updateInfoButton(boolean isUnmuted) {
            int index = actionIds.indexOf(ACTION_NOTIFY);
            // Buttons are interleaved with spacer views, so the child index is doubled
            if (index * 2 < getChildCount()) {
                ActionButton btn = (ActionButton) getChildAt(index * 2);
                if (btn != null) {
                    btn.setIcon(isUnmuted ? R.drawable.icon_info_unmute : R.drawable.icon_info_mute);
                    btn.setLabel(LocaleController.getString("", isUnmuted ? R.string.closeGroupNotification : R.string.openGroupNotification));
                    btn.setLabel(LocaleController.getString("", isUnmuted ? R.string.Slience : R.string.cancelSlience));
                }
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    // =========================================================================
    // ActionBar transition (setAnimationProgress)
    // =========================================================================

    @Keep
    public void setAnimationProgress(float progress) {
        // Property setter for the transition ObjectAnimator. The list fades in and slides from
        // 48dp, so progress 0.5 gives 24dp. The divider and action bar icon colours blend from
        // theme to profile colours, and scrollY scales from animationStartValue.
        animationProgress = progress;
        listView.setAlpha(progress);
        listView.setTranslationX(AndroidUtilities.dp(48) - AndroidUtilities.dp(48) * progress);

        // Broadcast channels use colour id 5 and other chats their own id. A red channel going
        // from 0 to 200 gives 100 at progress 0.5.
        int titleColor0 = (!ChatUtils.isChannel(chatId, currentAccount) || chat.megagroup) ? chatId : 5;
        int endColor = AvatarDrawable.getProfileBackColor(titleColor0);
        int startColor = Theme.getColor("actionBarDefault");
        int sr = Color.red(startColor);
        int sg = Color.green(startColor);
        int sb = Color.blue(startColor);
        int er = (int) ((Color.red(endColor) - sr) * progress);
        int eg = (int) ((Color.green(endColor) - sg) * progress);
        int eb = (int) ((Color.blue(endColor) - sb) * progress);
        dividerView.setBackgroundColor(Color.rgb(sr + er, sg + eg, sb + eb));

        titleColor0 = (!ChatUtils.isChannel(chatId, currentAccount) || chat.megagroup) ? chatId : 5;
        endColor = AvatarDrawable.getProfileTextColor(titleColor0);
        startColor = Theme.getColor("actionBarDefaultIcon");
        sr = Color.red(startColor);
        sg = Color.green(startColor);
        sb = Color.blue(startColor);
        er = (int) ((Color.red(endColor) - sr) * progress);
        eg = (int) ((Color.green(endColor) - sg) * progress);
        eb = (int) ((Color.blue(endColor) - sb) * progress);
        actionBar.setItemsColor(Color.rgb(sr + er, sg + eg, sb + eb), false);

        int titleColor = Theme.getColor("profile_title");
        startColor = Theme.getColor("actionBarDefaultTitle");
        sr = Color.red(startColor);
        sg = Color.green(startColor);
        sb = Color.blue(startColor);
        int sa = Color.alpha(startColor);
        er = (int) (Color.red(titleColor) - sr);
        eg = (int) (Color.green(titleColor) - sg);
        eb = (int) (Color.blue(titleColor) - sb);
        int ea = (int) (Color.alpha(titleColor) - sa);

        if (altTitleFlag[0]) {
            endColor = Theme.getColor(Theme.key_actionBarAltSubtitle);
        } else {
            titleColor0 = (!ChatUtils.isChannel(chatId, currentAccount) || chat.megagroup) ? chatId : 5;
            endColor = AvatarDrawable.getProfileTextColor(titleColor0);
        }
        startColor = Theme.getColor(altTitleFlag[0] ? Theme.key_actionBarAltSubtitle : "actionBarDefaultSubtitle");
        sr = Color.red(startColor);
        sg = Color.green(startColor);
        sb = Color.blue(startColor);
        sa = Color.alpha(startColor);
        er = (int) (Color.red(endColor) - sr);
        eg = (int) (Color.green(endColor) - sg);
        eb = (int) (Color.blue(endColor) - sb);
        ea = (int) (Color.alpha(endColor) - sa);

        for (int i = 0; i < 2; i++) {
            TextView textView = subtitleView;
        }

        // The header follows the transition: 0 at its start and the start value at its end.
        scrollY = animationStartValue * progress;

        // The avatar placeholder colour blends between the id colour and the profile colour, with
        // a redraw only when they differ.
        startColor = AvatarDrawable.getProfileColor(chatId);
        endColor = AvatarDrawable.getColorForId(chatId);
        if (startColor != endColor) {
            er = (int) ((Color.red(startColor) - Color.red(endColor)) * progress);
            eg = (int) ((Color.green(startColor) - Color.green(endColor)) * progress);
            eb = (int) ((Color.blue(startColor) - Color.blue(endColor)) * progress);
            dataAdapter.setColor(Color.rgb(Color.red(endColor) + er, Color.green(endColor) + eg, Color.blue(endColor) + eb));
            avatarView.invalidate();
        }
        dividerView.invalidate();
        updateProfileLayout();
    }

    /**
     * Hides the selection bar with animation and leaves selection mode; the animated flag is not
     * read.
     */
    public void hideMenu(boolean animated) {
        if (dataProvider != null) {
            dataProvider.setAnimatedVisible(false);
        }
        setSelectionMode(false);
    }

    public boolean isMenuVisible() {
        if (dataProvider != null) {
            return dataProvider.isShown();
        }
        return false;
    }

    public boolean hasExtraFlags() {
        return chatId != 0;
    }

    public void setMenuButtonVisible(boolean visible) {
        if (dataProvider != null && dataProvider.getMenuView() != null) {
            dataProvider.getMenuView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBadgeCount(int count) {
        if (dataProvider != null) {
            dataProvider.setCount(count);
        }
    }

    /**
     * Saves the image updater's pending path, which onRestoreState puts back.
     */
    public void saveState(Bundle outState) {
        if (chatId != 0 && mediaFile != null && mediaFile.path != null) {
            outState.putString("path", mediaFile.path);
        }
    }

    interface ItemClickListener {
        void onItemClick4(View view, int position);
    }
    private boolean hasHeaderLoaded;
    private boolean flags[] = new boolean[1];

    /**
     * Adapter for the profile list; each position's kind comes from the row fields. A data-change
     * observer shows the join button for non-members and syncs the header scroll after every
     * notifyDataSetChanged.
     */
    class GroupProfileAdapter extends RecyclerListView.SelectionAdapter {
        private Context context;

        GroupProfileAdapter(Context context) {
            this.context = context;
            registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    onDataSetChanged();
                }
            });
        }

        private float emptyHeight;

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            int position = holder.getAdapterPosition();
            // Only the link, tags, location, game and settings rows respond to taps, and only once
            // a chat id is set.
            return chatId != 0 && (position == dialogCount || position == reportRow || position == avatarRow || position == boundRow || position == codesPosition);
        }

        @Override
        public int getItemCount() {
            return rowCount;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is the link, 2 about, 3 tags, 4 location or game, 5 the members card, 6
            // stats, 7 the filler, 8 the tabs, 10 the actions header and 11 settings. Every
            // position no field claims is type 0, a spacer.
            if (position == dialogCount || position == infoPosition) {
                return 1;
            } else if (position == aboutRow) {
                return 2;
            } else if (position == avatarRow) {
                return 3;
            } else if (position == boundRow || position == codesPosition) {
                return 4;
            } else if (position == addressRow) {
                return 5;
            } else if (position == inviteRow) {
                return 6;
            } else if (position == dividerRow) {
                return 7;
            } else if (position == expandedRow) {
                return 8;
            } else if (position == headerRow) {
                return 10;
            } else if (position == reportRow) {
                return 11;
            }
            return 0;
        }

        private void onDataSetChanged() {
            if (ChatUtils.isNotMember(chat)) {
                adContainer.setVisibility(View.VISIBLE);
            } else {
                adContainer.setVisibility(View.GONE);
            }

            updateHeaderScroll();
        }

        private void onRefreshRequested() {
            computeRowPositions();
        }

        /**
         * Posts the row recompute, so it runs after the current layout pass instead of during it.
         */
        private void postRefresh() {
            GroupProfileAdapter adapter = this;
            listView.post(() -> {
                adapter.onRefreshRequested();
            });
        }

        /**
         * The link and about rows form one rounded card: the link has top corners and about bottom
         * corners, and either is fully rounded when alone. The settings row is always fully
         * rounded.
         */
        public Drawable createItemBackground(int position) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(Theme.getColor("windowBackgroundWhite"));
            if (position == dialogCount) {
                if (aboutRow == -1) {
                    background.setCornerRadius(AndroidUtilities.dp(16));
                } else {
                    // Radii go in pairs clockwise from top-left: top-left, top-right,
                    // bottom-right, bottom-left.
                    background.setCornerRadii(new float[]{AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), 0, 0, 0, 0});
                }
            } else if (position == aboutRow) {
                if (dialogCount == -1) {
                    background.setCornerRadius(AndroidUtilities.dp(16));
                } else {
                    background.setCornerRadii(new float[]{0, 0, 0, 0, AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16)});
                }
            } else if (position == reportRow) {
                background.setCornerRadius(AndroidUtilities.dp(16));
            }
            return background;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case 1:
                    LinkInfoCell textCell = (LinkInfoCell) holder.itemView;
                    textCell.setNeedDivider(aboutRow != -1);
                    textCell.setBackground(createItemBackground(position));
                    if (position == dialogCount) {
                        textCell.setValueColor(Theme.getColor("mainColor"));
                        // The link icon is shown only to users who may invite members.
                        if (canInviteMembers()) {
                            textCell.setTextValueAndIcon(
                                    LocaleController.getString("GroupLink", app.messenger.client.res.R.string.GroupLink),
                                    getInviteLink(), Theme.linkIcon);
                        } else {
                            textCell.setTextAndValue(
                                    LocaleController.getString("GroupLink", app.messenger.client.res.R.string.GroupLink),
                                    getInviteLink());
                        }
                    }
                    break;
                case 2:
                    ExpandableTextView expandableCell = (ExpandableTextView) holder.itemView;
                    expandableCell.setBackground(createItemBackground(position));
                    GroupProfileAdapter adapter = this;
                    expandableCell.setOnToggleListener(() -> {
                        adapter.postRefresh();
                    });
                    String text = "";
                    if (chatFull3 != null) {
                        text = chatFull3.about;
                    } else if (chatFull2 != null) {
                        text = chatFull2.about;
                    }
                    // Runs of three or more newlines collapse to two. For example, 'a' plus four
                    // newlines plus 'b' becomes 'a' plus two newlines plus 'b' after two passes.
                    while (text.contains("\n\n\n")) {
                        text = text.replace("\n\n\n", "\n\n");
                    }
                    expandableCell.setText(text);
                    expandableCell.setTitle(LocaleController.getString("DescriptionPlaceholder", app.messenger.client.res.R.string.DescriptionPlaceholder));
                    break;
                case 3:
                    GroupLabelView userView = (GroupLabelView) holder.itemView;
                    String keywords = "";
                    if (chatFull3 != null) {
                        keywords = ChatUtils.getTagsText(chatFull3);
                    } else if (chatFull2 != null && chatFull2.tagCodes.size() > 0) {
                        keywords = ChatUtils.formatTagCodes(chatFull2.tagCodes);
                    }
                    userView.setGroupName(
                            keywords,
                            ChatUtils.canEdit(chat) && !ChatUtils.isTagsLocked(chatFull3));
                    userView.setGroupValueTextSize(AndroidUtilities.scaledDp(22));
                    break;
                case 4:
                    ImageTextLabelCell bindingView = (ImageTextLabelCell) holder.itemView;
                    if (position == boundRow) {
                        bindingView.setGeo(
                                ChatUtils.getGeoPoint(chatFull3),
                                true,
                                false, ChatUtils.canEditLocation(chat),
                                getMessagesController().getUserLocation());
                        break;
                    } else if (position == codesPosition) {
                        // The game row shows the bound tag's name, or the Unbound text when
                        // bannedRights is null.
                        bindingView.setGame(
                                boundRow != -1,
                                bannedRights == null,
                                bannedRights != null ? bannedRights.name : LocaleController.getString("Unbound", app.messenger.client.res.R.string.Unbound));
                        break;
                    }
                    break;
                case 5:
                    MembersView chatWithView = (MembersView) holder.itemView;
                    chatWithView.setPublicChannel(!TextUtils.isEmpty(chat.username));
                    chatWithView.setChatId(chatId);
                    if (chatFull3 != null) {
                        chatWithView.setParticipantsPreview(ChatUtils.getParticipantsPreview(chatFull3));
                    }
                    if (chatFull2 != null) {
                        chatWithView.setParticipants(chatFull2.participants);
                    }
                    chatWithView.setOnShareClickListener(new MembersView.OnShareClickListener() {
                        @Override
                        public void onShareClick() {
                            shareChat();
                        }
                    });
                    break;
                case 6:
                    UserStatsView inviteView = (UserStatsView) holder.itemView;
                    if (chatFullInfo != null) {
                        inviteView.setYesterdayText(chatFullInfo.message_count);
                        inviteView.setSexRate(chatFullInfo.male_female_ratio);
                        inviteView.setAverageAgeText(chatFullInfo.average_age);
                    }
                    break;
                case 7:
                    // Filler row: takes up the screen height left below the content
                    float actionBarHeight = AndroidUtilities.getDisplayMetrics(getParentActivity()).heightPixels - ActionBar.getCurrentActionBarHeight() - (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0) - (AndroidUtilities.hasNavigationBar(getParentActivity()) ? AndroidUtilities.getNavigationBarHeight(context) : 0);
                    if (contentHeight < actionBarHeight) {
                        if (actionBarHeight - getHeaderHeight2() - contentHeight > AndroidUtilities.dp(100)) {
                            emptyHeight = (actionBarHeight - getHeaderHeight2() - contentHeight);
                        } else {
                            emptyHeight = AndroidUtilities.dp(150);
                        }
                    } else {
                        emptyHeight = AndroidUtilities.dp(80);
                    }
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    params.height = (int) emptyHeight;
                    holder.itemView.setLayoutParams(params);
                    break;
                case 10:
                    // The header row's panel becomes headerView and is refreshed on every bind.
                    headerView = (ActionsPanel) holder.itemView;
                    headerView.refresh();
                    break;
                case 11:
                    ActionRowView reportView = (ActionRowView) holder.itemView;
                    reportView.setBackground(createItemBackground(position));
                    reportView.bind(
                            LocaleController.getString("groupSetting", app.messenger.client.res.R.string.groupSetting),
                            app.messenger.client.res.R.drawable.icon_info_groupsetting
                    );
                    break;
                default:
                    break;
            }
            // After each bind the members tab is added or removed to match the chat type.
            if (actionLayout != null) {
                actionLayout.syncMembersTab();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            RecyclerView.LayoutParams params;
            switch (viewType) {
                // Spacer rows are 12dp in the profile background colour.
                case 0:
                    view = new View(context);
                    view.setBackgroundColor(Theme.getColor("key_profile_bg"));
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(12)));
                    break;
                case 1: {
                    view = new LinkInfoCell(context);
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Remember where the touch started
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                // Stores the raw screen position of a link touch-down for
                                // showQuickPopup's popup; returning false keeps click and
                                // long-click handling.
                                minAvatarScale = event.getRawX();
                                maxAvatarScale = event.getRawY();
                            }
                            return false;
                        }
                    });
                    params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(61));
                    params.setMargins(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
                    view.setLayoutParams(params);
                    break;
                }
                case 2: {
                    view = new ExpandableTextView(context);
                    ExpandableTextView expandableView = (ExpandableTextView) view;
                    expandableView.setCanExpand(true);
                    ExpandableTextView expandableCell = (ExpandableTextView) view;
                    expandableCell.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scaledDp(30));
                    view.setLayoutParams(createItemLayoutParams(-2));
                    break;
                }
                case 3: {
                    view = new GroupLabelView(context);
                    view.setBackgroundColor(Theme.getColor("discoveryItemBackground"));
                    GroupLabelView groupLabelView = (GroupLabelView) view;
                    groupLabelView.setGroupLabelTextSize(AndroidUtilities.scaledDp(30));
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(49)));
                    break;
                }
                case 4: {
                    view = new ImageTextLabelCell(context);
                    view.setBackgroundColor(Theme.getColor("discoveryItemBackground"));
                    ImageTextLabelCell bindingView = (ImageTextLabelCell) view;
                    bindingView.setTextSize(AndroidUtilities.scaledDp(30));
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(49)));
                    break;
                }
                case 5:
                    view = new MembersView(context);
                    view.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(10),
                            Theme.getColor("key_profile_container_bg")));
                    view.setLayoutParams(createItemLayoutParams(-2));
                    break;
                case 6:
                    view = new UserStatsView(context);
                    view.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(10),
                            Theme.getColor("key_profile_container_bg")));
                    view.setLayoutParams(createItemLayoutParams(-2));

                    break;
                case 7:
                    view = new View(context);
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                    break;
                case 8: {
                    // The tabs row is a single instance, detached from its old parent before being
                    // bound again.
                    if (actionLayout == null) {
                        actionLayout = new GroupTabsView(context);
                        actionLayout.initPages(context);
                    }
                    if (actionLayout.getParent() != null) {
                        ViewGroup parentFrameLayout = ((ViewGroup) actionLayout.getParent());
                        parentFrameLayout.removeView(actionLayout);
                    }
                    view = actionLayout;
                    break;
                }
                case 10:
                    view = new ActionsPanel(context);
                    view.setLayoutParams(
                            createItemLayoutParams(AndroidUtilities.dp(58))
                    );
                    break;
                case 11: {
                    view = new ActionRowView(context);
                    view.setLayoutParams(
                            createItemLayoutParams(AndroidUtilities.dp(44))
                    );
                    break;
                }
                default:
                    view = new View(context);
                    break;
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        private RecyclerView.LayoutParams createItemLayoutParams(int height) {
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
            params.setMargins(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), AndroidUtilities.dp(6));
            return params;
        }

        /**
         * hasHeaderLoaded tracks whether the tabs row is attached; nested scrolling is handed on
         * only while it is.
         */
        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            if (holder.itemView == actionLayout) {
                hasHeaderLoaded = true;
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            if (holder.itemView == actionLayout) {
                hasHeaderLoaded = false;
            }
        }
    }
    private boolean blurEnabled;
    /**
     * Members page: a vertical list backed by GroupMembersAdapter, whose member taps go to
     * openMemberProfile.
     */
    private class AvatarFrame extends FrameLayout {

        RecyclerView listView;
        GroupMembersAdapter adapter;

        public AvatarFrame(@NonNull Context context) {
            super(context);
            this.listView = new RecyclerView(context);
            listView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(context, 1, false));
            listView.setBackgroundColor(Theme.getColor("chats_leftMenuBackground"));
            adapter = new GroupMembersAdapter();
            adapter.setOnMemberClickListener(new ItemClickListener() {
                @Override
                public void onItemClick4(View view, int position) {
                    openMemberProfile(position);
                }
            });
            listView.setAdapter(adapter);
            addView(listView, LayoutHelper.createFrame(-1, -1));
        }

        /**
         * The first refresh after a member long press, which sets blurEnabled, is skipped and
         * clears the flag; later refreshes rebind the whole list.
         */
        public void refreshAdapter(){
            if (blurEnabled) {
                blurEnabled = false;
            } else {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }

        /**
         * Passes the update mask to each visible member cell.
         */
        public void applyMask(int mask){
            if (listView == null) return;
            int count = listView.getChildCount();
            for (int i =0; i< count; i++){
                View v = listView.getChildAt(i);
                if (v instanceof MediaCell){
                    ((MediaCell) v).applyMask(mask);
                }
            }
        }
    }

    /**
     * Avatar view that cross-fades between the inherited image and a second receiver by progress.
     * At 0.5 both are drawn, the second at half alpha.
     */
    public class AvatarImageView extends BackupImageView {

        private float progress;
        private final RectF rect = new RectF();
        private ImageReceiver imageReceiver;
        private final Paint paint;
        public AvatarImageView(Context context) {
            super(context);
            setRoundEnabled(true);
            imageReceiver = new ImageReceiver(this);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
        }

        /**
         * Both receivers share the corner radius.
         */
        @Override
        public void setRoundRadius(int value) {
            super.setRoundRadius(value);
            imageReceiver.setRoundRadius(value);
        }

        /**
         * Drops the second image and returns progress to 0, showing the inherited image again.
         */
        public void reset() {
            imageReceiver.clearImage();
            progress = 0;
            invalidate();
        }

        public float getProgress() {
            return progress;
        }

        public void setProgress(float value) {
            progress = value;
            invalidate();
        }

        /**
         * This overload loads into the second receiver, which is drawn only while progress is
         * above 0.
         */
        public void setImage(TLRPC.FileLocation photo, String filter, Drawable thumb) {
            imageReceiver.setImage(photo, null, filter, thumb, null, null,  0, null, 0);
        }

        public void setPlaceholder(Drawable drawable) {
            imageReceiver.setPlaceholder(drawable);
        }

        @Override
        protected void onAttachedToWindow() {
            // The second receiver follows the view's attach and detach, like the inherited one.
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
            if (progress < 1.0f) {
                mainImageReceiver.setImageCoords(0, 0, getMeasuredWidth(), getMeasuredHeight());
                mainImageReceiver.draw(canvas);
            }
            if (progress > 0.0f) {
                if (imageReceiver.getDrawable() != null) {
                    imageReceiver.setImageCoords(0, 0, getMeasuredWidth(), getMeasuredHeight());
                    // Without an image in the second receiver, a black rounded rectangle fades in
                    // instead.
                    imageReceiver.setAlpha(progress);
                    imageReceiver.draw(canvas);
                } else {
                    rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
                    paint.setAlpha((int) (progress * 255));
                    int radius = imageReceiver.getRoundRadius();
                    canvas.drawRoundRect(rect, radius, radius, paint);
                }
            }
        }
    }

    /**
     * Tabs over a ViewPager, inflated from a layout; it is the last row of the profile list.
     */
    class GroupTabsView extends LinearLayout {
        private ViewPager viewPager;
        private TabLayout tabLayout;

        public GroupTabsView(@NonNull Context context) {
            super(context);
            View root = LayoutInflater.from(context).inflate(R.layout.layout_groupinfo_bottom, this, false);
            root.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
            viewPager = root.findViewById(R.id.group_viewpager);
            tabLayout = root.findViewById(R.id.group_tablayout);
            View view = root.findViewById(R.id.divider);
            view.setBackgroundColor(Theme.getColor("key_profile_divider"));
            addView(root, LayoutHelper.createLinear(-1, -1));
        }

        /**
         * Recreates the tab titles: 7 with the members tab first, or the 6 media tabs.
         */
        private void setupTabs(boolean isGroup) {
            tabLayout.removeAllTabs();
            int size = isGroup ? 7 : 6;
            for (int i = 0; i < size; i++) {
                tabLayout.addTab(tabLayout.newTab());
            }

            if (isGroup) {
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

        // Adds or removes the members page depending on the chat type
        private void syncMembersTab() {
            // Members show for megagroups not opened from the nearby list, or for any anonymous
            // chat. The adapter is set again after a change so the pager reads the new count, and
            // the members order is rebuilt when the page comes back.
            showMembers = ChatUtils.isMegagroup(chat) && !fromNearby || chat.anonymous;
            if (!showMembers && pageViews.contains(membersView)) {
                pageViews.remove(membersView);
                viewPager.setAdapter(pagerAdapter);
                setupTabs(false);
            } else if (showMembers && !pageViews.contains(membersView)) {
                pageViews.add(0, membersView);
                viewPager.setAdapter(pagerAdapter);
                setupTabs(true);
                rebuildMemberList();
            }
        }

        /**
         * The selected page's inner list, which NestedScrollLayout scrolls; null for other page
         * kinds.
         */
        public RecyclerView currentRecyclerView() {
            int position = viewPager.getCurrentItem();
            ViewGroup v = pageViews.get(position);
            if (v instanceof ChatTabPage) {
                return ((ChatTabPage) v).getRecyclerView();
            } else if (v instanceof AvatarFrame) {
                return ((AvatarFrame) v).listView;
            }
            return null;
        }

        /**
         * Builds the members page and six media pages for this dialog, then hooks tab selection to
         * search, selection and page lifecycle.
         */
        public void initPages(Context context) {
            GradientDrawable drawable = new GradientDrawable();
            float[] corners = new float[]{
                    AndroidUtilities.dp(3), AndroidUtilities.dp(3),
                    AndroidUtilities.dp(3), AndroidUtilities.dp(3), 0, 0, 0, 0};
            drawable.setCornerRadii(corners);
            tabLayout.setSelectedTabIndicatorColor(Theme.getColor("mainColor"));
            tabLayout.setSelectedTabIndicator(drawable);
            tabLayout.setSelectedTabIndicatorHeight(AndroidUtilities.dp(3));
            tabLayout.setBackgroundColor(Theme.getColor("key_profile_container_bg"));
            tabLayout.setTabTextColors(Theme.getColor(Theme.key_tabTextUnselected),
                    Theme.getColor("mainColor"));

            Bundle bundle = new Bundle();
            bundle.putLong("dialog_id", -chatId);
            bundle.putBoolean("isPrivateChat", ChatUtils.isMegagroup(chat));
            bundle.putInt("classGuid", classGuid);
            bundle.putBoolean("showSearch", false);

            pageViews.clear();
            membersView = new AvatarFrame(context);
            ChatTabPage mediaPage = new ChatTabPage(context, bundle, MediaDataController3.MEDIA_VIDEO, GroupProfile_V2.this);
            ChatTabPage photoPage = new ChatTabPage(context, bundle, MediaDataController3.MEDIA_PHOTO, GroupProfile_V2.this);
            ChatTabPage documentPage = new ChatTabPage(context, bundle, MediaDataController3.MEDIA_DOCUMENT, GroupProfile_V2.this);
            ChatTabPage musicPage = new ChatTabPage(context, bundle, MediaDataController3.MEDIA_MUSIC, GroupProfile_V2.this);
            ChatTabPage voicePage = new ChatTabPage(context, bundle, MediaDataController3.MEDIA_AUDIO, GroupProfile_V2.this);
            ChatTabPage linkPage = new ChatTabPage(context, bundle, MediaDataController3.MEDIA_LINK, GroupProfile_V2.this);
            pageViews.add(membersView);
            pageViews.add(mediaPage);
            pageViews.add(photoPage);
            pageViews.add(documentPage);
            pageViews.add(musicPage);
            pageViews.add(voicePage);
            pageViews.add(linkPage);


            pagerAdapter = new GroupPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            setupTabs(true);
            tabLayout.setTabIndicatorFullWidth(false);
            setScrollable(!forceScroll);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    setSelectedTab(tab.getPosition());
                    ViewGroup selected = getSelectedTabView();
                    // When the tabs are pinned at the top, selecting a tab restarts the page,
                    // closes search and shows the search button only if the page is in search
                    // mode.
                    if (actionLayout != null && actionLayout.getTop() == 0){
                        boolean isSearch = selected instanceof ChatTabPage && ((ChatTabPage) selected).isSearchMode();
                        notifyChildStart();
                        hideSearchBar();
                        updateSearchButton(isSearch);
                    }

                    if (selected instanceof ChatTabPage) {
                        ((ChatTabPage)selected).onPageSelected();
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // The page being left clears its selection, and selection mode ends.
                    ViewGroup lastView = pageViews.get(tab.getPosition());
                    if (lastView instanceof ChatTabPage) {
                        ((ChatTabPage) lastView).clearSelection();
                        ((ChatTabPage) lastView).onPageUnselected();
                        setSelectionMode(false);
                    }
                    if (tab.getCustomView() instanceof TextView) {
                        ((TextView)tab.getCustomView()).setTextColor(
                                Theme.getColor("key_group_tab_textNormal"));
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            if (tabLayout.getTabAt(0) != null){
                if (tabLayout.getTabAt(0).getCustomView() instanceof TextView) {
                    ((TextView) tabLayout.getTabAt(0).getCustomView()).setTextColor(
                            Theme.getColor("key_group_tab_textSelected"));
                }
            }

            // Removes the members page right away when this chat should not show it.
            syncMembersTab();
        }
        /**
         * Scrollable tabs in portrait, fixed tabs in landscape.
         */
        public void setScrollable(boolean scrollable) {
            if (tabLayout != null) {
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setTabMode(scrollable ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
            }
        }

        /**
         * A fixed height so the row fills the viewport once pinned: the full height minus the
         * action bar in landscape, and otherwise the display height minus bar, status bar and any
         * navigation bar. For example, 2000px minus 200px of bars gives 1800px.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            getRecyclerView().getHeight();
            // Fills the screen below the action bar (and above the navigation bar, if any)
            int h;
            if (forceScroll) {
                h = AndroidUtilities.displayMetrics.heightPixels - actionBar.getFullHeight();
            } else {
                int hh = ActionBar.getCurrentActionBarHeight() + (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0);
                int sh = AndroidUtilities.hasNavigationBar(getParentActivity()) ? AndroidUtilities.getNavigationBarHeight(context) : 0;
                h = AndroidUtilities.getDisplayMetrics(getParentActivity()).heightPixels - hh - sh;
            }
            setMeasuredDimension(width, h);
            final int count = getChildCount();
            for (int i = 0; i<count; i++){
                View child = getChildAt(i);
                if (child == null || child.getVisibility() == GONE) continue;
                measureChildWithMargins(child, widthMeasureSpec, 0,
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY), 0);
            }
        }
    }

    /**
     * Paints the band from the top to scrollY plus the bar height in its colour. The fraction
     * below the last whole pixel is painted white; for example, 250.6px draws 250px in colour and
     * 0.6px in white. The view is measured 3dp taller than its spec.
     */
    private class DividerView extends View {
        private int color;
        private Paint paint = new Paint();

        public DividerView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int offset = ActionBar.getCurrentActionBarHeight() +
                    (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0);
            float height = (scrollY + offset);
            int major = (int) (1f * height);
            if (major != 0){
                paint.setColor(color);
                canvas.drawRect(0, 0, getMeasuredWidth(), major, paint);
            }
            if (major != height){
                int back = Theme.getColor("windowBackgroundWhite");
                paint.setColor(back);
                canvas.drawRect(0, major, getMeasuredWidth(), height, paint);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(w, h + AndroidUtilities.dp(3));
        }

        @Override
        public void setBackgroundColor(int color) {
            if (color != this.color){
                this.color = color;
                paint.setColor(color);
                invalidate();
            }
        }
    }
    private ProfileOverlayView overlayView;


    /**
     * Pager adapter over pageViews with the same behaviour as GroupPagerAdapter.
     */
    private class ProfilePagerAdapter extends PagerAdapter {

        public ProfilePagerAdapter() {
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return GroupProfile_V2.this.pageViews.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = (View) GroupProfile_V2.this.pageViews.get(position);
            // A page view can only have one parent at a time
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Invite row of the member page with an icon, the invite text and a bottom divider inset 67dp.
     */
    private class InviteFriendsView extends FrameLayout {

        public ImageView iconView;
        public TextView titleView;
        public View dividerView;

        public InviteFriendsView(Context context) {
            super(context);
            setBackgroundColor(Theme.getColor("key_profile_container_bg"));

            iconView = new ImageView(context);
            iconView.setImageResource(tato.messenger.app.res.R.drawable.icon_info_invitefriend);
            addView(iconView, LayoutHelper.createFrame(32, 32, Gravity.CENTER_VERTICAL, 20, 0, 0 , 0));

            titleView = new TextView(context);
            titleView.setTextSize(17);
            titleView.setTextColor(Theme.getColor("mainColor"));
            titleView.setText(LocaleController.getString("invite_friends", tato.messenger.app.res.R.string.invite_friends));
            addView(titleView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_VERTICAL, 67, 0, 0, 0));

            dividerView = new View(GroupProfile_V2.this.context);
            dividerView.setBackgroundColor(Theme.getColor("key_profile_divider"));

            addView(dividerView, LayoutHelper.createFrame(-1, 0.5f, Gravity.BOTTOM, 67, 0,0,0));
        }
    }

    /**
     * Settings row: icon, title, a flexible space and a right arrow.
     */
    private class ActionRowView extends LinearLayout {

        public ImageView iconView;
        public TextView titleView;
        public ImageView arrowView;
        public View separatorView;

        public ActionRowView(Context context) {
            super(context);
            setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);

            iconView = new ImageView(context);
            addView(iconView, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_VERTICAL, 0,0,0,0));

            titleView = new TextView(context);
            titleView.setTextSize(14);
            titleView.setTextColor(Theme.getColor(Theme.key_row_title_text));
            addView(titleView, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_VERTICAL, 16, 0, 0, 0));

            Space spacer = new Space(context);
            addView(spacer, LayoutHelper.createLinear(-1, -2, 1.0f, Gravity.CENTER, 16, 0, 0, 0));

            arrowView = new ImageView(context);
            arrowView.setScaleType(ImageView.ScaleType.CENTER);
            arrowView.setImageResource(tato.messenger.app.res.R.drawable.icon_arrow_right);
            addView(arrowView, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0,0,0,0));
        }

        private void bind(CharSequence text, int icon) {
            iconView.setImageResource(icon);
            titleView.setText(text);
        }
    }

    // Adapter for the member list
    private class GroupMembersAdapter extends RecyclerView.Adapter {
        /**
         * Receives row taps from the member cells and the manage row.
         */
        private ItemClickListener listener;

        public void setOnMemberClickListener(ItemClickListener listener) {
            this.listener = listener;
        }


        @Override
        public int getItemCount() {
            // Row count: 1 for the invite row, plus the members (12 when there are more than 10),
            // minus 1 when currentUser is excluded, plus extra users. For example, with invite and
            // 25 participants: 1 + 12 = 13 rows.
            int regularCount = isPendingScroll ? 1 : 0;

            ArrayList<TLRPC.ChatParticipant2> chatParticipants = ChatUtils.getParticipants(chatFull3);
            if (chatParticipants != null && !chatParticipants.isEmpty() &&  showMembers) {
                if (chatParticipants.size() > 10) {
                    regularCount += 12;
                } else {
                    regularCount += chatParticipants.size();
                }
            }

            if(currentUser != null)
                regularCount = regularCount - 1;

            if (extraUsers.size() > 0) {
                regularCount += extraUsers.size();
            }

            FileLog.debug("getItemCount  qq  " + regularCount);
            return regularCount;
        }

        @Override
        public int getItemViewType(int position) {
            // With the invite row: 0 is invite, 1 to 10 members, 11 a spacer and later rows manage
            // rows; without it everything shifts one position up.
            if (isPendingScroll) {
                if (position == 0) {
                    return 3;
                } else if (position < 11) {
                    return 1;
                } else if(position > 11){
                    return 2;
                }
                return 0;
            } else {
                if (position < 10) {
                    return 1;
                } else if (position > 10) {
                    return 2;
                }
                return 0;
            }
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            switch(viewHolder.getItemViewType()) {
                case 1: {
                    ArrayList<TLRPC.ChatParticipant2> participants = ChatUtils.getParticipants(chatFull3);
                    TLRPC.ChatParticipant2 participant = null;

                    // Removes the invite row's offset before mapping to members.
                    if (isPendingScroll) position -= 1;

                    // Sorted rows map through memberIndices. An index past the real list leaves
                    // the participant null, and bindMember then finds the extra user.
                    if (!memberIndices.isEmpty() &&  position < memberIndices.size()) {
                        if (memberIndices.get(position) < participants.size())
                            participant = participants.get(memberIndices.get(position));
                    } else if (position < participants.size()) {
                        participant = participants.get(position);
                    }

                    ((MemberViewHolder) viewHolder).bindMember(participant, position);
                    break;
                }
                case 2: {
                    TextCell actionCell = (TextCell) viewHolder.itemView;
                    actionCell.setText(LocaleController.getString("GroupManage", R.string.GroupManage));
                    actionCell.setTextColor(ContextCompat.getColor(context, tato.messenger.app.res.R.color.color007ee5));
                    final int rowPosition = position;
                    actionCell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (listener != null) {
                                // The index without the invite row is reported, so the first
                                // manage row reports 11, which openMemberProfile treats as the
                                // manage action.
                                int idx = rowPosition;
                                if (isPendingScroll) idx -= 1;
                                listener.onItemClick4(view, idx);
                            }
                        }
                    });
                    break;
                }
                case 3: {
                    InviteFriendsView inviteView = (InviteFriendsView) viewHolder.itemView;
                    inviteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showAddMembers();
                        }
                    });
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder outHolder;
            switch (viewType) {
                // Every type without its own case, including 0, becomes a 10dp header cell used as
                // a spacer.
                default: {
                    HeaderCell headerCell = new HeaderCell(context);
                    headerCell.setHeight(AndroidUtilities.dp(10.0F));
                    outHolder = new RecyclerView.ViewHolder(headerCell) {};
                    break;
                }
                case 2: {
                    TextCell actionCell = new TextCell(context);
                    actionCell.setLeftPadding(AndroidUtilities.dp2(30));
                    actionCell.setBackground( Theme.getSelectorDrawable(true) );
                    actionCell.setLayoutParams(new RecyclerView.LayoutParams(-1, AndroidUtilities.dp(49)));

                    outHolder = new RecyclerView.ViewHolder(actionCell) {
                    };
                    break;
                }
                case 3: {
                    // Custom view with full width for the first row
                    InviteFriendsView inviteView = new InviteFriendsView(context);

                    inviteView.setLayoutParams(new RecyclerView.LayoutParams(-1, AndroidUtilities.dp(56)));

                    outHolder = new RecyclerView.ViewHolder(inviteView) {};
                    break;
                }
                case 1: {

                    outHolder = new MemberViewHolder(ItemGroupMemberBinding.inflate(
                            LayoutInflater.from(parent.getContext())
                            , parent, false));
                    break;
                }

            }
            return outHolder;
        }


        /**
         * Binds one member row; the avatar view is added in code to the left of the name.
         */
        private class MemberViewHolder extends RecyclerView.ViewHolder {

            private ItemGroupMemberBinding binding;
            private BackupImageView avatarView;
            private AvatarDrawable userCellHelper = new AvatarDrawable();
            public StoriesUtils.AvatarStoryParams avatarSelector = new StoriesUtils.AvatarStoryParams(false, null) {};
            private boolean showAnonymous;

            private int userId;

            public MemberViewHolder(@NonNull ItemGroupMemberBinding binding) {
                super( binding.getRoot() );
                this.binding = binding;
                userCellHelper.setTextSize(AndroidUtilities.dp(13));
                avatarView = new BackupImageView(GroupProfile_V2.this.getParentActivity()) {

                    @Override
                    protected void onDraw(Canvas canvas) {
                        // With showAnonymous set, the avatar is drawn through drawAvatarWithStory
                        // for the bound user id; otherwise the plain image is drawn.
                        if(showAnonymous) {
                            avatarSelector.avatarRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
                            StoriesUtils.drawAvatarWithStory(userId, canvas, imageReceiver, avatarSelector);
                        }
                        else
                            super.onDraw(canvas);
                    }

                    @Override
                    public boolean onTouchEvent(MotionEvent event) {
                        if(avatarSelector.checkOnTouchEvent(event, this)) {
                            return true;
                        }
                        return super.onTouchEvent(event);
                    }
                };
                ConstraintLayout.LayoutParams avatarViewLayoutParams =
                        new ConstraintLayout.LayoutParams(AndroidUtilities.dp(37),
                                AndroidUtilities.dp(37));

                avatarViewLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                avatarViewLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                avatarViewLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                avatarViewLayoutParams.endToStart = binding.nameText.getId();
                avatarViewLayoutParams.setMarginEnd(AndroidUtilities.dp(10));

                avatarView.setLayoutParams(avatarViewLayoutParams);

                binding.getRoot().addView(avatarView);

                binding.nameText.setTextColor(Theme.getColor("key_global_general_text_color"));

                binding.statusText.setTextColor(Theme.getColor("key_dayb2b2b2_night777777"));

                binding.rankText.setTextColor(Theme.getColor("key_dayb2b2b2_night777777"));

                binding.divider.setBackgroundColor(Theme.getColor("key_profile_divider"));
                avatarView.setRoundRadius(AndroidUtilities.dp(25));
                binding.getRoot().setBackground(Theme.createSelectorWithBackground(Theme.getColor("key_profile_container_bg")));
                binding.getRoot().setLayoutParams(new RecyclerView.LayoutParams(-1, AndroidUtilities.dp(59)));

            }

            private void clearViews() {
                binding.rankText.setText("");
                binding.badgeImage.setImageDrawable(null);
                binding.statusText.setText("");
                binding.nameText.setText("");
                avatarView.setImageDrawable(null);
            }

            private void onItemClick5(int position, View view) {
                if (listener != null) {
                    listener.onItemClick4(view, position);
                }
            }

            private boolean onItemLongClick(int position, View view) {
                blurEnabled = true;
                return GroupProfile_V2.this.onParticipantLongClick(view, position);
            }

            /**
             * Clears the views first, because holders are recycled. It then sets rank, avatar,
             * name with an optional admin title, premium mark and status text.
             */
            public void bindMember(TLRPC.ChatParticipant2 chatParticipant, int position) {
                clearViews();

                TLRPC.User currentUser = null;

                if (chatParticipant != null) {

                    if (chatParticipant instanceof TLRPC.ChatParticipantChannel) {
                        TLRPC.ChatParticipantChannel channelParticipant = (TLRPC.ChatParticipantChannel) chatParticipant;
                        TLRPC.ChannelParticipant participant = channelParticipant.channelParticipant;

                        // The creator and admins show their custom rank, or the default creator or
                        // admin text when the rank is empty.
                        if (participant instanceof TLRPC.ChannelParticipantCreator) {
                            binding.rankText.setVisibility(View.VISIBLE);
                            String defaultText = TextUtils.isEmpty(participant.rank) ? LocaleController.getString("GroupCreator", tato.messenger.app.res.R.string.GroupCreator) : participant.rank;
                            binding.rankText.setText(defaultText);

                        } else if (participant instanceof TLRPC.ChannelParticipantAdmin) {
                            binding.rankText.setVisibility(View.VISIBLE);
                            String defaultText = TextUtils.isEmpty(participant.rank) ? LocaleController.getString("GroupAdmin", tato.messenger.app.res.R.string.GroupAdmin) : participant.rank;
                            binding.rankText.setText(defaultText);

                        } else {
                            // Other participant types
                            binding.badgeImage.setImageDrawable(null);
                            binding.badgeImage.setVisibility(View.GONE);
                            binding.rankText.setVisibility(View.GONE);
                        }
                        currentUser = GroupProfile_V2.this.getMessagesController().getUser(participant.user_id);
                    }
                } else {
                    // Without a participant, the extra user for this row comes from memberIndices
                    // and extraPositions.
                    if ( !memberIndices.isEmpty() && position < memberIndices.size() ) {
                        Integer index = extraPositions.get( memberIndices.get(position) );
                        if( index != null && index < extraUsers.size() )
                            currentUser = extraUsers.get(index);
                    }
                }

                if ((currentUser) != null) {
                    userId = currentUser.id;
                }

                // Set up user cell helper and get avatar
                userCellHelper.setInfo(currentUser, chat == null ? 0 : chat.id);
                TLRPC.FileLocation photoLocation = UserObjectUtils.getUserPhoto(currentUser, false);
                avatarView.setImage(photoLocation, "50_50", userCellHelper);

                // With member titles off, a non-empty participant name is shown; otherwise the
                // full name is shown with the admin title appended.
                if (currentUser != null && !TextUtils.isEmpty(ChatUtils.getParticipantName(currentAccount, chatId, currentUser.id, true)) && !ChatUtils.showsMemberTitles(chat)) {
                    String customName = ChatUtils.getParticipantName(currentAccount, chatId, currentUser.id, true);
                    binding.nameText.setText(customName);
                } else {
                    String userName = UserObjectUtils.formatFullName(currentUser, true);
                    if (ChatUtils.showsMemberTitles(chat) && currentUser != null) {
                        int userId = currentUser.id;
                        String customTitle = ChatUtils.getTopAdminTitle(currentAccount, chatId, userId);
                        if (TextUtils.isEmpty(customTitle)) {
                            binding.nameText.setText(userName);
                        } else {
                            String titleSuffix = StringConcat.concat(" (", customTitle, ")");
                            String fullText = TextFormatter.concat(userName, titleSuffix);
                            TextPaint textPaint = binding.nameText.getPaint();
                            // For example, with a 300px container, a 200px name and a 150px
                            // suffix, the 350px total does not fit. The name is over 150px and the
                            // suffix not over it, so the name is shortened to 300 - 150 = 150px.
                            int containerWidth = binding.nameContainer.getMeasuredWidth() - AndroidUtilities.dp(10);
                            // Shorten the name and the title so that both fit in the row
                            if (containerWidth > 0) {
                                float textWidth = textPaint.measureText(fullText);
                                if (textWidth > containerWidth) {
                                    float userNameWidth = textPaint.measureText(userName);
                                    if (userNameWidth > containerWidth / 2f) {
                                        float secondaryTextWidth = textPaint.measureText(titleSuffix);
                                        if (secondaryTextWidth > containerWidth / 2f) {
                                            userName = TextUtils.ellipsize(userName, textPaint, containerWidth / 2f, TextUtils.TruncateAt.MIDDLE).toString();
                                            titleSuffix = TextUtils.ellipsize(titleSuffix, textPaint, containerWidth / 2f, TextUtils.TruncateAt.END).toString();
                                        } else {
                                            userName = TextUtils.ellipsize(userName, textPaint, containerWidth - secondaryTextWidth, TextUtils.TruncateAt.MIDDLE).toString();
                                        }
                                    } else {
                                        titleSuffix = TextUtils.ellipsize(titleSuffix, textPaint, containerWidth - userNameWidth, TextUtils.TruncateAt.END).toString();
                                    }
                                    fullText = TextFormatter.concat(userName, titleSuffix);
                                }
                            }
                            binding.nameText.setText(fullText);
                        }
                    } else {
                        binding.nameText.setText(userName);
                    }
                }

                if (currentUser != null) {
                    // Handle premium and bot statuses
                    if (currentUser.premium) {
                        binding.nameText.setCompoundDrawablePadding(AndroidUtilities.dp(2));
                        binding.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, tato.messenger.app.res.R.drawable.icon_setting_sign_vip_list, 0);
                    } else {
                        binding.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }

                        // Set from the chat's anonymous flag for every bound user.
                        showAnonymous = !chat.anonymous;

                    // Bots show whether they can read the history; others show online in the
                    // online colour, or last seen in grey.
                    if (currentUser.bot) {
                        // Bot status
                        binding.statusText.setTextColor(0xFFB2B2B2);
                        if (!currentUser.bot_chat_history && binding.badgeImage.getVisibility() != View.VISIBLE) {
                            binding.statusText.setText(LocaleController.getString("BotStatusCantRead", tato.messenger.app.res.R.string.BotStatusCantRead));
                        } else {
                            binding.statusText.setText(LocaleController.getString("BotStatusRead", tato.messenger.app.res.R.string.BotStatusRead));
                        }
                    } else if (currentUser.id != UserConfig.getInstance(currentAccount).getClientUserId()) {
                        // User online status color
                        TLRPC.StatusType status = currentUser.status;
                        if ((status == null || status.expires <= ConnectionsManager.getInstance(UserConfig.selectedAccount).getCurrentTime() )  &&
                                !MessagesController.getInstance(UserConfig.selectedAccount).onlinePrivacy.containsKey(currentUser.id)) {
                            binding.statusText.setTextColor(0xFFB2B2B2);
                            binding.statusText.setText(LocaleController.formatUserStatus(UserConfig.selectedAccount, currentUser));
                        } else {
                            binding.statusText.setTextColor(Theme.getColor(Theme.key_status_online));
                            binding.statusText.setText(LocaleController.getString("Online", tato.messenger.app.res.R.string.Online));
                        }
                    } else {
                        binding.statusText.setTextColor(Theme.getColor(Theme.key_status_online));
                        binding.statusText.setText(LocaleController.getString("Online", tato.messenger.app.res.R.string.Online));
                    }
                }

                // The clicks use the position captured at bind time.
                binding.getRoot().setOnClickListener(v -> onItemClick5(position, v));
                binding.getRoot().setOnLongClickListener(v -> onItemLongClick(position, v));
            }
        }

    }


    /**
     * Root layout that splits vertical nested scrolling between the profile list and the current
     * tab page; it takes part only while the list has a tabs row.
     */
    class NestedScrollLayout extends FrameLayout implements NestedScrollingParent3 {

        private NestedScrollingParentHelper scrollHelper = new NestedScrollingParentHelper(this);

        public NestedScrollLayout(Context context) {
            super(context);
        }

        @Override
        public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
            return super.onNestedPreFling(target, velocityX, velocityY);
        }

        @Override
        public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes, int type) {
            return expandedRow != -1 && nestedScrollAxes == View.SCROLL_AXIS_VERTICAL;
        }

        @Override
        public void onNestedScrollAccepted(View child, View target, int axes, int type) {
            scrollHelper.onNestedScrollAccepted(child, target, axes);
        }

        @Override
        public void onStopNestedScroll(View child) {

        }

        @Override
        public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

        }

        @Override
        public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type,
                                   int[] consumed) {

            // Pass the leftover scroll to the current page once the tabs are pinned at the top
            if (target == listView && expandedRow != -1 && hasHeaderLoaded ) {
                // For example, 40px left over while the tabs are pinned at top 0 are all consumed
                // here and scrolled into the page.
                RecyclerView currentRecyclerView = actionLayout.currentRecyclerView();
                if (actionLayout.getTop() == 0) {
                    consumed[1] = dyUnconsumed;
                    currentRecyclerView.scrollBy(0, dyUnconsumed);
                }
            }
        }

        @Override
        public void onStopNestedScroll(View target, int type) {
            scrollHelper.onStopNestedScroll(target);
        }

        /**
         * Downward, the worked case: dy 30 with the tabs 20px below the top consumes 10 for the
         * page and leaves 20 for the list. Upward with the tabs pinned, the page first scrolls
         * back toward its own top.
         */
        @Override
        public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {

            if (target == listView) {
                if ( expandedRow != -1 && hasHeaderLoaded) {
                    boolean scrolling = listView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
                    int actionbarHeight = actionLayout.getTop();
                    if (dy < 0) {
                        boolean scrolledUp = false;
                        // Scrolling up: let the current page scroll back to its top first
                        if (actionbarHeight <= 0) {
                            RecyclerView recyclerView = actionLayout.currentRecyclerView();
                            int firstpos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                            if (firstpos != -1) {
                                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(firstpos);
                                int top = -1;
                                if (holder != null) {
                                    top = holder.itemView.getTop();
                                }
                                int pTop = recyclerView.getPaddingTop();
                                if (top != pTop || firstpos != 0) {
                                    // When the page's first row is at position 0, at most its
                                    // remaining gap to the padding is consumed, so the page stops
                                    // at its top.
                                    consumed[1] = firstpos != 0 ? dy : Math.max(dy, top - pTop);
                                    recyclerView.scrollBy(0, dy);
                                    scrolledUp = true;
                                }
                            }
                        }

                        // During an active scroll, an upward move is consumed whole when the page
                        // scrolled or the tabs are not above the top.
                        if (scrolling) {
                            if (scrolledUp || actionbarHeight >= 0) {
                                consumed[1] = dy;
                            } else {
                                consumed[1] = dy - Math.max(actionbarHeight, dy);
                            }
                        }
                    } else if (scrolling) {
                        RecyclerView recyclerView = actionLayout.currentRecyclerView();
                        consumed[1] = dy;
                        // Downward: while the tabs are still below the top, the list keeps what
                        // brings them to the top and the current page takes the rest. Once they
                        // reach the top, the whole dy goes to the current page.
                        if (actionbarHeight > 0) {
                            consumed[1] = dy - Math.min(dy, actionbarHeight);
                        }
                        if (consumed[1] > 0) {
                            recyclerView.scrollBy(0, consumed[1]);
                        }
                    }
                }
            }


        }

    }

    private boolean isInfoTab = true;

    private class ProfileOverlayView extends View {
        ProfileOverlayView(Context context) {
            super(context);
            setBackground(getBottomGradient());
        }
    }

    /**
     * Adds a 90dp bottom-fade gradient along the top of the screen.
     */
    private void addOverlayLayout(FrameLayout frameLayout) {
        overlayView = new ProfileOverlayView(context);
        frameLayout.addView(overlayView, LayoutHelper.createFrame(-1, 90, Gravity.TOP | Gravity.LEFT));
    }

    /**
     * The member page's invite row is shown when canInviteMembers holds.
     */
    private boolean checkPendingScroll() {
        return canInviteMembers();
    }

    /**
     * Disband confirmation: posts closeChats, closes the screen and posts needDeleteDialog with
     * the negated id and full info.
     */
    private void disbandGroup(DialogInterface dialogInterface, int i) {
        getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
        finishFragment();
        getNotificationCenter().postNotificationName(NotificationCenter.needDeleteDialog, (long) -chat.id, false, chatFull3, true);
    }

    /**
     * Saving only leaves edit mode.
     */
    private void saveEditedChat() {
        setEditMode(false);
    }

    /**
     * Reads the screen size again and lays out the header if the view exists.
     */
    private void fixLayout() {
        updateScreenSize();
        if (fragmentView != null) {
            updateProfileLayout();
        }
    }

    /**
     * Action bar height plus the status bar when the bar occupies it.
     */
    private int getHeaderOffset() {
        return ActionBar.getCurrentActionBarHeight() + (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0);
    }

    /**
     * Height of a visible join button, which is 0 before it has been measured.
     */
    private int getListBottomPadding() {
        return adContainer != null && adContainer.getVisibility() == View.VISIBLE ? adContainer.getMeasuredHeight() : 0;
    }

    private boolean isHeaderVisible() {
        return headerRow != -1;
    }

    private void notifyRowsChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The clear-history checkbox toggles on a tap anywhere on the cell.
     */
    private void onClearOptionClick(TextCheckCell cell, View view) {
        cell.setChecked(!cell.isChecked());
    }

    /**
     * Applies an uploaded avatar file to the chat; a null file sends nothing.
     */
    private void onPhotoUploaded(TLRPC.InputFile inputFile, TLRPC.PhotoSizeBase bigSize, TLRPC.PhotoSizeBase smallSize) {
        if (inputFile != null) {
            getMessagesController().changeChatAvatar(chatId, inputFile);
        }
    }

    /**
     * Primary selection-bar action: forwards the selected items of the current media page.
     */
    private void onPrimaryAction() {
        ViewGroup page = getSelectedTabView();
        if (page instanceof ChatTabPage) {
            ((ChatTabPage) page).forwardSelected();
        }
    }

    /**
     * Secondary action: saves the selected items of the current media page.
     */
    private void onSecondaryAction() {
        ViewGroup page = getSelectedTabView();
        if (page instanceof ChatTabPage) {
            ((ChatTabPage) page).saveSelected();
        }
    }

    /**
     * Opens the group info screen for this chat with the current full info.
     */
    private void openChatSettings() {
        Bundle args = new Bundle();
        args.putInt("chat_id", chatId);
        GroupInfoFragment fragment = new GroupInfoFragment(args);
        fragment.setChatInfo(chatFull3);
        presentFragment(fragment);
    }

    /**
     * Shows or hides the selection bar for media pages.
     */
    private void setSelectionMode(boolean enabled) {
        if (dataProvider != null) {
            dataProvider.setShowing(enabled);
        }
    }
}
