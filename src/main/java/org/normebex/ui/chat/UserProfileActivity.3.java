package org.normebex.ui.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.HashMap;

import app.tato.messenger.res.R;
import org.normebex.messenger.ApplicationLoader;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.ActionBarMenuItem;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.StatusTextCell;
import org.normebex.ui.PhotoViewer;
import org.normebex.ui.Stories.ProfileStoriesView;
import org.normebex.ui.Stories.StoryViewer;
import org.normebex.ui.Stories.StoriesController;
import org.normebex.ui.components.SnackView;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.CubicBezierInterpolator;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.ProfileActionsView;
import org.normebex.ui.components.voip.CallLauncher;
import org.normebex.ui.DialogsActivity;
import org.normebex.ui.ChatTabPage;

public class UserProfileActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    // Header Components
    private TextView titleView;
    private TextView subtitleView;
    private ActionBarMenuItem editButton;

    private LinearLayout headerLayout;

    private OptionsLayout optionsLayout;
    private TabsLayout tabsLayout;
    private StatusTextCell statusCell;

    // Action Buttons
    ProfileActionsView actionButtons;
    private ActionBarMenuItem actionBarItem;
    private ActionBarMenuItem callButton;
    private ActionBarMenuItem actionBar1;
    private ActionBarMenuItem cancelButton;

    // Avatar
    private AvatarDrawable avatarDrawable;
    AvatarImageView avatarImage;

    private ProfileStoriesView storiesView;

    FrameLayout avatarContainer;

    // Blur
    private eightbitlab.com.blurview.h_2 blurView;
    private eightbitlab.com.blurview.g_2 blurContainer;

    // Layout & List
    RecyclerListView listView;
    ProfileAdapter adapter;
    private ChatTabPage.ChatTabView bottomMenu;

    // State Flags
    boolean isPhotoReady;
    boolean isFullyLoaded;
    boolean actionBarExpanded;
    private boolean isAtBottom;
    private boolean isScrolling;
    boolean hasPendingUpdate;
    private boolean isInChatList;
    private boolean isBlocked;
    private boolean actionBarVisible = true;
    private boolean privateBanned;
    private boolean isCallEnabled = false;
    private boolean headerChanged;

    // Animation
    private float headerOffset;
    private float initialTranslationY;
    private float initialScale;
    private float headerTranslationY;
    private float velocity;
    private ValueAnimator expandAnimator;

    // Layout
    LinearLayoutManager layoutManager;
    private int headerMaxY;
    private int actionBarHeight2;
    private int bottomCount;
    private int membersCount;
    private int avatarRadius = AndroidUtilities.dp(7.0F);
    private int userId;
    int animationStyle;
    HashMap<Integer, Integer> indexByKey = new HashMap<>();
    final int actionBarHeight3;

    // Data
    private long dialogId;
    private TLRPC.User user;
    private TLRPC.EncryptedChat chatInfo;
    private AuthTypes.UserFull userFullInfo;
    private PhotoViewer.PhotoPlaceholder photoViewerListener;
    private GradientDrawable headerBackground;
    private Context context;

    private void applyTransition(float value) {
        int actionBarTop = ActionBar.getCurrentActionBarHeight() + (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0);

        // 1. Avatar radius transition
        float maxRadius = AndroidUtilities.dpf(50.0F);
        // Linear from a 50dp radius at value 0 to square corners at value 1.
        avatarImage.setRoundRadius((int) ((0.0F - maxRadius) * value + maxRadius));

        // 2. Header layout gravity
        if (value > 0.5f) {
            headerLayout.setGravity(Gravity.START);
        } else {
            headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // 3. Title size
        if (headerOffset < actionBarHeight3) {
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
        float startX = (AndroidUtilities.displayMetrics.widthPixels - headerWidth) / 2f;
        float endX = AndroidUtilities.dpf(20.0F) - headerLayout.getLeft();

        float centerY = actionBarTop + headerOffset;
        float contentHeight = headerLayout.getMeasuredHeight() + optionsLayout.getMeasuredHeight();
        float endY = centerY - contentHeight;

        // Control points of the quadratic curve
        float p1_x = (startX + endX) / 2f + padding;
        float p1_y = (headerTranslationY + endY) / 2f + padding;

        float t = value;
        float it = 1f - t;
        float t2 = t * t;
        float it2 = it * it;

        // Calculate final positions
        float finalX = it2 * startX + 2 * it * t * p1_x + t2 * endX;
        float finalY = it2 * headerTranslationY + 2 * it * t * p1_y + t2 * endY;

        AndroidUtilities.dpf(45.0F);
        AndroidUtilities.dpf(20.0F);
        headerLayout.getLeft();
        headerLayout.getMeasuredHeight();

        // Apply transformations
        headerLayout.setTranslationX(finalX);
        headerLayout.setTranslationY(finalY);

        // The options row follows just below the header. The 20dp gap closes to zero as value
        // reaches 1.
        optionsLayout.setTranslationY(headerLayout.getMeasuredHeight() + finalY +
                AndroidUtilities.lerp(AndroidUtilities.dp(20), 0, value));

        // Handle blur and background
        if (value == 1f) {
            ViewGroup.LayoutParams blurParams = blurView.getLayoutParams();
            // The blur is sized to cover both the header and the options row.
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
            // Alpha runs from 0 to 255 with value. It is only updated when the edit button exists.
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
        float scaleY = ((actionBarTop + headerOffset) / AndroidUtilities.dp(100) - initialScale) * value + initialScale;

        avatarContainer.setScaleX(scaleX);
        avatarContainer.setScaleY(scaleY);

        // At value 0 this reduces to initialTranslationY.
        avatarContainer.setTranslationY(((headerOffset + actionBarTop) / 2f - initialTranslationY + AndroidUtilities.dp(13) - initialTranslationY) * value + initialTranslationY);
    }

    private void hideSearchBar() {
        // If search bar was visible
        if (actionBar.getSearchBar() != null && actionBar.getSearchBar().getVisibility() == View.VISIBLE) {
            // Hide search bar
            actionBar.getSearchBar().setVisibility(View.GONE);
            // Hiding the search bar also clears its query.
            actionBar.getSearchBar().clearSearchText();

            // Show profile layout
            headerLayout.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    private void ellipsizeTitleEnd() {
        if (titleView != null && titleView != null) {
            if (titleView.getEllipsize() != TextUtils.TruncateAt.END) {
                titleView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    private void setupActionBar() {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setItemsColor(!hasLoadedUser() ? Theme.getColor("actionBarDefaultIcon") : Color.WHITE, false);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {

            @Override
            public void onItemClick(final int id) {
                if (getParentActivity() == null) return;

                if (id == -1) {
                    finishFragment();

                } else if (id == 5) {
                    // When this screen was reached from the chat list, going back returns there
                    // instead of stacking a second chat screen.
                    if (isInChatList) {
                        onBackPressed();
                    } else {
                        Bundle args = new Bundle();
                        args.putInt("user_id", userId);
                        // Falls back to the user id when no dialog id was given.
                        args.putLong("dialog_id", dialogId != 0 ? dialogId : userId);
                        args.putBoolean("privateBanned", privateBanned);
                        presentFragment(new FileLoadOperation(args));
                    }
                } else if (id == 6) {
                    shareProfile();
                } else if (id == 7) {
                    try {
                        long key;
                        if (chatInfo != null) {
                            // The cast binds before the shift, so the shift runs on a long; on an
                            // int, a shift by 32 would leave the id unchanged. The chat id lands
                            // in the upper 32 bits, e.g. id 3 gives 12884901888, which keeps it
                            // apart from plain user id keys.
                            key = (long) chatInfo.id << 32;
                        } else {
                            // A zero user id gives no target, so no shortcut is made.
                            if (userId == 0) {
                                return;
                            }
                            key = userId;
                        }

                        // An existing shortcut is not recreated. The user is told to delete it
                        // first.
                        if (AndroidUtilities.hasShortcut(currentAccount, key)) {
                            AndroidUtilities.handleExistingShortcut(currentAccount, getParentActivity(), key);
                            AndroidUtilities.showToast(LocaleController.getString("CreateSortcutHasExsitsPleaseDelete", R.string.CreateSortcutHasExsitsPleaseDelete));

                        } else {
                            openDialog(key);
                        }
                    } catch (Exception e) {
                        // Shortcut failures are only logged. The menu stays usable.
                        FileLog.e(e);
                    }

                } else if (id == 1) {
                    // Taps are ignored while the button is scaled down to a fifth or less, i.e.
                    // mostly hidden.
                    if (actionBarItem.getScaleX() <= .2) return;

                    sendFriendRequest();

                } else if (id == 3) {
                    // Same rule as above for the call button.
                    if (callButton.getScaleX() <= .2) return;

                    if (user != null) {
                        CallLauncher.startCall(UserProfileActivity.this, user);
                    }

                } else if (id == 4) {
                    openChat(false);

                } else if (id == 8) {
                    setupSearch();
                }
            }
        });

        updateSearchButtons(false);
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
        avatarContainer = new FrameLayout(context);
        avatarDrawable = new AvatarDrawable();
        avatarDrawable.setProfile(true);

        avatarImage = new AvatarImageView(context);
        avatarImage.setRoundRadius(AndroidUtilities.dp(50));

        frameLayout.addView(avatarContainer, LayoutHelper.createFrame(100, 100.0F, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0.0F, 0.0F, 0.0F, 0.0F));

        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasLoadedUser()) return;

                // Before full load, a tap scrolls the list to expand the header instead of opening
                // the viewer. If no offset is recorded for the top row's position, the tap falls
                // through and opens the photo.
                if (!isFullyLoaded) {
                    isScrolling = true;
                    isPhotoReady = true;

                    View top = listView.getChildAt(0);
                    if (top != null) {
                        RecyclerView.ViewHolder holder = listView.findContainingViewHolder(top);
                        if (holder != null) {
                            // indexByKey maps adapter positions to extra scroll offsets for that
                            // row.
                            Integer offset = indexByKey.get(holder.getAdapterPosition());
                            if (offset != null) {
                                listView.smoothScrollBy(0, -(listView.getPaddingTop() - top.getTop() - actionBar.getMeasuredHeight() + offset), CubicBezierInterpolator.DEFAULT);
                                return;
                            }
                        }
                    }
                }

                PhotoViewer.getInstance().setParentActivity(getParentActivity());
                PhotoViewer.getInstance().openPhoto(user.photo.photo_big, photoViewerListener);
            }
        });

        avatarContainer.addView(avatarImage, LayoutHelper.createFrame(-1, -1));

        storiesView = new ProfileStoriesView(context, currentAccount, userId, avatarContainer, avatarImage, null) {
            // Long press is left empty, so only taps act on the stories ring.
            @Override
            protected void onLongPress() {
            }

            @Override
            protected void onTap(StoryViewer.PlaceProvider provider) {
                long currentUserId = UserProfileActivity.this.userId;
                StoriesController storiesController = UserProfileActivity.this.getMessagesController().getStoriesController();

                // Stories known to the controller, including ones still uploading, take priority
                // over those carried in the full user info.
                if (storiesController.hasStories(currentUserId) || storiesController.hasUploadingStories(currentUserId) || storiesController.hasLoadedStories(currentUserId)) {
                    UserProfileActivity.this.getStoryViewer().openDialogStories(context, currentUserId, provider);
                } else {
                    AuthTypes.UserFull fullInfo = UserProfileActivity.this.userFullInfo;
                    // The full-info fallback never opens for the client's own user id.
                    boolean shouldShowStories = fullInfo != null && fullInfo.user_full.stories != null &&
                            !fullInfo.user_full.stories.stories.isEmpty() && UserProfileActivity.this.userId != UserProfileActivity.this.getUserConfig().getClientUserId();

                    if (shouldShowStories) {
                        UserProfileActivity.this.getStoryViewer().openStories(context, fullInfo.user_full.stories, provider);
                    }
                }
            }
        };

        updateStoriesHeader(false);
        TLStories.Types.PeerStories storyInfo = getMessagesController().getStoriesController().getStories(userId);
        storiesView.setStories(storyInfo);

        if (avatarImage != null) {
            avatarImage.setHasStories(isChatMuted());
        }

        actionButtons = new ProfileActionsView(context, userId, actionBar, listView, getResourceProvider());

        blurContainer = new eightbitlab.com.blurview.g_2(context);
        blurContainer.addView(actionButtons);
        frameLayout.addView(blurContainer);
    }

    private void createBottomMenu(FrameLayout frameLayout) {
        bottomMenu = new ChatTabPage.ChatTabView(context);

        if (bottomMenu.getMenuView() != null) {
            bottomMenu.getMenuView().setVisibility(View.VISIBLE);
        }

        bottomMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewGroup group = getCurrentTabView();
                // Selection actions apply only when the current tab is a chat page. Positions
                // above 3 do nothing.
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
        // The bottom menu is attached at the bottom edge and starts hidden.
        bottomMenu.setShowing(false);
    }

    private void setSelectedTab(int tab) {
        profileTabSelected = tab == 0;
    }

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
                // When the animation ends, the item selector becomes white at 0x40 alpha (about
                // 25%) when expanded, or the theme's selector color otherwise.
                actionBar.setItemsBackgroundColor(actionBarExpanded ? 0x40FFFFFF : Theme.getColor("avatar_actionBarSelectorBlue"), false);
            }
        });
    }

    private void showChatPicker() {
        DialogsActivity di = new DialogsActivity();

        Bundle bundle = new Bundle();
        bundle.putBoolean("ignoreAnonymousGroup", true);
        di.setArguments(bundle);

        di.setDelegate(new UserProfileCallback(this));

        presentFragment(di);
    }

    private void createListView(Context context, FrameLayout frameLayout) {
        listView = new RecyclerListView(context, null, null) {

            private VelocityTracker velocityTracker;

            @Override
            protected boolean allowSelectChild(View child) {
                // The tabs row is never drawn as selected.
                return child != tabsLayout;
            }

            @Override
            public boolean hasOverlappingRendering() {
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                int action = event.getAction();

                // Every touch event clears the pending-update flag.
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

                        // Units of 1000 give velocity in pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);
                        velocity = velocityTracker.getYVelocity(event.getPointerId(event.getActionIndex()));
                    }

                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if (velocityTracker != null) {
                        // The tracker is recycled on both up and cancel, so each gesture starts
                        // with a new one.
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }

                    // The at-bottom state is recorded only until the profile is fully loaded.
                    if (!isFullyLoaded) {
                        if (!listView.canScrollVertically(1)) {
                            isAtBottom = true;
                        } else {
                            isAtBottom = false;
                        }
                    }
                }

                boolean result = super.onTouchEvent(event);

                // After the gesture ends with the photo ready, the list snaps. When expanded, the
                // first row's top ends at list width minus the action bar top. When collapsed, it
                // returns to the actionBarHeight3 line.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if (isPhotoReady) {
                        View child = layoutManager.findViewByPosition(0);
                        if (child != null) {
                            if (actionBarExpanded) {
                                int actionBarTop = ActionBar.getCurrentActionBarHeight() + (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0);
                                int offset = child.getTop() - listView.getMeasuredWidth();

                                listView.smoothScrollBy(0, offset + actionBarTop, CubicBezierInterpolator.DEFAULT);
                            } else {
                                listView.smoothScrollBy(0, child.getTop() - actionBarHeight3, CubicBezierInterpolator.DEFAULT);
                            }
                        }
                    }
                }

                return result;
            }

            @Override
            protected void requestChildOnScreen(View child, View focused) {
                // No-op
            }
        };

        listView.setTag(6);
        listView.setVerticalScrollBarEnabled(false);
        // With no item or layout animations, row changes apply at once while the header moves.
        listView.setItemAnimator(null);
        listView.setLayoutAnimation(null);
        listView.setClipToPadding(false);

        // Layout manager
        layoutManager = new LinearLayoutManager(context) {
            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
                View child = layoutManager.findViewByPosition(0);

                // isScrolling is set by the avatar tap and skips this clamping, so that
                // programmatic smooth scroll runs its full distance.
                if (child != null && !isScrolling) {
                    // Distance left before the first row reaches the collapsed header line. dy is
                    // clamped against it so one scroll step cannot pass that line.
                    int top = child.getTop() - actionBarHeight3;

                    if (!isPhotoReady && top > dy) {
                        if (hasLoadedUser() && !isFullyLoaded) {
                            if (!AndroidUtilities.isTablet()) {
                                isPhotoReady = true;
                            }
                        }

                        dy = top;

                    } else if (isPhotoReady) {
                        if (dy < top) {
                            if (listView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING && !actionBarExpanded) {
                                // Halving gives drag resistance while the photo is being pulled
                                // open, e.g. dy 40 becomes 20. Integer division truncates toward
                                // zero, so -41 becomes -20.
                                dy /= 2;
                            }
                        } else {
                            // Once a step would reach the line, the photo-ready state ends and the
                            // step is cut to exactly the remaining distance.
                            isPhotoReady = false;
                            dy = top;
                        }
                    }
                }

                boolean top = layoutManager.findViewByPosition(bottomCount - 1) != null;

                // Block scrolling while the last row is not shown and the header is collapsed, unless dragging
                if ((!top && headerOffset <= 0) && listView.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {

                    dy = 0;
                }

                return super.scrollVerticallyBy(dy, recycler, state);
            }

            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }

        };
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        listView.setLayoutManager(layoutManager);
        frameLayout.addView(listView, LayoutHelper.createFrame(-1, -1, Gravity.TOP | Gravity.LEFT));

        listView.setAdapter(adapter = new ProfileAdapter(context));

        listView.setOnItemClickListener((view, position) -> {
            onRowClick(view, position);
        });

        listView.setOnItemLongClickListener(new RecyclerListView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(View view, int position) {
                // Only the username row and the headerMaxY row offer Copy. Every other row goes to
                // the call menu.
                if (position != membersCount && position != headerMaxY) {
                    return showCallMenu(position);
                }

                String text = "";

                if (position == membersCount) {
                    TLRPC.User cachedUser = getMessagesController().getUser(userId);
                    // Returning false leaves the long press unconsumed when there is no username.
                    if (cachedUser == null || cachedUser.username == null) {
                        return false;
                    }

                    text = "@" + cachedUser.username;

                } else if (position == headerMaxY) {
                    text = userFullInfo.userNameInfo.getPrefix() + userFullInfo.userNameInfo.getSuffix();
                }

                AlertDialog.Builder b = new AlertDialog.Builder(getParentActivity());
                final String finalText = text;

                b.setItems(new CharSequence[]{LocaleController.getString("Copy", R.string.Copy)},
                        (dialog, which) -> onItemClick(finalText, dialog, which));

                showDialog(b.create());
                return true;
            }

            private void onItemClick(final String text, DialogInterface dialog, int which) {
                // Only the first item, Copy, is handled.
                if (which != 0) {
                    return;
                }

                try {
                    ClipboardManager clipboard = (ClipboardManager) ApplicationLoader.applicationContext
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", text);
                    clipboard.setPrimaryClip(clip);

                    SnackView.Presenter.show(fragmentView,
                            LocaleController.getString("userNameCopied", R.string.userNameCopied),
                            SnackView.Type.COPY_TEXT);
                } catch (Exception e) {
                    // Clipboard failures are logged and no snack is shown.
                    FileLog.e(e);
                }
            }
        });
    }
}
