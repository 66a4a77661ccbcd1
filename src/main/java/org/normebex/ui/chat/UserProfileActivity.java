package org.normebex.ui.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.g0_2;

import java.util.ArrayList;
import java.util.HashMap;

import app.tato.client.android.R;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatHistoryState;
import org.normebex.messenger.MessageObject;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.query.MediaDataController3;
import org.normebex.messenger.video.InterpolatorUtils;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.ActionBarMenu;
import org.normebex.ui.ActionBar.ActionBarMenuItem;
import org.normebex.ui.ActionBar.ActionBarPopupWindow;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.ProfileHeaderCell;
import org.normebex.ui.Cells.StatusTextCell;
import org.normebex.ui.ChatTabPage;
import org.normebex.ui.PhotoViewer;
import org.normebex.ui.Stories.ProfileStoriesView;
import org.normebex.ui.Stories.StoriesController;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.AvatarStackView;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.moment.db.dbmodel.SettingDM;

import srv.contact.Contact;

/**
 * Profile screen for a user or chat whose header turns from a small centered avatar into a
 * full-width photo as the list is pulled down, and back again on scroll up.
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
     * Passed with white to the options row once the header is fully expanded.
     */
    private static final int COLOR_SCRIM = 687865856;
    private static final int MODE_COLLAPSED = 1;
    private static final int MODE_EXPANDED = 2;
    private TextView subtitleView;
    boolean isTouchActive;
    private TextView statusTextView;
    boolean isScrolling;
    private LinearLayout headerLayout;
    private int dividerHeight;
    private int deletePosition;
    boolean actionBarExpanded;
    private AuthTypes.ProfileData profileData;
    private eightbitlab.com.blurview.h_2 blurView;
    private eightbitlab.com.blurview.g_2 blurTarget;
    private LinearLayout contentLayout;
    int lastTouchY;
    int avatarSize;
    private StatusTextCell statusCell;
    private boolean isSwiping;
    private ActionBarMenu actionBarMenu;
    private AvatarDrawable avatarDrawable;
    boolean isBlocked;
    private ChatTabPage.Delegate tabPageDelegate;
    private ActionBarMenuItem shareButton;
    AvatarStackView actionButtons;
    private ActionBarMenuItem callButton;
    private TLRPC.UserFull userFull;
    private int iconSize;
    private int maxSubtitleWidth;
    private int currentTab;
    private InfoLayout infoLayout;
    private ActionBarMenuItem otherItem;
    private boolean hasPendingUpdate;
    private TopView topView;
    private ActionButtonsView optionsLayout;
    private int userId;
    private long dialogId;
    private boolean isInChatList;
    private Context context;
    private boolean hideAddAndBlockButtons;
    private PopupWindow popupWindow;
    private boolean friendRequestSent;
    private int displayMode;
    private int statusBarState;
    boolean hasChanged;
    private int cacheTimeout;
    private int animationStyle;
    private float scrollToOffset;
    private boolean isAdmin;
    private float transitionProgress;
    int animationIndex;
    private int addContactRow;
    private int addToGroupRow;
    private int chatPosition;
    private float headerOffset;
    private int mainPageRow;
    float startFraction;
    boolean shouldOpenPhoto;
    private float openProgress;
    private ActionBarPopupWindow.ActionBarPopupWindowLayout popupLayout;
    private TLRPC.Chat currentChat;
    private int memberOfPosition;
    private SettingDM settingDM;
    private int momentsPosition;
    private int cellHeight;
    private int blockPosition;
    private ActionBarPopupWindow actionPopup;
    private TLRPC.ChatFull chatFull;
    private int copyPosition;
    private Rect hitRect;
    private int rowCount;
    private ActionButtonsView.ActionButton selectedButton;
    private TLRPC.User user;
    private int phoneRow;
    private int usernameRow;
    private int bioRow;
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
    private boolean isCallEnabled;
    private float centerX;
    int pendingRequestId;
    private float subtitleScale;
    boolean isFullyLoaded;
    private boolean hasOptionsView;
    private ActionBarMenuItem muteItem;
    private int phoneNumHeaderRow;
    private float avatarScale;
    private boolean blockScrolling;
    private float avatarX;
    RecyclerListView listView;
    private float avatarY;
    private ProfileStoriesView storiesView;
    g0_2 layoutManager;
    private GradientDrawable headerBackground;
    private int aboutRow;
    private float animationProgress;
    FrameLayout avatarContainer;
    private float velocity;
    private ProfileHeaderCell headerCell;
    ProfileAdapter adapter;
    AvatarImageView avatarImage;
    private int groupsInCommonRow;
    private int introRow;
    private ValueAnimator expandAnimator;
    private TextView titleView;
    private int privacyRow;
    private int securityRow;
    float animFraction;
    private TextView nameTextView;
    private GradientDrawable scrimDrawable;
    private boolean hasDialog = true;
    private boolean isSettingsLoaded = false;
    Contact.PrivateSetting.Builder privateSettings = Contact.PrivateSetting.newBuilder();
    int bottomInset = 0;
    private int itemPadding = AndroidUtilities.dp(7.0f);
    private boolean actionBarVisible = true;
    /**
     * Start and end values of expandAnimator, rewritten on each change of direction so the next
     * run starts from the value the cancelled run had reached.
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
    private ChatHistoryState[] historyStates;
    private int pageSize;
    private boolean smoothScroll;
    private boolean scrolled;
    final int actionBarHeight3;
    private boolean headerChanged;
    private PhotoViewer.PhotoPlaceholder photoViewerListener;
    public StoriesController.StoryCallback storyCallback;
    private Rect hitRect2;
    private TextPaint textPaint;

    public UserProfileActivity(Bundle args) {
        super(args);
        firstPage = 0;
        secondPage = 1;
        open = true;
        allPagesCount = 0;
        cacheSeconds = 3600;
        actionBarSize = 0;
        historyStates = new ChatHistoryState[MediaDataController3.MAX_COUNT];
        pageSize = 10;
        smoothScroll = false;
        scrolled = false;
        // Header offset at which diff reaches 1 and the expanded mode can begin; 255dp on any
        // screen.
        actionBarHeight3 = AndroidUtilities.dp(255.0f);
        headerChanged = true;
        photoViewerListener = new PhotoViewer.PhotoViewerCallback()
        {
            @Override
            public PhotoViewer.PhotoPlace getPlaceForPhoto(MessageObject messageObject, TLRPC.FileLocation fileLocation, int index) {
                // Only the user's own big photo, matched by local_id, volume_id and dc_id, gets a
                // place; for any other file the viewer gets null and does not animate from the
                // avatar.
                if (fileLocation == null) return null;

                TLRPC.FileLocation photoBig = null;
                if (userId != 0) {
                    TLRPC.User userPerson = UserProfileActivity.this.getMessagesController().getUser(userId);
                    if (userPerson != null && userPerson.photo != null) {
                        photoBig = userPerson.photo.photo_big;
                    }
                }

                if (photoBig != null && photoBig.local_id == fileLocation.local_id && photoBig.volume_id == fileLocation.volume_id && photoBig.dc_id == fileLocation.dc_id) {
                    int[] coordinates = new int[2];
                    avatarImage.getLocationInWindow(coordinates);

                    PhotoViewer.PhotoPlace photoPlace = new PhotoViewer.PhotoPlace();
                    photoPlace.locationX = coordinates[0];
                    photoPlace.locationY = coordinates[1] - 0;
                    photoPlace.parentView = avatarImage;
                    photoPlace.imageReceiver = avatarImage.getImageReceiver();
                    if (userId != 0) {
                        photoPlace.userId = userId;
                    }
                    photoPlace.thumb = photoPlace.imageReceiver.getBitmap();
                    photoPlace.index = -1;
                    photoPlace.radius = avatarImage.getImageReceiver().getRoundRadius();
                    // The container's scale is passed on so the viewer's transition starts at the
                    // avatar's current scaled size.
                    photoPlace.scale = avatarContainer.getScaleX();

                    return photoPlace;
                }

                return null;
            }

            @Override
            public void onClose() {
                // Shows the avatar image again once the viewer is closed.
                avatarImage.getImageReceiver().setVisible(true, true);
            }
        };

        storyCallback = new StoriesController.StoryCallback(false, null) {
            @Override
            public void openDialog(long dialogId, Runnable onDone) {
                openDialog(dialogId, onDone);
            }
        };
        hitRect2 = new Rect();
        textPaint = new TextPaint();
    }

    private void setupPopupLayout()
    {
        // Built only once; later calls return at once, so hitRect and the listeners are created a
        // single time.
        if (popupLayout != null) {
            return;
        }
        hitRect = new Rect();
        popupLayout = new ActionBarPopupWindow.ActionBarPopupWindowLayout(getParentActivity(), null);
        // mutate() keeps the color filter from changing other users of the same drawable resource.
        Drawable drawable = getParentActivity().getDrawable(R.drawable.popup_fixed_alert).mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(Theme.getColor("actionBarDefaultSubmenuBackground"),
                PorterDuff.Mode.MULTIPLY));
        popupLayout.setBackgroundDrawable(drawable);
        popupLayout.setPadding(AndroidUtilities.dp(8.0f), AndroidUtilities.dp(8.0f), AndroidUtilities.dp(8.0f), AndroidUtilities.dp(8.0f));
        // dismiss the popup when a touch lands outside its bounds
        popupLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && actionPopup != null
                        && actionPopup.isShowing()) {
                    v.getHitRect(hitRect);
                    if (!hitRect.contains((int) event.getX(), (int) event.getY())) {
                        actionPopup.dismiss();
                    }
                }
                // Never consumes the event, so items inside the popup still get their touches.
                return false;
            }
        });
        popupLayout.setDispatchKeyEventListener(new ActionBarPopupWindow.OnDispatchKeyEventListener() {
            @Override
            public void onDispatchKeyEvent(KeyEvent keyEvent) {
                // A repeat count of zero limits the dismissal to the first event of a held back
                // key.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0 && actionPopup != null
                        && actionPopup.isShowing()) {
                    actionPopup.dismiss();
                }
            }
        });
    }

    // Positions the header, avatar and action buttons for the current scroll offset.
    private void updateScrollLayout() {
        // Nothing to lay out before the fragment view exists.
        if (fragmentView == null) {
            return;
        }
        int plusHeight = actionBarView.isOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0;
        int currentActionBarHeight = ActionBar.getActionBarHeight() + plusHeight;
        if (listView != null && !hasChanged) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
            // Layout params are only reassigned when the margin really changes, and not during the
            // open transition, to avoid a layout pass on every scroll frame.
            if (layoutParams.topMargin != currentActionBarHeight) {
                layoutParams.topMargin = currentActionBarHeight;
                listView.setLayoutParams(layoutParams);
            }
        }
        if (headerChanged) {
            // A measure spec of 0 is UNSPECIFIED, so the header takes its wanted size; the
            // centering below reads that size. The flag is set again whenever text sizes change.
            headerLayout.measure(0, 0);
            headerChanged = false;
        }
        if (avatarImage != null) {
            // Collapse fraction, capped at 1 but not floored: offset 0 gives 0, offset 127.5dp
            // gives 0.5, offset 255dp or more gives 1.
            float diff = Math.min(1.0f, headerOffset / actionBarHeight3);
            listView.setTopGlowOffset((int) headerOffset);
            // Overscroll glow is turned off while the offset sits between the expansion start and
            // the full-width photo, and is on outside that range.
            listView.setOverScrollMode(headerOffset > actionBarHeight3 && headerOffset < listView.getMeasuredWidth() - currentActionBarHeight ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);
            photoOffsetX = -AndroidUtilities.dpf2(47f) * diff;
            float plusHeight2 = actionBarView.isOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0;
            // At diff 0 the avatar sits actionBarHeight3 above the status bar edge, out of view;
            // at diff 1 it sits 20dp above the bottom of the action bar.
            initialTranslationY = (ActionBar.getActionBarHeight() - AndroidUtilities.dp(20)) * diff + plusHeight2 + AndroidUtilities.lerp(-actionBarHeight3, 0, diff);
            int plusHeight3 = AndroidUtilities.statusBarHeight;
            int barHeight = actionBarView.getBarHeight();
            // Header top moves from 4dp below the status bar at diff 0 to 90dp plus the bar height
            // at diff 1.
            centerX = AndroidUtilities.lerp(AndroidUtilities.dp(4) + plusHeight3, AndroidUtilities.dp(90) + barHeight, diff);

            // During the open transition the stored start value is used instead of the live
            // offset.
            float h = hasChanged ? startFraction : headerOffset;
            subtitleView.setTextColor(Theme.getColor(Theme.profileTitleKey));
            if (storiesView != null) {
                float right = ((FrameLayout) fragmentView).getMeasuredWidth() / 2.0f;
                float plusHeight4 = actionBarView.isOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0;
                storiesView.setExpandCoords(right, false, ActionBar.getActionBarHeight() / 2.0f + plusHeight4);
            }

            if (!(h > actionBarHeight3) && !actionBarExpanded) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.lerp(16, 28, diff));
            } else {
                // Expansion progress runs from 0 at actionBarHeight3 to 1 when the offset plus
                // action bar height reaches the list width, so the expanded photo ends up square.
                animationProgress = Math.max(0.0f, Math.min(1.0f, (h - actionBarHeight3) / (listView.getMeasuredWidth() - currentActionBarHeight - actionBarHeight3)));
                // The scale grows over the first tenth of the progress and then holds its maximum.
                titleScale = Math.min(1.0f, animationProgress * 10.0f) * 0.42857146f + 1.0f;
                centerX += (h - actionBarHeight3);

                // Fling speed is clamped to 1100dp..1650dp per second, so the factor is 1.0 to
                // 1.5. Example: at 20% done, a slow fling leaves 0.8 × 250 = 200ms, the fastest
                // 0.8 × 250 / 1.5 ≈ 133ms.
                float velocityFactor = Math.min(AndroidUtilities.dpf2(1650), Math.max(AndroidUtilities.dpf2(1100), Math.abs(velocity))) / AndroidUtilities.dpf2(1100);
                // Expands while the user is swiping or at 10% progress, the point where the title
                // scale stops growing.
                if (isSwiping || animationProgress >= 0.1f) {
                    if (!actionBarExpanded) {
                        actionBarExpanded = true;
                        expandAnimator.cancel();
                        // Starts from the value the cancelled animation had reached, so a change
                        // of direction mid-animation does not jump.
                        float h2 = AndroidUtilities.lerp(animValues, animFraction);
                        animValues[0] = h2;
                        animValues[1] = 1.0f;
                        expandAnimator.setDuration((long) ((1.0f - h2) * 250.0f / velocityFactor));
                        expandAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The listener is removed after one run because a new one is added
                                // on every expansion of the same animator.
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
                    ViewGroup.LayoutParams layoutParams = actionButtons.getLayoutParams();
                    int w = listView.getMeasuredWidth();
                    float bottom = h + currentActionBarHeight;
                    int h2 = (int) bottom;
                    // requestLayout only when the size changed, not on every scroll frame.
                    if (layoutParams.width != w || layoutParams.height != h2) {
                        layoutParams.width = w;
                        layoutParams.height = h2;
                        actionButtons.requestLayout();
                    }
                    // While the animator runs it owns the header views; the fixed expanded layout
                    // is only applied once it has stopped.
                    if (!expandAnimator.isRunning()) {
                        // In open transition 2 the header starts 50dp off and moves into place as
                        // openProgress reaches 1.
                        float dx = (hasChanged && animationIndex == 2) ? -(1f - openProgress) * AndroidUtilities.dp(50) : 0;

                        headerLayout.setGravity(Gravity.START);

                        // Pins the header 16dp from the left edge whatever its laid-out left is.
                        headerTranslationX = AndroidUtilities.dpf2(16) - headerLayout.getLeft();
                        headerLayout.setTranslationX(headerTranslationX);
                        headerLayout.setTranslationY(bottom - (headerLayout.getMeasuredHeight() + optionsLayout.getMeasuredHeight()) + dx);

                        // The blur strip is 20dp taller than header plus options and moved up by
                        // the same 20dp, so it starts above the header text.
                        blurView.getLayoutParams().height = headerLayout.getMeasuredHeight() + optionsLayout.getMeasuredHeight() + AndroidUtilities.dp(20);
                        blurView.setTranslationY(bottom - (headerLayout.getMeasuredHeight() + optionsLayout.getMeasuredHeight()) + dx - AndroidUtilities.dp(20));
                        blurView.setVisibility(View.VISIBLE);

                        optionsLayout.setTranslationY(bottom - optionsLayout.getMeasuredHeight());

                        actionBarView.setBackground(getTranslucentGradient());

                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        subtitleView.setTextSize(14);
                        statusCell.getTextView().setTextSize(14);
                        // Text sizes changed, so the header is measured again on the next pass.
                        headerChanged = true;
                        titleView.setTextColor(Color.WHITE);
                        subtitleView.setTextColor(Color.WHITE);
                        statusCell.getTextView().setTextColor(Color.WHITE);
                        optionsLayout.setColors(COLOR_SCRIM, Color.WHITE);
                        if (editButton != null) {
                            editButton.getTextView().setTextColor(Color.WHITE);
                        }
                    }
                    // Opens the photo viewer once, when the offset reaches the screen width;
                    // clearing the flag first keeps later frames from opening it again. user.photo
                    // must be non-null here.
                    if (headerOffset >= AndroidUtilities.displayMetrics.widthPixels && !PhotoViewer.getInstance().isVisible() && shouldOpenPhoto) {
                        shouldOpenPhoto = false;
                        PhotoViewer.getInstance().setParentActivity(getParentActivity());
                        PhotoViewer.getInstance().openPhoto(user.photo.photo_big, photoViewerListener);
                    }
                    if (storiesView != null) {
                        storiesView.setExpandProgress(1.0f);
                    }

                } else {
                    if (actionBarExpanded) {
                        actionBarExpanded = false;
                        shouldOpenPhoto = false;
                        expandAnimator.cancel();
                        float h2 = AndroidUtilities.lerp(animValues, animFraction);
                        animValues[0] = h2;
                        animValues[1] = 0;
                        // While the finger is down the collapse is instant, so the avatar follows
                        // the touch; otherwise the duration scales with the distance left.
                        if (!isTouchActive) {
                            expandAnimator.setDuration((long) (h2 * 250.0f / velocityFactor));
                        } else {
                            expandAnimator.setDuration(0);
                        }
                        // The small avatar takes the same placeholder as the expanded view so no
                        // empty frame shows while swapping.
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
                    if (expandAnimator == null || !expandAnimator.isRunning()) {
                        float padding3 = (AndroidUtilities.displayMetrics.widthPixels - headerLayout.getMeasuredWidth()) / 2f;
                        headerLayout.setTranslationX(headerTranslationX = padding3);
                        headerLayout.setTranslationY(centerX);
                        optionsLayout.setTranslationY(centerX + headerLayout.getMeasuredHeight() + AndroidUtilities.dp(20));
                        avatarContainer.setScaleX(titleScale);
                        avatarContainer.setScaleY(titleScale);
                        avatarContainer.setTranslationY(initialTranslationY);
                        FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) avatarContainer.getLayoutParams());
                        // Forces the 100dp avatar size, setting params only when they differ.
                        if (params.width != AndroidUtilities.dp(100) || params.height != AndroidUtilities.dp(100)) {
                            params.width = AndroidUtilities.dp(100);
                            params.height = AndroidUtilities.dp(100);
                            avatarContainer.setLayoutParams(params);
                        }
                    }
                }
            }

            if (hasChanged && animationIndex == 2) {
                float plusHeight5 = actionBarView.isOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0;
                float y = ActionBar.getActionBarHeight() / 2f + plusHeight5 - AndroidUtilities.density * 21f;
                y = actionBarView.getTranslationY() + y;

                titleScale = openProgress * 1.4285715f + 1.0f;

                float radius = AndroidUtilities.dpf2(50);
                avatarImage.setRoundRadius((int) androidx.appcompat.graphics.drawable.d_2.a(0.0f, radius, openProgress, radius));
                float targetY = (float) Math.ceil(y);
                // Equals targetY × (1 − openProgress): the avatar starts at the centered y and
                // reaches 0 at openProgress 1.
                avatarContainer.setTranslationY((0.0f - targetY) * openProgress + targetY);
                avatarContainer.setScaleX(titleScale);
                avatarContainer.setScaleY(titleScale);

                // Action bar icons fade from the theme color to white as the photo opens.
                actionBarView.setItemsColor(ColorUtils.blendARGB(Theme.getColor("actionBarDefaultIcon"), Color.WHITE, openProgress), false);

                FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) avatarContainer.getLayoutParams());
                float size = AndroidUtilities.dpf2(100);
                params.width = params.height = (int) androidx.appcompat.graphics.drawable.d_2.a((headerOffset + currentActionBarHeight) / titleScale, size, openProgress, size);
                avatarContainer.requestLayout();
            } else {
                float h2 = headerOffset;
                if (h2 <= actionBarHeight3) {
                    titleScale = InterpolatorUtils.interpolate(actionBarHeight3 - h2, actionBarHeight3, 0.5f, 1f);

                    if (h2 == 0 && statusBarState == 0) {
                        statusBarState = 1;
                        actionBarView.setBackgroundColor(Theme.getColor("discoveryBackground"));
                    } else if (statusBarState == 1) {
                        statusBarState = 0;
                        actionBarView.setBackgroundColor(Color.TRANSPARENT);
                    }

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

                    // Status text fades in with diff: 0 when fully scrolled up, 1 at diff 1.
                    statusCell.setAlpha(AndroidUtilities.lerp(0, 1, diff));
                    // Options alpha is 0 at diff 0.5 and 1 at diff 1; e.g. diff 0.75 gives 0.5.
                    // Below 0.5 the row is also GONE, so the negative values never show.
                    optionsLayout.setAlpha(2f * diff + -1f);
                    if (diff < 0.5f) {
                        optionsLayout.setVisibility(View.GONE);
                    } else {
                        optionsLayout.setVisibility(View.VISIBLE);
                    }

                    // Centers the header horizontally: half of the space the screen width leaves
                    // beside it.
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

    private boolean isChildScrolledToTop() {
        ViewGroup currentTabView = getCurrentTabView();
        if (currentTabView instanceof ChatTabPage) {
            return ((ChatTabPage) currentTabView).isScrolledToTop();
        }
        // Also false when there is no current tab view.
        return false;
    }

    public static ProfileActivity createProfileActivity(long dialogId) {
        Bundle bundle = new Bundle();
        // Only the low 32 bits of the dialog id are kept by this cast.
        int lower_id = (int) dialogId;
        // Zero and positive ids go to user_id; negative ids go to chat_id with the sign removed,
        // e.g. -42 gives chat_id 42.
        if (dialogId >= 0) {
            bundle.putInt("user_id", lower_id);
        } else {
            bundle.putInt("chat_id", -lower_id);
        }
        return new ProfileActivity(bundle);
    }
}
