/*
 * Shows one user's profile as a fragment. A RecyclerListView holds rows that updateRows numbers
 * and ProfileAdapter binds; above it sits a header (avatar, name, status lines and an
 * ActionButtonsView) laid out from the current headerOffset. Scrolling feeds headerOffset through
 * updateHeaderOffset into updateScrollLayout. Pulling the list past actionBarHeight3 switches to
 * an expanded photo mode, where expandAnimator drives applyTransition with a value between 0 and 1
 * taken from animValues and animFraction. The last row hosts ProfileHeaderLayout, a tabbed
 * ViewPager of common chats and media pages, and NestedScrollContainer splits vertical scrolls
 * between the outer list and the current page's own list. onFragmentCreate must succeed first and
 * registers the NotificationCenter observers whose notifications re-run updateProfileInfo,
 * updateRows and notifyDataSetChanged; createView then builds the views in a fixed order, because
 * later steps use views made earlier.
 */
package org.normebex.ui.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.e_2;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.tato.client.android.R;

import org.normebex.PhoneFormat.PhoneFormat;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ApplicationLoader;
import org.normebex.messenger.BuildVars;
import org.normebex.messenger.ChatHistoryState;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.Emoji;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.FragmentFactory;
import org.normebex.messenger.ImageReceiver;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.LocaleFormatter;
import org.normebex.messenger.MessageObject;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.UserDetailInfo;
import org.normebex.messenger.UserObjectUtils;
import org.normebex.messenger.browser.BrowserDrawableUtils;
import org.normebex.messenger.query.MediaDataController3;
import org.normebex.messenger.video.InterpolatorUtils;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.RequestDelegate;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TLStories;
import org.normebex.tgnet.TlObject;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.ActionBarBackDrawable;
import org.normebex.ui.ActionBar.ActionBarLayout;
import org.normebex.ui.ActionBar.ActionBarMenu;
import org.normebex.ui.ActionBar.ActionBarMenuItem;
import org.normebex.ui.ActionBar.ActionBarPopupWindow;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.BottomSheet;
import org.normebex.ui.ActionBar.LayoutUtils;
import org.normebex.ui.ActionBar.ProfileMenuItem;
import org.normebex.ui.ActionBar.ProfileMenuOption;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.BotSquare.BotSquareRepository;
import org.normebex.ui.BotSquare.db.BotSquareData;
import org.normebex.ui.Cells.DividerCell;
import org.normebex.ui.Cells.HeaderCell;
import org.normebex.ui.Cells.ItemCellView;
import org.normebex.ui.Cells.ListUtils;
import org.normebex.ui.Cells.MomentsCell;
import org.normebex.ui.Cells.ProfileCell;
import org.normebex.ui.Cells.ProfileHeaderCell;
import org.normebex.ui.Cells.StatusTextCell;
import org.normebex.ui.Cells.TextCell;
import org.normebex.ui.Cells.TextLabelCell;
import org.normebex.ui.Cells.UserInfoCell;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.ChatRightsEditor;
import org.normebex.ui.ChatTabPage;
import org.normebex.ui.CommonGroupsActivity;
import org.normebex.ui.Contact.ContactInfo;
import org.normebex.ui.DialogsActivity;
import org.normebex.ui.EncryptionKeyActivity;
import org.normebex.ui.IgnoreErrorListener;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.PhotoViewer;
import org.normebex.ui.ProfileEditFragment;
import org.normebex.ui.SharedMediaActivity;
import org.normebex.ui.SpacingUtils;
import org.normebex.ui.Stories.ProfileStoriesView;
import org.normebex.ui.Stories.StoriesController;
import org.normebex.ui.Stories.StoryViewer;
import org.normebex.ui.UserEditActivity;
import org.normebex.ui.chat.profile.ExpandableTextView;
import org.normebex.ui.components.ActionCallback;
import org.normebex.ui.components.AutoDeletePicker;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.CubicBezierInterpolator;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.ProfileActionsView;
import org.normebex.ui.components.SearchView;
import org.normebex.ui.components.SeekBarView;
import org.normebex.ui.components.SnackView;
import org.normebex.ui.components.VerifiedDrawable;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.components.dialog.CustomDialog;
import org.normebex.ui.components.dialog.ProgressDialog;
import org.normebex.ui.components.voip.CallLauncher;
import org.normebex.ui.components.voip.VoipHelper;
import org.normebex.ui.moment.db.dbmodel.MomentDM;
import org.normebex.ui.moment.db.dbmodel.SettingDM;
import org.normebex.ui.moment.messenger.MomentController;
import org.normebex.ui.moment.ui.UserMomentsActivity;
import org.normebex.ui.moment.util.RxSchedulers;
import org.normebex.ui.nearby.ContactSourceText;
import org.normebex.ui.nearby.NearbyManager;
import org.normebex.ui.nearby.view.ReplyPopupView.ReplyPopupItem;
import org.normebex.ui.nearby.view.ReplyPopupView;

import com.google.android.material.tabs.TabLayout;
import eightbitlab.com.blurview.BlurTarget;
import eightbitlab.com.blurview.BlurView;
import io.reactivex.disposables.Disposable;
import srv.contact.Contact;

/**
 * Receives every NotificationCenter id registered in onFragmentCreate through
 * didReceivedNotification. Most fields below are shared by the scroll-layout code, the popup menus
 * and the inner view classes, which read and write them directly rather than passing them as
 * arguments, so a change to one field's meaning has to be checked against all of those readers.
 */
public class UserProfileActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate 
{
    private static final int ITEM_PHONE = 1;
    private static final int ITEM_USERNAME = 3;
    private static final int ITEM_BIO = 4;
    private static final int ITEM_NOTIFICATIONS = 5;
    private static final int ITEM_MEDIA = 6;
    private static final int ITEM_LEAVE = 7;
    private static final int ITEM_BLOCK = 8;
    /**
     * Background colour given to the action buttons once the header is fully expanded over the
     * photo and the animator has stopped; during the animation applyTransition blends toward a
     * different translucent value instead.
     */
    private static final int COLOR_SCRIM = 687865856;
    private static final int MODE_COLLAPSED = 1;
    private static final int MODE_EXPANDED = 2;
    private TextView subtitleView;
  /**
   * Set by the userFullInfoDidLoad handler when full info arrives while hasChanged is true.
   * updateScrollLayout then collapses an expanded header with zero duration instead of animating
   * it, and onTransitionAnimationEnd refreshes the action-bar items when it is set.
   */
  private boolean isTouchActive;
    private TextView statusTextView;
    /**
     * True while the avatar tap scrolls the list programmatically. The layout manager's
     * scrollVerticallyBy skips all of its header clamping while it is set, and the scroll listener
     * clears it as soon as the list reports a state other than settling.
     */
    private boolean isScrolling;
    private LinearLayout headerLayout;
    /**
     * True while the header shows the expanded photo. updateScrollLayout flips it and restarts
     * expandAnimator on every change of state, and the list's touch handler reads it on release to
     * choose which height to snap to.
     */
    boolean actionBarExpanded;
    private AuthTypes.ProfileData profileData;

    // Blur
    private BlurView blurView;
    private BlurTarget blurTarget;
    private LinearLayout contentLayout;
	private int lastTouchY = -1;
    private StatusTextCell statusCell;
    private boolean isSwiping;
    private ActionBarMenu actionBarMenu;

    // Avatar
    private AvatarDrawable avatarDrawable;
    /**
     * Whether userId is in MessagesController.blockedUsers. Read once in onFragmentCreate and
     * refreshed on blockedUsersDidLoad; the block row text, the id 0 and id 7 icons and titles,
     * and the choice of action buttons all depend on it.
     */
    private boolean isBlocked;
    private ChatTabPage.Delegate tabPageDelegate;
    private ActionBarMenuItem shareButton;

    // Action Buttons
    ProfileActionsView actionButtons;
    private ActionBarMenuItem callButton;
    private TLRPC.UserFull userFull;
    /**
     * Display width minus 165dp, recomputed by updateScreenSize on creation, resume and rotation.
     */
    private int maxSubtitleWidth;
    /**
     * Position of the selected tab, written by the tab-selection listener; updateTabMode reselects
     * it after changing the tab mode so the selection survives a rotation.
     */
    private int currentTab;
    private ActionBarMenuItem otherItem;
    private boolean hasPendingUpdate;
    /**
     * Row of action buttons under the name. buildHeaderViews creates one and adds it to the root
     * frame, but the adapter's type-10 binding and attachPreDrawListener replace the reference
     * with the view laid out at optionsRow, so every caller acts on whichever instance was
     * assigned last.
     */
    private ActionButtonsView optionsLayout;
    /**
     * Read from the "user_id" argument. onFragmentCreate returns false when it is 0, so the rest
     * of the fragment works with a non-zero id.
     */
    private int userId;

    // Data
    private long dialogId;
    /**
     * Set through setSearchMode. While true, action-bar item 5, which the Edit and Cancel items
     * share, goes back instead of opening the chat, and onBackPressed first leaves search mode.
     */
    private boolean isInChatList;
    private Context context;
    private boolean hideAddAndBlockButtons;
    private PopupWindow popupWindow;
    private boolean friendRequestSent;
    /**
     * Records which action-bar background the collapsed branch of updateScrollLayout wrote last, 1
     * for the solid colour and 0 for transparent, so the colour is written only when that record
     * changes.
     */
    private int statusBarState;
    boolean hasChanged;
    /**
     * Custom mute length in seconds chosen in showCustomNotificationsSheet. The sheet resets it to
     * 3600 every time it is built, the slider updates it, and the OK button passes it to
     * setDialogNotifications.
     */
    private int cacheTimeout;
    /**
     * Non-zero enables the custom open and close animation in onCustomTransitionAnimation, the
     * hasChanged flag set in the transition callbacks and the actionBarVisible tracking in
     * updateHeaderOffset.
     */
    private int animationStyle;
    private float scrollToOffset;
    private boolean isAdmin;
    private float transitionProgress;
    /**
     * Compared with 2 in updateScrollLayout: together with hasChanged it selects the branch that
     * places, scales and rounds the avatar from openProgress instead of from headerOffset.
     */
    int animationIndex;
    private int addContactRow;
    private int addToGroupRow;
    /**
     * Distance in pixels from the list's top to the top of row 0, i.e. the visible height of the
     * header area under the action bar. createView starts it at actionBarHeight3,
     * updateHeaderOffset keeps it in step with scrolling, and ProfileBackgroundView and
     * updateScrollLayout both read it.
     */
    private float headerOffset;
    private int mainPageRow = -1;
	/**
	 * Read by updateScrollLayout in place of headerOffset while hasChanged is true. The username
	 * row's touch listener also writes the raw X of each ACTION_DOWN into it.
	 */
	private float startFraction;
    /**
     * When set, updateScrollLayout opens PhotoViewer once headerOffset reaches the display width
     * in expanded mode. It is cleared before the viewer opens and again on collapse, so each
     * arming opens the viewer at most once.
     */
    boolean shouldOpenPhoto;
    /**
     * Progress read only by the hasChanged and animationIndex == 2 branch of updateScrollLayout,
     * where it scales, rounds and moves the avatar and blends the bar's icon colour.
     */
    private float openProgress;
    private ActionBarPopupWindow.ActionBarPopupWindowLayout popupLayout;
    private TLRPC.Chat currentChat;
    private int memberOfPosition;
    private SettingDM settingDM;
    private ActionBarPopupWindow actionPopup;
    private TLRPC.ChatFull chatFull;
    /**
     * Scratch rectangle created in setupPopupLayout and reused by the popup's outside-touch check
     * and by the action bar's avatar hit test, so no Rect is allocated per touch event.
     */
    private Rect hitRect;
    /**
     * Number of adapter rows. updateRows rebuilds it together with every row index, getItemCount
     * returns it, and onBindViewHolder uses rowCount - 1 to find the last spacer.
     */
    private int rowCount;
    private ActionButtonsView.ActionButton selectedButton;
    private TLRPC.User user;
    private int phoneRow;
    private int usernameRow;
    private int notificationRow;
    private int popupOffset;
    private int infoHeaderRow;
    private int sectionRow;
    private Point touchPoint;
    private int messagesRow;
    private int qrCodeRow;
    private String linkText;
    private boolean isPopupShowing;
    private boolean fragmentOpened;
    private boolean canCall;
    private ActionBarMenuItem qrItem;
    private float photoOffsetX;
    private ActionBarMenu actionModeMenu;
    private float initialTranslationY;
    private float avatarStartY;
    private long lastUpdateTime;
    private float titleScale;
    private boolean callOn;
    private float avatarEndY;
    private ActionBarMenuItem editButton;
    private int videoCallsRow;
    private float headerTranslationX;
    private boolean isCallEnabled = false;
    private float centerX;
    private float subtitleScale;
    boolean isFullyLoaded;
    private boolean hasOptionsView;
    private ActionBarMenuItem muteItem;
    private int phoneNumHeaderRow;
    private float avatarScale;
    private boolean blockScrolling;
    private float avatarX;

    // Layout & List
    RecyclerListView listView;
    private float avatarY;
    private ProfileStoriesView storiesView;

    // Layout
    LinearLayoutManager layoutManager;
    /**
     * Rounded translucent background behind the Edit text item, created with alpha 0 in
     * updateMenuItems. applyTransition raises its alpha to 255 × value, so it only appears as the
     * header expands over the photo.
     */
    private GradientDrawable headerBackground;
    private int aboutRow;
    private float animationProgress;
    FrameLayout avatarContainer;
    private float velocity;
    private ProfileHeaderCell headerCell;
    ProfileAdapter adapter;
    AvatarImageView avatarImage;
    private int groupsInCommonRow;
    /**
     * One animator reused for every expand and collapse. setupExpandAnimator creates it in
     * createView after the first updateScrollLayout call, which is why the collapsed branch of
     * that method checks it for null.
     */
    private ValueAnimator expandAnimator;
    // Header Components
    private TextView titleView;
    private int privacyRow;
    private int securityRow;
    float animFraction;
    private TextView nameTextView;
    private GradientDrawable scrimDrawable;
    private boolean hasDialog = true;
    private boolean isSettingsLoaded = false;
    /**
     * Privacy settings builder sent to the settings repository on every onPause, whether or not
     * anything in it changed.
     */
    Contact.PrivateSetting.Builder privateSettings = Contact.PrivateSetting.newBuilder();
    int bottomInset = 0;
    private int itemPadding = AndroidUtilities.dp(7.0f);
    private boolean actionBarVisible = true;
    /**
     * Start and end values for the current run of expandAnimator. Before each restart
     * updateScrollLayout stores the current interpolated value as the new start, so an interrupted
     * expand reverses from where it stopped: at fraction 0.4 of a 0→1 run, the collapse runs from
     * 0.4 to 0.
     */
    private float[] animValues = {0.0f, 1.0f};
    HashMap<Integer, Integer> positionMap = new HashMap<>();
    private ArrayList<ViewGroup> tabViews = new ArrayList<>();
    private final int firstPage;
    private final int secondPage;
    private boolean open;
    private int allPagesCount;
    private int cacheSeconds;
    private int actionBarSize;
    private int pageSize;
    private boolean smoothScroll;
    private boolean scrolled;
    /**
     * 255dp: the default header height. It is the list's top padding, the divisor that turns
     * headerOffset into the collapse factor, and the threshold above which a pulled header counts
     * as stretched toward the expanded photo.
     */
    final int actionBarHeight3;
    /**
     * Set whenever header text or sizes change. The next updateScrollLayout re-measures
     * headerLayout with unspecified specs and clears it, so the translations computed there use
     * the fresh size.
     */
    private boolean headerChanged;
    private PhotoViewer.PhotoViewerProvider photoViewerListener;
    public StoriesController.StoryCallback storyCallback;
    private Rect hitRect2;
    private TextPaint textPaint;

    /**
     * Assigns the final fields and the defaults here because onFragmentCreate, which runs later,
     * relies on messageBuckets already holding one slot for each media type.
     */
    public UserProfileActivity(Bundle args) {
        super(args);
        firstPage = 0;
        secondPage = 1;
        open = true;
        allPagesCount = 0;
        cacheSeconds = 3600;
        actionBarSize = 0;
        // One ChatHistoryState slot per media type; onFragmentCreate fills each slot, and
        // mediaDidLoad updates the history slot when its results arrive.
        messageBuckets = new ChatHistoryState[MediaDataController3.MAX_COUNT];
        pageSize = 10;
        smoothScroll = false;
        scrolled = false;
        actionBarHeight3 = AndroidUtilities.dp(255.0f);
        headerChanged = true;
        // Tells PhotoViewer where the current avatar sits on screen so the viewer can animate
        // between the avatar and the full photo; any other file gets null, and the viewer has no
        // place to animate from.
        photoViewerListener = new PhotoViewer.EmptyPhotoViewerProvider()
        {
            @Override
            public PhotoViewer.PlaceProviderObject getPlaceForPhoto(MessageObject messageObject, TLRPC.FileLocation fileLocation, int index) {
                // A null location cannot match the avatar, so there is no place to report.
                if (fileLocation == null) return null;

                TLRPC.FileLocation photoBig = null;
                if (userId != 0) {
                    TLRPC.User userPerson = UserProfileActivity.this.getMessagesController().getUser(userId);
                    if (userPerson != null && userPerson.photo != null) {
                        photoBig = userPerson.photo.photo_big;
                    }
                }

                // The three fields together identify one stored file, so this matches only when
                // the viewer asks for this user's current big photo.
                if (photoBig != null && photoBig.local_id == fileLocation.local_id && photoBig.volume_id == fileLocation.volume_id && photoBig.dc_id == fileLocation.dc_id) {
                    int[] coordinates = new int[2];
                    // Window coordinates of the avatar give the origin for the viewer's open and
                    // close animation.
                    avatarImage.getLocationInWindow(coordinates);

                    PhotoViewer.PlaceProviderObject photoPlace = new PhotoViewer.PlaceProviderObject();
                    photoPlace.viewX = coordinates[0];
                    photoPlace.viewY = coordinates[1] - 0;
                    photoPlace.parentView = avatarImage;
                    photoPlace.imageReceiver = avatarImage.getImageReceiver();
                    if (userId != 0) {
                        photoPlace.dialogId = userId;
                    }
                    // The bitmap already shown by the avatar serves as the thumbnail while the
                    // full photo loads in the viewer.
                    photoPlace.thumb = photoPlace.imageReceiver.getBitmap();
                    photoPlace.index = -1;
                    photoPlace.radius = avatarImage.getImageReceiver().getRoundRadius();
                    // updateScrollLayout and applyTransition scale the avatar container, so its
                    // current scale is passed on for the animation to start at the displayed size.
                    photoPlace.scale = avatarContainer.getScaleX();

                    return photoPlace;
                }

                return null;
            }

            @Override
            public void willHidePhotoViewer() {
                // Shows the avatar again; updateProfileInfo hides it while PhotoViewer is showing
                // this user's big photo.
                avatarImage.getImageReceiver().setVisible(true, true);
            }
        };

        // Routes dialog opening from the stories UI to this fragment's openDialog, then runs the
        // completion callback when one was given.
        storyCallback = new StoriesController.StoryCallback(false, null) {
            @Override
            public void openDialog(long dialogId, Runnable onDone) {
                UserProfileActivity.this.openDialog(dialogId);
                if (onDone != null) {
                    onDone.run();
                }
            }
        };
        hitRect2 = new Rect();
        textPaint = new TextPaint();
    }

    /**
     * Builds the shared popup container once; later calls return at once. Both the overflow menu
     * and the notification menu fill this same layout after removeInnerViews, and showActionMenu
     * wraps it in a window.
     */
    private void setupPopupLayout()
    {
        if (popupLayout != null) {
            return;
        }
        hitRect = new Rect();
        popupLayout = new ActionBarPopupWindow.ActionBarPopupWindowLayout(getParentActivity(), null);
        // mutate gives this drawable its own state, so the colour filter does not tint other users
        // of the same resource.
        Drawable drawable = getParentActivity().getDrawable(R.drawable.popup_fixed_alert).mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(Theme.getColor("actionBarDefaultSubmenuBackground"),
                PorterDuff.Mode.MULTIPLY));
        popupLayout.setBackgroundDrawable(drawable);
        popupLayout.setPadding(AndroidUtilities.dp(8.0f), AndroidUtilities.dp(8.0f), AndroidUtilities.dp(8.0f), AndroidUtilities.dp(8.0f));
        // dismiss the popup when a touch lands outside its bounds
        popupLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a fresh ACTION_DOWN while the popup is showing is tested, and the listener
                // returns false so the items still receive the event.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && actionPopup != null
                        && actionPopup.isShowing()) {
                    v.getHitRect(hitRect);
                    if (!hitRect.contains((int) event.getX(), (int) event.getY())) {
                        actionPopup.dismiss();
                    }
                }
                return false;
            }
        });
        popupLayout.setDispatchKeyEventListener(new ActionBarPopupWindow.OnDispatchKeyEventListener() {
            @Override
            public void onDispatchKeyEvent(KeyEvent keyEvent) {
                // Repeats of a held key are ignored; only the first back event closes the popup.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0 && actionPopup != null
                        && actionPopup.isShowing()) {
                    actionPopup.dismiss();
                }
            }
        });
    }

    // Positions the header, avatar and action buttons for the current scroll offset.
    private void updateScrollLayout() {
        if (fragmentView == null) {
            return;
        }
        // The status bar height is added only when the action bar draws under it, so
        // currentActionBarHeight is the full height the header must clear.
        int plusHeight = actionBar.isOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0;
        int currentActionBarHeight = ActionBar.getCurrentActionBarHeight() + plusHeight;
        // While the open transition runs (hasChanged) the list's top margin is left alone;
        // otherwise it is kept equal to the bar height, and the layout params are written only
        // when they differ to avoid a layout pass per frame.
        if (listView != null && !hasChanged) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
            if (layoutParams.topMargin != currentActionBarHeight) {
                layoutParams.topMargin = currentActionBarHeight;
                listView.setLayoutParams(layoutParams);
            }
        }
        // measure(0, 0) passes UNSPECIFIED specs, so headerLayout reports its natural size for the
        // translations computed below.
        if (headerChanged) {
            headerLayout.measure(0, 0);
            headerChanged = false;
        }
        if (avatarImage != null) {
            // diff is the collapse factor: 0 with the header fully scrolled away, 1 at the default
            // height and capped there. With actionBarHeight3 = 765 px (density 3) and headerOffset
            // = 382 px, diff is about 0.5.
            float diff = Math.min(1.0f, headerOffset / actionBarHeight3);
            listView.setTopGlowOffset((int) headerOffset);
            // The over-scroll glow is turned off only while the header is stretched between its
            // default height and the full-photo height.
            listView.setOverScrollMode(headerOffset > actionBarHeight3 && headerOffset < listView.getMeasuredWidth() - currentActionBarHeight ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);
            photoOffsetX = -AndroidUtilities.dpf2(47f) * diff;
            float plusHeight2 = actionBar.isOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0;
            // Vertical position of the avatar: at diff 0 it is lifted by the whole header height,
            // and at diff 1 it sits at the bar height minus 20dp below the status bar.
            initialTranslationY = (ActionBar.getCurrentActionBarHeight() - AndroidUtilities.dp(20)) * diff + plusHeight2 + AndroidUtilities.lerp(-actionBarHeight3, 0, diff);
            int plusHeight3 = AndroidUtilities.statusBarHeight;
            int barHeight = actionBar.getBarHeight();
            // centerX is used as a vertical coordinate for headerLayout: 4dp below the status bar
            // when collapsed and 90dp below the bar's height at the default header height. The
            // stretched branch below adds the extra stretch to it.
            centerX = AndroidUtilities.lerp(AndroidUtilities.dp(4) + plusHeight3, AndroidUtilities.dp(90) + barHeight, diff);

            // During the open transition startFraction stands in for the live offset.
            float h = hasChanged ? startFraction : headerOffset;
            subtitleView.setTextColor(Theme.getColor(Theme.profileTitleKey));
            if (storiesView != null) {
                float right = ((FrameLayout) fragmentView).getMeasuredWidth() / 2.0f;
                float plusHeight4 = actionBar.isOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0;
                storiesView.setExpandCoords(right, false, ActionBar.getCurrentActionBarHeight() / 2.0f + plusHeight4);
            }

            // At or below the default height and not expanded, the title only grows from 16 to 28
            // sp with diff; the branch below handles a stretched or already expanded header.
            if (!(h > actionBarHeight3) && !actionBarExpanded) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.lerp(16, 28, diff));
            } else {
                // Progress through the stretch zone, from the default height to the height at
                // which header plus bar is as tall as the list is wide, clamped to 0..1. Example:
                // width 1080, bar 200, actionBarHeight3 765 and h 777 give 12 / 115, about 0.1.
                animationProgress = Math.max(0.0f, Math.min(1.0f, (h - actionBarHeight3) / (listView.getMeasuredWidth() - currentActionBarHeight - actionBarHeight3)));
                // titleScale rises with animationProgress and stops growing once progress reaches
                // 0.1, which is also the threshold for expanding.
                titleScale = Math.min(1.0f, animationProgress * 10.0f) * 0.42857146f + 1.0f;
                centerX += (h - actionBarHeight3);

                // Fling factor from 1 to 1.5: |velocity| is clamped between 1100dp and 1650dp per
                // second and divided by 1100dp, so a fast fling shortens the animation by up to a
                // third, 250 ms becoming about 167 ms.
                float velocityFactor = Math.min(AndroidUtilities.dpf2(1650), Math.max(AndroidUtilities.dpf2(1100), Math.abs(velocity))) / AndroidUtilities.dpf2(1100);
                // Expanded mode holds once progress reaches 0.1, or while isSwiping is set.
                if (isSwiping || animationProgress >= 0.1f) {
                    // Runs once per switch into expanded mode: the animator restarts from its
                    // current value toward 1, with a duration proportional to the distance left,
                    // so 0.6 left takes 150 ms divided by the fling factor.
                    if (!actionBarExpanded) {
                        actionBarExpanded = true;
                        expandAnimator.cancel();
                        float h2 = AndroidUtilities.lerp(animValues, animFraction);
                        animValues[0] = h2;
                        animValues[1] = 1.0f;
                        expandAnimator.setDuration((long) ((1.0f - h2) * 250.0f / velocityFactor));
                        // Added on each expansion and removed by itself in onAnimationEnd, so
                        // listeners do not pile up across repeated expands. At the start the
                        // reveal layer loads the image from actionButtons; at the end the avatar
                        // container is hidden and actionButtons, which shows the full photo, takes
                        // its place.
                        expandAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                expandAnimator.removeListener(this);
                                avatarImage.resetReveal();
                                avatarContainer.setVisibility(View.GONE);
                                actionButtons.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                avatarImage.setImageLocation(actionButtons.getLocation(0), null, avatarImage.getImageReceiver().getPlaceholderDrawable());
                                actionButtons.reset();
                            }
                        });
                        expandAnimator.start();
                    }
                    // actionButtons covers the whole stretched area, the list width by the offset
                    // plus the bar height, and asks for layout only when either size changed.
                    ViewGroup.LayoutParams layoutParams = actionButtons.getLayoutParams();
                    int w = listView.getMeasuredWidth();
                    float bottom = h + currentActionBarHeight;
                    int h2 = (int) bottom;
                    if (layoutParams.width != w || layoutParams.height != h2) {
                        layoutParams.width = w;
                        layoutParams.height = h2;
                        actionButtons.requestLayout();
                    }
                    // While the animator runs, applyTransition owns these positions; once it
                    // stops, they are pinned to the final expanded layout here.
                    if (!expandAnimator.isRunning()) {
                        // Extra vertical slide during the open transition, from -50dp at
                        // openProgress 0 to nothing at 1.
                        float dx = (hasChanged && animationIndex == 2) ? -(1f - openProgress) * AndroidUtilities.dp(50) : 0;

                        headerLayout.setGravity(Gravity.START);

                        // Translation that puts the header's left edge 16dp from the screen edge
                        // whatever its laid-out left.
                        headerTranslationX = AndroidUtilities.dpf2(16) - headerLayout.getLeft();
                        headerLayout.setTranslationX(headerTranslationX);
                        // Stacks the header directly above the options row, whose bottom is pinned
                        // to the bottom of the stretched area.
                        headerLayout.setTranslationY(bottom - (headerLayout.getMeasuredHeight() + optionsLayout.getMeasuredHeight()) + dx);

                        // The blur band covers header plus options plus 20dp and starts 20dp above
                        // the header, giving a blurred strip behind the white text.
                        blurView.getLayoutParams().height = headerLayout.getMeasuredHeight() + optionsLayout.getMeasuredHeight() + AndroidUtilities.dp(20);
                        blurView.setTranslationY(bottom - (headerLayout.getMeasuredHeight() + optionsLayout.getMeasuredHeight()) + dx - AndroidUtilities.dp(20));
                        blurView.setVisibility(View.VISIBLE);

                        // The options row's bottom meets the bottom of the stretched area.
                        optionsLayout.setTranslationY(bottom - optionsLayout.getMeasuredHeight());

                        actionBar.setBackground(getTranslucentGradient());

                        // Expanded mode uses fixed sizes and white text, so headerChanged asks for
                        // a re-measure on the next pass.
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        subtitleView.setTextSize(14);
                        statusCell.getTextView().setTextSize(14);
                        headerChanged = true;
                        titleView.setTextColor(Color.WHITE);
                        subtitleView.setTextColor(Color.WHITE);
                        statusCell.getTextView().setTextColor(Color.WHITE);
                        optionsLayout.setColors(COLOR_SCRIM, Color.WHITE);
                        if (editButton != null) {
                            editButton.getTextView().setTextColor(Color.WHITE);
                        }
                    }
                    // Opens the photo viewer once the stretch reaches the display width, at most
                    // once per arming of shouldOpenPhoto and not while the viewer is already
                    // visible.
                    if (headerOffset >= AndroidUtilities.displayMetrics.widthPixels && !PhotoViewer.getInstance().isVisible() && shouldOpenPhoto) {
                        shouldOpenPhoto = false;
                        PhotoViewer.getInstance().setParentActivity(getParentActivity());
                        PhotoViewer.getInstance().openPhoto(user.photo.photo_big, photoViewerListener);
                    }
                    if (storiesView != null) {
                        storiesView.setExpandProgress(1.0f);
                    }

                } else {
                    // Runs once per switch out of expanded mode: the animator reverses from the
                    // current value to 0. With a finger still down (isTouchActive) the duration is
                    // 0, so the collapse jumps instead of animating.
                    if (actionBarExpanded) {
                        actionBarExpanded = false;
                        shouldOpenPhoto = false;
                        expandAnimator.cancel();
                        float h2 = AndroidUtilities.lerp(animValues, animFraction);
                        animValues[0] = h2;
                        animValues[1] = 0;
                        if (!isTouchActive) {
                            expandAnimator.setDuration((long) (h2 * 250.0f / velocityFactor));
                        } else {
                            expandAnimator.setDuration(0);
                        }
                        // The avatar takes the placeholder of the action-buttons' avatar and a
                        // full reveal, so the collapse starts from the picture the expanded view
                        // showed before the animator shrinks the reveal.
                        BackupImageView imageView = actionButtons.getAvatarView();
                        if (imageView != null) {
                            Drawable drawable = imageView.getImageReceiver().getPlaceholderDrawable();
                            avatarImage.setPlaceholder(drawable);
                        }
                        avatarImage.setRevealProgress(1.0f);
                        avatarContainer.setVisibility(View.VISIBLE);
                        actionButtons.setVisibility(View.GONE);
                        expandAnimator.start();
                    }
                    // With no animation running, the header is centred horizontally at centerX,
                    // the options row sits 20dp below it and the avatar keeps its fixed 100dp
                    // size, written only when it differs.
                    if (expandAnimator == null || !expandAnimator.isRunning()) {
                        float padding3 = (AndroidUtilities.displayMetrics.widthPixels - headerLayout.getMeasuredWidth()) / 2f;
                        headerLayout.setTranslationX(headerTranslationX = padding3);
                        headerLayout.setTranslationY(centerX);
                        optionsLayout.setTranslationY(centerX + headerLayout.getMeasuredHeight() + AndroidUtilities.dp(20));
                        avatarContainer.setScaleX(titleScale);
                        avatarContainer.setScaleY(titleScale);
                        avatarContainer.setTranslationY(initialTranslationY);
                        FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) avatarContainer.getLayoutParams());
                        if (params.width != AndroidUtilities.dp(100) || params.height != AndroidUtilities.dp(100)) {
                            params.width = AndroidUtilities.dp(100);
                            params.height = AndroidUtilities.dp(100);
                            avatarContainer.setLayoutParams(params);
                        }
                    }
                }
            }

            // Open-transition branch: the avatar's radius, scale, size and position follow
            // openProgress, and the bar's icon colour blends from the themed icon colour to white.
            if (hasChanged && animationIndex == 2) {
                float plusHeight5 = actionBar.isOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0;
                float y = ActionBar.getCurrentActionBarHeight() / 2f + plusHeight5 - AndroidUtilities.density * 21f;
                y = actionBar.getTranslationY() + y;

                // The scale grows linearly with openProgress.
                titleScale = openProgress * 1.4285715f + 1.0f;

                float radius = AndroidUtilities.dpf2(50);
                avatarImage.setRoundRadius((int) androidx.appcompat.graphics.drawable.d_2.a(0.0f, radius, openProgress, radius));
                float targetY = (float) Math.ceil(y);
                avatarContainer.setTranslationY((0.0f - targetY) * openProgress + targetY);
                avatarContainer.setScaleX(titleScale);
                avatarContainer.setScaleY(titleScale);

                actionBar.setItemsColor(ColorUtils.blendARGB(Theme.getColor("actionBarDefaultIcon"), Color.WHITE, openProgress), false);

                FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) avatarContainer.getLayoutParams());
                float size = AndroidUtilities.dpf2(100);
                params.width = params.height = (int) androidx.appcompat.graphics.drawable.d_2.a((headerOffset + currentActionBarHeight) / titleScale, size, openProgress, size);
                avatarContainer.requestLayout();
            } else {
                // Collapsed branch, used when no open transition runs; it only acts while the
                // header is at or below its default height.
                float h2 = headerOffset;
                if (h2 <= actionBarHeight3) {
                    titleScale = InterpolatorUtils.interpolate(actionBarHeight3 - h2, actionBarHeight3, 0.5f, 1f);

                    // statusBarState records which background was written last, so each write here
                    // changes the colour.
                    if (h2 == 0 && statusBarState == 0) {
                        statusBarState = 1;
                        actionBar.setBackgroundColor(Theme.getColor("discoveryBackground"));
                    } else if (statusBarState == 1) {
                        statusBarState = 0;
                        actionBar.setBackgroundColor(Color.TRANSPARENT);
                    }

                    // The avatar's placement is skipped only while the animator runs and the
                    // header is at least 100dp tall.
                    if (expandAnimator == null || !expandAnimator.isRunning() || headerOffset < AndroidUtilities.dp(100)) {
                        avatarContainer.setScaleX(titleScale);
                        avatarContainer.setScaleY(titleScale);
                        avatarContainer.setTranslationY((float) Math.ceil(initialTranslationY));
                        FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) avatarContainer.getLayoutParams());
                        if (params.width != AndroidUtilities.dp(100) || params.height != AndroidUtilities.dp(100)) {
                            params.width = AndroidUtilities.dp(100);
                            params.height = AndroidUtilities.dp(100);
                            avatarContainer.setLayoutParams(params);
                        }
                    }

                    // The status line fades in with diff. The options row uses 2·diff − 1, so it
                    // is invisible up to diff 0.5 and opaque at 1: diff 0.75 gives alpha 0.5, and
                    // below 0.5 the row is also removed from layout.
                    statusCell.setAlpha(AndroidUtilities.lerp(0, 1, diff));
                    optionsLayout.setAlpha(2f * diff + -1f);
                    if (diff < 0.5f) {
                        optionsLayout.setVisibility(View.GONE);
                    } else {
                        optionsLayout.setVisibility(View.VISIBLE);
                    }

                    // The centred X is recomputed from the current measured width every pass but
                    // applied only while no animation is running.
                    headerTranslationX = (AndroidUtilities.displayMetrics.widthPixels - headerLayout.getMeasuredWidth()) / 2f;
                    if (expandAnimator == null || !expandAnimator.isRunning()) {
                        headerLayout.setTranslationX(headerTranslationX);
                        headerLayout.setTranslationY(centerX);
                        optionsLayout.setTranslationY(centerX + headerLayout.getMeasuredHeight() + AndroidUtilities.dp(20));
                    }
                }
            }
        }
    }

    /**
     * Reports false for any page that is not a ChatTabPage, including the chats list and a missing
     * page, so the search item only replaces Edit for media pages.
     */
    private boolean isChildScrolledToTop() {
        ViewGroup currentTabView = getCurrentTabView();
        if (currentTabView instanceof ChatTabPage) {
            return ((ChatTabPage) currentTabView).isScrolledToTop();
        }
        return false;
    }

    /**
     * Builds a profile fragment from a dialog id: a non-negative id becomes "user_id" from its low
     * 32 bits, a negative one "chat_id" from the negated low 32 bits, so -123 gives chat_id 123.
     */
    public static UserProfileActivity createProfileActivity(long dialogId) {
        Bundle bundle = new Bundle();
        int lower_id = (int) dialogId;
        if (dialogId >= 0) {
            bundle.putInt("user_id", lower_id);
        } else {
            bundle.putInt("chat_id", -lower_id);
        }
        return new UserProfileActivity(bundle);
    }
    private int encryptedChatRow;
    private int encryptionKeyRow;
    private int commonGroupsRow;
    private int customizeRow = -1;
    private int editNoteRow;
    private ProfileHeaderLayout headerLayout2;
    private ProfileBackgroundView headerView;
    private GradientDrawable avatarBackground;
    private TLRPC.EncryptedChat chatInfo;
    private AuthTypes.UserFull userFullInfo;
    private int avatarRadius = AndroidUtilities.dp(7.0F);
    private ArrayList<ViewGroup> pages = new ArrayList<>();
    private boolean isBlocked2;
    private boolean loadingUserInfo;
    boolean layoutUpdated;
    private int emptyRow;
    private int dividerRow;
    private int extraHeight;
    private TLRPC.ChannelParticipant botInfo;
    private boolean canAddToContacts;
    AvatarImageView avatarImageView;


    /**
     * Dispatches a tap on a list row by comparing the position with the row indexes from
     * updateRows; rows that are not shown hold -1 and cannot match any position. Returns at once
     * when the fragment has no activity.
     */
    private void onRowClick(View view, int position) {
        if (getParentActivity() == null) {
            return;
        }
        // The own profile opens the profile editor; any other user opens the contact edit screen
        // with the user id.
        if (position == editNoteRow) {
            if (getUserConfig().isSelfId(userId)) {
                ProfileEditFragment profileEditFragment = new ProfileEditFragment();
                presentFragment(profileEditFragment);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("user_id", userId);
                UserEditActivity userEditActivity = new UserEditActivity(bundle);
                presentFragment(userEditActivity);
            }
        } else if (position == blockUserRow) {
            // Only acts on the bound info cell type and a known user.
            if (user == null || !(view instanceof UserInfoCell)) {
                return;
            }
            // isBlocked2 is set for bots in onFragmentCreate. For other users a blocked user is
            // unblocked at once, and an unblocked one gets a confirmation dialog first.
            if (!isBlocked2) {
                if (isBlocked) {
                    getMessagesController().unblockUser(userId);
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
                if (!isBlocked) {
                    builder.setMessage(LocaleController.getString("AddToBlackList", R.string.AddToBlackList));
                }
                builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // isBlocked is read when OK is pressed, so a block state that changed
                        // while the dialog was open decides the action.
                        if (!isBlocked) {
                            getMessagesController().blockUser(userId);
                        } else {
                            getMessagesController().unblockUser(userId);
                        }
                    }
                });
                builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
                AlertDialog alertDialog = builder.create();
                showDialog(alertDialog);
            } else {
                ItemCellView cell = (ItemCellView) view;
                if (!isBlocked) {
                    getMessagesController().blockUser(userId);
                } else {
                    getMessagesController().unblockUser(userId);
                    // Unblocking a bot also sends it "/start" in the same tap.
                    getSendMessagesHelper().sendMessage("/start", userId, null, null, false, null, null, null);
                }
                cell.showSwitch(isBlocked);
            }
        }

        // This chain is separate from the editNote/block chain above. A click on those rows also
        // falls through to the final else here, where showCallMenu does nothing unless the
        // position equals phoneRow.
        if (position == chatRow) {
            // Shared media opens for dialogId, or for userId when no dialog id was passed.
            Bundle args = new Bundle();
            if (userId != 0) {
                args.putLong("dialog_id", dialogId == 0 ? userId : dialogId);
            }
            SharedMediaActivity fragment = new SharedMediaActivity(args);
            presentFragment(fragment);
        } else if (position == commonGroupsRow) {
            CommonGroupsActivity fragment = new CommonGroupsActivity(userId);
            presentFragment(fragment);
        } else if (position == encryptionKeyRow) {
            Bundle args = new Bundle();
            // The encrypted chat id sits in the high 32 bits of dialogId: dialogId = 5 << 32 opens
            // the key screen for chat 5.
            args.putInt("chat_id", (int) (dialogId >> 32));
            presentFragment(new EncryptionKeyActivity(args));
        } else if (position == messageTtlRow) {
            // The auto-delete picker works on chatInfo, the encrypted chat found from dialogId in
            // onFragmentCreate.
            AlertDialog alertDialog = AutoDeletePicker.createDialog(currentAccount, getParentActivity(), chatInfo).create();
            showDialog(alertDialog);
        } else if (position == customizeRow) {
            ItemCellView cell = (ItemCellView) view;
            // The switch is set to the new state before the mute call, so the cell shows the
            // change without waiting for dialogSettingsUpdated.
            if (getNotificationsController().isMuted(userId)) {
                cell.showSwitch(false);
                getMessagesController().unmuteDialog(userId);
            } else {
                cell.showSwitch(true);
                getMessagesController().muteDialog(userId);
            }
        } else if (position == deleteRow) {
            if (user == null || getParentActivity() == null) {
                return;
            }
            // The contact is deleted and the fragment finished only from the positive button.
            AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
            builder.setPositiveButton(LocaleFormatter.applyDialogTexts("AreYouSureDeleteContact", R.string.AreYouSureDeleteContact, builder, "AppName", R.string.AppName, "OK", R.string.OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ArrayList<TLRPC.User> users = new ArrayList<>();
                    users.add(user);
                    getContactsController().deleteContacts(users);
                    finishFragment();
                }
            });
            builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
            AlertDialog alertDialog = builder.create();
            showDialog(alertDialog);
        } else if (position == encryptedChatRow) {
            confirmSecretChat();
        } else if (position == copyRow) {
            showChatPicker();
        } else if (position == mainPageRow) {
            try {
                // Shortcut key: for an encrypted chat its id shifted into the high 32 bits,
                // otherwise the user id; with neither the tap does nothing.
                long dialogId = 0L;
                if (chatInfo != null) {
                    dialogId = ((long) chatInfo.id) << 32;
                } else {
                    if (userId == 0) {
                        return;
                    }
                    dialogId = userId;
                }
                // An existing shortcut is removed and a toast shown; otherwise the dialog itself
                // opens.
                if (AndroidUtilities.shortcutExists(currentAccount, dialogId)) {
                    AndroidUtilities.removeShortcut(currentAccount, getParentActivity(), dialogId);
                    AndroidUtilities.showToast(LocaleController.getString("CreateSortcutHasExsitsPleaseDelete", R.string.CreateSortcutHasExsitsPleaseDelete));
                } else {
                    openDialog(dialogId);
                }
            } catch (Exception e) {
                FileLog.e(e);
            }
        } else if (position == momentsRow) {
            // The moments row does nothing in restricted mode or while the user is not cached.
            if (AndroidUtilities.restrictedMode) {
                return;
            }
            if (getMessagesController().getUser(userId) == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
            // A blocked user must be unblocked first; onBlockToggled flips the block row's switch
            // and unblocks.
            if (isBlocked) {
                builder.setPositiveButton(LocaleFormatter.applyDialogTexts("AreYouSureUnblockContact", R.string.AreYouSureUnblockContact, builder, "AppName", R.string.AppName, "OK", R.string.OK), (dialogInterface, i) -> onBlockToggled(dialogInterface, i));
                builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
                AlertDialog alertDialog = builder.create();
                showDialog(alertDialog);
            } else {
                // When the stack entry picked by these helpers (a different one on tablets) is
                // already a UserMomentsActivity, the profile finishes instead of pushing a second
                // moments screen.
                boolean twoPane = AndroidUtilities.isTablet();
                ActionBarLayout actionBarLayout = ((LaunchActivity) getParentActivity()).getActionBarLayout();
                if (twoPane) {
                    Object lastFragment = androidx.constraintlayout.core.widgets.analyzer.c_2.a(actionBarLayout.fragmentsStack, 1);
                    if (lastFragment instanceof UserMomentsActivity) {
                        finishFragment();
                        return;
                    }
                } else {
                    Object lastFragment = androidx.lifecycle.a0_2.a(actionBarLayout.fragmentsStack, -2);
                    if (lastFragment instanceof UserMomentsActivity) {
                        finishFragment();
                        return;
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putInt("uid", userId);
                UserMomentsActivity fragment = new UserMomentsActivity(bundle);
                presentFragment(fragment);
            }
        } else if (position == addContactRow) {
            sendFriendRequest();
        } else if (position == addToGroupRow) {
            // Created but not shown; the 150 ms timer below shows it only if the request is still
            // pending by then.
            ProgressDialog pd = new ProgressDialog(getParentActivity());
            TLRPC.GetParticipantsRequest request = new TLRPC.GetParticipantsRequest();
            request.user_id = getMessagesController().getInputUser(userId);
            // A zero id in the input user means the user cannot be addressed, so the flow stops
            // before sending.
            if (request.user_id.user_id == 0) {
                pd.dismiss();
                return;
            }
            // One request for up to 100 chats, starting from id 0.
            request.limit = 100;
            request.max_id = 0;

            // A 150 ms timer, observed on the main thread, hands the progress dialog to
            // onForwardSelected. The resulting disposable goes with the dialog to the result
            // handler.
            final Disposable disposable = io.reactivex.Observable.timer(150, TimeUnit.MILLISECONDS)
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(aLong -> onForwardSelected(pd, aLong), Throwable::printStackTrace);
            // The reply goes through onGroupsResponse to the UI thread, where openAddToGroupDialog
            // disposes the timer and dismisses the dialog. A reply within 150 ms therefore
            // disposes the timer before it fires, and no progress dialog appears.
            int requestId = getConnectionsManager().sendRequest(request, (response, error) -> {
                onGroupsResponse(disposable, pd, response, error);
            });
            // Binds the request to classGuid, grouping it with this fragment's other requests.
            getConnectionsManager().bindRequestToGuid(requestId, classGuid);
        } else if (position == iconRow) {
            // This row and the next are the InfoRowView shortcuts for sending a message and
            // calling.
            openChat(false);
        } else if (position == timezoneRow) {
            if (user != null) {
                CallLauncher.startCall(this, user);
            }
        } else {
            showCallMenu(position);
        }
    }

    /**
     * Schedules one header recalculation just before the next frame, once layout has settled;
     * onResume and onConfigurationChanged call it.
     */
    private void attachPreDrawListener() {
        if (fragmentView == null) {
            return;
        }

        // optionsRow holds an adapter position for the action buttons view, and -1 means there is
        // none. findViewByPosition gives null for a position that is not laid out.
        if (optionsRow != -1 && layoutManager != null) {
            // Picks up the action-buttons view that the adapter laid out at optionsRow, if it is
            // on screen.
            optionsLayout = (ActionButtonsView) layoutManager.findViewByPosition(optionsRow);
        }
        fragmentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (fragmentView != null) {
                    // updateHeaderOffset reads the first child's top, which only has its final
                    // value after layout, and updateScrollLayout then positions the header from
                    // it.
                    updateHeaderOffset();
                    updateScrollLayout();
                    // The listener removes itself so it runs for the next frame only; returning
                    // true lets that frame draw.
                    fragmentView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });
    }

    private void refreshCurrentTab() {
        ViewGroup currentPage = getCurrentTabView();
        if (currentPage instanceof ChatTabPage) {
            ((ChatTabPage) currentPage).refresh();
        }
    }

    /**
     * Maps an action id to its icon; the same ids are used by ActionButtonsView, the overflow
     * popup items and showActionSheet. Ids 0 and 7 depend on the current mute and block state, and
     * unknown ids give 0.
     */
    private int getRowIcon(int param) {
        switch (param) {
            case 0:
                return getNotificationsController().isMuted(userId) ? R.drawable.icon_info_unmute:R.drawable.icon_info_mute;
            case 1:
                return R.drawable.icon_info_addfriend;
            case 2:
                return R.drawable.icon_dropdown_menu_forward;
            case 3:
                return R.drawable.icon_info_more;
            case 4:
                return R.drawable.btn_info_send_massge_36;
            case 5:
                return R.drawable.icon_info_voicecall;
            case 6:
                return R.drawable.icon_dropdown_menu_privatechat;
            case 7:
                return isBlocked ? R.drawable.icon_dropdown_menu_removeblacklist : R.drawable.icon_dropdown_menu_blacklist;
            case 8:
                return R.drawable.icon_dropdown_menu_report;
            case 9:
                return (R.drawable.icon_info_search);
            case 10:
                return R.drawable.icon_info_videocall;
            default:
                return 0;
        }
    }

    private void pauseCurrentTab() {
        ViewGroup currentPage = getCurrentTabView();
        if (currentPage instanceof ChatTabPage) {
            ((ChatTabPage) currentPage).onTabPause();
        }
    }

    /**
     * Text for the same action ids as getRowIcon. Cases with an empty key pick their resource from
     * state, id 0 from the mute state and id 7 from the block state; unknown ids return an empty
     * string without a lookup.
     */
    private String getRowTitle(int param) {
        String key = "";
        int resource = 0;
        switch (param) {
            case 0:
                key = ""; resource = getNotificationsController().isMuted(userId) ? R.string.Slience : R.string.cancelSlience;
                break;
            case 1:
                key = "Add_Contact"; resource = R.string.Add_Contact;
                break;
            case 2:
                key = "ShareContact_v1"; resource = R.string.ShareContact_v1;
                break;
            case 3:
                key = "More"; resource = R.string.More;
                break;
            case 4:
                key = "SendMessages1"; resource = R.string.SendMessages1;
                break;
            case 5:
                key = "VoiceCall"; resource = R.string.VoiceCall;
                break;
            case 6:
                key = "IntroPrivateChat"; resource = R.string.IntroPrivateChat;
                break;
            case 7:
                key = ""; resource = isBlocked ? R.string.DeleteUserBlockList : R.string.AddToBlackListRow;
                break;
            case 8:
                key = "ReportUser"; resource = R.string.ReportUser;
                break;
            case 9:
                key = "Search"; resource = R.string.Search;
                break;
            case 10:
                key = "VideoCall"; resource = R.string.VideoCall;
                break;
            default:
                return "";
        }
        return LocaleController.getString(key, resource);
    }

    private void resumeCurrentTab() {
        ViewGroup currentPage = getCurrentTabView();
        if (currentPage instanceof ChatTabPage) {
            ((ChatTabPage) currentPage).onTabResume();
        }
    }

    /**
     * Built once and reused: a vertical gradient from the translucent profile colour at the top to
     * transparent at the bottom, set as the action-bar background while the header is expanded.
     */
    private GradientDrawable getTranslucentGradient() {
        if (avatarBackground == null) {
            avatarBackground = new GradientDrawable();
            avatarBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            avatarBackground.setColors(new int[]{Theme.getColor("key_profile_translucent_bg"), 0});
        }

        return avatarBackground;
    }

    private void setCurrentTabText(String txt) {
        ViewGroup currentPage = getCurrentTabView();
        if (currentPage instanceof ChatTabPage) {
            ((ChatTabPage) currentPage).setSubtitle(txt);
        }
    }

    /**
     * Builds a new drawable on every call with the colours in the opposite order to
     * getTranslucentGradient, transparent at the top.
     */
    private GradientDrawable createTranslucentGradient() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setColors(new int[]{0, Theme.getColor("key_profile_translucent_bg")});
        return drawable;
    }

    /**
     * Opens the private chat with this user, or returns to it when a ChatFragment2 for the same
     * user is already on the stack; openSearch either asks that chat to open its search or is
     * passed in the new chat's arguments.
     */
    private void openChat(boolean openSearch) {
        if (getParentActivity() == null) {
            return;
        }
        if (userId != 0) {
            // Going back instead of pushing avoids two chat screens for the same user; the search
            // request is posted before finishing so the existing chat receives it.
            ChatFragment2 chat = parentLayout.findFragment(ChatFragment2.class);
            if (chat != null && chat.getCurrentUser() != null && chat.getCurrentUser().id == userId) {
                if (openSearch) {
                    getNotificationCenter().postNotificationName(NotificationCenter.openChatSearch);
                }
                finishFragment();
            } else {
                TLRPC.User user = getMessagesController().getUser(userId);
                // Unsupported users have no chat to open.
                if (user == null || user instanceof TLRPC.UnsupportedUser) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("user_id", userId);
                bundle.putBoolean("openSearch", openSearch);
                if (!getMessagesController().checkCanOpenChat(bundle, this)) {
                    return;
                }
                // The closeChats observer makes this fragment finish when the opened chat later
                // posts closeChats.
                getNotificationCenter().addObserver(this, NotificationCenter.closeChats);
                presentFragment(FragmentFactory.create(getNotificationCenter(), NotificationCenter.closeChats, new Object[0], bundle), true);
            }
        }
    }

    private TLRPC.FileLocation getCachedUserInfo() {
        return UserObjectUtils.getUserPhoto(user, true);
    }

    private boolean showCallMenu(final int position) {
        // Only the phoneRow row has a phone menu, and only for a user with a phone while
        // attached. Action codes are 2 for calling via the app when phone calls are available, 0
        // for a regular call (never offered for oneself) and 1 for copy, which is always last.
        // Returns true only when the menu was shown.
        if (position == phoneRow) {
            // Reads the user fresh from the controller; the menu is skipped when the user has no
            // valid phone or the fragment is detached, and false is returned.
            TLRPC.User userInfo = getMessagesController().getUser(userId);
            boolean hasSystemPhone = UserObjectUtils.hasValidPhone(userInfo);
            if (hasSystemPhone && getParentActivity() != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                ArrayList<String> items = new ArrayList<String>();
                ArrayList<Integer> actions = new ArrayList<Integer>();
                TLRPC.UserFull userFull = getMessagesController().getUserFull(userInfo.id);
                if (userFull != null && userFull.phone_calls_available) {
                    ListUtils.addStringAndIntPair("CallViaPotato", R.string.CallViaPotato, items, 2, actions);
                }
                if (!getUserConfig().isSelf(user)) {
                    ListUtils.addStringAndIntPair("Call", R.string.Call, items, 0, actions);
                }
                items.add(LocaleController.getString("Copy", R.string.Copy));
                actions.add(1);
                // The dialog only reports item positions, so the lambda maps the index through
                // actions. For another user with calls available the items are call via app, Call
                // and Copy, mapping to 2, 0 and 1, so tapping index 1 dials.
                builder.setItems(items.toArray(new CharSequence[items.size()]), (di, i) -> onPhoneActionSelected(actions, userInfo, di, i));
                AlertDialog alertDialog = builder.create();
                showDialog(alertDialog);

                // The item style is applied after showDialog, once the dialog has been created and
                // shown.
                if (alertDialog != null) {
                    alertDialog.applyItemStyle();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the country label "<flag> <name>" for the user's country code, or an empty string
     * when no code is set or no country matches it. When no flag text is produced the label keeps
     * the empty prefix, giving " <name>".
     */
    private String buildUserBioText(ItemCellView cell) {
        String countryName = "";
        CharSequence bioText = countryName;
        if (userFullInfo != null && userFullInfo.userDetailInfo != null && !TextUtils.isEmpty(userFullInfo.userDetailInfo.getCountryCode())) {
            String code = userFullInfo.userDetailInfo.getCountryCode();
            CharSequence contryLabel = Emoji.replaceEmoji(AndroidUtilities.countryCodeToEmoji(code), cell.getRightTextView().getPaint().getFontMetricsInt(), AndroidUtilities.dp(20), false);
            ContactInfo info = AndroidUtilities.getCountryByShortName(code);
            if (info != null) {
                String name = info.getName();
                if (contryLabel != null) {
                    bioText = contryLabel;
                }
                countryName = bioText + " " + name;
            }
        }
        return countryName;
    }

    private void sendFriendRequest() {
        if (getParentActivity() == null) {
            return;
        }
        // A request already sent from this fragment only shows the toast again; nothing is sent
        // twice.
        if (friendRequestSent) {
            AndroidUtilities.showCenterToast(LocaleController.getString("FriendRequestsSent", R.string.FriendRequestsSent));
        } else {
            final ProgressDialog progressDialog = new ProgressDialog(getParentActivity());
            showDialog(progressDialog);
            // The callback's first argument is a Boolean; only true marks the request as sent,
            // shows the toast and redraws addContactRow with its "sent" suffix. The progress
            // dialog is dismissed either way.
            getContactsController().checkAndAddContact(user, new ActionCallback() {
                @Override
                public void onAction(final Object... args) {
                    final Boolean isError = (Boolean) args[0];
                    if (isError) {
                        AndroidUtilities.showCenterToast(LocaleController.getString("FriendRequestsSent", R.string.FriendRequestsSent));
                        friendRequestSent = true;
                        if (adapter != null) {
                            adapter.notifyItemChanged(addContactRow);
                        }
                    }
                    progressDialog.dismiss();
                }
            });
        }
    }

    private ViewGroup getCurrentTabView() {
        // Returns null when the pager is not built or the selected tab index has no page, e.g.
        // while tabs outnumber pages.
        if (headerLayout2 != null && headerLayout2.tabLayout.getSelectedTabPosition() <= pages.size() - 1) {
            return pages.get(headerLayout2.tabLayout.getSelectedTabPosition());
        }
        return null;
    }

    /**
     * Saves the settings; success posts profileSettingsChanged through onSettingSaved and errors
     * go to an IgnoreErrorListener.
     */
    private void updatePrivacySetting(Contact.PrivateSetting.Builder builder) {
        getSettingsRepository().updatePrivateSetting(builder, dm -> onSettingSaved(dm), new IgnoreErrorListener());
    }

    private void loadMoments() {
        // Asks for the user's moments only to learn whether any exist: a non-empty list sets
        // canAddToContacts, which gates momentsRow, and the rows are rebuilt and redrawn. Errors
        // go to handleLoadError.
        getMomentsController().loadUserMoments(userId, true, true, 0, 1, new Function1<List<MomentDM>, Unit>() {
            @Override
            public Unit invoke(List<MomentDM> list) {
                if (list.size() > 0) {
                    canAddToContacts = true;
                } else {
                    canAddToContacts = false;
                }
                updateRows();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return null;
            }
        }, e -> handleLoadError(e));
    }

    private TLRPC.FileLocation getUserInfoNoCache() {
        return UserObjectUtils.getUserPhoto(user, false);
    }

    /**
     * True when the participant loaded by loadChatInfo or the ban flow is an ordinary or
     * restricted member of that chat.
     */
    private boolean isRestrictedUser() {
        return botInfo != null && (botInfo instanceof TLRPC.ChannelParticipantNormal || botInfo instanceof TLRPC.ChannelParticipantRestricted);
    }

    public  static void ignoreError(Throwable th) {}

    /**
     * True when both photo sizes exist and the user is not deleted. It decides whether the action
     * bar uses white icons over a photo, whether the avatar reacts to taps, whether the photo
     * stretch can arm, and whether forceFinish is set.
     */
    final boolean hasLoadedUser(){
        return UserObjectUtils.getUserPhoto(user, false) != null
                && UserObjectUtils.getUserPhoto(user, true) != null
                && !UserObjectUtils.isDeleted(user);
    }
    private ActionBarMenuItem actionBarItem;
    private ActionBarMenuItem actionBar1;
    private ActionBarMenuItem cancelButton;
    private BlurTarget blurContainer;
    private ChatTabPage.ChatTabView bottomMenu;

    // State Flags
    boolean isPhotoReady;
    /**
     * Whether the list could not scroll further down at the last check; updated on touch release
     * in portrait and on every scroll.
     */
    private boolean isAtBottom;
    private boolean privateBanned;
    /**
     * Avatar scale at value 0 in applyTransition, the start of its scale interpolation.
     */
    private float initialScale;
    private float headerTranslationY;
    private int actionBarHeight2;
    /**
     * Maps an adapter position to a scroll offset used by the avatar tap to pull the header open;
     * a position with no entry skips the scroll.
     */
    HashMap<Integer, Integer> indexByKey = new HashMap<>();

    /**
     * Applies one frame of the expand animation; value 0 is the collapsed centred header and 1 the
     * fully expanded photo. updateAnimation calls it for every animator frame, in both directions.
     */
    private void applyTransition(float value) {
        // Height of the action bar including the status bar when the bar draws under it.
        int actionBarTop = ActionBar.getCurrentActionBarHeight() + (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0);

        // 1. Avatar radius transition
        float maxRadius = AndroidUtilities.dpf(50.0F);
        // The radius goes from 50dp at 0 to 0 at 1, turning the round avatar into a square photo.
        avatarImage.setRoundRadius((int) ((0.0F - maxRadius) * value + maxRadius));

        // 2. Header layout gravity
        if (value > 0.5f) {
            // Gravity switches halfway, when the text block is moving toward the left edge.
            headerLayout.setGravity(Gravity.START);
        } else {
            headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // 3. Title size
        if (headerOffset < actionBarHeight3) {
            // A header at or below the default height keeps a 16sp title; a stretched one shrinks
            // it from 28 to 16 sp as value grows.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    AndroidUtilities.lerp(28, 16, value));
        }

        // 4. Status text size
        subtitleView.setTextSize(AndroidUtilities.lerp(12, 14, value));
        statusCell.getTextView().setTextSize(AndroidUtilities.lerp(12, 14, value));

        headerChanged = true;

        // Calculate positions
        float padding = AndroidUtilities.dpf(8.0F);
        float headerWidth = headerLayout.getMeasuredWidth();
        // startX centres the header; endX puts its left edge 20dp from the screen edge.
        float startX = (AndroidUtilities.displayMetrics.widthPixels - headerWidth) / 2f;
        float endX = AndroidUtilities.dpf(20.0F) - headerLayout.getLeft();

        // endY stacks header and options so their bottom meets the bottom of the stretched header
        // area.
        float centerY = actionBarTop + headerOffset;
        float contentHeight = headerLayout.getMeasuredHeight() + optionsLayout.getMeasuredHeight();
        float endY = centerY - contentHeight;

        // Control points of the quadratic curve
        float p1_x = (startX + endX) / 2f + padding;
        // The control point lies midway between start and end, shifted 8dp right and down, which
        // bends the straight path into a curve.
        float p1_y = (headerTranslationY + endY) / 2f + padding;

        float t = value;
        float it = 1f - t;
        float t2 = t * t;
        float it2 = it * it;

        // Calculate final positions
        float finalX = it2 * startX + 2 * it * t * p1_x + t2 * endX;
        // Quadratic Bézier: (1−t)²·P0 + 2(1−t)t·P1 + t²·P2. At t = 0.5 the weights are 0.25, 0.5
        // and 0.25, so the midpoint is pulled toward the control point.
        float finalY = it2 * headerTranslationY + 2 * it * t * p1_y + t2 * endY;

        AndroidUtilities.dpf(45.0F);
        AndroidUtilities.dpf(20.0F);
        headerLayout.getLeft();
        headerLayout.getMeasuredHeight();

        // Apply transformations
        headerLayout.setTranslationX(finalX);
        headerLayout.setTranslationY(finalY);

        // The options row follows the header with a gap that shrinks from 20dp to 0.
        optionsLayout.setTranslationY(headerLayout.getMeasuredHeight() + finalY +
                AndroidUtilities.lerp(AndroidUtilities.dp(20), 0, value));

        // Handle blur and background
        if (value == 1f) {
            // The blur band and the translucent bar gradient appear only at exactly 1; any other
            // value hides the blur and clears the bar background.
            ViewGroup.LayoutParams blurParams = blurView.getLayoutParams();
            blurParams.height = headerLayout.getMeasuredHeight() + optionsLayout.getHeight();

            blurView.setTranslationY(finalY - AndroidUtilities.dp(20));
            blurView.setVisibility(View.VISIBLE);
            actionBar.setBackground(getTranslucentGradient());
        } else {
            blurView.setVisibility(View.GONE);
            actionBar.setBackground(null);
        }

        // Apply stories view transition
        if (storiesView != null) {
            storiesView.setExpandProgress(value);
        }

        // Update colors
        titleView.setTextColor(ColorUtils.blendARGB(
                Theme.getColor("actionBarDefaultTitle"), -1, value));
        // -1 is opaque white, so title, subtitle and status blend from the themed title colour to
        // white as the photo appears behind them.
        subtitleView.setTextColor(ColorUtils.blendARGB(
                Theme.getColor("actionBarDefaultTitle"), -1, value));
        statusCell.getTextView().setTextColor(ColorUtils.blendARGB(
                Theme.getColor("actionBarDefaultTitle"), -1, value));

        // Update options layout
        optionsLayout.setColors(
                ColorUtils.blendARGB(Theme.getColor("key_profile_container_bg"), 0x29000000, value),
                ColorUtils.blendARGB(Theme.getColor("mainColor"), Color.WHITE, value)
        );

        // Update action bar
        actionBar.setItemsColor(ColorUtils.blendARGB(
                Theme.getColor("actionBarDefaultIcon"), -1, value), false);

        if (editButton != null) {
            // The Edit item's background fades in with the expansion, reaching full alpha at 1.
            headerBackground.setAlpha((int) (255 * value));
            editButton.getTextView().setTextColor(ColorUtils.blendARGB(
                    Theme.getColor("actionBarDefaultIcon"), -1, value));
        }

        if (cancelButton != null) {
            cancelButton.getTextView().setTextColor(ColorUtils.blendARGB(
                    Theme.getColor("actionBarDefaultIcon"), -1, value));
        }

        // Apply to avatar
        avatarImage.setRevealProgress(value);

        // Scale transition
        float scaleX = (listView.getMeasuredWidth() * 1f / AndroidUtilities.dp(100) - initialScale) * value + initialScale;
        // Scale interpolates from initialScale to the factors that stretch the 100dp avatar over
        // the list width and over the header height. Example: 1080 px width with 100dp = 300 px
        // gives a horizontal target of 3.6.
        float scaleY = ((actionBarTop + headerOffset) / AndroidUtilities.dp(100) - initialScale) * value + initialScale;

        avatarContainer.setScaleX(scaleX);
        avatarContainer.setScaleY(scaleY);

        // The avatar's translation interpolates linearly from initialTranslationY toward a point
        // derived from the middle of the stretched area plus 13dp.
        avatarContainer.setTranslationY(((headerOffset + actionBarTop) / 2f - initialTranslationY + AndroidUtilities.dp(13) - initialTranslationY) * value + initialTranslationY);
    }

    /**
     * Undoes setupSearch: hides and clears the search field and shows the header again; nothing
     * happens when the field is not visible.
     */
    private void hideSearchBar() {
        // If search bar was visible
        if (actionBar.getSearchView() != null && actionBar.getSearchView().getVisibility() == View.VISIBLE) {
            // Hide search bar
            actionBar.getSearchView().setVisibility(View.GONE);
            actionBar.getSearchView().clearSearchText();

            // Show profile layout
            headerLayout.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ensures the title is cut at its end; onConfigurationChanged calls it after switching to
     * landscape.
     */
    private void ellipsizeTitleEnd() {
        if (titleView != null && titleView != null) {
            if (titleView.getEllipsize() != TextUtils.TruncateAt.END) {
                titleView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    /**
     * Configures the back button and the menu handler; the item ids here must match those used
     * when the items are created in updateMenuItems and setSearchMode.
     */
    private void setupActionBar() {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        // White icons when a photo sits behind the bar, theme icons otherwise.
        actionBar.setItemsColor(!hasLoadedUser() ? Theme.getColor("actionBarDefaultIcon") : Color.WHITE, false);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {

            @Override
            public void onItemClick(final int id) {
                if (getParentActivity() == null) return;

                if (id == -1) {
                    finishFragment();

                } else if (id == 5) {
                    // Item 5 is used by both the Edit and the Cancel items: in search mode it acts
                    // as back, otherwise it opens the chat with privateBanned passed through.
                    if (isInChatList) {
                        onBackPressed();
                    } else {
                        Bundle args = new Bundle();
                        args.putInt("user_id", userId);
                        args.putLong("dialog_id", dialogId != 0 ? dialogId : userId);
                        args.putBoolean("privateBanned", privateBanned);
                        presentFragment(new ChatFragment2(args));
                    }
                } else if (id == 6) {
                    shareProfile();
                } else if (id == 7) {
                    try {
                        // Same shortcut toggle as the main-page row in onRowClick.
                        long key;
                        if (chatInfo != null) {
                            key = (long) chatInfo.id << 32;
                        } else {
                            if (userId == 0) {
                                return;
                            }
                            key = userId;
                        }

                        if (AndroidUtilities.shortcutExists(currentAccount, key)) {
                            AndroidUtilities.removeShortcut(currentAccount, getParentActivity(), key);
                            AndroidUtilities.showToast(LocaleController.getString("CreateSortcutHasExsitsPleaseDelete", R.string.CreateSortcutHasExsitsPleaseDelete));

                        } else {
                            openDialog(key);
                        }
                    } catch (Exception e) {
                        FileLog.e(e);
                    }

                } else if (id == 1) {
                    // A scale at or below 0.2 marks the item as hidden or animating, so taps are
                    // ignored.
                    if (actionBarItem.getScaleX() <= .2) return;

                    sendFriendRequest();

                } else if (id == 3) {
                    if (callButton.getScaleX() <= .2) return;

                    if (user != null) {
                        CallLauncher.startCall(UserProfileActivity.this, user);
                    }

                } else if (id == 4) {
                    openChat(false);

                } else if (id == 8) {
                    // Item 8 is the search item added by updateMenuItems(true).
                    setupSearch();
                }
            }
        });

        // Creates or hides the Edit item for the current user.
        updateMenuItems(false);
    }

    private void toggleNotifications() {
        if (getNotificationsController().isMuted(userId)) {
            getMessagesController().unmuteDialog(userId);
        } else {
            getMessagesController().muteDialog(userId);
        }
    }

    // UI Creation Methods
    private void createAvatarHeader(Context context, FrameLayout frameLayout) {
        // The avatar lives in its own container so updateScrollLayout and applyTransition can
        // scale and move the container while the image keeps its own round radius.
        avatarContainer = new FrameLayout(context);
        avatarDrawable = new AvatarDrawable();
        avatarDrawable.setProfile(true);

        avatarImage = new AvatarImageView(context);
        // A 50dp radius on the 100dp view draws a circle.
        avatarImage.setRoundRadius(AndroidUtilities.dp(50));

        frameLayout.addView(avatarContainer, LayoutHelper.createFrame(100, 100.0F, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0.0F, 0.0F, 0.0F, 0.0F));

        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until both photo sizes are known.
                if (!hasLoadedUser()) return;

                // In portrait the first tap tries to pull the header open by scrolling:
                // isScrolling stops the layout manager's clamping for that scroll and isPhotoReady
                // lets the stretch continue. Only when no offset is recorded for the top row, or
                // in landscape, does the photo viewer open directly.
                if (!isFullyLoaded) {
                    isScrolling = true;
                    isPhotoReady = true;

                    View top = listView.getChildAt(0);
                    if (top != null) {
                        RecyclerView.ViewHolder holder = listView.findContainingViewHolder(top);
                        if (holder != null) {
                            Integer offset = indexByKey.get(holder.getAdapterPosition());
                            if (offset != null) {
                                // A negative dy scrolls the content down, growing the header by
                                // the computed distance.
                                listView.smoothScrollBy(0, -(listView.getPaddingTop() - top.getTop() - actionBar.getMeasuredHeight() + offset), CubicBezierInterpolator.DEFAULT);
                                return;
                            }
                        }
                    }
                }

                // PhotoViewer needs the parent activity before it can open.
                PhotoViewer.getInstance().setParentActivity(getParentActivity());
                PhotoViewer.getInstance().openPhoto(user.photo.photo_big, photoViewerListener);
            }
        });

        avatarContainer.addView(avatarImage, LayoutHelper.createFrame(-1, -1));

        storiesView = new ProfileStoriesView(context, currentAccount, userId, avatarContainer, avatarImage, null) {
            @Override
            protected void onLongPress() {
            }

            @Override
            protected void onTap(StoryViewer.PlaceProvider provider) {
                long currentUserId = UserProfileActivity.this.userId;
                StoriesController storiesController = UserProfileActivity.this.getMessagesController().getStoriesController();

                // Stories the controller knows about open through it; otherwise stories carried in
                // the loaded full info open, but not on one's own profile.
                if (storiesController.hasStories(currentUserId) || storiesController.hasUploadingStories(currentUserId) || storiesController.hasLoadedStories(currentUserId)) {
                    UserProfileActivity.this.getStoryViewer().openDialogStories(context, currentUserId, provider);
                } else {
                    AuthTypes.UserFull fullInfo = UserProfileActivity.this.userFullInfo;
                    boolean shouldShowStories = fullInfo != null && fullInfo.user_full.stories != null &&
                            !fullInfo.user_full.stories.stories.isEmpty() && UserProfileActivity.this.userId != UserProfileActivity.this.getUserConfig().getClientUserId();

                    if (shouldShowStories) {
                        UserProfileActivity.this.getStoryViewer().openStories(context, fullInfo.user_full.stories, provider);
                    }
                }
            }
        };

        // The stories view gets its layout and stories before the avatar learns whether it has
        // stories.
        updateStoriesHeader(false);
        TLStories.Types.PeerStories storyInfo = getMessagesController().getStoriesController().getStories(userId);
        storiesView.setStories(storyInfo);

        if (avatarImage != null) {
            avatarImage.setHasStories(hasActiveStories());
        }

        // actionButtons needs listView, which is why createView builds the list before this
        // method.
        actionButtons = new ProfileActionsView(context, userId, actionBar, listView, getResourceProvider());

        // blurContainer holds actionButtons and becomes the blur source in buildHeaderViews, which
        // therefore has to run after this method.
        blurContainer = new BlurTarget(context);
        blurContainer.addView(actionButtons);
        frameLayout.addView(blurContainer);
    }

    /**
     * Bottom selection bar for the media pages; item positions 0 to 3 map to forward, save, delete
     * and share on the current page, and taps are ignored when that page is not a ChatTabPage.
     */
    private void createBottomMenu(FrameLayout frameLayout) {
        bottomMenu = new ChatTabPage.ChatTabView(context);

        if (bottomMenu.getMenuView() != null) {
            bottomMenu.getMenuView().setVisibility(View.VISIBLE);
        }

        bottomMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewGroup group = getCurrentTabView();
                if (!(group instanceof ChatTabPage)) {
                    return;
                }
                ChatTabPage page = (ChatTabPage) group;

                switch (position) {
                    case 0:
                        page.forwardSelected();
                        break;
                    case 1:
                        page.saveSelected();
                        break;
                    case 2:
                        page.deleteSelected(null);
                        break;
                    case 3:
                        page.shareSelected();
                        break;
                }
            }
        });

        bottomMenu.setBackgroundColor(Theme.getColor("key_global_item_bg"));

        frameLayout.addView(bottomMenu, LayoutHelper.createFrame(-1, -2, Gravity.BOTTOM));
        bottomMenu.setShowing(false);
    }

    private boolean profileTabSelected;

    /**
     * Records whether the first tab is selected.
     */
    private void setSelectedTab(int tab) {
        profileTabSelected = tab == 0;
    }

    /**
     * The animator's fraction runs 0 to 1; updateAnimation maps it through animValues, so the same
     * animator serves both directions. The end listener sets the bar items' press colour for the
     * final state.
     */
    private void setupExpandAnimator() {
        expandAnimator = ValueAnimator.ofFloat(0, 1);
        expandAnimator.addUpdateListener(animation -> updateAnimation(animation));
        expandAnimator.setInterpolator(CubicBezierInterpolator.EASE_OUT);
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                actionBar.setItemsBackgroundColor(actionBarExpanded ? 0x40FFFFFF : Theme.getColor("avatar_actionBarSelectorBlue"), false);
            }
        });
    }

    /**
     * Lets the user pick chats to share the profile to; UserProfileCallback receives the choice.
     */
    private void showChatPicker() {
        DialogsActivity di = new DialogsActivity();

        Bundle bundle = new Bundle();
        bundle.putBoolean("ignoreAnonymousGroup", true);
        di.setArguments(bundle);

        di.setDelegate(new UserProfileCallback(this));

        presentFragment(di);
    }

    /**
     * Builds the list and a layout manager that limits and stretches scrolling around row 0, so
     * the header can be pulled open past its default height and snap back on release.
     */
    private void createListView(Context context, FrameLayout frameLayout) {
        listView = new RecyclerListView(context, null, null) {

            // One tracker per gesture: obtained or cleared on down, recycled on up or cancel.
            private VelocityTracker velocityTracker;

            @Override
            protected boolean allowSelectChild(View child) {
                // The pager row cannot be selected as a list item.
                return child != headerLayout2;
            }

            @Override
            public boolean hasOverlappingRendering() {
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                int action = event.getAction();

                hasPendingUpdate = false;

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

                        // Units of 1000 give pixels per second, the unit the fling clamp in
                        // updateScrollLayout expects.
                        velocityTracker.computeCurrentVelocity(1000);
                        // Positive when the finger moves down.
                        velocity = velocityTracker.getYVelocity(event.getPointerId(event.getActionIndex()));
                    }

                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }

                    // In portrait, record whether the list is at its end when the finger lifts.
                    if (!isFullyLoaded) {
                        if (!listView.canScrollVertically(1)) {
                            isAtBottom = true;
                        } else {
                            isAtBottom = false;
                        }
                    }
                }

                boolean result = super.onTouchEvent(event);

                // After RecyclerView handles the release, a stretched header snaps to one of two
                // heights.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if (isPhotoReady) {
                        View child = layoutManager.findViewByPosition(0);
                        if (child != null) {
                            if (actionBarExpanded) {
                                int actionBarTop = ActionBar.getCurrentActionBarHeight() + (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0);
                                // Expanded: scroll so row 0 ends at the list width minus the bar
                                // height, making header plus bar as tall as the list is wide. With
                                // top 900, width 1080 and bar 200 the list scrolls by 20 and row 0
                                // ends at 880.
                                int offset = child.getTop() - listView.getMeasuredWidth();

                                listView.smoothScrollBy(0, offset + actionBarTop, CubicBezierInterpolator.DEFAULT);
                            } else {
                                // Not expanded: scroll back until row 0's top is at
                                // actionBarHeight3, the default header.
                                listView.smoothScrollBy(0, child.getTop() - actionBarHeight3, CubicBezierInterpolator.DEFAULT);
                            }
                        }
                    }
                }

                return result;
            }

            // RecyclerView normally scrolls a focused child into view; overriding that with
            // nothing keeps focus changes from moving the header.
            @Override
            protected void requestChildOnScreen(View child, View focused) {
                // No-op
            }
        };

        listView.setTag(6);
        listView.setVerticalScrollBarEnabled(false);
        // No item animator, so notifyDataSetChanged rebinds rows in place without fades.
        listView.setItemAnimator(null);
        listView.setLayoutAnimation(null);
        // With padding unclipped, rows can be drawn inside the top padding reserved for the
        // header.
        listView.setClipToPadding(false);

        // Layout manager
        layoutManager = new LinearLayoutManager(context) {
            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
                // Row 0's top is the header height, so its distance from actionBarHeight3 is the
                // stretch.
                View child = layoutManager.findViewByPosition(0);

                // No clamping while the avatar tap scrolls programmatically.
                if (child != null && !isScrolling) {
                    // A positive top means the header is stretched past its default height by that
                    // many pixels.
                    int top = child.getTop() - actionBarHeight3;

                    // A pull past the default height is first clamped to top, so the list stops at
                    // the default height; with a photo loaded on a portrait phone isPhotoReady is
                    // armed, and later scrolls may stretch the header.
                    if (!isPhotoReady && top > dy) {
                        if (hasLoadedUser() && !isFullyLoaded) {
                            if (!AndroidUtilities.isTablet()) {
                                isPhotoReady = true;
                            }
                        }

                        dy = top;

                    } else if (isPhotoReady) {
                        // While stretched, pulling further is allowed; during a drag with the
                        // header not expanded the step is halved, so dy −40 moves 20 px.
                        if (dy < top) {
                            if (listView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING && !actionBarExpanded) {
                                dy /= 2;
                            }
                        } else {
                            // A scroll that would pass the default height ends the stretch there:
                            // top 30 and dy 50 scroll only 30.
                            isPhotoReady = false;
                            dy = top;
                        }
                    }
                }

                // Whether the row just above bottomRow is laid out; findViewByPosition gives null
                // for rows off screen.
                boolean top = layoutManager.findViewByPosition(bottomRow - 1) != null;

                // Block scrolling while the last row is not shown and the header is collapsed, unless dragging
                if ((!top && headerOffset <= 0) && listView.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {

                    dy = 0;
                }

                return super.scrollVerticallyBy(dy, recycler, state);
            }

            // Predictive animations are off, matching the missing item animator.
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }

        };
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        listView.setLayoutManager(layoutManager);
        frameLayout.addView(listView, LayoutHelper.createFrame(-1, -1, Gravity.TOP | Gravity.LEFT));

        listView.setAdapter(adapter = new ProfileAdapter(context));

        // Row taps go to onRowClick with the adapter position.
        listView.setOnItemClickListener((view, position) -> {
            onRowClick(view, position);
        });

        listView.setOnItemLongClickListener(new RecyclerListView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(View view, int position) {
                // Only the username row and the nameInfoRow row offer Copy. Every other row goes to
                // the call menu.
                if (position != usernameRow && position != nameInfoRow) {
                    return showCallMenu(position);
                }

                String text = "";

                if (position == usernameRow) {
                    TLRPC.User cachedUser = getMessagesController().getUser(userId);
                    if (cachedUser == null || cachedUser.username == null) {
                        return false;
                    }

                    // The username row copies "@username".
                    text = "@" + cachedUser.username;

                } else if (position == nameInfoRow) {
                    // Only reached when nameInfoRow was assigned, which updateRows does only with
                    // userFullInfo present. First and last names are joined with no separator.
                    text = userFullInfo.userNameInfo.getContact_first_name() + userFullInfo.userNameInfo.getContact_last_name();
                }

                AlertDialog.Builder b = new AlertDialog.Builder(getParentActivity());
                final String finalText = text;

                // A single-item dialog; onItemClick copies the text for index 0.
                b.setItems(new CharSequence[]{LocaleController.getString("Copy", R.string.Copy)},
                        (dialog, which) -> onItemClick(finalText, dialog, which));

                showDialog(b.create());
                return true;
            }

            private void onItemClick(final String text, DialogInterface dialog, int which) {
                if (which != 0) {
                    return;
                }

                try {
                    ClipboardManager clipboard = (ClipboardManager) ApplicationLoader.applicationContext
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // The same userNameCopied message is shown for both rows.
                    ClipData clip = ClipData.newPlainText("label", text);
                    clipboard.setPrimaryClip(clip);

                    SnackView.Companion.show(fragmentView,
                            LocaleController.getString("userNameCopied", R.string.userNameCopied),
                            SnackView.Type.COPY_TEXT);
                } catch (Exception e) {
                    FileLog.e(e);
                }
            }
        });
    }

    /**
     * Bottom sheet built last by showCustomNotificationsSheet or showActionSheet;
     * onConfigurationChanged dismisses it and onMediaOptionSelected closes it.
     */
    private BottomSheet actionBarMenuItem;
    private LinearLayout footerLayout;
    private ActionBarMenuItem actionBar2;
    private TextView badgeView;
    private TextView bioView;
    private boolean hasProfileOptions;
    /**
     * Title maximum width, display width minus 100dp, from updateScreenSize.
     */
    private int currentColor;
    private int db;
    private int x1;
    private int y1;

    private int id = AndroidUtilities.dp(7);
    /**
     * Tag of the popup item chosen last. The popup's close listener keeps the dimmed state when it
     * is 5, the custom sheet, and that sheet's onShow resets it to 0.
     */
    private int pendingAction;
    boolean isLoaded;
    /**
     * Display size from updateScreenSize; showActionMenu compares the anchor's Y with half its
     * height.
     */
    private Point screenSize;
    /**
     * Chat participant record for this user, set by userInfoDidLoad; shareProfile uses its user id
     * to look up the bio.
     */
    private TLRPC.ChatParticipant userInfo;
    /**
     * Id of the encrypted chat of the ChatFragment2 found by loadChatInfo; updateButtons compares
     * it with the user id.
     */
    private int colorPrimary;
    private boolean needsReload;


    /**
     * Shares a profile link through the system chooser: the link alone, or the bio followed by the
     * link when a participant record and a non-empty bio exist. Any exception is logged.
     */
    private void shareProfile() {
        try {
            TLRPC.User user = getMessagesController().getUser(userId);
            if (user == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            TLRPC.UserFull userFull = userInfo != null ? getMessagesController().getUserFull(userInfo.user_id) : null;
            if (userInfo == null || userFull == null || TextUtils.isEmpty(userFull.about)) {
                intent.putExtra(Intent.EXTRA_TEXT, String.format("https://" + MessagesController.shareHost + "/%s", user.username));
            } else {

                intent.putExtra(Intent.EXTRA_TEXT, String.format("%s https://" + MessagesController.shareHost + "/%s", userFull.about, user.username));
            }
            startActivityForResult(Intent.createChooser(intent, LocaleController.getString("BotShare", R.string.BotShare)), 500);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    /**
     * Loads profile settings for the signed-in account, the client id rather than userId.
     * updateSettings stores them and posts a list refresh, applySettings stores them and refreshes
     * at once, and errors are logged only when logs are on.
     */
    private void loadUserInfo() {
        getProfileLoader().loadProfile(
                getUserConfig().getClientUserId(),
                this::updateSettings,
                this::applySettings,
                d -> logError(d)
        );
    }

    private void showDialogPicker() {
        DialogsActivity db_ = new DialogsActivity();
        Bundle bundle = new Bundle();
        // dialogsType 3 selects chats; the selection goes to sendToDialogsForUser.
        bundle.putInt("dialogsType", 3);
        db_.setArguments(bundle);
        db_.setDelegate(this::sendToDialogsForUser);
        presentFragment(db_);
    }

    /**
     * Builds the header text views and their containers: title, a footer line with subtitle,
     * status text and star badge, and the custom status cell. It also adds the blur band and the
     * options row to the root frame, so it must run after createAvatarHeader, whose blurContainer
     * the blur reads.
     */
    private void buildHeaderViews(Context context, FrameLayout frameLayout) {
        titleView = new TextView(context);
        titleView.setTextColor(Theme.getColor(Theme.key_actionBarDefaultTitle));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f);
        // Pivot at the top-left corner, so any scaling grows toward the bottom right.
        titleView.setPivotX(0);
        titleView.setPivotY(0);
        titleView.setSingleLine();
        // currentColor comes from updateScreenSize, which createView calls first.
        titleView.setMaxWidth(currentColor);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        bioView = new TextView(context);
        bioView.setEllipsize(TextUtils.TruncateAt.END);
        bioView.setTextColor(Theme.getColor("actionBarDefaultIcon"));
        bioView.setMaxLines(1);
        bioView.setVisibility(View.GONE);

        subtitleView = new TextView(context);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setTextColor(Theme.getColor("actionBarDefaultTitle"));
        subtitleView.setTextSize(12);
        subtitleView.setMaxLines(1);

        badgeView = new TextView(context);
        badgeView.setEllipsize(TextUtils.TruncateAt.END);
        badgeView.setTextColor(Theme.getColor("key_star_sign_text"));
        badgeView.setTextSize(9);
        badgeView.setMaxLines(1);
        badgeView.setVisibility(View.GONE);

        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // The blur reads blurContainer and stays hidden until the header is fully expanded.
        blurView = new BlurView(context);
        blurView.setupWith(blurContainer).setBlurRadius(10f).e(true);
        blurView.setVisibility(View.GONE);
        frameLayout.addView(blurView, LayoutHelper.createFrame(-1, -2));

        // 90dp-tall options row in the root frame; updateScrollLayout and applyTransition move it
        // with translationY.
        frameLayout.addView(optionsLayout = new ActionButtonsView(getContext()), LayoutHelper.createFrame(-1, 90));

        footerLayout = new LinearLayout(context);
        footerLayout.setOrientation(LinearLayout.HORIZONTAL);
        footerLayout.setGravity(Gravity.CENTER_VERTICAL);

        ViewGroup.MarginLayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(AndroidUtilities.dp(5), 0, AndroidUtilities.dp(5), 0);

        footerLayout.addView(subtitleView);
        footerLayout.addView(bioView, lp);
        footerLayout.addView(badgeView);

        // Hidden until updateProfileInfo finds a status.
        statusCell = new StatusTextCell(context);
        statusCell.setVisibility(View.GONE);

        headerLayout.addView(titleView, LayoutHelper.createFrame(-2, -2));
        headerLayout.addView(footerLayout, LayoutHelper.createFrame(-2, -2));
        headerLayout.addView(statusCell, LayoutHelper.createFrame(-2, -2, Gravity.TOP, 0, 2, 0, 0));

        // Added after the blur band and options row so it draws above them.
        frameLayout.addView(headerLayout, LayoutHelper.createLinear(-2, -2));
    }

    /**
     * The background band is added after the list, so it draws over the list's top area; its
     * height follows headerOffset.
     */
    private void addOverlayView(Context context, FrameLayout frameLayout) {
        frameLayout.addView(headerView = new ProfileBackgroundView(context));
    }

    private void openDialog(long did) {
        AndroidUtilities.openDialogById(currentAccount, getParentActivity(), did);
    }

    /**
     * Copy popup: created on the first call with that call's text and reused later, shown 100dp
     * above and left of the given point.
     */
    private void showCopyPopup(@NonNull View v, int left, int top, String text) {

        if (popupWindow == null) {
            popupWindow = MomentController.getInstance().showMenu(context, new MomentController.MenuItem[]{
                            new MomentController.MenuItem(0, LocaleController.getString("", R.string.Copy))
                    },
                    new MomentController.MenuCallback() {
                        @Override
                        public void onItemClick(int id) {
                            popupWindow.dismiss();
                            // Empty text only closes the popup.
                            if (!AndroidUtilities.isNotEmpty(text)) {
                                return;
                            }
                            ((ClipboardManager) ApplicationLoader.applicationContext.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("label", text));
                            SnackView.Companion.show(fragmentView, LocaleController.getString("userNameCopied", R.string.userNameCopied),
                                    SnackView.Type.COPY_TEXT);
                        }

                        @Override
                        public void onDismiss() {

                        }
                    },
                    1
            );
        }

        popupWindow.showAtLocation(v, Gravity.TOP, left - AndroidUtilities.dp(100),
         top - AndroidUtilities.dp(100));
    }

    /**
     * Reads the display size. isFullyLoaded is true in landscape, e.g. 2400 × 1080; title and
     * subtitle widths follow the display width.
     */
    private void updateScreenSize() {
        Point point = new Point();
        getParentActivity().getWindowManager().getDefaultDisplay().getSize(point);
        screenSize = point;
        isFullyLoaded = point.x > point.y;
        currentColor = AndroidUtilities.displayMetrics.widthPixels - AndroidUtilities.dp(100);
        maxSubtitleWidth = AndroidUtilities.displayMetrics.widthPixels - AndroidUtilities.dp(165);
    }


    /**
     * Bottom sheet for a custom mute period: Cancel and OK across the top, a description, a slider
     * with 1-hour and 7-day labels at its ends, and a live label of the current choice.
     */
    private void showCustomNotificationsSheet() {
        BottomSheet.AlertDialogBuilder m_ = new BottomSheet.AlertDialogBuilder(getParentActivity(), false);
        actionBarMenuItem = m_.create();
        actionBarMenuItem.setDelegate(new BottomSheet.BottomSheetDelegate() {
            @Override
            public boolean canDismiss() {
                return true;
            }

            @Override
            public void onShow() {
                // Showing the sheet restores the option buttons' full alpha and clears
                // pendingAction.
                setOptionsAlpha(1);
                isAdmin = false;

                pendingAction = 0;
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }
        });
        LinearLayout layout = new LinearLayout(getParentActivity());
        layout.setOrientation(LinearLayout.VERTICAL);

        ViewGroup group = new RelativeLayout(getParentActivity());
        layout.addView(group, LayoutHelper.createLinear(-1, -2));

        TextView view = new TextView(getParentActivity());
        view.setLines(1);
        view.setSingleLine(true);
        view.setText(LocaleController.getString("Cancel", R.string.Cancel));
        view.setTextColor(Theme.getColor("divider"));
        view.setTextSize(1, 16f);
        view.setOnClickListener((v) -> {
            actionBarMenuItem.dismiss();
        });

        group.addView(view, LayoutHelper.createRelative(-2, -2, 20, 10, 0, 0, 9));
        TextView view1 = new TextView(getParentActivity());
        view1.setLines(1);
        view1.setSingleLine(true);
        view1.setText(LocaleController.getString("OK", R.string.OK));
        view1.setTextColor(Theme.getColor("key_day007ee5_nightd2d2d2"));
        view1.setTextSize(1, 16f);
        // OK applies cacheTimeout in seconds and refreshes the notifications button.
        view1.setOnClickListener((v) -> {
            actionBarMenuItem.dismiss();
            // cacheTimeout starts at one hour, matching the label, and is updated when the slider
            // moves.
            getMessagesController().setDialogNotifications(userId, cacheTimeout);
            optionsLayout.updateButton(0);
        });

        group.addView(view1, LayoutHelper.createRelative(-2, -2, 0, 10, 20, 0, 11));
        TextView view2 = new TextView(getParentActivity());
        view2.setLines(1);
        view2.setSingleLine(true);
        view2.setText(LocaleController.getString("CustomNotifications", R.string.CustomNotifications));
        view2.setTextColor(Theme.getColor("actionBarDefaultSubmenuItem"));
        view2.setTextSize(1, 16f);
        group.addView(view2, LayoutHelper.createRelative(-2, -2, 0, 10, 0, 0, 14));
        View view3 = new View(getParentActivity());
        view3.setBackgroundColor(Theme.getColor("divider"));
        layout.addView(view3, LayoutHelper.createLinear(-1, 1, 0.0f, 20.0f, 0.0f, 0.0f));
        TextView view4 = new TextView(getParentActivity());
        view4.setSingleLine(false);
        view4.setText(LocaleController.getString("CustomizeDescription", R.string.CustomizeDescription));
        view4.setTextColor(Theme.getColor("key_group_tab_textNormal"));
        view4.setTextSize(1, 16f);
        layout.addView(view4, LayoutHelper.createLinear(-2, -2, 1, 20, 30, 20, 0));
        // group is reused for a second row holding the slider's end labels.
        group = new RelativeLayout(getParentActivity());

        TextView view5 = new TextView(getParentActivity());
        view5.setText("1" + LocaleController.getString("Hour", R.string.Hour));
        view5.setTextColor(Theme.getColor("key_group_tab_textNormal"));
        view5.setTextSize(1, 13f);
        group.addView(view5, LayoutHelper.createRelative(-2, -2, 20, 40, 0, 0, 9));

        TextView view6 = new TextView(getParentActivity());
        view6.setText("7" + LocaleController.getString("Day", R.string.Day));
        view6.setTextColor(Theme.getColor("key_group_tab_textNormal"));
        view6.setTextSize(1, 13f);
        group.addView(view6, LayoutHelper.createRelative(-2, -2, 0, 40, 20, 0, 11));

        layout.addView(group, LayoutHelper.createLinear(-1, -2));

        TextView a = new TextView(getParentActivity());
        a.setLines(1);
        a.setSingleLine(true);
        a.setText("1 " + LocaleController.getString("Hour", R.string.Hour));
        a.setTextColor(Theme.getColor("key_day007ee5_nightd2d2d2"));
        a.setTextSize(1, 16f);
        // Reset to one hour each time, matching the label set just above.
        cacheTimeout = 60 * 60;
        SeekBarView ql1 = new SeekBarView(getParentActivity());
        ql1.setColors(Theme.getColor("player_progressBackground"), Theme.getColor("key_day007ee5_nightd2d2d2"));
        ql1.setSizes(16, 12);
        ql1.setReportChanges(true);
        // The first half of the slider picks 1-24 hours, the second half 1-7 days; the result is kept in seconds.
        ql1.setDelegate((p) -> {
            int duration;
            if (p < 0.5f) {
                // First half: p = 0.25 gives (int) 11.5 + 1 = 12 hours, 43200 s.
                duration = (int) (p * 23 * 2) + 1;
                a.setText(e_2.a(duration, " ").append(LocaleController.getString("Hour", R.string.Hour)).toString());
                cacheTimeout = duration * 60 * 60;
            } else {
                // Second half: p = 0.75 gives (int) 3 + 1 = 4 days, 345600 s; p = 1 gives 7 days.
                duration = (int) ((p - 0.5f) * 6 * 2) + 1;
                a.setText(e_2.a(duration, " ").append(LocaleController.getString("Day", R.string.Day)).toString());
                cacheTimeout = duration * 24 * 60 * 60;
            }
        });

        layout.addView(ql1, LayoutHelper.createLinear(-1, 50, 20f, 20f, 20f, 0f));
        layout.addView(a, LayoutHelper.createLinear(-2, -2, 1, 0, 15, 0, 10));
        m_.setCustomView(layout);
        actionBarMenuItem.show();
    }


    // Type 0 lists the call options, type 1 the overflow actions of the options layout.
    private void showActionSheet(int id) {
        // A new sheet replaces the reference in actionBarMenuItem each time.
        BottomSheet.AlertDialogBuilder m_ = new BottomSheet.AlertDialogBuilder(getParentActivity(), false);

        actionBarMenuItem = m_.create();

        ArrayList<ReplyPopupItem> info = new ArrayList<>();
        GradientDrawable roundBottom = new GradientDrawable();
        // Corner radii are x,y pairs from the top-left, so only the top corners are rounded.
        roundBottom.setCornerRadii(new float[]{
                AndroidUtilities.dp(20), AndroidUtilities.dp(20),
                AndroidUtilities.dp(20), AndroidUtilities.dp(20),
                0, 0, 0, 0 });
        roundBottom.setColor(Theme.getColor("discoveryItemBackground"));

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Theme.getColor("discoveryItemBackground"));

        // Call sheet: ids 1 and 2 reach onMediaOptionSelected as voice and video, and -1 is
        // Cancel.
        if (id == 0) {
            info.add(new ReplyPopupItem(
                    LocaleController.getString("ChatVoiceCall", R.string.ChatVoiceCall),
                    ContextCompat.getColor(context, R.color.color007ee5),
                    roundBottom,
                    1
            ));
            info.add(new ReplyPopupItem(
                    LocaleController.getString("videoCall", R.string.videoCall),
                    ContextCompat.getColor(context, R.color.color007ee5),
                    drawable,
                    2
            ));
            info.add(new ReplyPopupItem(""));
            info.add(new ReplyPopupItem(
                    LocaleController.getString("Cancel", R.string.Cancel),
                    ContextCompat.getColor(context, R.color.color007ee5),
                    drawable,
                    -1
            ));
        } else if (id == 1) {
            // i marks the first item: it gets the rounded-top background and later items the
            // square one.
            int i = 1;
            ArrayList<Integer> ids = optionsLayout.getOverflowIds();
            // The options id 3 is skipped, so the sheet lists only the actions behind it.
            for (int p : ids) {
                if (p == 3) {
                    continue;
                }

                GradientDrawable itemBackground = i == 0 ? drawable : roundBottom;
                info.add(new ReplyPopupItem(
                        getRowTitle(p),
                        ContextCompat.getColor(context, R.color.color007ee5),
                        itemBackground,
                        p
                ));

                i = 0;
            }

            info.add(new ReplyPopupItem(""));
            // Cancel carries Integer.MIN_VALUE, which reaches performAction's default branch and
            // does nothing.
            info.add(new ReplyPopupItem(
                    LocaleController.getString("Cancel", R.string.Cancel),
                    ContextCompat.getColor(context, R.color.color007ee5),
                    drawable,
                    Integer.MIN_VALUE
            ));
        } else return;

        ReplyPopupView b_ = new ReplyPopupView(context, info);
        // The sheet type is captured so onMediaOptionSelected knows which list the choice came
        // from.
        b_.setDelegate((view, action, uaf) -> onMediaOptionSelected(id, view, action, uaf));
        m_.setCustomView(b_);
        // Not cancellable by back or outside touch; onMediaOptionSelected dismisses it.
        m_.setCancelable(false);
        m_.setCanceledOnTouchOutside(false);
        actionBarMenuItem.setDimmed(false);
        actionBarMenuItem.setShowOnTop(true);
        showDialog(actionBarMenuItem);
    }

    /**
     * Finds the first ChatFragment2 on the stack, counting from the bottom: hasDialog records
     * whether one was found and colorPrimary takes the id of its encrypted chat. With a chat and
     * no participant loaded yet, the user's participant record in that chat is requested.
     */
    private void loadChatInfo() {
        ArrayList<BaseFragment> fragments = getParentLayout().fragmentsStack;
        TLRPC.Chat chat = null;
        for (int i = 0; i < fragments.size(); ++i) {
            BaseFragment fragment = fragments.get(i);
            if (fragment instanceof ChatFragment2) {
                ChatFragment2 chatFragment = (ChatFragment2) fragment;
                chat = chatFragment.getCurrentChat();
                if (chatFragment.getEncryptedChat() != null) {
                    colorPrimary = chatFragment.getEncryptedChat().id;
                }
                break;
            }
        }

        hasDialog = chat != null;
        if (chat == null || botInfo != null) {
            return;
        }

        // The result reaches onParticipantLoaded on the UI thread, which stores botInfo and
        // rebuilds the action buttons.
        getMessagesController().loadParticipant(chat, user, (chatParticipant, error) -> {
            onFullInfoReceived(chatParticipant, error);
        });
    }

    /**
     * Fills the shared popup with the overflow actions and shows it at the options button.
     */
    private void applyNotificationSettings(ActionButtonsView.ActionButton button) {
        popupLayout.removeInnerViews();
        // false marks the popup as the overflow menu rather than the notification menu, for
        // rebuildButtons' check.
        hasProfileOptions = false;

        ArrayList<Integer> ids = optionsLayout.getOverflowIds();
        for (int i : ids) {
            if (i == 3) {
                continue;
            }

            // Separators use the position in the full overflow list, so the last overflow entry
            // has none.
            int idx = ids.indexOf(i);
            boolean needSeparator = idx != ids.size() - 1;

            addMenuRow(i, needSeparator);
        }

        showActionMenu(button);
    }

    /**
     * Opens the newly created secret chat. The closeChats observer is removed before posting so
     * didReceivedNotification does not finish this fragment, then the chat is presented.
     */
    private void onEncryptedChatCreated(Object[] os) {
        getNotificationCenter().removeObserver(this, NotificationCenter.closeChats);
        getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
        TLRPC.EncryptedChat encryptedChat = (TLRPC.EncryptedChat) os[0];
        Bundle bundle = new Bundle();
        bundle.putInt("enc_id", encryptedChat.id);
        presentFragment(new ChatFragment2(bundle), true);
    }

    /**
     * Shows the action-bar search for the current media page: the field is created once and
     * cleared on reuse, and the header hides while it is visible.
     */
    private void setupSearch() {
        if (actionBar.getSearchView() == null) {
            actionBar.showSearchView(LocaleController.getString("", R.string.Search), new SearchView.SearchCallback() {
                @Override
                public void onLabelShown() {
                    // Showing the label pauses the current page; cancelling refreshes it and
                    // restores the header.
                    pauseCurrentTab();
                }

                @Override
                public void onCancelClicked() {
                    refreshCurrentTab();

                    hideSearchBar();
                }

                @Override
                public void onSearchTextChanged(String term) {
                    // Typed text goes to the current page as its search term.
                    setCurrentTabText(term);
                }
            });
        } else {
            actionBar.getSearchView().setVisibility(View.VISIBLE);
            actionBar.getSearchView().clearSearch();
        }

        resumeCurrentTab();
        actionBar.getSearchView().focusAndShowKeyboard();
        headerLayout.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
    }

    public static void presentDialog(UserProfileActivity activity, CustomDialog dialog, Long value) {
        activity.showDialog(dialog);
    }

    /**
     * Stores the fraction for the next restart and applies the value interpolated between the two
     * entries of animValues.
     */
    private void updateAnimation(ValueAnimator va) {
        animFraction = va.getAnimatedFraction();
        applyTransition(AndroidUtilities.lerp(animValues, animFraction));
    }

    /**
     * Row indexes filled by updateRows; -1 means the row is not shown.
     */
    private int addToContactsRow;
    private int blockUserRow;
    private int nameInfoRow;
    private boolean isChatProfile;
    private int iconRow;
    private int contactRequestRow;
    private int mobileRow;
    private int timezoneRow;
    private int contentWidth;
    private int messageTtlRow;
    private SettingDM settings;
    private int momentsRow;
    private int pendingRequestRow;
    private ActionButtonsView.ActionButton headerState;
    private int introductionRow;
    private int deleteRow;
    private int copyRow;
    private int topPaddingRow;
    private int bottomRow;
    private int infoStartRow;
    private int infoEndRow;
    private boolean isNotifyMenuShowing;
    private ActionBarMenuItem menuItem;
    private int chatRow;
    private int avatarRow;
    private int contactCardRow;
    /**
     * Cleared when a secret chat is opened or the contact is deleted; onFragmentDestroy clears
     * NearbyManager only while it stays true.
     */
    private boolean isDeleteEnabled = true;


    /**
     * Shows the shared popup anchored at sourceView, or hides it when it is already showing. With
     * a null source it toggles mute directly instead.
     */
    private void showActionMenu(View sourceView) {
        if (popupLayout == null) {
            return;
        }
        PopupWindow x_popup = actionPopup;
        if (x_popup != null && x_popup.isShowing()) {
            actionPopup.dismiss();
            return;
        }
        // The window is built once around popupLayout; later calls reuse it with whatever items
        // were added since.
        if (actionPopup == null) {
            actionPopup = new ActionBarPopupWindow(popupLayout, -2, -2);
            actionPopup.setAnimationStyle(R.style.PopupWindowAnimation);
            actionPopup.setAnimationEnabled(true);
            actionPopup.setOutsideTouchable(true);
            actionPopup.setClippingEnabled(true);
            actionPopup.setInputMethodMode(ActionBarPopupWindow.INPUT_METHOD_NOT_NEEDED);
            actionPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
            // Measured with an at-most 1000dp bound so its size is known before placement.
            popupLayout.measure(View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(1000), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(1000), View.MeasureSpec.AT_MOST));
            actionPopup.getContentView().setFocusableInTouchMode(true);
            actionPopup.setOnCloseListener(new ActionBarPopupWindow.OnCloseListener() {
                @Override
                public void onClose() {
                    // Restores the buttons and menu flags when the popup closes, except when the
                    // custom sheet (tag 5) was chosen.
                    if (pendingAction != 5) {
                        setOptionsAlpha(1.0f);
                        isNotifyMenuShowing = false;
                        pendingAction = 0;
                    }
                }
            });
            // The menu key also closes the popup on release.
            actionPopup.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keycode, KeyEvent keyevent) {
                    if (keycode == KeyEvent.KEYCODE_MENU && keyevent.getRepeatCount() == 0 && keyevent.getAction() == KeyEvent.ACTION_UP) {
                        if (actionPopup != null && actionPopup.isShowing()) {
                            actionPopup.dismiss();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        // Measured again on every show because the menus are refilled between showings.
        popupLayout.measure(View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(1000), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(1000), View.MeasureSpec.AT_MOST));
        actionPopup.setFocusable(true);
        int[] location = new int[2];
        if (sourceView != null) {
            sourceView.getLocationOnScreen(location);
            // Landscape: below the anchor when it sits in the top half of the screen, above it
            // otherwise. Portrait: dropped down from the anchor, shifted a quarter of its width.
            if (isFullyLoaded) {
                if (location[1] < screenSize.y / 2) {
                    actionPopup.setAnimationStyle(R.style.PopupWindowAnimation);
                    actionPopup.showAtLocation(sourceView, 0, location[0] + sourceView.getMeasuredWidth() / 2, location[1]+ sourceView.getMeasuredHeight() + AndroidUtilities.dp(32));
                } else {
                    // Above: anchor Y minus popup height minus anchor height.
                    actionPopup.setAnimationStyle(R.style.LeftAndBottomPopupWindowAnimation);
                    actionPopup.showAtLocation(sourceView, 0, location[0] + sourceView.getMeasuredWidth() / 2,
                            location[1] - popupLayout.getMeasuredHeight() - sourceView.getMeasuredHeight());
                }
            } else {
                optionsLayout.getLocationOnScreen(location);
                actionPopup.setAnimationStyle(R.style.PopupWindowAnimation);
                actionPopup.showAsDropDown(sourceView, sourceView.getMeasuredWidth() / 4, 0);
            }

            actionPopup.startAnimation();
        } else {
            // No anchor: mute toggles and the notifications button is refreshed.
            if (getNotificationsController().isMuted(userId)) {
                getMessagesController().unmuteDialog(userId);
            } else {
                getMessagesController().muteDialog(userId);
            }
            optionsLayout.updateButton(0);
        }
    }

    private void refreshList(){
        adapter.notifyDataSetChanged();
    }

    private void onSecretChatConfirmed(DialogInterface dialogInterface, int i) {
        // Set so the encryptedChatCreated notification for this request opens the new chat.
        hasChatLoaded = true;
        getMessagesController().startSecretChat(getParentActivity(), user);
    }

    private boolean hasActiveStories() {
        return getMessagesController().getStoriesController().hasStories(userId);
    }

    private void updateUserState() {
        loadMoments();
        updateProfileInfo();
    }

    /**
     * Opens an existing secret chat with this user, or asks before starting one.
     */
    private void confirmSecretChat() {
        int chatId = getMessagesController().getEncryptedChatId(userId);
        // A non-zero id means a secret chat already exists; it opens in place of this fragment,
        // with the closeChats observer removed first.
        if(chatId != 0) {
            Bundle args = new Bundle();
            args.putInt("enc_id", chatId);
            if (getMessagesController().checkCanOpenChat(args, this)) {
                getNotificationCenter().removeObserver(this, NotificationCenter.closeChats);
                BaseFragment fragment = FragmentFactory.createChatFragment(getNotificationCenter(), NotificationCenter.closeChats, new Object[0], args);
                presentFragment(fragment, true);
                // Opening a secret chat keeps onFragmentDestroy from clearing NearbyManager.
                this.isDeleteEnabled = false;
            }
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        // applies the dialog texts to the builder and returns the label of the positive button
        builder.setPositiveButton(LocaleFormatter.applyDialogTexts("AreYouSureSecretChat", R.string.AreYouSureSecretChat, builder, "AppName", R.string.AppName, "OK", R.string.OK), (dialogInterface, i) -> onSecretChatConfirmed(dialogInterface, i));
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        showDialog(builder.create());
    }

    /**
     * Called by the profile loader; the refresh is posted to the list so it runs on the UI thread
     * after the current work.
     */
    private void updateSettings(SettingDM settings) {
        this.settings = settings;
        if (listView != null && adapter != null) {
            listView.post(this::refreshList);
        }
    }

    /**
     * Fills the shared popup with mute choices: tags 0 (turn on), 2 (1 hour, 3600 s), 3 (2 days,
     * 172800 s), 4 (forever) and 5 (custom). addOptionRow also handles tag 1 (120 s), which this
     * menu does not add.
     */
    private void showNotificationMenu() {
        popupLayout.removeInnerViews();
        // true marks the popup as the notification menu, so rebuildButtons keeps item 0's
        // visibility in step with the mute state.
        hasProfileOptions = true;
        addOptionRow(0, R.drawable.icon_dropdown_menu_unmute, LocaleController.getString("TurnOnNotifications", R.string.TurnOnNotifications));
        addOptionRow(2, R.drawable.icon_dropdown_menu_mute_1h, LocaleController.formatString("MuteFor", R.string.MuteFor, LocaleController.formatPluralString("Hours", 1)));
        addOptionRow(3, R.drawable.icon_dropdown_menu_mute_2d, LocaleController.formatString("MuteFor", R.string.MuteFor, LocaleController.formatPluralString("Days", 2)));
        addOptionRow(4, R.drawable.icon_dropdown_menu_mute, LocaleController.getString("CloseNotifyPermanent", R.string.CloseNotifyPermanent));
        addOptionRow(5, R.drawable.icon_dropdown_menu_mute_set, LocaleController.getString("NotificationsCustom", R.string.NotificationsCustom));
        // Buttons are interleaved with Space views, so action index i is child 2i: for actionIds
        // [4, 0, 9] the notifications button is child 2.
        headerState = (ActionButtonsView.ActionButton) optionsLayout.getChildAt(optionsLayout.actionIds.indexOf(0) * 2);
        isNotifyMenuShowing = true;

        // The turn-on item is hidden while notifications are on.
        if (getNotificationsController().isNotifyEnabled(userId)) {
            popupLayout.getItemAt(0).setVisibility(View.GONE);
        } else {
            popupLayout.getItemAt(0).setVisibility(View.VISIBLE);
        }
        showActionMenu(headerState);
    }

    private void applySettings(SettingDM setting) {
        this.settings = setting;

        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private static void logError(Throwable error) {
        if(BuildVars.LOGS_ENABLED) {
            FileLog.e(error);
        }
    }

    /**
     * Refreshes header content from the cached user and full info: avatar, name, subtitle, status
     * line, title icons, star badge and custom status, then re-lays out the header. Returns before
     * createView has built the views.
     */
    @SuppressLint("SetTextI18n")
    private void updateProfileInfo() {
        if (avatarImage == null || titleView == null) {
            return;
        }

        //判断网络连接
        headerChanged = true;
        // A connection problem replaces the online status in bioView; states 2, 1, 5 and 4 each
        // have their own string.
        int connectState = getConnectionsManager().getConnectionState();
        String subtitle = null;
        if(connectState == 2) {
            subtitle = LocaleController.getString("WaitingForNetwork", R.string.WaitingForNetwork);
        } else if (connectState == 1) {
            subtitle = LocaleController.getString("Connecting", R.string.Connecting);
        } else if (connectState == 5) {
            subtitle = LocaleController.getString("Updating", R.string.Updating);
        } else if (connectState == 4) {
            subtitle = LocaleController.getString("ConnectingToProxy", R.string.ConnectingToProxy);
        }

        if (userId != 0) {
            TLRPC.User user = getMessagesController().getUser(userId);
            // A user no longer in the cache closes the fragment.
            if (user == null) {
                finishFragment();
                return;
            }

            TLRPC.FileLocation photoFile = UserObjectUtils.getUserPhoto(user, false);
            TLRPC.FileLocation newBigPhoto = UserObjectUtils.getUserPhoto(user, true);
            avatarDrawable.setInfo(user);
            // The small photo with the "50_50" filter over the generated avatar drawable.
            avatarImage.setImage(photoFile, "50_50", avatarDrawable);

            String username = "" + UserObjectUtils.formatFullName(user, true);
            String status;
            // The own account and other non-bots get the formatted online status; bots get the
            // robot label.
            if(user.id == getUserConfig().getClientUserId()){//当前登录用户
                status = LocaleController.formatUserStatus(currentAccount, user);
            } else if(this.user.bot) {
                status = LocaleController.getString("robot", R.string.ChatRobot);
            } else {
                status = LocaleController.formatUserStatus(currentAccount, user);
            }

            // Text and paint size change only when the name changed, so repeated refreshes do not
            // reset the paint.
            if (!(titleView.getText().equals(username))) {
                titleView.setText(username);
                titleView.getPaint().setTextSize(AndroidUtilities.dpf(AndroidUtilities.scaleFont(32)));
            }

            // The subtitle prefers an extension from the detail info; without one it shows the
            // name of the country matching the first parsed phone number.
            String nic_phone = null;
            if(userFullInfo != null && userFullInfo.userDetailInfo != null && !TextUtils.isEmpty(userFullInfo.userDetailInfo.getExtension())) {
                nic_phone = userFullInfo.userDetailInfo.getExtension();
            } else {
                if (UserObjectUtils.hasValidPhone(user)) {//手机号
                    String[] phones = AndroidUtilities.parsePhoneNumbers(user.phone);
                    if(phones != null && phones.length > 0){
                        String phone = phones[0];
                        org.normebex.ui.Contact.ContactInfo contactInfo = AndroidUtilities.findCountryByCode(phone);
                        if(contactInfo != null) {
                            nic_phone = contactInfo.getName();
                        }
                    }
                }
            }

            // Bots get no subtitle, and a null emoji result hides it.
            if(!TextUtils.isEmpty(nic_phone) && !this.user.bot) {
                CharSequence sequence = Emoji.replaceEmoji(
                    AndroidUtilities.formatDisplayName(nic_phone),
                    subtitleView.getPaint().getFontMetricsInt(),
                    AndroidUtilities.dp(20),
                    false);

                if(sequence != null) {
                    subtitleView.setVisibility(View.VISIBLE);
                    subtitleView.setText(sequence + "");
                } else {
                    subtitleView.setVisibility(View.GONE);
                }

            }

            // Connection status wins over user status.
            SpannableStringBuilder badge = new SpannableStringBuilder();
            if(subtitle != null) {
                badge.append(subtitle);
            } else {
                badge.append(status);
            }
            bioView.setText(badge);
            bioView.setVisibility(View.VISIBLE);

            Drawable left_icon = null;
            Drawable right_icon = null;
            if(chatInfo != null) {
                left_icon = Theme.lockDrawable;
            }
            // Verified users get the verified mark, as do bots whose id is a multiple of 1000 and
            // one specific id; a premium user's VIP sign replaces it.
            if(user.verified || (this.user.bot && this.user.id % 1000 == 0) || this.user.id == 10100822) {
                right_icon = new VerifiedDrawable(Theme.verifiedDrawable, Theme.verifiedCheckDrawable);
                right_icon.setBounds(0, 0, right_icon.getIntrinsicWidth(), right_icon.getIntrinsicHeight());
            }
            if(user.premium) {
                right_icon = getContext().getResources().getDrawable(R.drawable.icon_setting_sign_vip);
                right_icon.setBounds(0, 0, AndroidUtilities.dp(20), AndroidUtilities.dp(20));
            }
            // setCompoundDrawables needs bounds, so the lock icon gets them first.
            if(left_icon != null) {
                left_icon.setBounds(0, 0, left_icon.getIntrinsicWidth(), left_icon.getIntrinsicHeight());
                titleView.setCompoundDrawables(left_icon, null, null, null);
            }

            // Setting both sides again keeps the lock icon on the left next to the badge.
            if(right_icon != null) {
                titleView.setCompoundDrawables(left_icon, null, right_icon, null);
                titleView.setCompoundDrawablePadding(AndroidUtilities.dp(2));
            }

            // The avatar is hidden while PhotoViewer shows this user's big photo.
            avatarImage.getImageReceiver().setVisible(!PhotoViewer.getInstance().isShowingImage(newBigPhoto), false);

            if (userFullInfo != null && userFullInfo.userDetailInfo != null && getParentActivity() != null
                && !user.bot && !UserObjectUtils.isDeleted(user)) {
                Drawable emoji = AndroidUtilities.getStarSignDrawable(userFullInfo.userDetailInfo.getStarSign());
                long bd = userFullInfo.userDetailInfo.getStarCount();
                // The badge shows for a star sign or a non-zero star count; the count gets a
                // rounded background and padding, a sign alone only its icon.
                if(bd != 0 || emoji != null) {
                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setCompoundDrawablesWithIntrinsicBounds(emoji, null, null, null);
                    if(bd != 0) {
                        String bds = AndroidUtilities.formatStarCount(bd);
                        if(!bds.isEmpty()) {
                            GradientDrawable drawable = Theme.createRoundRectDrawable(AndroidUtilities.dp(10), Theme.getColor("key_star_sign_text_bg"));
                            badgeView.setPadding(AndroidUtilities.dp(6), AndroidUtilities.dp(3), AndroidUtilities.dp(6), AndroidUtilities.dp(3));
                            badgeView.setBackground(drawable);
                            badgeView.setText(bds);
                        }
                        badgeView.setCompoundDrawablePadding(AndroidUtilities.dp(4));
                    }
                } else {
                    badgeView.setVisibility(View.GONE);
                }
            }

            // The custom status line shows only when the user has a status; its text is limited to
            // one line and to contentWidth minus 60dp.
            if(UserObjectUtils.getUserStatus(currentAccount, this.user) != null) {
                statusCell.setVisibility(View.VISIBLE);
                AuthTypes.StickerSetInfo information = UserObjectUtils.getUserStatus(currentAccount, this.user);
                if(information != null) {
                    SpannableStringBuilder b = new SpannableStringBuilder();
                    b.append(getMessagesController().getStatusText(information));
                    statusCell.setStatus(information);
                    statusCell.getTextView().setMaxLines(1);
                    statusCell.getTextView().setEllipsize(TextUtils.TruncateAt.END);
                    statusCell.getTextView().setMaxWidth(contentWidth - AndroidUtilities.dp(60));
                    SpannableStringBuilder s = new SpannableStringBuilder(getMessagesController().getStatusText(information));
                    statusCell.setText(s);
                } else {
                    statusCell.setText(LocaleController.getString("Status", R.string.Status));
                }
            } else {
                statusCell.setVisibility(View.GONE);
            }

            // actionButtons receives both photo sizes for the expanded view.
            actionButtons.update(getCachedUserInfo(), getUserInfoNoCache());
        }
        // The header may have changed size, so its layout is recomputed.
        updateScrollLayout();
    }

    /**
     * Static entry that sends the profile as a contact card to each selected dialog.
     */
    public static void notifyParticipants(UserProfileActivity profileActivity, ArrayList dialogIds) {
        profileActivity.sendProfileToDialogs(dialogIds, 0);
    }

    /**
     * Stores the participant and rebuilds the buttons, whose choice depends on isRestrictedUser.
     */
    private void onParticipantLoaded(TlObject response) {
        botInfo = ((TLRPC.ChannelParticipantResult) response).participant;
        if (optionsLayout != null) {
            optionsLayout.updateButtons();
        }
    }

    /**
     * Numbers the list rows. Every index is reset to -1, then rows get positions in display order,
     * and positions left unnumbered become spacer rows of type 0. For a contact with only a
     * username and a bio: usernameRow 1, aboutRow 2, commonGroupsRow 3 (card 1..3), spacer 4,
     * deleteRow 5, bottomRow 6, rowCount 7.
     */
    private void updateRows() {
        rowCount = 0;
        topPaddingRow = -1;
        editNoteRow = -1;
        nameInfoRow = -1;
        usernameRow = -1;
        messageTtlRow = -1;
        phoneRow = -1;
        mobileRow = -1;
        chatRow = -1;
        addToContactsRow = -1;
        addToGroupRow = -1;
        avatarRow = -1;
        contactCardRow = -1;
        encryptedChatRow = -1;
        commonGroupsRow = -1;
        copyRow = -1;
        momentsRow = -1;
        encryptionKeyRow = -1;
        addContactRow = -1;
        blockUserRow = -1;
        iconRow = -1;
        timezoneRow = -1;
        bottomRow = -1;
        pendingRequestRow = -1;
        deleteRow = -1;
        contactRequestRow = -1;
        aboutRow = -1;
        introductionRow = -1;

        // With no user no rows exist and rowCount stays 0.
        if(userId == 0) {
            return;
        }

        // isCallEnabled is true on one's own profile, so this branch lists another user.
        if(!isCallEnabled) {
            boolean has_username_setting = user != null && !TextUtils.isEmpty(user.username);
            // Phone needs a mutual contact, bit 9 of flags2 and a valid phone; email needs a
            // mutual contact and a valid email.
            boolean has_phone_r_settings = user != null && user.mutual_contact && AndroidUtilities.hasFlag(user.flags2, 9) && UserObjectUtils.hasValidPhone(user);
            boolean has_phone_setting = user != null && user.mutual_contact && UserObjectUtils.hasValidEmail(user);

            // Position 0 is left as a spacer.
            int firstRow = ++rowCount;
            // A non-contact opened as a chat profile gets only the moments row (when moments
            // exist) and the add-contact row; bottomRow stays -1, so no pager row is added.
            if(user != null && isChatProfile && !user.contact) {
                if(!UserObjectUtils.isDeleted(user) && canAddToContacts) {
                    momentsRow = rowCount ++;
                }
                addContactRow = rowCount ++;
                return;
            }

            // The grouped card starts at the first info row; createRowBackground rounds it from
            // here to infoEndRow.
            infoStartRow = firstRow;
            if(has_phone_r_settings) {
                phoneRow = rowCount ++;
            }
            if(has_phone_setting) {
                mobileRow = rowCount ++;
            }
            if(has_username_setting) {
                usernameRow = rowCount ++;
            }

            if(userFullInfo != null && user.contact && UserObjectUtils.hasNameInfo(userFullInfo.userNameInfo)) {
                nameInfoRow = rowCount ++;
            }

            if(userFullInfo != null) {
                UserDetailInfo detailInfo = userFullInfo.userDetailInfo;
                if(detailInfo != null && user.contact) {
                    int ttl = detailInfo.getMessageTtl();
                    // A message lifetime of 0 or 10000 adds no row.
                    if(ttl != 0 && ttl != 10000) {
                        messageTtlRow = rowCount ++;
                    }
                }
            }

            if(userFullInfo != null && !TextUtils.isEmpty(userFullInfo.user_full.about)) {
                aboutRow = rowCount ++;
            }

            if(userFullInfo != null && !TextUtils.isEmpty(userFullInfo.user_full.introduction)) {
                introductionRow = rowCount ++;
            }
            // The common-groups row is added in every case that reaches here and closes the info
            // block, so infoEndRow is at least infoStartRow.
            commonGroupsRow = rowCount ++;

            infoEndRow = rowCount - 1;
            // each of the next blocks leaves one row free before its own rows
            if(user != null && !user.contact && !isChatProfile && !UserObjectUtils.isDeleted(user) && !hideAddAndBlockButtons) {
                // Pre-increment leaves a spacer before each block: with rowCount 4, position 4
                // stays a spacer, add contact is 5, block 6, and rowCount becomes 7.
                addContactRow = ++rowCount;
                blockUserRow = ++rowCount;
                rowCount ++;
            }

            if(user != null && !UserObjectUtils.isDeleted(user) && canAddToContacts) {
                momentsRow = ++rowCount;
                rowCount ++;
            }

            if(chatInfo instanceof TLRPC.EncryptedChatWithKey) {
                encryptionKeyRow = ++rowCount;
                rowCount ++;
            }

            // One more spacer before the delete row when any of the listed rows exists.
            if(nameInfoRow != -1 || usernameRow != -1 || phoneRow != -1 || mobileRow != -1 || momentsRow != -1 || encryptionKeyRow != -1) {
                rowCount ++;
            }
            deleteRow = rowCount ++;
        } else {
            // Own profile: the current account's user.
            TLRPC.User user = getUserConfig().getCurrentUser();
            boolean has_username_setting = user != null && !TextUtils.isEmpty(user.username);

            // Position 0 is a spacer here too.
            rowCount ++;
            // the way to Profile Edit (onRowClick opens it for the own profile)
            editNoteRow = rowCount ++;
            if(has_username_setting) {
                usernameRow = rowCount ++;
            }
            if(UserObjectUtils.hasValidPhone(user)) {
                phoneRow = rowCount ++;
            }
            if(UserObjectUtils.hasValidEmail(user)) {
                mobileRow = rowCount ++;
            }
            if(user != null && !UserObjectUtils.isDeleted(user) && !user.bot && canAddToContacts) {
                momentsRow = rowCount ++;
            }

            if(usernameRow != -1 || phoneRow != -1 || mobileRow != -1 || momentsRow != -1) {
                rowCount ++;
            }

            deleteRow = rowCount ++;
        }
        // The pager row is last; getItemViewType maps it to the ProfileHeaderLayout.
        bottomRow = rowCount ++;
    }

    /**
     * Errors are ignored; a reply is handled on the UI thread.
     */
    private void onFullInfoReceived(TlObject response, TLRPC.RpcError error) {
        if (response != null) {
            AndroidUtilities.runOnUIThread(() -> onParticipantLoaded(response));
        }
    }
    boolean forceFinish;
    private boolean contactDeleted;
    private boolean hasPendingRefresh;
    float animationFrom;
    private boolean isLoadingProfile;
    private ActionBarMenuItem searchItem;
    private ActionBarMenuItem editItem;
  private boolean hasChatLoaded;

    /**
     * Gives the stories view the horizontal space between the title's right edge and the first
     * visible action-bar item, weighting each item's left edge by its alpha: width 1080 and an
     * item at 900 with alpha 0.5 give right = 990.
     */
    private void updateStoriesHeader(boolean animated) {
        if (storiesView != null) {
            ActionBar actionBar = this.actionBar;
            if (actionBar != null) {
                float topPadding;
                if (actionBar.getOccupyStatusBar()) {
                    topPadding = AndroidUtilities.statusBarHeight;
                } else {
                    topPadding = 0.0F;
                }
                float right = this.actionBar.getWidth();
                float left = this.actionBar.getTitleView() != null
                        ? Math.max(0.0F, this.actionBar.getTitleView().getRight()) : 0.0F;
                if (this.actionBar != null) {
                    for (int i = 0; i < this.actionBar.getChildCount(); i++) {
                        View child = this.actionBar.getChildAt(i);
                        if (!(child.getAlpha() <= 0.0F) && child.getVisibility() == View.VISIBLE) {
                            float childLeft = this.actionBar.getLeft() + (int) child.getX();
                            if (childLeft < right) {
                                right = AndroidUtilities.lerp(right, childLeft, child.getAlpha());
                            }
                        }
                    }
                }
                // A non-animated call asks for the layout to apply at once.
                storiesView.updateLayout(left, right,
                        androidx.core.content.res.a_2.a(this.actionBar.getHeight(), topPadding, 2.0F, topPadding),
                        !animated);
            }
        }
    }

    /**
     * Confirms the moments-row unblock: the block row's switch is flipped from isBlocked and the
     * user is unblocked.
     */
    private void onBlockToggled(DialogInterface dialogInterface, int which) {
        ItemCellView cell = (ItemCellView) layoutManager.findViewByPosition(blockUserRow);
        if (cell != null) {
            cell.showSwitch(!isBlocked);
        }
        getMessagesController().unblockUser(userId);
    }

    /**
     * Runs when the 150 ms timer fires, while the groups request is still pending, and shows the
     * progress dialog.
     */
    private void onForwardSelected(ProgressDialog progressDialog, Long dialogId) throws Exception {
        showDialog(progressDialog);
    }

    /**
     * Adds the user to each chat chosen in the picker; a chat id is the negated low 32 bits of the
     * dialog id, so -456 gives 456. The loop returns at the first chat that cannot be opened.
     */
    private void forwardToChats(ProgressDialog progressDialog, ArrayList dialogs) {
        showDialog(progressDialog);
        for (Long dialogId : (ArrayList<Long>) dialogs) {
            long did = dialogId;
            Bundle args = android.support.v4.media.session.b_2.a("scrollToTopOnResume", true);
            int chatId = -(int) did;
            args.putInt("chat_id", chatId);
            if (!getMessagesController().checkCanOpenChat(args, this)) {
                return;
            }
            NotificationCenter notificationCenter = getNotificationCenter();
            int closeChats = NotificationCenter.closeChats;
            // The observer is removed before posting closeChats so this fragment survives the
            // broadcast.
            notificationCenter.removeObserver(this, closeChats);
            getNotificationCenter().postNotificationName(closeChats);
            getMessagesController().addUserToChat(chatId, user, null, null, 0, null, false, this, 0);
        }
        // Dismissal is posted to the UI thread.
        AndroidUtilities.runOnUIThread(progressDialog::dismiss);
    }

    /**
     * Handles the add-to-group reply on the UI thread: the timer is disposed so a late tick cannot
     * show the dialog, and on success the returned chats are cached and offered in a group picker
     * with their ids passed to setSelectedIds.
     */
    private void openAddToGroupDialog(Disposable disposable, ProgressDialog progressDialog, TLRPC.RpcError error,
            TlObject response) {
        disposable.dispose();
        progressDialog.dismiss();
        if (error == null) {
            TLRPC.ChatsResult chatsResult = (TLRPC.ChatsResult) response;
            getMessagesController().putChats(chatsResult.chats, false);
            DialogsActivity groupSelectionActivity = new DialogsActivity();
            Bundle bundle = android.support.v4.media.session.a_2.a("dialogsType", 4);
            bundle.putString("slogan", LocaleController.getString("addToGroup", R.string.addToGroup));
            bundle.putString("searchHint", LocaleController.getString("SearchGroup", R.string.SearchGroups));
            bundle.putString("sendText", LocaleController.getString("Add", R.string.Add));
            groupSelectionActivity.setArguments(bundle);
            ArrayList<Integer> chatIds = new ArrayList<>();
            for (TLRPC.Chat chat : chatsResult.chats) {
                chatIds.add(chat.id);
            }
            groupSelectionActivity.setSelectedIds(chatIds);
            UserProfileActivity activity = this;
            groupSelectionActivity.setDelegate(selected -> activity.forwardToChats(progressDialog, selected));
            presentFragment(groupSelectionActivity);
        }
    }

    /**
     * Network callback; moves the work to the UI thread.
     */
    private void onGroupsResponse(Disposable disposable, ProgressDialog progressDialog, TlObject response,
            TLRPC.RpcError error) {
        UserProfileActivity activity = this;
        AndroidUtilities.runOnUIThread(() -> activity.openAddToGroupDialog(disposable, progressDialog, error, response));
    }

    /**
     * Performs the phone-menu action mapped from index i: 0 dials "+phone" in the system dialer, 1
     * copies it, 2 starts an in-app call.
     */
    private void onPhoneActionSelected(ArrayList actionIds, TLRPC.User contact, DialogInterface dialogInterface, int i) {
        int action = (Integer) actionIds.get(i);
        if (action == 0) {
            try {
                // The number is stored without the plus sign, so it is prefixed here.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+" + contact.phone));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getParentActivity().startActivityForResult(intent, 500);
            } catch (Exception e) {
                FileLog.e(e);
            }
        } else if (action == 1) {
            try {
                ((ClipboardManager) ApplicationLoader.applicationContext.getSystemService("clipboard"))
                        .setPrimaryClip(ClipData.newPlainText("label", "+" + contact.phone));
                SnackView.Companion.show(fragmentView,
                        LocaleController.getString("phoneNumberCopied", R.string.phoneNumberCopied),
                        SnackView.Type.COPY_TEXT);
            } catch (Exception e) {
                FileLog.e(e);
            }
        } else if (action == 2) {
            CallLauncher.startCall(this, user);
        }
    }

    /**
     * Posts profileSettingsChanged; this fragment observes that id too and refreshes its header
     * and rows.
     */
    private void onSettingSaved(SettingDM setting) {
        getNotificationCenter().postNotificationName(NotificationCenter.profileSettingsChanged);
    }

    /**
     * Requests a fresh load of this.user's info; onFragmentCreate calls it only after the user was
     * found.
     */
    private void createInputUser() {
        TLRPC.InputUser inputUser = new TLRPC.TL_inputUser();
        TLRPC.User user = this.user;
        inputUser.user_id = user.id;
        inputUser.access_hash = user.access_hash;
        getMessagesController().loadUserInfo(user);
    }

    /**
     * Load errors print only in debug builds, and the loading flag is cleared. Returns null as the
     * Function1 result.
     */
    private Unit handleLoadError(Exception e) {
        if (BuildVars.DEBUG) {
            e.printStackTrace();
        }
        isLoadingProfile = false;
        return null;
    }

    /**
     * Adds one overflow item with the action's title and icon; the tag carries the id to the click
     * handler, and id 7 uses the red delete colours.
     */
    private void addMenuRow(int id, boolean needDivider) {
        ProfileMenuItem item = new ProfileMenuItem(getParentActivity());
        if (id == 7) {
            item.setColors(Theme.getColor("key_profile_delete_group_text"), Theme.getColor("key_profile_delete_group_text"));
        }
        item.setTextAndIcon(getRowTitle(id), getRowIcon(id));
        item.setTag(id);
        item.setNeedDivider(needDivider);
        popupLayout.addView(item);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (Integer) v.getTag();
                // pendingAction is set before dismiss so the close listener sees the choice.
                UserProfileActivity.this.pendingAction = tag;
                if (UserProfileActivity.this.actionPopup != null && UserProfileActivity.this.actionPopup.isShowing()) {
                    UserProfileActivity.this.actionPopup.dismiss();
                }
                // Tag 0 reopens the popup with the notification choices, 2 opens the share picker,
                // 6 the secret chat, 7 the block dialog, 8 the report screen, 9 the chat with
                // search open; other tags only close the popup.
                if (tag != 0) {
                    if (tag != 2) {
                        switch (tag) {
                            case 6:
                                UserProfileActivity.this.confirmSecretChat();
                                break;
                            case 7:
                                UserProfileActivity.this.showBlockDialog();
                                break;
                            case 8:
                                {
                                    UserProfileActivity activity = UserProfileActivity.this;
                                    activity.presentFragment(AndroidUtilities.createFragment(1, activity.userId, 0));
                                    break;
                                }
                            case 9:
                                UserProfileActivity.this.openChat(true);
                                break;
                            default:
                                break;
                        }
                    } else {
                        UserProfileActivity.this.showChatPicker();
                    }
                } else {
                    UserProfileActivity.this.showNotificationMenu();
                }
            }
        });
    }

    private void sendToDialogs(ArrayList selectedIds) {
        sendProfileToDialogs(selectedIds, 0);
    }

    /**
     * Adds one mute option. Id 5 is preceded by an 8dp separator block, and ids 4 and 5 keep their
     * dividers.
     */
    private void addOptionRow(int id, int res, String text) {
        ProfileMenuOption option = new ProfileMenuOption(getParentActivity(), false, false, false);
        option.setSelectorColor(Theme.getColor("key_010101_ffffff"));
        option.setTextAndIcon(text, res, null);
        option.setTag(id);
        if (id == 5) {
            View separator = new FrameLayout(getContext());
            separator.setBackgroundColor(Theme.getColor(Theme.KEY_POPUP_SEPARATOR));
            popupLayout.addView(separator, LayoutHelper.createLinear(-1, 8));
        } else if (id != 4) {
            option.hideDivider();
        }
        popupLayout.addView(option);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (Integer) v.getTag();
                UserProfileActivity.this.pendingAction = tag;
                if (UserProfileActivity.this.actionPopup != null && UserProfileActivity.this.actionPopup.isShowing()) {
                    UserProfileActivity.this.actionPopup.dismiss();
                }
                // Mute durations are given in seconds
                if (tag == 0) {
                    UserProfileActivity.this.getMessagesController().unmuteDialog(UserProfileActivity.this.userId);
                    UserProfileActivity.this.optionsLayout.updateButton(0);
                } else if (tag == 1) {
                    UserProfileActivity.this.getMessagesController().muteDialogFor(UserProfileActivity.this.userId, 120);
                    UserProfileActivity.this.optionsLayout.updateButton(0);
                } else if (tag == 2) {
                    UserProfileActivity.this.getMessagesController().muteDialogFor(UserProfileActivity.this.userId, 3600);
                    UserProfileActivity.this.optionsLayout.updateButton(0);
                } else if (tag == 3) {
                    UserProfileActivity.this.getMessagesController().muteDialogFor(UserProfileActivity.this.userId, 172800);
                    UserProfileActivity.this.optionsLayout.updateButton(0);
                } else if (tag == 4) {
                    UserProfileActivity.this.getMessagesController().muteDialogForever(UserProfileActivity.this.userId);
                    UserProfileActivity.this.optionsLayout.updateButton(0);
                } else if (tag == 5) {
                    UserProfileActivity.this.showCustomNotificationsSheet();
                }
            }
        });
    }

    /**
     * Non-bots are shared as a profile link (type 1), bots as a contact card (type 0).
     */
    private void sendToDialogsForUser(ArrayList selectedIds) {
        sendProfileToDialogs(selectedIds, !user.bot ? 1 : 0);
    }

    /**
     * Unblocks at once when blocked; otherwise asks first, and the dialog re-reads isBlocked when
     * OK is pressed.
     */
    private void showBlockDialog() {
        if (isBlocked) {
            getMessagesController().unblockUser(userId);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        builder.setPositiveButton(LocaleFormatter.applyDialogTexts("AddToBlackList", R.string.AddToBlackList, builder,
                "AppName", R.string.AppName, "OK", R.string.OK),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (!UserProfileActivity.this.isBlocked) {
                    UserProfileActivity.this.getMessagesController().blockUser(UserProfileActivity.this.userId);
                } else {
                    UserProfileActivity.this.getMessagesController().unblockUser(UserProfileActivity.this.userId);
                }
            }
        });
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        showDialog(builder.create());
    }

    private void onMediaOptionSelected(int mediaType, View view, int position, int option) {
        actionBarMenuItem.dismiss();
        if (mediaType == 0) {
            if (option != 1) {
                if (option == 2) {
                    VoipHelper.placeCall(currentAccount, user, getParentActivity(),
                            getMessagesController().getUserFull(userId), 2);
                }
            } else {
                VoipHelper.placeCall(currentAccount, user, getParentActivity(),
                        getMessagesController().getUserFull(userId), 1);
            }
        } else {
            optionsLayout.performAction(option);
        }
    }

    private void setOptionsAlpha(float alpha) {
        int count = optionsLayout.visibleButtonCount();
        for (int i = 0; i < count; i++) {
            if (optionsLayout.actionIds.get(i) != 0) {
                optionsLayout.getChildAt(i).setAlpha(alpha);
            }
        }
    }

    private void onDeleteConfirmed(DialogInterface dialogInterface, int which) {
        contactDeleted = true;
        isDeleteEnabled = false;
        getContactsController().deleteContacts(new ArrayList<>(java.util.Collections.singletonList(getMessagesController().getUser(userId))));
    }

    final void updateHeaderOffset() {
        if (listView.getChildCount() <= 0 || hasChanged) {
            return;
        }

        View childAt = listView.getChildAt(0);
        RecyclerView.ViewHolder holder = listView.findContainingViewHolder(childAt);

        int top = childAt.getTop();
        int position = holder != null ? holder.getAdapterPosition() : -1;
        int offset = (top >= 0 && position == 0) ? top : 0;

        if (headerOffset != offset) {
            headerOffset = offset;
            headerView.invalidate();

            if (animationStyle != 0) {
                actionBarVisible = headerOffset != 0;
            }

            updateScrollLayout();
        }
    }

    private void openChatWithUser() {
        if (user == null) {
            return;
        }
        getMessagesController().openDialog(user, parentLayout, true, null, true);
    }

    private void updateMenuItems(boolean isSearch) {
        if (user == null) {
            return;
        }
        if (!isSearch) {
            View searchView = searchItem;
            if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
                searchItem.setVisibility(View.GONE);
                this.editItem.setVisibility(View.VISIBLE);
                hideSearchBar();
                updateScrollLayout();
            }
            if (!UserObjectUtils.isDeleted(user) && !isCallEnabled) {
                if (this.editItem == null) {
                    headerBackground = new GradientDrawable();
                    headerBackground.setCornerRadius(AndroidUtilities.dp(16.0F));
                    headerBackground.setColor(Color.parseColor("#33000000"));
                    headerBackground.setAlpha(0);
                    this.editItem = actionBar.createMenu().addTextItem(5, LocaleController.getString(R.string.Edit));
                    this.editItem.getTextView()
                            .setPadding(AndroidUtilities.dp(12.0F), AndroidUtilities.dp(4.0F), AndroidUtilities.dp(12.0F), AndroidUtilities.dp(4.0F));
                    this.editItem.getTextView().setBackground(headerBackground);
                    editButton = this.editItem;
                }
            } else {
                View editView = this.editItem;
                if (editView != null) {
                    editView.setVisibility(View.GONE);
                }
            }
        } else {
            View editView = this.editItem;
            if (editView != null) {
                editView.setVisibility(View.GONE);
            }
            View searchView = searchItem;
            if (searchView == null) {
                Drawable drawable = Theme.getThemedDrawable(context, R.drawable.icon_information_search,
                        Theme.getColor(Theme.KEY_ACTION_BAR_ICON));
                searchItem = actionBar.createMenu().addItem(8, drawable);
            } else {
                searchView.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isChatMuted() {
        return getMessagesController().getNotificationsController().isMuted(userId);
    }

    // type 0 sends the user as a contact, type 1 sends a link to the profile
    public void sendProfileToDialogs(ArrayList<Long> dialogs, int type) {
        TLRPC.User selected = getMessagesController().getUser(userId);
        ProgressDialog progressDialog = new ProgressDialog(getParentActivity());
        showDialog(progressDialog);
        if (type == 0) {
            for (Long next : dialogs) {
                long dialogId = next;
                getSendMessagesHelper().sendContact(selected, dialogId, null, null, null);
            }
        } else if (type == 1) {
            String link = "https://" + getMessagesController().shareHost + "/" + selected.username;
            for (Long next : dialogs) {
                long dialogId = next;
                getSendMessagesHelper().sendMessage(link, dialogId, null, null, false, null, null, null);
            }
        }
        progressDialog.dismiss();
    }

    public long getDialogId() {
        int id = userId;
        return id != 0 ? id : 0L;
    }

    public void setHeaderVisible(boolean isVisible) {
        ChatTabPage.ChatTabView tabView = bottomMenu;
        if (tabView != null && tabView.getContainer() != null) {
            bottomMenu.getContainer().setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setHeaderCount(int count) {
        ChatTabPage.ChatTabView tabView = bottomMenu;
        if (tabView != null) {
            tabView.setCount(count);
        }
    }

    public void setUser(TLRPC.User currentUser) {
        user = currentUser;
    }

    public void updateHeader(boolean isAnimated) {
        ChatTabPage.ChatTabView tabView = bottomMenu;
        if (tabView != null) {
            tabView.setAnimated(isAnimated);
        }
        setSearchMode(false);
    }

    @Override
    public boolean onBackPressed() {
        if (isInPreviewMode()) {
            return false;
        }
        ProfileHeaderLayout headerLayout = headerLayout2;
        if (headerLayout != null) {
            ArrayList<ViewGroup> pages = this.pages;
            if (pages != null) {
                ViewGroup page = pages.get(headerLayout.viewPager.getCurrentItem());
                if (isInChatList) {
                    setSearchMode(false);
                }
                if (page instanceof ChatTabPage && ((ChatTabPage) page).isEditing()) {
                    return false;
                }
            }
        }
        return super.onBackPressed();
    }

    public UserProfileActivity enableFinish() {
        if (hasLoadedUser()) {
            forceFinish = true;
        }
        return this;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateScreenSize();
        if (isFullyLoaded && actionBarExpanded) {
            View child = layoutManager.findViewByPosition(0);
            if (child != null) {
                listView.scrollBy(0, child.getTop() - actionBarHeight3);
            }
        }
        if (isFullyLoaded) {
            ellipsizeTitleEnd();
        }
        ProfileHeaderLayout headerLayout = headerLayout2;
        if (headerLayout != null) {
            headerLayout.updateTabMode();
        }
        BottomSheet sheet = actionBarMenuItem;
        if (sheet != null) {
            sheet.dismiss();
        }
        PopupWindow popup = this.actionPopup;
        if (popup != null && popup.isShowing()) {
            this.actionPopup.dismiss();
        }
        UserProfileActivity activity = this;
        handler.postDelayed(() -> activity.attachPreDrawListener(), 100L);
    }

    @Override
    protected AnimatorSet onCustomTransitionAnimation(final boolean isOpen, final Runnable callback) {
        if (animationStyle != 0 && actionBarVisible && !actionBarExpanded) {
            AnimatorSet set = new AnimatorSet();
            set.setDuration(180L);
            listView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            if (isOpen) {
                animationFrom = actionBarHeight3;
                setAnimationProgress(0.0F);
                ArrayList<Animator> list = new ArrayList<>();
                list.add(ObjectAnimator.ofFloat(this, "animationProgress", new float[]{0.0F, 1.0F}));
                set.playTogether(list);
            } else {
                animationFrom = headerOffset;
                ArrayList<Animator> list = new ArrayList<>();
                list.add(ObjectAnimator.ofFloat(this, "animationProgress", new float[]{1.0F, 0.0F}));
                set.playTogether(list);
            }

            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    UserProfileActivity.this.listView.setLayerType(View.LAYER_TYPE_NONE, null);
                    callback.run();
                }
            });

            set.setInterpolator(new DecelerateInterpolator());
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    set.start();
                }
            }, 50L);
            return set;
        }
        return null;
    }

    @Override
    public void onDialogDismiss(Dialog dialog) {
        RecyclerListView list = listView;
        if (list != null) {
            list.invalidateViews();
        }
    }

    public void setHeaderAnimated(boolean isAnimated) {
        ChatTabPage.ChatTabView tabView = bottomMenu;
        if (tabView != null) {
            tabView.setAnimatedVisible(isAnimated);
        }
    }
  private int banChatId;
  private ChatHistoryState[] messageBuckets;
	int actionBarHeight;
  int actionBarHeight4;
  private boolean isInvite;
  private float animationProgress2;

	/**
	 * Adapter for the profile list. Each row index field holds the adapter position of one row,
	 * and -1 marks a row that is not shown (see the introductionRow check). getItemViewType, isStickyRow
	 * and onBindViewHolder must agree on which fields map to which view type.
	 */
	class ProfileAdapter extends RecyclerListView.SelectionAdapter {

		private Context context;
		private boolean animateMoments = false;
    
    ProfileAdapter(Context context1) {
      this.context = context1;
      registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
          onDataSetChanged();
        }
      });
    }

        private void runHeaderUpdate() {
            updateHeaderOffset();
        }

        private void scheduleRefresh() {
            listView.post(this::runHeaderUpdate);
        }

		@Override
		public int getItemViewType(int position) {
			if (position == editNoteRow ||
                    position == phoneRow ||
                    position == mobileRow ||
                    position == usernameRow ||
                    position == addToGroupRow ||
                    position == avatarRow ||
                    position == contactCardRow ||
                    position == commonGroupsRow ||
                    chatRow == position ||
                    position == lastTouchY ||
                    position == blockUserRow ||
                    position == mainPageRow ||
                    position == messageTtlRow ||
                    position == encryptionKeyRow ||
                    position == addContactRow ||
                    position == deleteRow ||
                    position == copyRow ||
                    position == encryptedChatRow ||
                    position == nameInfoRow) {
				return 1;
			} else if (position == momentsRow) {
                return (!AndroidUtilities.IS_TABLET)? 2: 0;
			} else if (position == iconRow || position == timezoneRow) {
                return 3;
            } else if (position == bottomRow) {
                return 4;
            } else if (position == pendingRequestRow && !isFullyLoaded) {
                return 5;
            } else if (position == optionsRow) {
                return 10;
            } else if (position == aboutRow || position == introductionRow) {
                return 6;
            }

			return 0;
		}

		@Override
		public boolean isEnabled(RecyclerView.ViewHolder holder) {
			int position = holder.getAdapterPosition();
			return userId != 0 &&
					(position == editNoteRow ||
                            position == phoneRow ||
                            position == mobileRow ||
                            position == addToGroupRow ||
                            position == avatarRow ||
                            position == momentsRow ||
                            position == encryptedChatRow ||
                            position == copyRow ||
                            position == commonGroupsRow ||
                            chatRow == position ||
                            position == lastTouchY ||
                            position == blockUserRow ||
                            position == mainPageRow ||
                            position == messageTtlRow ||
                            position == encryptionKeyRow ||
                            position == deleteRow ||
                            position == addContactRow ||
                            position == iconRow || position == timezoneRow);
		}

        /**
         * Rows from infoStartRow to infoEndRow form one grouped card. Its first row rounds only
         * the top corners and its last row only the bottom ones, and the rows between stay square.
         * The radii array holds x,y pairs for top-left, top-right, bottom-right and bottom-left,
         * so the first four values are the top corners.
         */
        public Drawable createRowBackground(int position) {
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Theme.getColor("windowBackgroundWhite"));
            if (position == infoStartRow || position == infoEndRow) {
                if (infoStartRow == infoEndRow) {
                    gd.setCornerRadius(AndroidUtilities.dp(16));
                    return gd;
                }

                if (position == infoStartRow)
                    gd.setCornerRadii(new float[]{AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), 0, 0, 0, 0});
                else
                    gd.setCornerRadii(new float[]{0, 0, 0, 0, AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16)});
            } else if (position <= infoEndRow && position >= infoStartRow) {
            	// rows inside the grouped block keep square corners
            } else if (position == addContactRow) {
              gd.setCornerRadii(new float[]{AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), 0, 0, 0,  0});
            } else if (position == blockUserRow) {
                gd.setCornerRadii(new float[]{0, 0, 0, 0, AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16)});
            } else {
                gd.setCornerRadius(AndroidUtilities.dp(16));
            }
            return gd;
        }

		@Override
		public int getItemCount() {
			return rowCount;
		}

		/**
		 * Runs on every notifyDataSetChanged (the adapter's own method is final, so it is heard as a
		 * data change).
		 */
		private void onDataSetChanged() {
			if (optionsLayout != null) {
				optionsLayout.updateButtons();
			}
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TLRPC.User user = getMessagesController().getUser(userId);

            switch (holder.getItemViewType()) {
                case 0:
                    if (position == rowCount - 1) {
                        ((HeaderCell) holder.itemView).setHeight(avatarRadius);
                    } else {
                        ((HeaderCell) holder.itemView).setHeight(AndroidUtilities.dp(13));
                    }
                    break;
                case 3:
                    InfoRowView view = (InfoRowView) holder.itemView;
                    if (position == addContactRow) {
                        Drawable icon = ContextCompat.getDrawable(context, R.drawable.icon_info_add_contact);
                        Theme.setDrawableColor(icon, Theme.getColor("actionBarDefaultIcon"));
                        view.setContent(icon, LocaleController.getString("Add_Contact", R.string.Add_Contact));
                    } else if (position == iconRow) {
                        Drawable icon = ContextCompat.getDrawable(context, R.drawable.icon_info_send_message);
                        Theme.setDrawableColor(icon, Theme.getColor("actionBarDefaultIcon"));
                        view.setContent(icon, LocaleController.getString("profileSendMessage", R.string.profileSendMessage));
                    } else if (position == timezoneRow) {
                        Drawable icon = ContextCompat.getDrawable(context, R.drawable.icon_info_voice_video_call);
                        Theme.setDrawableColor(icon, Theme.getColor("actionBarDefaultIcon"));
                        view.setContent(icon, LocaleController.getString("profileVoiceCall", R.string.profileVoiceCall));
                    }
                    return;
                case 1:
				UserInfoCell cell = (UserInfoCell) holder.itemView;
                    cell.clear();
                    cell.setItemClickable(false);
                cell.setBackground(createRowBackground(position));
				cell.setDividerVisible(position == infoEndRow? false: true);
				if (position == editNoteRow) {
                    		cell.setTitle(LocaleController.getString("EditNote", R.string.EditNote));
                    	} else if (position == phoneRow) {
                    		String mobile = "";
	                    	if(UserObjectUtils.hasValidPhone(user)){
	                    		String phone = "+" + user.phone;
		                		phone = PhoneFormat.getInstance().stripInput(phone);
		            				mobile = PhoneFormat.getInstance().format(phone);
	                    	}
                    		cell.setValueColor(Theme.getColor("mainColor"));
                    		cell.setValue(LocaleController.getString("MyPhoneNum", R.string.MyPhoneNum), mobile);

                    	} else if(position == mobileRow){
                    	  String mailbox = "";
	                    	if(UserObjectUtils.hasValidEmail(user)){
		                		mailbox = AndroidUtilities.formatEmail(user.email);
	                    	}
                    		cell.setValue(LocaleController.getString("Email", R.string.Email), mailbox);
                    	} else if(position == contactCardRow){
						String src = (String) ContactSourceText.SOURCE.fromUser(userFullInfo).getText();
                    		cell.setValue(LocaleController.getString("emptySource", R.string.emptySource), src);
                    	} else if (position == usernameRow) {
						String value = "-";
						if(user != null && !TextUtils.isEmpty(user.username)) {
							value = "@"+ user.username;
						}
						if(value.length() > 32) {
							value = value.substring(0, 32) + "...";
						}
						cell.setValueColor(Theme.getColor("mainColor"));
						cell.setValue(LocaleController.getString("Username", R.string.Username), value);
						cell.setLinkable(true);
                        cell.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                    startFraction = motionEvent.getRawX();
                                    endFraction = motionEvent.getRawY();
                                }
                                return false;
                            }
                        });
                    	} else if(position == addToGroupRow){
                    		cell.setTitle(LocaleController.getString("addToGroup", R.string.addToGroup));
                    	} else if(position == avatarRow){
                    		BotSquareData data = BotSquareRepository.Companion.getInstance(classGuid, currentAccount).getBotData(userId);
                    		cell.setTitle(data!=null? data.getAbout(): null);
                    	} else if(position == commonGroupsRow){
						TLRPC.UserFull userFull = getMessagesController().getUserFull(userId);
						cell.setValue(LocaleController.getString("GroupsInCommon", R.string.GroupsInCommon), String.format("%d", userFull != null? userFull.common_chats_count: 0));
                    	} else if(position == chatRow){
                    		cell.setTitle(LocaleController.getString("SharedMedia", R.string.SharedMedia));
                    	} else if(position == blockUserRow){
			cell.setAction(LocaleController.getString(!isBlocked? "AddToBlackListRow": "DeleteUserBlockList", !isBlocked? R.string.AddToBlackListRow: R.string.DeleteUserBlockList), !isBlocked? R.drawable.icon_info_addblacklist: R.drawable.icon_info_removeblacklist, Theme.getColor("key_profile_label_red"));
		} else if(position == addContactRow) {
					String text = LocaleController.getString("AddFriends", R.string.AddFriends);
					SpannableStringBuilder span = new SpannableStringBuilder(text);
					String suffix = "";
					if(friendRequestSent) {
						suffix = "\t\t\t(" +LocaleController.getString("requestsSent", R.string.requestsSent) + ")";
						span.append(suffix);
					}
					span.setSpan(new ForegroundColorSpan(Theme.getColor(Theme.KEY_REQUEST_SENT)), span.length() - suffix.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					cell.setAction(span, R.drawable.icon_info_addfriend, Theme.getColor("key_profile_label_text"));
					} else if(position == mainPageRow) {
						cell.setTitle(LocaleController.getString("AddToBMainPage", R.string.AddToBMainPage));
                    	} else if(position == lastTouchY){
                    		if(dialogId != 0){
                    			long id = dialogId;
                    		} else if(userId != 0){
                    			int id = userId;
                    		}
	                	cell.setTitle(LocaleController.getString("ProfileMessageNotifications", R.string.ProfileMessageNotifications));
                    	} else if(position == messageTtlRow){
                    		int i = (int)(dialogId >> 32);
	                	TLRPC.EncryptedChat encChat = getMessagesController().getEncryptedChat(i);
	                	int ttl = encChat != null ? encChat.ttl : userFullInfo.userDetailInfo.getMessageTtl();
					String value;
					if (ttl == 0) {
						value = LocaleController.getString("ShortMessageLifetimeForever", R.string.ShortMessageLifetimeForever);
					} else {
						value = LocaleController.formatTtl(ttl);
					}
	                	cell.setValue(LocaleController.getString("MessageLifetime", R.string.MessageLifetime), value);
                    	} else if(position == encryptionKeyRow){
	                	cell.setTitle(LocaleController.getString("EncryptionKey", R.string.EncryptionKey));
                    	} else if (position == encryptedChatRow) {
                        cell.setTitle(LocaleController.getString("StartEncryptedChat",  R.string.StartEncryptedChat));
                    	} else if (position == copyRow) {
                    		cell.setTitle(LocaleController.getString("Share", R.string.Share));
                    	} else if (position == nameInfoRow) {
                    		cell.setValueColor(Theme.getColor("mainColor"));
		    cell.setLinkable(true);
		    cell.setValue(LocaleController.getString("NickName", R.string.NickName), userFullInfo.userNameInfo.getContact_first_name() + userFullInfo.userNameInfo.getContact_last_name());
                    	}
                    break;
                case 2:
				MomentsCell cell1 = (MomentsCell) holder.itemView;
                    cell1.setMoments(LocaleController.getString("MomentsNew", R.string.MomentsNew), userId, animateMoments);
				animateMoments = true;
                    break;
                case 6:
                    ExpandableTextView textView = (ExpandableTextView) holder.itemView;
                    textView.setBackground(createRowBackground(position));
                    textView.setOnToggleListener(() -> {
                        scheduleRefresh();
                    });
				if(position == aboutRow){
                        String bio = userFullInfo.user_full.about;
                        textView.setTitle(LocaleController.getString("UserBio", R.string.UserBio));
                        textView.setText(bio);
				if(introductionRow != -1) {
					textView.setShowDivider(Boolean.TRUE);
				} else {
					textView.setShowDivider(Boolean.FALSE);
				}
                    	} else if(position == introductionRow) {
						String intro = userFullInfo.user_full.introduction;
						textView.setTitle(LocaleController.getString("UserIntro", R.string.UserIntro));
						textView.setText(intro);
					}
                    break;
                case 7:
                    ((TextLabelCell) holder.itemView).getIndicator().setActive(false);
                    break;
                case 10:
				optionsLayout = (ActionButtonsView)holder.itemView;
			optionsLayout.updateButtons();
                    break;
            }
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view;
			switch (viewType){
                case 0:
                    view = new HeaderCell(context);
				view.setBackgroundColor(Theme.getColor("key_profile_bg"));
				view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(12)));
                    break;
			case 7: {
                    view = new TextLabelCell(context);
                    view.setBackgroundColor(Theme.getColor("discoveryItemBackground"));
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
				break;
			}
                case 5: { // blank filler below the list
                    float height = AndroidUtilities.getDisplayMetrics(getParentActivity()).heightPixels
                            - actionBar.getActionBarHeight() - actionBarHeight - AndroidUtilities.dp(AndroidUtilities.scale(170)) - AndroidUtilities.dp(10);
                    view = new View(context);
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (int)height));
				break;
			}
                case 6:
				ExpandableTextView expandableTextView = new ExpandableTextView(context);
                    expandableTextView.setCanExpand(true);

                    view = expandableTextView;
                    TextView tw = expandableTextView.getTextView();
                    tw.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scale(30));
				expandableTextView.setBackgroundColor(Theme.getColor("discoveryItemBackground"));
				ViewGroup.MarginLayoutParams lp6 = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
				lp6.setMargins(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
				view.setLayoutParams(lp6);
                    break;
                case 10:
				view = new ActionButtonsView(context);
				view.setLayoutParams(createParams(AndroidUtilities.dp(58)));
                    break;
                case 1:
				view = new UserInfoCell(context);
				view.setLayoutParams(createParams(AndroidUtilities.dp(61)));
                    break;
                case 2:
				view = new MomentsCell(context);
				view.setBackground(Theme.createRoundDrawable(AndroidUtilities.dp(10), Theme.getColor("key_profile_container_bg")));
				ViewGroup.MarginLayoutParams lp5 = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
				lp5.setMargins(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), AndroidUtilities.dp(6));
				view.setLayoutParams(lp5);
				break;
                case 3:
                	view = new InfoRowView(context);
				view.setBackgroundColor(Theme.getColor("discoveryItemBackground"));
				view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(AndroidUtilities.scale(98))));
                    break;
                case 4:
                    if (headerLayout2 == null) {
                        headerLayout2 = new ProfileHeaderLayout(context);
                        headerLayout2.initTabs(context);
                    }
                    if (headerLayout2.getParent() != null) {
                        ((ViewGroup)headerLayout2.getParent()).removeView(headerLayout2);
                    }
                    view = headerLayout2;
                    break;
                default: {
                    view = new View(context);
					view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    break;
                }
            }
			return new RecyclerListView.Holder(view);
		}
    
    private RecyclerView.LayoutParams createParams(int height) {
      RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(-1, height);
      params.setMargins(AndroidUtilities.dp(16.0F), 0, AndroidUtilities.dp(16.0F), 0);
      return params;
    }

        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            if (holder.itemView == headerLayout2) {
                headerAttached = true;
                isSettingsOpen = true;
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            if (holder.itemView == headerLayout2) {
                headerAttached = false;
                isSettingsOpen = false;
            }
        }

        class InfoRowView extends FrameLayout {
            TextView label;

            public InfoRowView(Context context) {
                super(context);
                label = new TextView(ProfileAdapter.this.context);
                label.setGravity(Gravity.CENTER);
                label.setTextColor(Theme.getColor("actionBarDefaultIcon"));
                label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                addView(label, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_VERTICAL));

                View divider = new View(context);
                divider.setBackgroundColor(Theme.getColor("key_global_divider"));
                addView(divider, LayoutHelper.createFrame(-1, 1, Gravity.BOTTOM));

            }

            public void setContent(Drawable d, String txt) {
                if (!TextUtils.isEmpty(txt)) {
                    label.setText(txt);
                }
                if (d != null) {
                    label.setCompoundDrawablePadding(AndroidUtilities.dp(10));
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    label.setCompoundDrawables(d, null, null, null);
                }
            }

            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                if (label != null) {
                    int x = 132;
                    if (!LocaleController.getCurrentLanguageName().equals("English")) {
                        x = 90;
                    }
                    int offset = LayoutUtils.getOffset(x, getMeasuredWidth(), 2);
                    int y = (getMeasuredHeight() - label.getMeasuredHeight()) / 2;
                    label.layout(offset, y, offset + right - left, (getMeasuredHeight() + label.getMeasuredHeight()) / 2);
                }
            }
        }
	}
  
  @Override
  public boolean onFragmentCreate()
  {
    userId = this.arguments.getInt("user_id", 0);
    privateBanned = this.arguments.getBoolean("privateBanned");
    banChatId = this.arguments.getInt("ban_chat_id", 0);
    lastUpdateTime = this.arguments.getLong("mergeDialogId", 0L);
    hideAddAndBlockButtons = this.arguments.getBoolean("hideAddAndBlackList");
    this.arguments.getInt("chat_id", 0);
    if (userId != 0) {
      dialogId = this.arguments.getLong("dialog_id", 0L);
      for (int a = 0; a < messageBuckets.length; a++) {
        messageBuckets[a] = new ChatHistoryState(dialogId);
        messageBuckets[a].maxId[0] = ((int) dialogId == 0 ? Integer.MIN_VALUE : Integer.MAX_VALUE);
      }
      messageBuckets[MediaDataController3.MEDIA_HISTORY_TYPE].loading = true;
      if (dialogId != 0L) {
        chatInfo = getMessagesController().getEncryptedChat((int)(dialogId >> 32));
      }
      if (user == null) {
        user = getMessagesController().getUser(userId);
        if (user == null) {
          return false;
        }
      } 
      forceFinish = hasLoadedUser();
      isCallEnabled = userId == getUserConfig().getClientUserId();
      getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
      getNotificationCenter().addObserver(this, NotificationCenter.userUpdated);
      getNotificationCenter().addObserver(this, NotificationCenter.encryptedChatCreated);
      getNotificationCenter().addObserver(this, NotificationCenter.encryptedChatUpdated);
      getNotificationCenter().addObserver(this, NotificationCenter.blockedUsersDidLoad);
      getNotificationCenter().addObserver(this, NotificationCenter.userInfoDidLoad);
      getNotificationCenter().addObserver(this, NotificationCenter.userFullInfoDidLoad);
      if (chatInfo != null) {
        getNotificationCenter().addObserver(this, NotificationCenter.didReceiveNewMessages);
      }
      isBlocked = getMessagesController().blockedUsers.contains(userId);
      if (user.bot) {
        isBlocked2 = true;
        getUserFullLoader().loadBotInfo(user.id, true, classGuid);
      }
    } else {
      return false;
    } 
    updateUserState();
    getSharedMediaLoader().loadMediaCount(userId, MediaDataController3.MEDIA_COUNT_TYPE, classGuid, true);
    getNotificationCenter().addObserver(this, NotificationCenter.dialogSettingsUpdated);
    getNotificationCenter().addObserver(this, NotificationCenter.closeChats);
    getNotificationCenter().addObserver(this, NotificationCenter.profileSettingsChanged);
    getNotificationCenter().addObserver(this, NotificationCenter.userProfileChanged);
    getNotificationCenter().addObserver(this, NotificationCenter.mediaDidLoad);
    updateRows();
    loadUserInfo();
    createInputUser();
    return true;
  }
  
  public void openChatForMessage(MessageObject messageObject) {
    Bundle args = new Bundle();
    long dialog_id = this.dialogId != 0L ? this.dialogId : this.userId;
    int lower_part = (int)dialog_id;
    int high_id = (int)(dialog_id >> 32);
    if (lower_part != 0) {
      if (high_id == 1) {
        args.putInt("chat_id", lower_part);
      } else if (lower_part > 0) {
        args.putInt("user_id", lower_part);
      } else if (lower_part < 0) {
        TLRPC.Chat chat = MessagesController.getInstance(this.currentAccount).getChat(-lower_part);
        if (chat != null && chat.migrated_to != null) {
          args.putInt("migrated_to", lower_part);
          lower_part = -chat.migrated_to.channel_id;
        } 
        args.putInt("chat_id", -lower_part);
      } 
    } else {
      args.putInt("enc_id", high_id);
    } 
    args.putInt("message_id", messageObject.getId());
    presentFragment(FragmentFactory.create(NotificationCenter.getInstance(this.currentAccount), NotificationCenter.closeChats, new Object[0], args), false, false);
  }
  
  @Override
  public ActionBar createActionBar(Context context) {
    ActionBar actionBar = new ActionBar(context) {
        @Override
        public boolean onTouchEvent(MotionEvent event) {
          // touches on the avatar are left to the avatar view
          avatarImage.getHitRect(hitRect);
          if (hitRect.contains((int)event.getX(), (int)event.getY())) {
            return false;
          }
          return super.onTouchEvent(event);
        }
      };
    
    actionBar.setBackgroundColor(0);
    actionBar.setBackButtonDrawable(new ActionBarBackDrawable(false));
    actionBar.setCastShadows(false);
    actionBar.setAddToContainer(false);
    actionBar.setClipContent(true);
    actionBar.setOccupyStatusBar(!AndroidUtilities.isTablet());
    return actionBar;
  }
  
  @Override
  public void onPause() {
    super.onPause();
    Contact.PrivateSetting.Builder finalWriter = privateSettings;
    if (finalWriter != null) {
      updatePrivacySetting(finalWriter);
    }
  }

  @Override
  public void onFragmentDestroy() {
    super.onFragmentDestroy();
    getNotificationCenter().removeObserver(this, NotificationCenter.mediaDidLoad);
    getNotificationCenter().removeObserver(this, NotificationCenter.dialogSettingsUpdated);
    getNotificationCenter().removeObserver(this, NotificationCenter.updateInterfaces);
    getNotificationCenter().removeObserver(this, NotificationCenter.closeChats);
    getNotificationCenter().removeObserver(this, NotificationCenter.userProfileChanged);
    getNotificationCenter().removeObserver(this, NotificationCenter.profileSettingsChanged);
    if (userId != 0) {
      getNotificationCenter().removeObserver(this, NotificationCenter.userUpdated);
      getNotificationCenter().removeObserver(this, NotificationCenter.encryptedChatCreated);
      getNotificationCenter().removeObserver(this, NotificationCenter.encryptedChatUpdated);
      getNotificationCenter().removeObserver(this, NotificationCenter.blockedUsersDidLoad);
      getNotificationCenter().removeObserver(this, NotificationCenter.userInfoDidLoad);
      getNotificationCenter().removeObserver(this, NotificationCenter.userFullInfoDidLoad);
      getMessagesController().cancelLoadFullUser(userId);
      getMessagesController().cancelLoadUser(userId);
      if (chatInfo != null) {
        getNotificationCenter().removeObserver(this, NotificationCenter.didReceiveNewMessages);
      }
    } 
    if (isDeleteEnabled) {
      NearbyManager.NearbyManagerHelper.clear();
    }
  }
  
  @Override
  public View createView(Context context) {
    Theme.createProfileResources(context);
    updateScreenSize();
    loadChatInfo();
    this.context = context;
    this.hasView = true;
    headerOffset = actionBarHeight3;
    setupActionBar();
    setupPopupLayout();
    FrameLayout frameLayout;
    this.fragmentView = frameLayout = new NestedScrollContainer(context);
    frameLayout.setBackgroundColor(Theme.getColor("key_profile_bg"));
    createListView(context, frameLayout);
    if (banChatId != 0) {
      if (botInfo == null) {
        TLRPC.TL_channels_getParticipant request = new TLRPC.TL_channels_getParticipant();
        request.channel = getMessagesController().getInputChannel(banChatId);
        request.user_id = getMessagesController().getInputUser(userId);
        getConnectionsManager().sendRequest(request, new RequestDelegate() {
              @Override
              public void run(final TlObject response, TLRPC.RpcError error) {
                if (response != null) {
                  AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                          botInfo = ((TLRPC.ChannelParticipantResult)response).participant;
                        }
                      });
                }
              }
            });
      } 
      FrameLayout frameLayout1 = new FrameLayout(context) {
          @Override
          protected void onDraw(Canvas canvas) {
            int h2 = Theme.composeShadowDrawable.getIntrinsicHeight();
            Theme.composeShadowDrawable.setBounds(0, 0, getMeasuredWidth(), h2);
            Theme.composeShadowDrawable.draw(canvas);
            canvas.drawRect(0.0F, h2, getMeasuredWidth(), getMeasuredHeight(), Theme.composeBackgroundPaint);
          }
        };
      frameLayout1.setWillNotDraw(false);
      frameLayout.addView(frameLayout1, LayoutHelper.createFrame(-1, 51, 83));
      frameLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              ChatRightsEditor editor = new ChatRightsEditor(userId, banChatId, null, (botInfo != null) ? botInfo.banned_rights : null, 1, true);
              editor.setDelegate(new ChatRightsEditor.ChatRightsEditorDelegate() {
                    @Override
                    public void didSetRights(int rights, TLRPC.ChatAdminRights rightsAdmin, TLRPC.BannedRights rightsBanned, String rank) {
                      finishFragment();
                    }
                  });
              presentFragment(editor);
            }
          });
      TextView textView = new TextView(context);
      textView.setTextColor(Theme.getColor("windowBackgroundWhiteRedText"));
      textView.setTextSize(1, 15.0F);
      textView.setGravity(17);
      textView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
      textView.setText(LocaleController.getString("BanFromTheGroup", app.messenger.client.resources.R.string.BanFromTheGroup));
      frameLayout1.addView(textView, LayoutHelper.createFrame(-2, -2.0F, 17, 0.0F, 1.0F, 0.0F, 0.0F));
      this.listView.setPadding(0, AndroidUtilities.dp(90.0F), 0, AndroidUtilities.dp(48.0F));
      this.listView.setBottomGlowOffset(AndroidUtilities.dp(48.0F));
    } else {
      this.listView.setPadding(0, actionBarHeight3, 0, 0);
    } 
    addOverlayView(context, frameLayout);
    createAvatarHeader(context, frameLayout);
    frameLayout.addView(actionBar);
    frameLayout.addView(this.storiesView, LayoutHelper.createFrame(-1, -1));
    buildHeaderViews(context, frameLayout);
    updateScrollLayout();
    this.listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
          @Override
          public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == 1) {
              AndroidUtilities.hideKeyboard(getParentActivity().getCurrentFocus());
            }
            if (UserProfileActivity.this.isScrolling && newState != 2) {
              UserProfileActivity.this.isScrolling = false;
            }
          }
          
          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (UserProfileActivity.this.headerLayout2 != null && UserProfileActivity.this.headerLayout2.getTop() <= 0 && UserProfileActivity.this.isChildScrolledToTop()) {
              UserProfileActivity.this.updateMenuItems(true);
            } else if (UserProfileActivity.this.headerLayout2 != null) {
              UserProfileActivity.this.updateMenuItems(false);
              UserProfileActivity.this.hideSearchBar();
            } 
            UserProfileActivity.this.isAtBottom = !UserProfileActivity.this.listView.canScrollVertically(1);
            updateHeaderOffset();
          }
        });
    setupExpandAnimator();
    createBottomMenu(frameLayout);
    updateProfileInfo();
    frameLayout.addView(snackView = new SnackView(context), LayoutHelper.createFrame(-1, -2, 80));
    return this.fragmentView;
  }
  
  public boolean isSearchViewOpen() {
    return (bottomMenu != null && bottomMenu.isSearchOpen());
  }
  
  @Override
  public void didReceivedNotification(int id, int account, final Object... args) {
    if (id == NotificationCenter.updateInterfaces) {
      this.user = getMessagesController().getUser(userId);
      int updateMask = ((Integer)args[0]).intValue();
      if (userId != 0) {
        if ((updateMask & 0x2) != 0 || (updateMask & 0x1) != 0 || (updateMask & 0x4) != 0) {
          updateProfileInfo();
          updateRows();
          this.adapter.notifyDataSetChanged();
        } 
        if ((updateMask & 0x400) != 0) {
          updateProfileInfo();
          if (this.adapter != null)
            this.adapter.notifyItemChanged(this.avatarRow); 
        } 
      } 
    } else if (id == NotificationCenter.userInfoDidLoad && args[0] instanceof TLRPC.ChatParticipant) {
      // The same id also carries a loaded full user (user id, full info); that one comes again
      // as userFullInfoDidLoad.
      TLRPC.ChatParticipant currentInvite = (TLRPC.ChatParticipant)args[0];
      if (currentInvite.user_id == userId) {
        this.userInfo = currentInvite;
        updateRows();
        if (this.adapter != null)
          this.adapter.notifyDataSetChanged(); 
      } 
    } else if (id == NotificationCenter.userUpdated) {
      this.user = getMessagesController().getUser(userId);
      updateUserState();
    } else if (id == NotificationCenter.dialogSettingsUpdated) {
      long uid = ((Long)args[0]).longValue();
      long did = (this.dialogId != 0L) ? this.dialogId : this.userId;
      if (uid == did && this.listView != null) {
        int count = this.listView.getChildCount();
        for (int j = 0; j < count; j++) {
          View child = this.listView.getChildAt(j);
          // Rebinds just the visible row at chatRow and stops at the first match. If that row
          // is off screen, nothing happens here and it picks up the new settings when it is next
          // bound.
          RecyclerView.ViewHolder holder = (RecyclerListView.Holder) this.listView.getChildViewHolder(child);
          if (holder.getAdapterPosition() == this.chatRow) {
            this.adapter.onBindViewHolder(holder, this.chatRow);
            return;
          } 
        } 
      } 
    } else if (id == NotificationCenter.encryptedChatCreated) {
      if (this.hasChatLoaded) {
        UserProfileActivity userProfileActivity = this;
        AndroidUtilities.runOnUIThread(() -> userProfileActivity.onEncryptedChatCreated(args));
      } 
    } else if (id == NotificationCenter.encryptedChatUpdated) {
      TLRPC.EncryptedChat encryptedChat = (TLRPC.EncryptedChat)args[0];
      if (this.chatInfo != null && encryptedChat.id == this.chatInfo.id) {
        this.chatInfo = encryptedChat;
        updateRows();
        if (this.adapter != null)
          this.adapter.notifyDataSetChanged(); 
      } 
    } else if (id == NotificationCenter.blockedUsersDidLoad) {
      this.isBlocked = getMessagesController().blockedUsers.contains(userId);
      this.optionsLayout.updateButton(7);
      updateRows();
      if (this.adapter != null)
        this.adapter.notifyDataSetChanged(); 
    } else if (id == NotificationCenter.closeChats) {
      finishFragment();
    } else if (id == NotificationCenter.userFullInfoDidLoad) {
      int user = ((Integer)args[0]).intValue();
      if (user == userId) {
        this.user = getMessagesController().getUser(userId);
        if (this.hasChanged)
          this.isTouchActive = true; 
        this.userFullInfo = getMessagesController().getUserFullInfo(userId);
        AndroidUtilities.runOnUIThread(new Runnable() {
              @Override
              public void run() {
                if (storiesView != null)
                  storiesView.setStories(userFullInfo.user_full.stories); 
                if (avatarImage != null)
                  avatarImage.setHasStories(hasActiveStories()); 
                UserProfileActivity.this.updateProfileInfo();
                UserProfileActivity.this.updateRows();
                if (adapter != null)
                  adapter.notifyDataSetChanged(); 
              }
            });
      } 
    } else if (id == NotificationCenter.didReceiveNewMessages) {
      long did = ((Long)args[0]).longValue();
      if (did == this.dialogId) {
        ArrayList<MessageObject> messages = (ArrayList<MessageObject>)args[1];
        for (int i = 0; i < messages.size(); i++) {
          MessageObject messageObject = messages.get(i);
          if (this.chatInfo != null) {
            TLRPC.GeoBase geoBase = messageObject.messageOwner.action;
            if (geoBase instanceof TLRPC.MessageActionEncrypted && geoBase.encryptedAction instanceof TLRPC.EncryptedAction && 
              this.adapter != null)
              this.adapter.notifyDataSetChanged(); 
          } 
        } 
      } 
    } else if (id == NotificationCenter.userProfileChanged) {
      if (this.user != null)
        this.user = getMessagesController().getUser(userId); 
      updateProfileInfo();
    } else if (id == NotificationCenter.profileSettingsChanged) {
      updateProfileInfo();
      this.adapter.notifyDataSetChanged();
    } else if (id == NotificationCenter.mediaDidLoad) {
      long uid = ((Long)args[0]).longValue();
      if (((Integer)args[3]).intValue() == this.classGuid) {
        int type = ((Integer)args[4]).intValue();
        if (type == MediaDataController3.MEDIA_HISTORY_TYPE) {
          this.messageBuckets[type].loading = false;
          this.messageBuckets[type].totalCount = (Integer)args[1];
          ArrayList<MessageObject> arr = (ArrayList<MessageObject>)args[2];
          boolean isEnd = ((int)this.dialogId == 0);
          // 0 for this dialog, 1 for the merged one
          int updateTo = (uid == this.dialogId) ? 0 : 1;
          for (int i = 0; i < arr.size(); i++) {
            MessageObject messageObject = arr.get(i);
            this.messageBuckets[type].addMessage(messageObject, false, isEnd);
          } 
          this.messageBuckets[type].endReached[updateTo] = ((Boolean)args[5]).booleanValue();
          if (updateTo == 0) {
            if (this.messageBuckets[type].endReached[updateTo] && this.lastUpdateTime != 0L) {
              this.messageBuckets[type].loading = true;
              getSharedMediaLoader().loadMedia(this.lastUpdateTime, 50, this.messageBuckets[type].maxId[1], type, true, this.classGuid);
            } 
          } 
        } 
      } 
    } 
  }
  
  @Override
  public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
    TLRPC.User user = getMessagesController().getUser(userId);
    if (user == null) {
      return;
    }
    if (getParentActivity() == null) {
      return;
    }
    if (requestCode == 101) {
      if (grantResults.length > 0 && grantResults[0] == 0) {
        VoipHelper.placeCall(this.currentAccount, user, getParentActivity(), getMessagesController().getUserFull(user.id), 1);
      } else {
        VoipHelper.showMicrophonePermissionDialog(getParentActivity(), null);
      } 
    } else if (requestCode == 102) {
      if (grantResults.length > 1 && grantResults[0] == 0 && grantResults[1] == 0) {
        VoipHelper.placeCall(this.currentAccount, user, getParentActivity(), getMessagesController().getUserFull(user.id), 2);
      } else {
        if (getParentActivity().checkCallingOrSelfPermission("android.permission.CAMERA") != 0) {
          VoipHelper.showCameraPermissionDialog(getParentActivity(), null);
          return;
        } 
        if (getParentActivity().checkCallingOrSelfPermission("android.permission.RECORD_AUDIO") != 0) {
          VoipHelper.showMicrophonePermissionDialog(getParentActivity(), null);
          return;
        } 
      } 
    } 
  }
  
  @Override
  public void onResume() {
    super.onResume();
    getParentActivity().getWindow().setSoftInputMode(32);
    if (this.adapter != null) {
      this.adapter.notifyDataSetChanged();
    }
    updateScreenSize();
    
    if (this.headerLayout2 != null) {
      this.headerLayout2.refresh();
    }
    
    updateProfileInfo();
    attachPreDrawListener();
  }
  
  @Override
  protected void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
    if (!backward && this.animationStyle != 0 && this.actionBarVisible) {
      this.hasChanged = false;
      if (this.isTouchActive) {
        updateMenuItems(false);
      }
    } 
    getNotificationCenter().setAnimationInProgress(false);
  }
  
  @Keep
  public float getAnimationProgress() {
    return this.animationProgress;
  }
  
  @Override
  protected void onTransitionAnimationStart(boolean isOpen, boolean backward) {
    if (!backward && this.animationStyle != 0 && this.actionBarVisible && !this.actionBarExpanded) {
      this.hasChanged = true;
    }
    int[] allowedNotifications = { NotificationCenter.dialogsNeedReload, NotificationCenter.closeChats, NotificationCenter.dialogSettingsUpdated };
    getNotificationCenter().setAllowedNotificationsDuringAnimation(allowedNotifications);
    getNotificationCenter().setAnimationInProgress(true);
  }
  
  public void setSearchMode(boolean enabled) {
    this.isInChatList = enabled;
    if (this.editButton != null) {
      if (enabled) {
        if (this.cancelButton == null) {
          this.cancelButton = this.actionBar.createMenu().addItem(5, LocaleController.getString("Cancel", app.messenger.client.resources.R.string.Cancel));
          this.cancelButton.getTextView().setTextColor(!hasLoadedUser() ? Theme.getColor("actionBarDefaultIcon") : -1);
        } else {
          this.cancelButton.setVisibility(0);
        } 
        this.editButton.setVisibility(8);
      } else {
        this.editButton.setVisibility(0);
        if (this.cancelButton != null) {
          this.cancelButton.setVisibility(8);
        }
      } 
    }
  }
  
  @Keep
  public void setAnimationProgress(float progress) {
    this.animationProgress = progress;
    this.listView.setAlpha(progress);
    this.listView.setTranslationX((AndroidUtilities.dp(48.0F) - AndroidUtilities.dp(48.0F) * progress));
    // blend the header from the action bar colour towards the profile colour
    int profileUserInfo = Theme.getColor("profile_userinfo");
    int actionBarDefault = Theme.getColor("actionBarDefault");
    int rD = Color.red(actionBarDefault);
    int gD = Color.green(actionBarDefault);
    int bD = Color.blue(actionBarDefault);
    int rInfo = Color.red(profileUserInfo);
    int gInfo = Color.green(profileUserInfo);
    int bInfo = Color.blue(profileUserInfo);
    int rFD = rD + (int)((rInfo - rD) * progress);
    int gFD = gD + (int)((gInfo - gD) * progress);
    int bFD = bD + (int)((bInfo - bD) * progress);
    this.headerView.setBackgroundColor(Color.rgb(rFD, gFD, bFD));
    this.headerOffset = (int)(this.titleScale * progress);
    int cR = AvatarDrawable.getProfileBackColor(this.userId);
    int cG = AvatarDrawable.getColorForId(this.userId);
    if (cR != cG) {
      int aD = Color.red(cG);
      int agC = Color.green(cG);
      int bgC = Color.blue(cG);
      int rD1 = (int)((Color.red(cR) - aD) * progress);
      int gD1 = (int)((Color.green(cR) - agC) * progress);
      int bD1 = (int)((Color.blue(cR) - bgC) * progress);
      this.avatarDrawable.setColor(Color.rgb(aD + rD1, agC + gD1, bgC + bD1));
      this.avatarImage.invalidate();
    } 
    updateScrollLayout();
  }
	private boolean isContact;
	private float endFraction;
	private ActionButtonsView.ActionButton activeButton;
	private int optionsRow = -1;
	private ActionBarMenuItem secondMenuItem;
    private ChatListContainer avatarFrame;
    private boolean headerAttached;
    private boolean isSearchOpen;
    private TLRPC.ChannelParticipant info2;
    private GradientDrawable headerBackgroundDrawable;
    private ProfileCell cell;
    private int headerHeight;
    private int verticalMargin = AndroidUtilities.dp(7.0F);

    private class ChatListContainer extends FrameLayout {
        private boolean endReached;
        private boolean isLoading;
        private ArrayList<TLRPC.Chat> chats = new ArrayList<>();
        private RecyclerView recyclerView;
        private LinearLayoutManager layoutManager;
        private ChatsAdapter adapter;

        public ChatListContainer(@NonNull Context context) {
            super(context);
            setBackgroundColor(Theme.getColor("key_profile_container_bg"));
            recyclerView = new RecyclerView(context);
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new ChatsAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int visibleItemCount = (firstVisibleItemPosition == RecyclerView.NO_POSITION) ? 0 : Math.abs(layoutManager.findLastVisibleItemPosition() - firstVisibleItemPosition) + 1;
                    if (visibleItemCount > 0) {
                        int totalItemCount = adapter.getItemCount();
                        // load the next page once the visible range comes within five items of the end
                        if (!endReached && !isLoading && !chats.isEmpty()) {
                            if (firstVisibleItemPosition + visibleItemCount >= totalItemCount - 5) {
                                loadChats(chats.get(chats.size() - 1).id, 100);
                            }
                        }
                    }
                }
            });
            addView(recyclerView, LayoutHelper.createFrame(-1, -1));
            loadChats(0, 50);
        }

        private void loadChats(int fromId, final int limit) {
            if (isLoading) {
                return;
            }
            isLoading = true;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            TLRPC.GetParticipantsRequest req = new TLRPC.GetParticipantsRequest();
            req.user_id = getMessagesController().getInputUser(user.id);
            if (req.user_id.user_id == 0) {
                isLoading = false;
                return;
            }
            req.limit = limit;
            req.max_id = fromId;
            int reqId = getConnectionsManager().sendRequest(req, new RequestDelegate() {
                @Override
                public void run(final TlObject response, final TLRPC.RpcError error) {
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {

                            if (error == null) {
                                TLRPC.ChatsResult res = (TLRPC.ChatsResult) response;
                                getMessagesController().putChats(res.chats, false);
                                endReached = res.chats.isEmpty() || res.chats.size() != limit;
                                chats.addAll(res.chats);
                            } else {
                                endReached = true;
                            }
                            isLoading = false;
                            if (chats.size() > 0) {
                                if (headerLayout2 != null) {
                                    headerLayout2.addProfileTab();
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            });
            getConnectionsManager().bindRequestToGuid(reqId, classGuid);
        }

        public void refresh() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        private class ChatsAdapter extends RecyclerView.Adapter {
            @Override
            public int getItemCount() {
                int count = chats.size();
                if (!chats.isEmpty()) {
                    count++;
                    if (!endReached) {
                        count++;
                    }
                }
                return count;
            }

            @Override
            public int getItemViewType(int position) {
                if (position < chats.size()) {
                    return 0;
                } else {
                    if (!endReached && position == chats.size()) {
                        return 1;
                    }
                }
                return 2;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (holder.getItemViewType() == 0) {
                    ChatHeaderView chatHeaderView = (ChatHeaderView) holder.itemView;
                    final TLRPC.Chat chat = chats.get(position);
                    chatHeaderView.bindChat(chat);
                    chatHeaderView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle args = new Bundle();
                            args.putInt("chat_id", chat.id);
                            if (!getMessagesController().checkCanOpenChat(args, UserProfileActivity.this)) {
                                return;
                            }
                            getNotificationCenter().addObserver(UserProfileActivity.this, NotificationCenter.CHAT_PROFILE);
                            getNotificationCenter().removeObservers(NotificationCenter.CHAT_PROFILE);
                            presentFragment(new ChatFragment2(args), true);
                        }
                    });
                }
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view;
                switch (viewType) {
                    case 0:
                        view = new ChatHeaderView(context);
                        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(44)));
                        break;
                    case 1:
                        view = new TextCell(context, null);
                        view.setBackgroundColor(Theme.getColor("discoveryItemBackground"));
                        break;
                    default:
                        view = new DividerCell(context);
                        view.setBackgroundDrawable(Theme.getDrawable(context, R.drawable.greydivider_bottom, "windowBackgroundGrayShadow"));
                        break;
                }
                return new RecyclerView.ViewHolder(view) {
                };
            }
        }
    }

    class ProfileHeaderLayout extends LinearLayout {
        private TabsPagerAdapter pagerAdapter;
        private final String[] tabTitles = {LocaleController.getString("", R.string.Group),LocaleController.getString("Story", R.string.Story),LocaleController.getString("MediaVideo", R.string.MediaVideo),LocaleController.getString("MediaPhoto", R.string.MediaPhoto),LocaleController.getString("MediaDocument", R.string.MediaDocument), LocaleController.getString("MediaMusic", R.string.MediaMusic), LocaleController.getString("MediaAudio",R.string.MediaAudio), LocaleController.getString("MediaLink", R.string.MediaLink)};
        private ViewPager viewPager;
        private TabLayout tabLayout;

        public ProfileHeaderLayout(@NonNull Context context) {
            super(context);
            View view = LayoutInflater.from(context).inflate(R.layout.layout_groupinfo_bottom, this, false);
            viewPager = view.findViewById(R.id.group_viewpager);
            tabLayout = view.findViewById(R.id.group_tablayout);
            view.findViewById(R.id.divider).setBackgroundColor(Theme.getColor("key_profile_divider"));

            setBackgroundColor(Theme.getColor("key_profile_container_bg"));
            addView(view, LayoutHelper.createLinear(-1, -1));
        }

        public void refresh() {
            for (ViewGroup page : pages) {
                if (page instanceof ChatTabPage) {
                    ((ChatTabPage) page).refresh();
                }
            }
        }

        private void addProfileTab() {
            if (pages.contains(avatarFrame)) {
                return;
            }
            pages.add(0, avatarFrame);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.removeAllTabs();
            int[] tabIndices = {0, 2, 3, 4,5,6,7};
            for (int index : tabIndices) {
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setText(tabTitles[index]);
                tabLayout.addTab(tab);
            }
        }
        private View createTabView(String title) {
            TextView tabView = new TextView(getContext());
            tabView.setText(title);
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextColor(Theme.getColor("key_group_tab_textNormal"));
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.sp(26));
            tabView.setBackgroundColor(Color.RED);
            return tabView;
        }

        private void addMediaTabs() {
            tabLayout.removeAllTabs();

            for (int i = 0; i < 6; i++) {
                TabLayout.Tab tab = tabLayout.newTab();
                // Offset by 2 to skip the Group and Story titles. The six tabs take titles 2..7
                // in page order.
                tab.setText(tabTitles[i + 2]);
                tabLayout.addTab(tab);
            }

        }
        public RecyclerView getCurrentRecyclerView() {
            int pos = viewPager.getCurrentItem();
            ViewGroup viewGroup = pages.get(pos);
            if (viewGroup instanceof ChatTabPage) {
                return ((ChatTabPage) viewGroup).getRecyclerView();
            } else if (viewGroup instanceof ProfileCell) {
                return UserProfileActivity.this.cell.recyclerView;
            } else {
                return UserProfileActivity.this.avatarFrame.recyclerView;
            }
        }

        public void initTabs(Context context) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadii(new float[]{ AndroidUtilities.dp(3), AndroidUtilities.dp(3), AndroidUtilities.dp(3), AndroidUtilities.dp(3), 0, 0, 0, 0 });
            tabLayout.setSelectedTabIndicatorColor(Theme.getColor("key_group_tab_textSelected"));
            tabLayout.setSelectedTabIndicator(gradientDrawable);
            tabLayout.setSelectedTabIndicatorHeight(AndroidUtilities.dp(3));
            tabLayout.setTabTextColors(Theme.getColor(Theme.KEY_TAB_TEXT), Theme.getColor("mainColor"));

            Bundle args = new Bundle();
            args.putLong("dialog_id", (dialogId != 0) ? dialogId : userId);
            args.putInt("classGuid", classGuid);
            args.putBoolean("showSearch", false);
            pages.clear();
            avatarFrame = new ChatListContainer(context);
            ChatTabPage chatMediaVideo = new ChatTabPage(context, args, MediaDataController3.MEDIA_VIDEO, UserProfileActivity.this);
            ChatTabPage chatMediaPhoto = new ChatTabPage(context, args, MediaDataController3.MEDIA_PHOTO, UserProfileActivity.this);
            ChatTabPage chatMediaDocument = new ChatTabPage(context, args, MediaDataController3.MEDIA_DOCUMENT, UserProfileActivity.this);
            ChatTabPage chatMediaMusic = new ChatTabPage(context, args, MediaDataController3.MEDIA_MUSIC, UserProfileActivity.this);
            ChatTabPage chatMediaAudio = new ChatTabPage(context, args, MediaDataController3.MEDIA_AUDIO, UserProfileActivity.this);
            ChatTabPage chatMediaLink = new ChatTabPage(context, args, MediaDataController3.MEDIA_LINK, UserProfileActivity.this);

            pages.add(chatMediaVideo);
            pages.add(chatMediaPhoto);
            pages.add(chatMediaDocument);
            pages.add(chatMediaMusic);
            pages.add(chatMediaAudio);
            pages.add(chatMediaLink);
            for(int i = 0;i < pages.size();i++){
                if(pages.get(i) instanceof ChatTabPage){
                    ((ChatTabPage)pages.get(i)).init();
                }
            }
            pagerAdapter = new TabsPagerAdapter();
            viewPager.setAdapter(pagerAdapter);

            tabLayout.setupWithViewPager(viewPager);
            addMediaTabs();

            tabLayout.setTabIndicatorFullWidth(false);
            updateTabMode();

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    setSelectedTab(tab.getPosition());
                    ViewGroup page = getCurrentTabView();
                    currentTab = tab.getPosition();
                    tabLayout.getTabAt(currentTab).select();
                    if (headerLayout2 != null && headerLayout2.getTop() == 0) {
                        boolean shown = page instanceof ChatTabPage && ((ChatTabPage) page).isSearchShown();
                        refreshCurrentTab();
                        hideSearchBar();
                        updateMenuItems(shown);
                    }
                    if (page instanceof ChatTabPage) {
                        ((ChatTabPage) page).init();
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    ViewGroup page = pages.get(tab.getPosition());
                    if (page instanceof ChatTabPage) {
                        ChatTabPage tabPage = (ChatTabPage) page;
                        tabPage.pause();
                        tabPage.release();
                        setSearchMode(false);
                    }
                    if (tab.getCustomView() instanceof TextView) {
                        ((TextView) tab.getCustomView()).setTextColor(Theme.getColor("key_group_tab_textNormal"));
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            if (tabLayout.getTabAt(0) != null) {
                if (tabLayout.getTabAt(0).getCustomView() instanceof TextView) {
                    ((TextView) tabLayout.getTabAt(0).getCustomView()).setTextColor(Theme.getColor("key_group_tab_textSelected"));
                }
            }
        }

        public void updateTabMode() {
            if (tabLayout != null) {
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setTabMode(isFullyLoaded ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
                tabLayout.getTabAt(currentTab).select();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize;
            if (isFullyLoaded) {
                heightSize = AndroidUtilities.displayMetrics.heightPixels - actionBar.getActionBarHeight();
            } else {
                int l = ActionBar.getCurrentActionBarHeight() + (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0);
                int pe = AndroidUtilities.hasNavigationBar(getParentActivity()) ? AndroidUtilities.getNavigationBarHeight(context) : 0;
                heightSize = AndroidUtilities.getRealDisplayMetrics(getParentActivity()).heightPixels - l - pe;
            }

            setMeasuredDimension(widthSize, heightSize);
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child == null || child.getVisibility() == GONE) {
                    continue;
                }
                measureChildWithMargins(child, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY), 0);
            }
        }

        private class TabsPagerAdapter extends PagerAdapter {
            public TabsPagerAdapter() {}

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = pages.get(position);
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
    }

	private TextView titleTextView;
	private boolean isSettingsOpen;
	boolean transitionInProgress;
	private boolean layoutReady;
	private TLRPC.ChatParticipant participant;
	private TLRPC.EncryptedChat encryptedChat;
	private int positionX;
	private int positionY;

	private class ActionButtonsView extends LinearLayout {
		public static final int ACTION_NOTIFICATIONS = 0;
		public static final int ACTION_MEDIA = 1;
		public static final int ACTION_SEARCH = 2;
		public static final int ACTION_OPTIONS = 3;
		public static final int ACTION_EDIT = 4;
		public static final int ACTION_CALL = 5;
		public static final int ACTION_BLOCK = 6;
		public static final int ACTION_REPORT = 7;
		public static final int ACTION_INVITE = 8;
		public static final int ACTION_LEAVE = 9;
		public static final int ACTION_MUTE = 4;
		public static final int ACTION_SHARE = 4;
		public static final int ACTION_VIDEO_CALL = 10;
		private int maxVisibleButtons = 4;
		private float buttonScale = 1.0f;
		private boolean isExpanded = false;
		public GradientDrawable buttonBackground = new GradientDrawable();
		private int textColor = Theme.getColor("mainColor");
		private ArrayList<Integer> actionIds = new ArrayList<>();
		private ArrayList<Integer> overflowActionIds = new ArrayList<>();
		private ArrayList<ActionButton> buttonViews = new ArrayList<>();

		public ActionButtonsView(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER_VERTICAL);
			buttonBackground.setCornerRadius(AndroidUtilities.dp(16));
			setPadding(BrowserDrawableUtils.applyBackgroundColor("windowBackgroundWhite", buttonBackground, 16), AndroidUtilities.dp(10), AndroidUtilities.dp(16), AndroidUtilities.dp(16));
		}

		private void rebuildButtons() {
			if(actionIds.contains(4)) maxVisibleButtons=5;
			// too many actions: the last visible slot becomes the options button
			if (actionIds.size() > maxVisibleButtons) {
				actionIds.add(maxVisibleButtons - 1, ACTION_OPTIONS);
			}

			int count = visibleButtonCount();
			removeAllViews();
			buttonViews.clear();

			for (int i = 0; i < count; i++) {
				ActionButton button = new ActionButton(getContext());
				button.bind(actionIds.get(i));
				button.setBackground(buttonBackground);
				button.setTint(textColor);

				button.setOnClickListener(view -> handleButtonClick(button));

				addView(button, LayoutHelper.createLinear(-1, -1, 1f));
				buttonViews.add(button);

				if (i != count - 1) {
					addView(new Space(getContext()), LayoutHelper.createLinear(10, -2));
				}
			}
			if(popupWindow!=null&&popupWindow.isShowing()&&hasProfileOptions){
				if(getNotificationsController().isMuted(userId))
				popupLayout.getItemAt(0).setVisibility(View.GONE);
				else popupLayout.getItemAt(0).setVisibility(View.VISIBLE);
			}
		}

		private int visibleButtonCount() {
			return Math.min(actionIds.size(), maxVisibleButtons);
		}

		private void onButtonClickView(ActionButton button, View view) {
			handleButtonClick(button);
		}

		private void handleButtonClick(ActionButton button) {
			if (button.iconView.getScaleX() < 0.8) return;
			int id = button.buttonId;
			performAction(id);
		}

		private boolean performAction(int id) {
			switch (id) {
				case ACTION_NOTIFICATIONS:
					showNotificationMenu();
					break;
				case ACTION_MEDIA:
					sendFriendRequest();
					break;
				case ACTION_SEARCH:
					showChatPicker();
					break;
				case ACTION_OPTIONS:
					applyNotificationSettings((ActionButton) optionsLayout.getChildAt(actionIds.indexOf(ACTION_OPTIONS) * 2));
					break;
				case ACTION_EDIT:
					openChat(false);
					break;
				case ACTION_CALL:
					VoipHelper.placeCall(currentAccount, user, getParentActivity(), getMessagesController().getUserFull(userId), 1);
					break;
				case ACTION_BLOCK:
					confirmSecretChat();
					break;
				case ACTION_REPORT:
					showBlockDialog();
					break;
				case ACTION_INVITE:
					presentFragment(AndroidUtilities.createFragment(1, userId, 0));
					break;
				case ACTION_LEAVE:
					openChat(true);
					break;
				case ACTION_VIDEO_CALL:
					VoipHelper.placeCall(currentAccount, user, getParentActivity(), getMessagesController().getUserFull(userId), 2);
					break;
				default:
					return false;
			}
			return true;
		}

		public int getPreferredWidth() {
			int iconPadding = AndroidUtilities.dp(30) * visibleButtonCount();
			return SpacingUtils.addSpacing(6.0f, visibleButtonCount() * 2, iconPadding);
		}

		public ArrayList<Integer> getOverflowIds() {
			overflowActionIds.clear();
			if (actionIds.contains(ACTION_OPTIONS)) {
				for (int i = 0; i < actionIds.size(); i++) {
					int id = actionIds.get(i);
					if (i > 3) {
						overflowActionIds.add(id);
					}
				}
			}
			return overflowActionIds;
		}

		public void updateButtons() {
			actionIds.clear();
			boolean isSelfChat = !isCallEnabled && pendingRequestRow == -1;
			// && binds tighter than ||, so this is true either for the first condition alone or
			// for restricted users with pendingRequestRow other than -1.
			boolean canEdit = isSelfChat || isRestrictedUser() && pendingRequestRow != -1;
			if (canEdit) {
				if (UserObjectUtils.isSelfUser(user)) {
					actionIds.add(ACTION_EDIT);
					actionIds.add(ACTION_NOTIFICATIONS);
					actionIds.add(ACTION_LEAVE);
					rebuildButtons();
					return;
				} else if (isRestrictedUser() && pendingRequestRow != -1) {
					if (!(user.bot || isBlocked || !hasDialog))
						actionIds.add(ACTION_NOTIFICATIONS);
					if (user.contact && chatInfo == null)
						actionIds.add(ACTION_BLOCK);
					if (blockUserRow == -1)
						actionIds.add(ACTION_REPORT);
					actionIds.add(ACTION_INVITE);
					rebuildButtons();
					return;
				} else {
					TLRPC.UserFull userInfo = getMessagesController().getUserFull(userId);
					if (!hasDialog) {
						if (colorPrimary != user.id) {
							actionIds.add(ACTION_EDIT);
						} else {
							if ((userInfo == null || userInfo.phone_calls_available) && (!isBlocked || user.contact)) {
								actionIds.add(ACTION_CALL);
								actionIds.add(ACTION_VIDEO_CALL);
							}
						}

						if (actionIds.contains(ACTION_EDIT) && (null == userInfo || userInfo.phone_calls_available) && (!isBlocked || user.contact)) {
							actionIds.add(ACTION_CALL);
							actionIds.add(ACTION_VIDEO_CALL);
						} else if (!isBlocked) {
							actionIds.add(ACTION_NOTIFICATIONS);
						}
					} else {
						if (!isBlocked || user.contact) {
							{ actionIds.add(ACTION_EDIT);}
						}
						if (userInfo != null && userInfo.phone_calls_available && (!isBlocked || user.contact)) {
							actionIds.add(ACTION_CALL);
							actionIds.add(ACTION_VIDEO_CALL);
						}
						if (!user.bot && !isBlocked && getMessagesController().dialogsDict.get(userId) != null) {
							actionIds.add(ACTION_NOTIFICATIONS);
						}
					}
					if (chatInfo == null) actionIds.add(ACTION_LEAVE);
					if (user.contact) actionIds.add(ACTION_SEARCH);

				}
			} else if (isCallEnabled) {
				actionIds.add(ACTION_EDIT);
				actionIds.add(ACTION_LEAVE);
				rebuildButtons();
				return;
			}
			// Shared tail for the branches that fall through: block only for a contact outside a
			// chat, invite always, and report only when blockUserRow is -1.
			if (user.contact && chatInfo == null)
				actionIds.add(ACTION_BLOCK);
			actionIds.add(ACTION_INVITE);
			if (blockUserRow == -1) actionIds.add(ACTION_REPORT);

			rebuildButtons();
		}

		public void updateButton(int id) {
			View btn = getChildAt(actionIds.indexOf(id) * 2);
			if (!(btn instanceof ActionButton)) return;

			((ActionButton) btn).bind(id);
		}

		public void setColors(int color, int textColor) {
			buttonBackground.setColor(color);
			this.textColor = textColor;
			for (ActionButton button : buttonViews) {
				button.applyColors(color, textColor);
			}
		}

		class ActionButton extends LinearLayout {
			private int buttonId;
			private GradientDrawable backgroundDrawable = new GradientDrawable();
			public int iconTint = Theme.getColor(Theme.key_profileActionIcon);
			public ImageView iconView;
			public TextView labelView;

			public ActionButton(Context context) {
				super(context);
				backgroundDrawable.setCornerRadius(AndroidUtilities.dp(10));
				setOrientation(VERTICAL);
				setGravity(Gravity.CENTER);

				iconView = new ImageView(context);
				iconView.setColorFilter(iconTint);
				addView(iconView, LayoutHelper.createLinear(20, 20));

				labelView = new TextView(context);
				labelView.setGravity(Gravity.CENTER);
				labelView.setMaxLines(1);
				labelView.setEllipsize(TextUtils.TruncateAt.END);
				labelView.setTextSize(11);
				labelView.setTextColor(iconTint);
				addView(labelView, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 4, 0, 0));
			}

			public void setIcon(int resId) {
				iconView.setImageResource(resId);
			}

			public void setLabel(String text) {
				if (!TextUtils.isEmpty(text))
					labelView.setText(text);
			}

			public void setIconAndLabel(int iconResId, String text) {
				if (labelView != null)
					labelView.setText(text);
				if (iconView != null)
					iconView.setImageResource(iconResId);
			}

			public void setTint(int color) {
				iconTint = color;
				iconView.setColorFilter(color);
				labelView.setTextColor(iconTint);
			}

			public void bind(int id) {
				setId(id);
				if (id != -1) {
					if (getVisibility() != View.VISIBLE) {
						setVisibility(View.VISIBLE);
						setEnabled(true);
					}

					setIconAndLabel(getRowIcon(id), getRowTitle(id));
				} else {
					setVisibility(View.INVISIBLE);
					setEnabled(false);
				}
			}

			public void applyColors(int backgroundColor, int textColor) {
				backgroundDrawable.setColor(backgroundColor);
				iconTint = textColor;
				setBackground(backgroundDrawable);
				setTint(textColor);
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
			public void setOnClickListener(@Nullable OnClickListener l) {
				super.setOnClickListener(l);
			}
		}
	}

	public class AvatarImageView extends BackupImageView {
		private final Paint paint;

		private final RectF clipRect = new RectF();
		public boolean drawOverlay = true;
		public float overlayScale = 1;
		private float revealProgress;
		private ImageReceiver imageReceiver;
		private boolean hasStories;

		public AvatarImageView(Context context) {
			super(context);
			setRoundEnabled(true);
			imageReceiver = new ImageReceiver(this);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLACK);
		}

		@Override
		public void setRoundRadius(int value) {
			super.setRoundRadius(value);
			imageReceiver.setRoundRadius(value);
		}

		public void resetReveal() {
			imageReceiver.clearImage();
			revealProgress = 0;
			invalidate();
		}

		public float getRevealProgress() {
			return revealProgress;
		}

		public void setRevealProgress(float value) {
			revealProgress = value;
			invalidate();
		}

		public void setImageLocation(TLRPC.FileLocation image, String filter, Drawable thumb) {
			imageReceiver.setImage(image, null, filter, thumb, null, null, 0, null, 0);
		}

		public void setPlaceholder(Drawable drawable) {
			imageReceiver.setDrawable(drawable);
		}

		public void setHasStories(boolean has) {
			if (hasStories == has) {
				return;
			}
			hasStories = has;
			invalidate();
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
			float imageSize = 0;
			if (revealProgress < 1) {
				if (hasStories) {
					imageSize = (int) AndroidUtilities.dpf(3.5f);
				}
				ImageReceiver receiver = mainImageReceiver;
				if (receiver != null && revealProgress < 1) {
					receiver.setImageCoords(imageSize, imageSize, getMeasuredWidth() - imageSize * 2, getMeasuredHeight() - imageSize * 2);
					if (drawOverlay) {
						mainImageReceiver.draw(canvas);
					}
				}
			}

			if (revealProgress > 0) {
				if (imageReceiver.getDrawable() != null) {
					imageReceiver.setImageBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
					imageReceiver.setAlpha(revealProgress);
					imageReceiver.draw(canvas);
				} else {
					clipRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
					paint.setAlpha((int) (255 * revealProgress));
					float radius = imageReceiver.getRoundRadius();
					canvas.drawRoundRect(clipRect, radius, radius, paint);
				}
			}
		}
	}

	private class ProfileBackgroundView extends View {
		private Paint paint = new Paint();
		private int backgroundColor;

		public ProfileBackgroundView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int actionBarHeight = ActionBar.getCurrentActionBarHeight() + (parentLayout.drawsUnderStatusBar() ? AndroidUtilities.statusBarHeight : 0);
			float currentActionBarHeight = actionBarHeight + headerOffset;
			int h = (int) (currentActionBarHeight * 1);
			if (h != 0) {
				paint.setColor(backgroundColor);
				canvas.drawRect(0, 0, getMeasuredWidth(), h, paint);
			}
			if (h != currentActionBarHeight) {
				paint.setColor(Theme.getColor("windowBackgroundWhite"));
				canvas.drawRect(0, h, getMeasuredWidth(), currentActionBarHeight, paint);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(width, height + AndroidUtilities.dp(3));
		}

		@Override
		public void setBackgroundColor(int backgroundColor) {
			if (backgroundColor != this.backgroundColor) {
				this.backgroundColor = backgroundColor;
				paint.setColor(backgroundColor);
				invalidate();
			}
		}
	}

	class NestedScrollContainer extends FrameLayout implements NestedScrollingParent3 {
		private NestedScrollingParentHelper scrollHelper = new NestedScrollingParentHelper(this);

		public NestedScrollContainer(Context context) {
			super(context);
		}

		@Override
		public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
			return super.onNestedPreFling(target, velocityX, velocityY);
		}

		@Override
		public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
			actionBarHeight = 0;
			if (target == listView && bottomRow != -1 && isSettingsOpen) {
				boolean searchVisible = actionBar.isSearchFieldVisible();
				int webViewScrollY = headerLayout2.getTop();

				if (dy < 0) {
					boolean scrollWebView = false;
					if (webViewScrollY <= 0) {
						RecyclerView currentRecyclerView = headerLayout2.getCurrentRecyclerView();
						LinearLayoutManager linearLayoutManager = (LinearLayoutManager) currentRecyclerView.getLayoutManager();
						int position = linearLayoutManager.findFirstVisibleItemPosition();
						if (position != RecyclerView.NO_POSITION) {
							RecyclerView.ViewHolder holder = currentRecyclerView.findViewHolderForAdapterPosition(position);
							int height = holder != null ? holder.itemView.getTop() : -1;
							int paddingTop = currentRecyclerView.getPaddingTop();
							if (height != paddingTop || position != 0) {
								if (position != 0) {
									consumed[1] = dy;
								} else {
									consumed[1] = Math.max(dy, height - paddingTop);
								}
								currentRecyclerView.scrollBy(0, dy);
								scrollWebView = true;
							}
						}
					}
					if (searchVisible) {
						if (!scrollWebView && webViewScrollY < 0) {
							int diff = dy - Math.max(webViewScrollY, dy);
							consumed[1] = diff;
						} else {
							consumed[1] = dy;
						}
					}
				} else if (searchVisible) {
					RecyclerView currentRecyclerView = headerLayout2.getCurrentRecyclerView();
					consumed[1] = dy;
					if (webViewScrollY > 0) {
						int diff = dy - Math.min(dy, webViewScrollY);
						consumed[1] = diff;
					}
					if (consumed[1] > 0) {
						currentRecyclerView.scrollBy(0, consumed[1]);
					}
				}
			}
		}

		@Override
		public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
		}

		@Override
		public void onNestedScrollAccepted(View child, View target, int axes, int type) {
			scrollHelper.onNestedScrollAccepted(child, target, axes);
		}

		@Override
		public boolean onStartNestedScroll(View child, View target, int axes, int type) {
			// Only vertical nested scrolls are accepted, and none at all while bottomRow is -1.
			return bottomRow != -1 && axes == ViewCompat.SCROLL_AXIS_VERTICAL;
		}

		@Override
		public void onStopNestedScroll(View child) {
		}

		@Override
		public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
			if (target == listView && bottomRow != -1 && isSettingsOpen) {
				RecyclerView currentRecyclerView = headerLayout2.getCurrentRecyclerView();
				int webViewScrollY = headerLayout2.getTop();
				if (webViewScrollY == 0) {
					consumed[1] = dyUnconsumed;
					currentRecyclerView.scrollBy(0, dyUnconsumed);
				}
			}
		}

		@Override
		public void onStopNestedScroll(View target, int type) {
			scrollHelper.onStopNestedScroll(target);
		}

	}


	private class ChatHeaderView extends FrameLayout {
		private BackupImageView avatarView;
		private ImageView badgeView;
		private TextView titleView;
		private Paint dividerPaint;
		private AvatarDrawable avatarDrawable;

		public ChatHeaderView(@NonNull Context context) {
			super(context);
			init();
		}

		private void init() {
			setWillNotDraw(false);
			dividerPaint = new Paint();
			dividerPaint.setAntiAlias(true);
			dividerPaint.setStyle(Paint.Style.FILL);
			dividerPaint.setColor(Theme.getColor("key_global_divider"));
			dividerPaint.setStrokeWidth(1);
			avatarDrawable = new AvatarDrawable();
			avatarView = new BackupImageView(getContext());
			avatarView.setRoundRadius(AndroidUtilities.dp(18));

			addView(avatarView, LayoutHelper.createFrame(36, 36, Gravity.CENTER_VERTICAL | Gravity.LEFT, 20, 0, 0, 0));
			badgeView = new ImageView(getContext());

			int padding = AndroidUtilities.dp(3);
			badgeView.setPadding(padding, padding, padding, padding);
			badgeView.setVisibility(GONE);
			addView(badgeView, LayoutHelper.createFrame(AndroidUtilities.dp(7), AndroidUtilities.dp(7), Gravity.CENTER_VERTICAL, 67, 0, 0, 0));
			titleView = new TextView(getContext());
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.getTextSize(30));
			titleView.setTextColor(Theme.getColor("key_day323232_nightffffff"));
			titleView.setSingleLine();
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			addView(titleView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_VERTICAL, 67, 0, 20, 0));
		}

		public void bindChat(TLRPC.Chat chat) {
			if (chat != null) {
				TLRPC.FileLocation photoLocation = chat.photo != null ? chat.photo.photo_small : null;
				avatarDrawable.setInfo(chat);
				avatarView.setImage(photoLocation, "37_37", avatarDrawable);
				titleView.setText(chat.title);
				if (ChatUtils.isForum(chat)) {
					badgeView.setImageDrawable(Theme.forumDrawable);
				} else if (ChatUtils.isGigagroup(chat)) {
					badgeView.setImageDrawable(Theme.gigagroupDrawable);
				} else if (chat.megagroup) {
					badgeView.setImageDrawable(Theme.groupDrawable);
				} else {
					badgeView.setImageDrawable(Theme.channelDrawable);
				}
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawLine(AndroidUtilities.dp(67), getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
		}
	}
}
