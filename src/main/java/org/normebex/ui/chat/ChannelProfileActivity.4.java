package org.normebex.ui.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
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
import java.util.HashMap;
import app.tato.client.main.R;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.UserObjectUtils;
import org.normebex.messenger.video.Interpolation;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.ListUtils;
import org.normebex.ui.ChatFragment;
import org.normebex.ui.ChatTabPage;
import org.normebex.ui.PhotoViewer;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.ImageGalleryView;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.common.RecyclerListView;

public class ChannelProfileActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, ChatFragment.ChatFragmentDelegate {

    private ImageFilterView avatarImage;
    private LinearLayout actionsView;
    private ActionsBar headerView;

    private float photoTranslationX;
    private float avatarOffset;

    boolean hasLoaded;

    private HashMap<Integer, TLRPC.ChatParticipant> participantMap = new HashMap<>();

    private int chatId;
    private long dialogId;

    private boolean needsRefresh = true;
    private boolean firstLoad = true;

    private ArrayList<Integer> filteredIndexes;
    private ArrayList<ViewGroup> tabViews = new ArrayList<>();

    private TextView titleView;
    private ImageView copyIcon;

    AvatarImageView avatarView;

    private TextView subtitleView, subtitleView2;
    private BottomTabsLayout bottomView;

    private ValueAnimator expandAnimator;
    private float animationProgress;
    private float flingVelocity;
    private float scrollY;
    int collapseStage;
    private eightbitlab.com.blurview.h_2 blurView;
    private float headerHeight;
    float headerScale;
    private float dragOffset;
    private boolean isPhotoAnimating;
    private Drawable locationIcon;
    private Drawable secondHeaderIcon;
    private Drawable thirdHeaderIcon;
    private LinearLayout locationContainer;
    ImageGalleryView actionBarBlur;
    private float[] alphaRange = {0.0F, 1.0F};
    final int animDistance = AndroidUtilities.dp(250.0F);
    private int toolbarColorState;

    private TLRPC.Chat chat2;
    private TLRPC.ChatFull chatFull3;
    private TLRPC.ChatReactions availableReactions;

    private LinearLayout actionsLayout;
    private LinearLayout headerLayout;
    RecyclerListView listView;

    boolean changed;
    private DividerView divider;
    private boolean fullyLoaded;

    int layoutSize;

    Context context;

    private float scrollFraction;
    boolean isTransitioning;
    boolean animateInstantly;
    float animationFraction;
    private float collapsedTranslationY;
    boolean isPhotoOpenPending;

    /**
     * Lays out the header for the current headerHeight. There are three regimes: at or below
     * animDistance the header collapses; above it the header stretches toward the full-width
     * gallery; when changed && collapseStage == 2, the last block overrides the positions set
     * earlier because it runs after them.
     */
    private void updateHeaderOnScroll() {
        int actionBarHeight = actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0;
        final int topMargin = actionBarHeight + ActionBar.getCurrentActionBarHeight();
        // The margin is rewritten only when it differs, so a layout pass is not requested on every
        // scroll frame. It is left alone while changed is set.
        if (listView != null && !changed && ((FrameLayout.LayoutParams) listView.getLayoutParams()).topMargin != topMargin) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
            layoutParams.topMargin = topMargin;
            listView.setLayoutParams(layoutParams);
        }
        // UNSPECIFIED measure after text sizes change, since the translations below read
        // headerLayout's measured size. needsRefresh is set later in this call, so the new
        // measurement is only used on the next call.
        if (needsRefresh) {
            headerLayout.measure(0, 0);
            needsRefresh = false;
        }

        if (avatarView != null) {
            // Collapse progress saturates at 1 once headerHeight reaches animDistance (dp(250));
            // for example, headerHeight = dp(125) gives 0.5.
            float progress = Math.min(1f, headerHeight / animDistance);
            listView.setTopGlowOffset((int) headerHeight);
            // Overscroll is off only while the header is stretching between animDistance and list
            // width minus topMargin.
            listView.setOverScrollMode(headerHeight > animDistance && headerHeight < listView.getMeasuredWidth() - topMargin ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);
            float statusBarOffset = actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0;
            // At progress 0 the avatar sits animDistance above the status bar offset. At progress
            // 1 it sits at action bar height minus dp(20) plus that offset.
            scrollY = (ActionBar.getCurrentActionBarHeight() - AndroidUtilities.dp(20f)) * progress + statusBarOffset
                    + AndroidUtilities.lerp(-animDistance, 0, progress);
            int startY = AndroidUtilities.statusBarHeight + AndroidUtilities.dp(4f);
            int endY = actionBar.getTopOffset() + AndroidUtilities.dp(85f);
            collapsedTranslationY = AndroidUtilities.lerp(startY, endY, progress);

            float iheaderHeight = changed ? headerScale : headerHeight;
            if (iheaderHeight > animDistance || isTransitioning) {
                // Fraction of the stretch range from animDistance to list width minus topMargin.
                // With density 1, width 1080, topMargin 200 and headerHeight 313, this gives 63 /
                // 630 = 0.1, the switch point below.
                scrollFraction = Math.max(0, Math.min(1f, (iheaderHeight - animDistance) / (listView.getMeasuredWidth() - topMargin - animDistance)));
                // Avatar scale grows from 1 to about 1.119 and is saturated once scrollFraction
                // reaches 0.1.
                avatarOffset = Math.min(1f, scrollFraction * 10f) * 0.11904764f + 1f;
                collapsedTranslationY += iheaderHeight - animDistance;
                // Fling speed is clamped to [dp(1100), dp(2000)] and divided by dp(1100), giving 1
                // to about 1.82. Durations below are divided by it, so faster flings animate
                // quicker.
                float pendingFling = Math.min(AndroidUtilities.dpFloat(2000), Math.max(AndroidUtilities.dpFloat(1000 + 100), Math.abs(flingVelocity))) / AndroidUtilities.dpFloat(1000 + 100);
                // Past the threshold the header switches to the full-width photo gallery
                if (isPhotoAnimating || scrollFraction >= 0.1f) {
                    // The flag makes the transition start once per crossing instead of restarting
                    // on every scroll frame.
                    if (!isTransitioning) {
                        isTransitioning = true;
                        expandAnimator.cancel();
                        // Starting from the current interpolated value avoids a jump when
                        // reversing mid-animation. Duration covers only the remaining part: start
                        // 0.4 at speed factor 1 gives 250 * 0.6 = 150 ms.
                        float startFraction = AndroidUtilities.interpolate(alphaRange, animationFraction);
                        alphaRange[0] = startFraction;
                        alphaRange[1] = 1.0f;
                        expandAnimator.setDuration((long) (250 * (1f - startFraction) / pendingFling));
                        expandAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                avatarView.setImage(actionBarBlur.getImageLocation(0), null, avatarView.getImageReceiver().getDrawable());
                                actionBarBlur.resetCurrentItem();

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The listener removes itself, so repeated crossings don't pile up
                                // listeners.
                                expandAnimator.removeListener(this);
                                avatarView.clearImage();
                                avatarView.setVisibility(View.GONE);
                                actionBarBlur.setVisibility(View.VISIBLE);
                            }
                        });
                        expandAnimator.start();
                    }

                    // The gallery spans list width by headerHeight + topMargin. Layout is
                    // requested only when the size changes.
                    ViewGroup.LayoutParams params = actionBarBlur.getLayoutParams();
                    int w = listView.getMeasuredWidth();
                    float bottom = iheaderHeight + topMargin;
                    int h = (int) bottom;
                    if (params.width != w || params.height != h) {
                        params.width = w;
                        params.height = h;
                        actionBarBlur.requestLayout();
                    }
                    // Static layout is applied only once the animator is idle.
                    if (!expandAnimator.isRunning()) {
                        // Only in collapse stage 2 with changed set: shifts the bottom-anchored
                        // views up by as much as dp(50) as animationProgress drops toward 0.
                        float scaleFactor = changed && collapseStage == 2 ? -(1f - animationProgress) * AndroidUtilities.dp(50) : 0;
                        titleView.setTextSize(16);
                        subtitleView.setTextSize(14);
                        subtitleView2.setTextSize(14);
                        needsRefresh = true;
                        titleView.setTextColor(-1);
                        copyIcon.setColorFilter(-1);
                        subtitleView.setTextColor(-1);
                        subtitleView2.setTextColor(-1);

                        headerView.setColors(0x29000000, -1);

                        headerLayout.setGravity(Gravity.START);
                        // Places the header dp(20) from the left edge regardless of where layout
                        // put it.
                        photoTranslationX = AndroidUtilities.dpFloat(20) - headerLayout.getLeft();
                        headerLayout.setTranslationX(photoTranslationX);
                        // headerLayout, avatarImage and blurView are stacked above headerView at
                        // the gallery's bottom edge.
                        headerLayout.setTranslationY(bottom - (headerView.getMeasuredHeight() + headerLayout.getMeasuredHeight()) + scaleFactor);
                        avatarImage.setTranslationY(bottom - (headerView.getMeasuredHeight() + headerLayout.getMeasuredHeight()) + scaleFactor);
                        avatarImage.setTranslationX(-AndroidUtilities.displayMetrics.widthPixels / 2f + AndroidUtilities.dp(31));
                        ViewGroup.LayoutParams avatarLayoutParams = avatarImage.getLayoutParams();
                        avatarLayoutParams.width = AndroidUtilities.dp(22);
                        avatarLayoutParams.height = AndroidUtilities.dp(22);
                        avatarImage.setPadding(AndroidUtilities.dp(4), AndroidUtilities.dp(4), AndroidUtilities.dp(4), AndroidUtilities.dp(4));
                        actionsView.setPadding(AndroidUtilities.dp(26), 0, 0, 0);
                        ViewGroup.LayoutParams lp = blurView.getLayoutParams();
                        lp.height = headerLayout.getMeasuredHeight() + headerView.getMeasuredHeight();
                        blurView.setTranslationY(bottom - (headerView.getMeasuredHeight() + headerLayout.getMeasuredHeight()) + scaleFactor);
                        blurView.setVisibility(View.VISIBLE);
                        headerView.setTranslationY(bottom - headerView.getMeasuredHeight());

                        actionBar.setBackground(getCachedGradient());
                        locationIcon.setColorFilter(new PorterDuffColorFilter(Theme.getColor(Theme.key_profile_headerIcon), PorterDuff.Mode.MULTIPLY));
                        secondHeaderIcon.setColorFilter(new PorterDuffColorFilter(Theme.getColor(Theme.key_profile_headerIcon), PorterDuff.Mode.MULTIPLY));
                        thirdHeaderIcon.setColorFilter(new PorterDuffColorFilter(Theme.getColor(Theme.key_profile_headerIcon), PorterDuff.Mode.MULTIPLY));
                    }

                    // Opens the photo viewer once the header is as tall as the screen is wide. The
                    // pending flag is cleared first so it fires only once.
                    if (headerHeight >= AndroidUtilities.displayMetrics.widthPixels && !PhotoViewer.getInstance().isVisible() && isPhotoOpenPending) {
                        isPhotoOpenPending = false;
                        PhotoViewer.getInstance().setParentActivity(getParentActivity());
                        PhotoViewer.getInstance().openPhoto(chat2.photo.photo_big, photoPlaceholder);
                    }

                } else {
                    // Reverse transition back to the round avatar, ending at 0. With
                    // animateInstantly the duration is 0.
                    if (isTransitioning) {
                        isTransitioning = false;
                        isPhotoOpenPending = false;
                        // On Android, cancel() also delivers onAnimationEnd to a still-attached
                        // expand listener, which hides avatarView. The visibility calls below must
                        // stay after this cancel so they win.
                        expandAnimator.cancel();
                        float startFraction = AndroidUtilities.interpolate(alphaRange, animationFraction);
                        alphaRange[0] = startFraction;
                        alphaRange[1] = 0.0f;
                        if (!animateInstantly) {
                            expandAnimator.setDuration((long) (startFraction * 250.0f / pendingFling));
                        } else {
                            expandAnimator.setDuration(0L);
                        }
                        // Uses the gallery's current image as the avatar thumb so the avatar is
                        // not blank while it shrinks back.
                        BackupImageView currentImage = actionBarBlur.getCurrentItemView();
                        if (currentImage != null) {
                            avatarView.setThumb(currentImage.getImageReceiver().getDrawable());
                        }
                        avatarView.setImageAlpha(1.0f);
                        avatarView.setVisibility(View.VISIBLE);
                        actionBarBlur.setVisibility(View.GONE);
                        expandAnimator.start();
                    }
                    if (expandAnimator == null || !expandAnimator.isRunning()) {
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
                        // setLayoutParams only when the size is not already dp(100), avoiding
                        // extra layout passes.
                        if (layoutParams.width != AndroidUtilities.dp(100) || layoutParams.height != AndroidUtilities.dp(100)) {
                            layoutParams.width = AndroidUtilities.dp(100);
                            layoutParams.height = AndroidUtilities.dp(100);
                            avatarView.setLayoutParams(layoutParams);
                        }
                    }
                }
            }


            if (changed && collapseStage == 2) {
                float offset = actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0;
                // Vertical centre of the action bar, including the status bar when occupied, minus
                // 21dp.
                float originY = ActionBar.getCurrentActionBarHeight() / 2f + offset - 21f * AndroidUtilities.density;
                float translationY = actionBar.getTranslationY() + originY;

                headerLayout.setTranslationX(0);
                headerLayout.setTranslationY((float) Math.floor(translationY) + AndroidUtilities.dp(1.3f));
                // Scale goes from 1 at progress 0 to about 2.43 at progress 1.
                avatarOffset = animationProgress * 1.4285715f + 1f;
                float radius = AndroidUtilities.dpFloat(50);
                avatarView.setRoundness((int) androidx.appcompat.graphics.drawable.d_2.a(0.0f, radius, animationProgress, radius));
                // Moves from ceil(translationY) at progress 0 to 0 at progress 1.
                avatarView.setTranslationY((0 - (float) Math.ceil(translationY)) * animationProgress + (float) Math.ceil(translationY));
                avatarView.setScaleX(avatarOffset);
                avatarView.setScaleY(avatarOffset);
                actionBar.setBackButtonDrawable(ColorUtils.blendARGB(Theme.getColor("actionBarDefaultIcon"), -1, animationProgress), false);


                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) avatarView.getLayoutParams();

                float size = AndroidUtilities.dpFloat(100);
                layoutParams.width = layoutParams.height = (int) androidx.appcompat.graphics.drawable.d_2.a((headerHeight + topMargin) / avatarOffset, size, animationProgress, size);

                avatarView.requestLayout();

            } else {
                if (headerHeight <= animDistance) {
                    avatarOffset = Interpolation.map(animDistance - headerHeight, animDistance, 0.5f, 1f);
                    // toolbarColorState makes the background change only on transitions into or
                    // out of headerHeight == 0, not on every frame.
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
                    // Hidden until progress reaches 0.5, then jumps to 0.5 and follows progress.
                    avatarImage.setAlpha(0.0f + 1.0f * (progress < 0.5f ? 0.0f : progress));
                    locationContainer.setAlpha(0.0f + 1.0f * progress);
                    actionsLayout.setAlpha(0.0f + 1.0f * progress);
                    // Zero at progress 0.5 and opaque at 1; for example, 0.75 gives 0.5.
                    headerView.setAlpha(-1.0f + 2.0f * progress);
                    // 16sp when collapsed, up to 20sp at progress 1.
                    titleView.setTextSize(16 + 4 * progress);

                    needsRefresh = true;
                    if (progress < 0.5) {
                        copyIcon.setVisibility(View.GONE);
                    } else {
                        copyIcon.setVisibility(View.VISIBLE);
                    }
                    // Recentred horizontally from the measured width, which may lag one call
                    // behind text size changes.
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
     * Returns null when the current user is not in participantMap, is not a channel participant,
     * or has no channelParticipant.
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
     * False without chatFull3. Otherwise true only for a megagroup channel where the user is
     * creator or has admin rights and the participant count is below chatSizeLargeLimit.
     */
    private boolean isLargeSupergroupAdmin() {
        if (chatFull3 == null) {
            return false;
        }
        return ChatUtils.isChannelChat(chat2) && chat2.megagroup && (chat2.admin_rights != null || chat2.creator)
                && (chatFull3 == null || chatFull3.participants_count < getMessagesController().chatSizeLargeLimit);
    }

    /**
     * Null when the chat has no photo; chat2 must not be null.
     */
    private TLRPC.FileLocation getPhotoSmall() {
        TLRPC.ChatPhoto photo = chat2.photo;
        return photo != null ? photo.photo_small : null;
    }

    /**
     * Shows the member menu for list position i and returns true only if a dialog was shown. When
     * filteredIndexes is non-empty, i is mapped through it first. Out-of-range indexes, the
     * current user, and users marked self all return false.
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
        if (ChatUtils.isChannelChat(chat2)) {
            // Assumes channel chats hold ChatParticipantChannel entries; any other type throws
            // here.
            channelParticipant = ((TLRPC.ChatParticipantChannel) participant2).channelParticipant;

            // && binds before ||: editable for the creator, for participants that are neither
            // normal nor admin (including null), or when can_edit is set.
            if (chat2.creator || !(channelParticipant instanceof TLRPC.ChannelParticipantNormal) && !(channelParticipant instanceof TLRPC.ChannelParticipantAdmin) || channelParticipant.can_edit) {
                canEdit = true;
            }

        }

        boolean isChannelOwner = ChatUtils.isParticipantCreator(channelParticipant) && userId == UserConfig.getCurrentUserId();
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        ArrayList<CharSequence> items = new ArrayList<>();
        final ArrayList<Integer> actions = new ArrayList<>();
        // Menu only for megagroups. A megagroup creator gets only the kick option. Action codes: 0
        // set admin, 1 kick from supergroup, 2 kick from group.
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

        // No applicable options means no dialog and false.
        if (items.isEmpty()) {
            return false;
        }
        final TLRPC.ChatParticipant finalParticipant = participant2;
        final TLRPC.ChannelParticipant finalChannelParticipant = channelParticipant;
        final boolean finalIsChannelOwner = isChannelOwner;
        builder.setItems(items.toArray(new CharSequence[items.size()]), (dialogInterface, i1) -> onMemberActionSelected(actions, userId, finalParticipant, finalChannelParticipant, finalIsChannelOwner, dialogInterface, i1));
        AlertDialog dialog = builder.setDimBackground(true).create();
        dialog.show();
        return true;
    }

    /**
     * -1 means no icon.
     */
    private FrameLayout createLabel(int type, String text) {
        return createLabelWithIcon(type, text, -1);
    }

    /**
     * Forwards only when the current tab is a ChatTabPage; otherwise does nothing.
     */
    private void onGroupStarted() {
        ViewGroup view = getCurrentTabView();
        if (view instanceof ChatTabPage) {
            ((ChatTabPage) view).onGroupStarted();
        }
    }

    /**
     * Type 2 uses the yellow theme colours; type 1 and any other value use the default blue and
     * label background. res -1 means no icon.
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
            // setCompoundDrawables uses the drawable's own bounds, so they must be set or the icon
            // is not drawn.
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
     * True only when the chat has a big photo, the one the photo viewer opens.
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

    private void setGroupSubtitle(String subtitle) {
        ViewGroup currentTabView = getCurrentTabView();
        if (currentTabView instanceof ChatTabPage) {
            ((ChatTabPage) currentTabView).setSubtitle(subtitle);
        }
    }

    /**
     * Acts only while the search view is visible: hides and clears it, then shows the title views
     * again.
     */
    private void restoreTitleViews() {
        if (actionBar.getSearchView() != null && actionBar.getSearchView().getVisibility() == View.VISIBLE) {
            actionBar.getSearchView().setVisibility(View.GONE);
            actionBar.getSearchView().clearSearch();
            headerLayout.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
        }
    }
}
