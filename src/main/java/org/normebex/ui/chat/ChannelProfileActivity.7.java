package org.normebex.ui.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.g0_2;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

import app.tato.messenger.core.R;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatHistoryState;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.query.MediaDataController3;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.ActionBarBackDrawable;
import org.normebex.ui.ActionBar.ActionBarMenuItem;
import org.normebex.ui.ActionBar.ActionBarPopupWindow;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.BottomSheet;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.CheckBoxCell;
import org.normebex.ui.ChatFragment;
import org.normebex.ui.ChatTabPage;
import org.normebex.ui.components.ActionBarBlurView;
import org.normebex.ui.components.ActivityResultHelper;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.Interpolators;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.SearchView;
import org.normebex.ui.components.SeekBarView;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.components.dialog.qrcodeDialog.QrCodeDialog;
import org.normebex.ui.moment.messenger.MomentController;

public class ChannelProfileActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, ChatFragment.ChatFragmentDelegate {

    private TLRPC.ChatInviteLink chatFull;
    private Point screenSize;
    boolean hasLoaded;
    boolean isTransitioning;
    private float animationProgress;
    int inviteType;

    private ActionBarPopupWindow popupWindow;
    private BottomSheet optionsDialog;

    float animationFraction;
    private int chatId;
    private TLRPC.TlPeer channelRequest;
    private TLRPC.ChatInfo chatInfo;

    private int pendingAction;

    private boolean[] loadingFlag = new boolean[1];

    boolean pullToHeader;

    private boolean historyLoaded = false;

    private ChatHistoryState[] historyStates = new ChatHistoryState[MediaDataController3.TYPES_COUNT];

    private boolean fromNearby;

    private ActivityResultHelper activityResultHandler;

    private FrameLayout emptyContainer;

    private LinearLayout headerLayout;

    private String chatTitle;
    ActionBarBlurView actionBarBlur;

    AvatarImageView avatarView;
    private LinearLayout actionsLayout2;

    private TextView titleView;

    private TextView subtitleView;

    RecyclerListView listView;
    g0_2 layoutManager;
    ChannelSelectionAdapter adapter;
    private ProfileContent profileContent;
    private ArrayList<Integer> filteredIndexes;
    HashMap<Integer, Integer> idMapping = new HashMap<>();
    private HashMap<Integer, TLRPC.ChatParticipant> participantMap = new HashMap<>();

    private BottomTabsLayout bottomView;

    private boolean menuOpen;
    private boolean searchActive;

    ActionBarMenuItem editItem;
    private ActionBarMenuItem cancelButton;

    private float[] alphaRange = {0, 1};
    private ActionsBar actionsBar;

    private ActionBarPopupWindow.ActionBarPopupWindowLayout popupLayout;

    boolean isCollapsed;
    private Rect hitRect = new Rect();
    float headerScale;

    private float avatarOffset;
    private float dragOffset;
    int collapseStage;
    private float scrollY;
    private long linkedChatId;

    private TLRPC.ChatFull chatFull3;
    private boolean allowAnimation = true;
    private TLRPC.Chat chat2;

    /**
     * Mute length in seconds. The default of 3600 is one hour, which matches the "1 Hour" the
     * value label shows before the bar is dragged.
     */
    private int muteDuration = 60 * 60;

    private ImageFilterView avatarImage;
    private float flingVelocity;
    private float headerHeight;
    private boolean isPhotoAnimating;

    final int animDistance = AndroidUtilities.dp(250);

    private class ProfilePagerAdapter extends PagerAdapter {

        public ProfilePagerAdapter() {

        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // instantiateItem returns the view itself, so the object passed back here is that same
            // view.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return childViews.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = childViews.get(position);
            // A View can have only one parent. Adding it while still attached elsewhere throws
            // IllegalStateException.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity match, because instantiateItem hands back the view as its key object.
            return (view == object);
        }

    }

    private void scrollToHeader(View v) {
        // Only an expanded header with a profile photo scrolls. Every other case opens the photo
        // viewer directly.
        if (!isCollapsed && hasProfilePhoto()) {
            isPhotoAnimating = true;
            pullToHeader = true;
            View view = listView.getChildAt(0);
            if (view != null) {
                RecyclerView.ViewHolder holder = listView.findContainingViewHolder(view);
                if (holder != null) {
                    Integer idx = idMapping.get(holder.getAdapterPosition());
                    if (idx != null) {
                        // Smooth-scrolls the list by an offset built from padding, the first
                        // child's top, the action bar height and the mapped value. Returning here
                        // means the photo viewer opens only when no mapping was found.
                        listView.smoothScrollBy(0, -(listView.getPaddingTop() - view.getTop() - actionBar.getMeasuredHeight() + idx), Interpolators.SMOOTH_SCROLL);
                        return;
                    }
                }
            }
        }
        showPhotoViewer();
    }

    private void showShareDialog() {
        // Restricted chats show no share dialog.
        if (chat2.restricted) {
            return;
        }

        new QrCodeDialog.Builder()
                .setFragment(this)
                .setId(chat2.id)
                .setTitle(chat2.title)
                .setType(1)
                .setMode(2)
                .setLink(getInviteLink())
                .build().show();
    }

    private void showClearHistoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        builder.setTitle(LocaleController.getString("AppName", R.string.AppName));

        builder.setMessage(LocaleController.getString("AreYouSureClearHistory", R.string.AreYouSureClearHistory));
        CheckBoxCell checkBoxCell = new CheckBoxCell(getContext());
        checkBoxCell.setPadding(0, 0, 0, AndroidUtilities.dp(20));
        checkBoxCell.setOnClickListener(v -> toggleChecked(checkBoxCell, v));

        // && binds tighter than ||, so a creator always qualifies. A non-creator also needs admin
        // status, non-null admin_rights and delete_messages.
        if (ChatUtils.isChannel(chat2) && (chat2.creator || ChatUtils.isAdmin(chat2) && chat2.admin_rights != null && chat2.admin_rights.delete_messages)) {
            checkBoxCell.setText(LocaleController.getString("ClearForAll", R.string.ClearForAll));
            builder.setView(checkBoxCell);
        }
        // The checkbox is passed even when it was never added to the dialog. In that case it stays
        // unchecked.
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), (dialogInterface, i) -> confirmClearHistory(checkBoxCell, dialogInterface, i));
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        showDialog(builder.create());
    }

    private boolean onHeaderLongClick(View v) {
        // Returning false leaves the long press unconsumed.
        showPhotoViewer();
        return false;
    }

    private void showCustomNotificationsDialog() {
        BottomSheet.AlertDialogBuilder builder = new BottomSheet.AlertDialogBuilder(getParentActivity(), false);
        optionsDialog = builder.create();
        optionsDialog.setDelegate(new BottomSheet.BottomSheetDelegate() {
            @Override
            public void onClosed() {
                // Cleared however the sheet closes, whether by Cancel, OK or outside dismissal.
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
                // The bar's mute state follows the result of muteDialog with the chosen duration
                // in seconds.
                actionsBar.setMuted(getNotificationsController().muteDialog(getDialogId(), muteDuration));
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
        linearLayout.addView(dividerv, LayoutHelper.createLinearWithMargins(ViewGroup.LayoutParams.MATCH_PARENT, 1, 0, 20, 0, 0));

        txt = new TextView(getParentActivity());
        txt.setSingleLine(false);
        txt.setText(LocaleController.getString("CustomizeDescription", R.string.CustomizeDescription));
        txt.setTextColor(Theme.getColor("key_group_tab_textNormal"));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        linearLayout.addView(txt, LayoutHelper.createLinearWithGravity(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 20, 30, 20, 0));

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
                    // Left half of the bar maps to 1–23 hours: (int)(progress * 46) + 1. For
                    // example, progress 0.25 gives 11 + 1 = 12 hours, which is 43200 seconds. Just
                    // below 0.5 it reaches 23.
                    int hours = (int) (progress * 23.0f * 2.0f) + 1;
                    valueText.setText(hours + " " + LocaleController.getString("Hour", R.string.Hour));
                    muteDuration = hours * 60 * 60;
                } else {
                    // Right half maps to 1–7 days: (int)((progress - 0.5) * 12) + 1. Progress 0.75
                    // gives 3 + 1 = 4 days, which is 345600 seconds. Progress 1.0 gives exactly 7.
                    int days = (int) ((progress - 0.5f) * 6.0f * 2.0f) + 1;
                    valueText.setText(days + " " + LocaleController.getString("Day", R.string.Day));
                    muteDuration = days * 24 * 60 * 60;
                }
            }
        });
        linearLayout.addView(sbv, LayoutHelper.createLinearWithMargins(ViewGroup.LayoutParams.MATCH_PARENT, 50,
                20, 20, 20, 0));
        linearLayout.addView(valueText, LayoutHelper.createLinearWithGravity(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 15, 0, 10));

        builder.setCustomView(linearLayout);
        optionsDialog.show();
    }

    private void onOpenLinkClick(View v) {
        openInviteLink();
    }

    private void buildMenuItems(ActionsBar.ActionButton btn) {
        popupLayout.removeInnerViews();

        if (popupLayout.getSwipeBack() != null) {
            popupLayout.getSwipeBack().closeForeground();
        }

        // Reset before the menu is rebuilt and shown again.
        menuOpen = false;

        ArrayList<Integer> menuItems = actionsBar.getVisibleActionIds();

        for (Integer m : menuItems) {
            // Id 6 never gets a popup row. Id 14 is drawn as an 8dp separator instead of an item.
            if (m == 6) {
                continue;
            }
            if (m == 14) {
                FrameLayout separator = new FrameLayout(getContext());
                separator.setBackgroundColor(Theme.getColor(Theme.key_popupMenuSeparator));
                popupLayout.addMenuView(separator, LayoutHelper.createLinear(-1, 8));
                continue;
            }

            // Only the last entry gets no divider. indexOf finds the first match, so an id listed
            // twice gets a divider on every occurrence.
            boolean addDivider = menuItems.indexOf(m) != menuItems.size() - 1;
            addMenuItem(m, addDivider);
        }

        showPopupMenu(btn);
    }

    private void openInviteLink() {
        MomentController.getInstance().openLink(chatTitle);
    }

    private void onAnimationUpdate(ValueAnimator a) {
        animationFraction = a.getAnimatedFraction();
        // With alphaRange {0, 1} the lerp returns the fraction unchanged, e.g. 0.3 stays 0.3.
        float value = AndroidUtilities.lerp(alphaRange, animationFraction);
        applyCollapseProgress(value);
    }

    private void startSearch() {
        if (actionBar.getSearchView() == null) {
            actionBar.addSearchView(LocaleController.getString("", R.string.Search), new SearchView.SearchCallback() {

                @Override
                public void onTextChanged(String text) {
                    setGroupSubtitle(text);
                }

                @Override
                public void onSearchCollapse() {
                    ChannelProfileActivity.this.onGroupStarted();
                    restoreTitleViews();
                }

                @Override
                public void onSearchExpand() {
                    ChannelProfileActivity.this.onGroupStopped();
                }
            });
        } else {
            actionBar.getSearchView().setVisibility(View.VISIBLE);
            actionBar.getSearchView().clearQuery();
        }
        // Runs on both paths, whether the search view was just created or reused.
        onGroupResumed();
        subtitleView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);

        actionBar.getSearchView().requestInputFocus();
    }

    public void setSelectionMode(boolean value) {
        searchActive = value;
        if (editItem != null) {
            if (searchActive) {
                if (cancelButton == null) {
                    cancelButton = actionBar.createMenu().addItem(1, LocaleController.getString("Cancel", R.string.Cancel));
                    TextView fieldText = cancelButton.getTextView();
                    // -1 is opaque white (0xFFFFFFFF) in ARGB. It is used when a profile photo
                    // sits behind the bar.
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

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        // Results are dropped when no chat id was set.
        if (chatId != 0) {
            activityResultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onBackPressed() {
        ViewGroup child = getCurrentTabView();
        if (child instanceof ChatTabPage) {
            if (searchActive) {
                setSelectionMode(false);
            }
            ChatTabPage sharedPageView = (ChatTabPage) child;
            // When the tab page consumes back, false is returned and super is never called.
            if (sharedPageView.handleBackPress()) {
                return false;
            }
        }
        return super.onBackPressed();
    }

    public long getDialogId() {
        // Chats use the negated id as dialog id, e.g. chatId 123 gives -123.
        return -chatId;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateDisplaySize();
        if (isCollapsed && isTransitioning) {
            View view = layoutManager.findViewByPosition(0);
            if (view != null) {
                // Scrolls so that the first item's top lands at animDistance.
                listView.scrollBy(0, view.getTop() - animDistance);
            }
        }
        if (isCollapsed) {
            applyTitleEllipsis();
        }
        // Only for a chat without a username and invite type 2 is the empty view's margin
        // recomputed.
        if (TextUtils.isEmpty(chat2.username) && inviteType == 2) {
            if (emptyContainer.getVisibility() == View.VISIBLE) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) emptyContainer.getLayoutParams();
                lp.topMargin = isCollapsed ? 800 : AndroidUtilities.dp(400);
                emptyContainer.setLayoutParams(lp);
            }
        }
        if (bottomView != null) {
            bottomView.setExpanded(!isCollapsed);
        }
        // Any open popup or bottom sheet is dismissed on every configuration change.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (optionsDialog != null) {
            optionsDialog.dismiss();
        }
        // Redraw is scheduled 100 ms later, after this callback has returned.
        fragmentView.postDelayed(() -> scheduleUpdateOnDraw(), 100);
    }

    @Override
    protected AnimatorSet createTransitionAnimator(final boolean open, final Runnable callback) {
        // Returns null unless a collapse stage is set, animation is allowed and no transition is
        // already running. Null means no custom animator is supplied.
        if (collapseStage != 0 && allowAnimation && !isTransitioning) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(collapseStage == 2 ? 250 : 180);
            // The hardware layer is held only for the duration of the transition. The end listener
            // sets it back to LAYER_TYPE_NONE.
            listView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            actionBar.createMenu().prepareForTransition(10);
            if (open) {
                if (collapseStage != 2) {
                    // The header starts at animDistance (250dp) for stage 1. Stage 2 keeps its
                    // current headerScale.
                    headerScale = (float) animDistance;
                }
                setAnimationProgress(0);
                ArrayList<Animator> animators = new ArrayList<>();
                // ObjectAnimator finds the "animationProgress" property by reflection through
                // setAnimationProgress, so renaming that setter silently stops this animation.
                animators.add(ObjectAnimator.ofFloat(ChannelProfileActivity.this, "animationProgress", 0, 1f));
                if (collapseStage == 2) {
                    // White at alpha 0x40, about 25% opacity.
                    actionBar.setItemsColor(0x40FFFFFF, false);
                }
                // The alpha animators below are given only an end value and start from the current
                // alpha, so alpha must be set to 0 first for the fade-in to run from 0 to 1.
                headerLayout.setAlpha(0f);
                actionsLayout2.setAlpha(0f);
                animators.add(ObjectAnimator.ofFloat(headerLayout, View.ALPHA, 1f));
                animators.add(ObjectAnimator.ofFloat(actionsLayout2, View.ALPHA, 1f));
                animatorSet.playTogether(animators);
            } else {
                // Closing starts from the measured header height rather than animDistance.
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
                    if (collapseStage == 2) {
                        // Stage 2 is used for a single transition. Dropping to 1 makes later
                        // transitions take the 180 ms decelerate path instead of the 250 ms one.
                        collapseStage = 1;
                        avatarView.setProgress(1f);
                        avatarView.setVisibility(View.GONE);
                        actionBarBlur.reset();
                        actionBarBlur.setVisibility(View.VISIBLE);
                    }
                }
            });
            animatorSet.setInterpolator(collapseStage == 2 ? Interpolators.TRANSITION : new DecelerateInterpolator());

            // The set is returned at once but started 50 ms later on the UI thread. Callers get it
            // before it is running.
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
    protected void onDialogDismiss(Dialog dialog) {
        if (listView != null) {
            listView.invalidateViews();
        }
    }

    public Point getScreenSize() {
        return screenSize;
    }

    @Override
    public boolean onFragmentCreate() {
        // A missing or zero chat_id aborts creation.
        chatId = arguments.getInt("chat_id", 0);
        fromNearby = arguments.getBoolean("fromNearby", false);
        if (chatId == 0) {
            return false;
        }

        for (int i = 0; i < historyStates.length; i++) {
            historyStates[i] = new ChatHistoryState(-chatId);
            // chatId is non-zero past the guard above, so -chatId is never 0 here and maxIds[0]
            // always starts at Integer.MAX_VALUE.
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
            // semaphore. loadChat must release it on every path, or this acquire never returns. If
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
                // Falls back to the chat carried by the invite link object when storage had none.
                // If that is also null, the fragment refuses to open.
                chat2 = chatFull != null ? chatFull.chat : null;
            }
            if (chat2 == null) {
                return false;
            }
            getMessagesController().putChat(chat2, true);
        }
        this.hasLoaded = hasProfilePhoto();
        if (chat2.megagroup) {
            // Only megagroups load participants. Other chats clear the map to null, so readers of
            // participantMap must handle null.
            loadParticipants(true, true);
        } else {
            participantMap = null;
        }
        // Registered before loadFullChat is requested below.
        getNotificationCenter().addObserver(this, NotificationCenter.chatInfoDidLoad);
        filteredIndexes = new ArrayList<>();
        updateParticipantList();
        activityResultHandler = new ActivityResultHelper();
        activityResultHandler.delegate = (dialogId, topicId, settings) -> ChannelProfileActivity.this.onNotifySettingsChanged(dialogId, topicId, settings);
        activityResultHandler.parentFragment = this;
        getMessagesController().loadFullChat(chatId, classGuid, true);
        channelRequest = new TLRPC.InputChannel2();
        channelRequest.channel_id = chatId;
        // Dialogs are loaded only when both the main and folder lists are empty.
        if (getMessagesController().dialogs.size() == 0 && getMessagesController().folderDialogs.size() == 0) {
            getMessagesController().loadDialogs(1, true);
        }
        historyLoaded = getMessagesController().checkChannelLoaded(channelRequest, null);
        getMessagesController().loadChannelAdmins(chatId);
        // Media counts are requested only for positive ids, keyed by the negative dialog id.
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
        computeRows();
        return true;
    }

    @Override
    protected ActionBar createActionBar(Context context) {
        ActionBar actionBar = new ActionBar(context) {

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                // Touches inside the avatar's bounds are left unhandled by the action bar, so it
                // does not claim them.
                avatarView.getHitRect(hitRect);
                if (hitRect.contains((int) ev.getX(), (int) ev.getY())) {
                    return false;
                }
                return super.onTouchEvent(ev);
            }
        };
        actionBar.setBackgroundColor(0);
        boolean isChannel = ChatUtils.isChannelDialog(chatId, currentAccount) && !chat2.megagroup;
        // Plain channels (not megagroups) all use the color for id 5. Other chats get a color
        // derived from chatId.
        actionBar.setItemsColor(AvatarDrawable.getColorForId(isChannel ? 5 : chatId), false);
        actionBar.setBackButtonDrawable(new ActionBarBackDrawable(false));
        actionBar.setOccupyStatusBar(false);
        actionBar.setCastShadows(false);
        actionBar.setClipContent(true);
        actionBar.setAllowOverlayTitle(!AndroidUtilities.isTablet());
        return actionBar;
    }

}
