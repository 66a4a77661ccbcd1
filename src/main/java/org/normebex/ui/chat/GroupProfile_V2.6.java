package org.normebex.ui.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;
import app.messenger.client.res.R;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.UserObjectUtils;
import org.normebex.messenger.video.Interpolators;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.ListUtils;
import org.normebex.ui.ChatFragment;
import org.normebex.ui.ChatTabPage;
import org.normebex.ui.PhotoViewer;
import org.normebex.ui.components.ActionBarHelper;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.common.RecyclerListView;

public class GroupProfile_V2 extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, ChatFragment.ChatFragmentDelegate {

    private TextView titleView;
    private ImageView copyImage;
    private int backgroundState;
    private TextView subtitleView;
    private TextView statusView;
    boolean isAnimating;
    private LinearLayout headerLayout;
    private eightbitlab.com.blurview.h_2 blurView;
    private GroupTabsView actionLayout;
    private LinearLayout actionsLayout;
    ActionBarHelper actionBarHelper;
    private MembersLayout membersView;
    float animationStartValue;
    private ArrayList<Integer> memberIndices;
    int lastSelectedAction;
    private boolean scrolling;
    private Drawable iconDrawable;
    private LinearLayout buttonsLayout;
    private DividerView dividerView;
    private int lastPosition;
    private boolean editMode;
    private long dialogId;
    boolean hasLoaded;
    private float yOffset;
    private TLRPC.Chat chat;
    private boolean canEditGroup;
    boolean animateLayout;
    int animationMode;
    private float animationProgress;
    private float flingVelocity;
    private ValueAnimator animator;
    float expandProgress;
    private HeaderFrameLayout headerFrame;
    private int id;
    Context context;
    private float avatarY;
    boolean forceScroll;
    private float scrollY;
    private float avatarScaleMin;
    RecyclerListView listView;
    private float avatarX;
    AvatarImageView avatarView;
    private float cachedHeight;
    boolean animating;
    private ImageFilterView avatarView2;
    private TLRPC.ChatFull chatFull3;
    private LinearLayout avatarBlock;
    private boolean allowAnimation = true;
    private ArrayList<ViewGroup> pageViews = new ArrayList<>();
    private TextPaint textPaint = new TextPaint();
    private float[] alphaRange = {0.0F, 1.0F};
    private boolean needsMeasure = true;

    private void updateProfileLayout() {

        int statusBarOffset = actionBar.occupiesStatusBar() ? AndroidUtilities.statusBarHeight : 0;
        int bah = ActionBar.getCurrentActionBarHeight() + statusBarOffset;
        // The margin is skipped during the layout animation, and layout params are set only on a
        // change to avoid extra layout passes.
        if (listView != null && !animateLayout) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
            if (params.topMargin != bah) {
                params.topMargin = bah;
                listView.setLayoutParams(params);
            }
        }
        if (needsMeasure) {
            // Measures with UNSPECIFIED specs so the header reports its natural size, which the
            // translations below depend on.
            headerLayout.measure(0, 0);
            needsMeasure = false;
        }

        // The list margin above is still applied before the avatar view exists.
        if (avatarView == null) {
            return;
        }

        // This is the collapse fraction, capped at 1. For example, scrollY 120 with a header
        // height of 240 gives 0.5.
        float progressFractionProfile = Math.min(1f, scrollY / getHeaderHeight2());

        listView.setTopGlowOffset((int) scrollY);
        // Overscroll is switched off only while scrollY sits between the header height and the
        // list width minus the bar height.
        listView.setOverScrollMode(scrollY > getHeaderHeight2() && scrollY < listView.getMeasuredWidth() - bah ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);

        float badgeOffset;
        if (ChatUtils.hasSpecialBadge(chat)) {
            badgeOffset = AndroidUtilities.dp(25);
        } else {
            badgeOffset = 0;
        }

        float offsetTop = actionBar.occupiesStatusBar() ? AndroidUtilities.statusBarHeight : 0;
        offsetTop += (ActionBar.getCurrentActionBarHeight() - AndroidUtilities.dp(20)) * progressFractionProfile;

        float minOffsetY = -getHeaderHeight2() + badgeOffset;
        // Moves the avatar from -header + badge + status bar at fraction 0 to badge + status bar +
        // action bar - 20dp at fraction 1.
        avatarY = (badgeOffset - minOffsetY) * progressFractionProfile + minOffsetY + offsetTop;
        float minY = AndroidUtilities.dp(4) + AndroidUtilities.statusBarHeight;
        int barHeight = actionBar.getBarHeight();

        // Runs from minY at fraction 0 to 85dp + bar height + badge at fraction 1.
        cachedHeight = (AndroidUtilities.dp(85) + barHeight + badgeOffset - minY) * progressFractionProfile + minY;

        float value;
        if (animateLayout) {
            value = animationStartValue;
        } else {
            value = scrollY;
        }

        if (value > getHeaderHeight2() || animating) {
            // This is the overscroll past the header as a fraction of the remaining room, clamped
            // to [0, 1]. For example, value 400, header 300, list width 1080 and bah 180 give 100
            // / 600, about 0.17.
            yOffset = Math.max(0f, Math.min(1f, (value - getHeaderHeight2()) / (listView.getMeasuredWidth() - bah - getHeaderHeight2())));
            // The scale grows from 1 at yOffset 0 to about 1.119 at yOffset 0.1 and stays there,
            // which is the same threshold the collapse test below uses.
            avatarScaleMin = Math.min(1f, yOffset * 10f) * 0.11904764f + 1f;

            // Past the header, the header block follows the extra scroll 1:1.
            cachedHeight = value - getHeaderHeight2() + cachedHeight;

            // animation speed factor from the fling velocity, clamped between 1100dp and 2000dp
            float velocityAmp = Math.min(AndroidUtilities.dpf(2000), Math.max(AndroidUtilities.dpf(1100), Math.abs(flingVelocity)))
                    / AndroidUtilities.dpf(1100);

            // Written as a negation so that a NaN yOffset also takes this collapse path.
            // Collapsing needs the user not to be scrolling and yOffset under 0.1; every other
            // case runs the expand branch below.
            if (!scrolling && !(yOffset >= 0.1f)) {
                if (animating) {
                    animating = false;
                    isAnimating = false;
                    animator.cancel();
                    // The new range starts from alphaRange at expandProgress, and the duration
                    // scales with that start. For example, with start 0.5 and velocityAmp 1 the
                    // reverse runs 0.5 * 250 / 1 = 125 ms.
                    float start = AndroidUtilities.lerp(alphaRange, expandProgress);
                    alphaRange[0] = start;
                    alphaRange[1] = 0;
                    // A forced scroll collapses instantly.
                    if (!forceScroll)
                        animator.setDuration((long) (start * 250f / velocityAmp));
                    else animator.setDuration(0);
                    // The current header image is copied into avatarView as a placeholder before
                    // actionBarHelper is hidden, so the collapsing avatar does not start blank.
                    BackupImageView headerImageView = actionBarHelper.getCurrentItemView();
                    if (headerImageView != null)
                        avatarView.setPlaceholder(headerImageView.getImageReceiver().getDrawable());
                    avatarView.setProgress(1);
                    avatarView.setVisibility(View.VISIBLE);
                    actionBarHelper.setVisibility(View.GONE);
                    animator.start();
                }
                // While the animator runs, these translations and scales are left to it.
                if (animator == null || !animator.isRunning()) {
                    float x = avatarX = (AndroidUtilities.displayMetrics.widthPixels - headerLayout.getMeasuredWidth()) / 2f;
                    headerLayout.setTranslationX(x);
                    avatarView.setScaleX(avatarScaleMin);
                    avatarView.setScaleY(avatarScaleMin);
                    headerLayout.setTranslationY(cachedHeight);

                    actionLayout.setTranslationY(cachedHeight + headerLayout.getMeasuredHeight());
                    avatarView.setTranslationY(avatarY);

                    avatarView2.setTranslationX(AndroidUtilities.dp(34));
                    avatarView2.setTranslationY(avatarY + AndroidUtilities.dp(68));
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) avatarView.getLayoutParams();
                    // The params are reassigned only when the size differs, so each scroll frame
                    // does not request a layout.
                    if (layoutParams.width != AndroidUtilities.dp(100) || layoutParams.height != AndroidUtilities.dp(100)) {
                        layoutParams.width = AndroidUtilities.dp(100);
                        layoutParams.height = AndroidUtilities.dp(100);
                        avatarView.setLayoutParams(layoutParams);
                    }
                }
            } else {
                if (!animating) {
                    animating = true;
                    animator.cancel();
                    float start = AndroidUtilities.lerp(alphaRange, expandProgress);
                    alphaRange[0] = start;
                    alphaRange[1] = 1;
                    // The duration scales with the distance left to 1. For example, with start 0.2
                    // and a 1500dp fling (velocityAmp about 1.36) it is 0.8 * 250 / 1.36, about
                    // 147 ms.
                    animator.setDuration((long) ((1f - start) * 250f / velocityAmp));
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The listener removes itself so it fires once per expand. Each later
                            // expand adds a fresh one, so without this the end actions would pile
                            // up.
                            animator.removeListener(this);
                            avatarView.reset();
                            avatarView.setVisibility(View.GONE);
                            actionBarHelper.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            avatarView.setImage(actionBarHelper.getImageLocation(0), null, avatarView.getImageReceiver().getDrawable());
                            actionBarHelper.resetAnimation();
                        }
                    });
                    animator.start();
                }

                ViewGroup.LayoutParams layoutParams = actionBarHelper.getLayoutParams();
                int width = listView.getMeasuredWidth();
                float bottom = value + bah;
                int height = (int) bottom;
                // The height is truncated to int, and requestLayout runs only when width or height
                // actually changed.
                if (layoutParams.width != width || layoutParams.height != height) {
                    layoutParams.width = width;
                    layoutParams.height = height;
                    actionBarHelper.requestLayout();
                }
                if (!animator.isRunning()) {
                    // This is non-zero only during the mode 2 layout animation. For example,
                    // progress 0.4 gives -(0.6 * 50dp) = -30dp.
                    float arrowTranslation = -(1f - animationProgress) * AndroidUtilities.dp(animateLayout && animationMode == 2 ? 50 : 0);
                    titleView.setTextSize(16);
                    subtitleView.setTextSize(14);
                    statusView.setTextSize(14);
                    // The text sizes just changed, so the header is measured again on the next
                    // call.
                    needsMeasure = true;
                    titleView.setTextColor(0xffffffff);
                    copyImage.setColorFilter(0xffffffff);
                    subtitleView.setTextColor(0xffffffff);
                    statusView.setTextColor(0xffffffff);
                    actionLayout.setColors(0x29000000, 0xffffffff);
                    headerLayout.setGravity(Gravity.START);
                    // Subtracts the header's layout left so that its left edge lands 20dp from the
                    // screen edge.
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
                    actionLayout.setTranslationY(bottom - getHeaderHeight());
                    actionBar.setBackground(getTopGradient());
                    iconDrawable.setColorFilter(new PorterDuffColorFilter(Theme.getColor(Theme.key_profile_accent), PorterDuff.Mode.MULTIPLY));

                }
                // fully expanded: open the chat photo in the photo viewer
                if (scrollY >= AndroidUtilities.displayMetrics.widthPixels && !PhotoViewer.getInstance().isVisible() && isAnimating) {
                    // Clearing isAnimating stops the viewer from being reopened on every following
                    // scroll frame.
                    isAnimating = false;
                    PhotoViewer.getInstance().setParentActivity(getParentActivity());
                    PhotoViewer.getInstance().openPhoto(chat.photo.photo_big, photoViewerProvider);
                }
            }
        }

        if (animateLayout && animationMode == 2) {
            float statusOffset = actionBar.occupiesStatusBar() ? AndroidUtilities.statusBarHeight : 0;
            float start = ActionBar.getCurrentActionBarHeight() / 2f + statusOffset - AndroidUtilities.density * 21f;
            float val = actionBar.getTranslationY() + start;

            headerLayout.setTranslationX(0);
            headerLayout.setTranslationY((float) Math.floor(val) + AndroidUtilities.dp(1.3f));
            // The scale goes from 1 at progress 0 to about 2.43 at progress 1.
            avatarScaleMin = animationProgress * 1.4285715f + 1f;
            float radius = AndroidUtilities.dpf(50);
            avatarView.setRoundRadius((int) androidx.appcompat.graphics.drawable.d_2.a(0f, radius, animationProgress, radius));
            float ceilVal = (float) Math.ceil(val);
            // The translation moves from ceilVal at progress 0 to 0 at progress 1.
            avatarView.setTranslationY((0f - ceilVal) * animationProgress + ceilVal);
            avatarView.setScaleX(avatarScaleMin);
            avatarView.setScaleY(avatarScaleMin);
            // The back icon blends from the theme icon color toward white as progress rises.
            actionBar.setBackButtonImage(ColorUtils.blendARGB(Theme.getColor("actionBarDefaultIcon"), 0xffffffff, animationProgress), false);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) avatarView.getLayoutParams();
            float size = AndroidUtilities.dpf(100);
            layoutParams.width = layoutParams.height = (int) androidx.appcompat.graphics.drawable.d_2.a((scrollY + bah) / avatarScaleMin, size, animationProgress, size);
            avatarView.requestLayout();
        } else if (scrollY <= getHeaderHeight2()) {

            avatarScaleMin = Interpolators.interpolate(getHeaderHeight2() - scrollY, getHeaderHeight2(), 0.5f, 1f);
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
            // Hidden below a fraction of 0.5, then shown with alpha equal to the fraction, so it
            // appears at half opacity.
            avatarView2.setAlpha(progressFractionProfile < 0.5f ? 0.0f : progressFractionProfile);
            buttonsLayout.setAlpha(progressFractionProfile);
            actionsLayout.setAlpha(progressFractionProfile);
            if (hasChat()) {
                // The alpha runs from 0 at fraction 0.5 to 1 at fraction 1. Below 0.5 the value is
                // negative, but the view is GONE there.
                actionLayout.setAlpha(2f * progressFractionProfile - 1f);
                if (progressFractionProfile < 0.5f) {
                    actionLayout.setVisibility(View.GONE);
                } else {
                    actionLayout.setVisibility(View.VISIBLE);
                }
            } else {
                actionLayout.setVisibility(View.GONE);
            }
            // The title text grows from 16sp when expanded to 20sp when fully collapsed.
            titleView.setTextSize(16 + 4 * progressFractionProfile);
            needsMeasure = true;

            if (progressFractionProfile < 0.5) {
                copyImage.setVisibility(View.GONE);
            } else {
                copyImage.setVisibility(View.VISIBLE);
            }

            avatarX = (AndroidUtilities.displayMetrics.widthPixels - headerLayout.getMeasuredWidth()) / 2f;

            if (animator == null || !animator.isRunning()) {
                headerLayout.setTranslationX(avatarX);
                headerLayout.setTranslationY(cachedHeight);
                actionLayout.setTranslationY(cachedHeight + headerLayout.getMeasuredHeight());
            }
        }
    }

    private FrameLayout createInfoLabel(int type, String label) {
        // -1 means the label has no icon.
        return createLabelView(type, label, -1);
    }

    /**
     * Invites are allowed only in a megagroup channel where the user is creator or has admin
     * rights, and only while the participant count is below maxMegagroupCount.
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
     * Unknown types keep the default colors, which equal those of type 1. An icon of -1 means no
     * icon.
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
            // setCompoundDrawables draws using the drawable's own bounds, so they must be set
            // first.
            drawable.setBounds(0, 0, AndroidUtilities.dp(12), AndroidUtilities.dp(12));
            labelView.setCompoundDrawables(drawable, null, null, null);
            labelView.setCompoundDrawablePadding(AndroidUtilities.dp(4));
        }
        rowLayout.addView(labelView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));

        return rowLayout;
    }

    private boolean onParticipantLongClick(View view, int row) {
        if (getParentActivity() == null) {
            return false;
        }

        TLRPC.ChatParticipant2 part;
        TLRPC.ChannelParticipant channelParticipant = null;
        // When memberIndices is non-empty it maps a list row to a participant index. An index or
        // row out of range yields null.
        if (!memberIndices.isEmpty()) {
            Integer index = memberIndices.get(row);
            part = index >= 0 && index < chatFull3.participants.participants.size()
                    ? chatFull3.participants.participants.get(index) : null;
        } else if (row >= 0 && row < chatFull3.participants.participants.size()) {
            part = chatFull3.participants.participants.get(row);
        } else {
            part = null;
        }

        boolean canEdit = false;
        int userId = part.user_id;
        // No menu is offered for the current user's own row.
        if (userId == UserConfig.getClientUserId()) {
            return false;
        }

        TLRPC.User user = getMessagesController().getUser(userId);
        if (user != null && user.self) {
            return false;
        }

        if (ChatUtils.isChannel(chat)) {
            // For channels the participant is expected to be a ChatParticipantChannel.
            channelParticipant = ((TLRPC.ChatParticipantChannel) part).channelParticipant;
            // A non-creator can act on a normal or other participant only when can_edit is set.
            // Every other participant type is editable.
            if (!chat.creator && (channelParticipant instanceof TLRPC.ChannelParticipantNormal || channelParticipant instanceof TLRPC.ChannelParticipantOther) && !channelParticipant.can_edit) {
                canEdit = false;
            } else {
                canEdit = true;
            }
        }

        boolean hasMutePhoto = ChatUtils.isSelfParticipant(channelParticipant) && userId == UserConfig.getClientUserId();

        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        ArrayList<String> actions = new ArrayList<>();
        ArrayList<Integer> actionIds = new ArrayList<>();
        // Action ids are 0 for set as admin, 1 for kick from supergroup and 2 for kick from group.
        // A creator with delete rights gets only the kick entry.
        if (chat.megagroup) {
            if (ChatUtils.canDeleteMembers(chat) && chat.creator) {
                ListUtils.addItem("KickFromGroup", R.string.KickFromGroup, actions, 2, actionIds);
            } else {
                if (ChatUtils.canPromoteMember(chat) && canEdit) {
                    ListUtils.addItem("SetAsAdmin", R.string.SetAsAdmin, actions, 0, actionIds);
                }
                if (!chat.creator || userId != UserConfig.getClientUserId()) {
                    if (ChatUtils.canKickFromSupergroup(chat) && canEdit) {
                        // Bots get no kick entries.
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

        // Returning false when there are no actions lets the long press go unhandled.
        if (actions.isEmpty()) {
            return false;
        }

        // part and channelParticipant are reassigned above, so final copies are needed for the
        // lambda to capture them.
        int finalUserId = userId;
        TLRPC.ChatParticipant2 finalPart = part;
        TLRPC.ChannelParticipant finalChannelParticipant = channelParticipant;
        boolean finalHasMutePhoto = hasMutePhoto;
        builder.setItems(actions.toArray(new CharSequence[actions.size()]), (dialog, itemPosition) -> showMemberActions(actionIds, finalUserId, finalPart, finalChannelParticipant, finalHasMutePhoto, dialog, itemPosition));
        builder.setCancelable(true);
        builder.create().show();
        return true;
    }

    final boolean hasPhoto() {
        // A chat counts as having a photo only when the big photo location is present.
        return chat != null && chat.photo != null && chat.photo.photo_big != null;
    }

    /**
     * Only tabs that are ChatTabPage receive start, stop, destroy and text calls. Other tab views
     * are ignored.
     */
    private void notifyChildStart() {
        ViewGroup current = getSelectedTabView();
        if (current instanceof ChatTabPage) {
            ((ChatTabPage) current).onStart();
        }
    }

    private void notifyChildStop() {
        ViewGroup current = getSelectedTabView();
        if (current instanceof ChatTabPage) {
            ((ChatTabPage) current).onStop();
        }
    }

    private void hideSearchBar() {
        // Acts only when the search field is visible, and brings back the header and title that
        // the search hid.
        if (actionBar.getSearchField() != null && actionBar.getSearchField().getVisibility() == View.VISIBLE) {
            actionBar.getSearchField().setVisibility(View.GONE);
            actionBar.getSearchField().clearSearch();
            headerLayout.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    private void notifyChildDestroy() {
        ViewGroup current = getSelectedTabView();
        if (current instanceof ChatTabPage) {
            ((ChatTabPage) current).onDestroy();
        }
    }

    private void setupActionBar() {

        updateSearchButton(false);

        // The back icon is white over a chat photo and the theme icon color otherwise.
        actionBar.setBackButtonImage(
                !hasPhoto() ? Theme.getColor("actionBarDefaultIcon") : 0xffffffff,
                false);

        actionBar.setActionBarMenuOnItemClickListener(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(final int id) {
                // Id -1 is back. Id 1 saves while in edit mode and otherwise opens the chat. Id 2
                // enters edit mode.
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) { // message
                    if (editMode)
                        saveEditedChat();
                    else openChatFragment();
                } else if (id == 2) {
                    enterEditMode();
                }
            }
        });

    }

    private void notifyChildText(String str) {
        ViewGroup current = getSelectedTabView();
        if (current instanceof ChatTabPage) {
            ((ChatTabPage) current).setText(str);
        }
    }

}
