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
import org.normebex.messenger.DialogHistoryClearParams;
import org.normebex.messenger.FragmentFactory;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessageObject;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.query.MediaDataController3;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLObject;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.ActionBarMenuItem;
import org.normebex.ui.ActionBar.ActionBarPopupWindow;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.BottomSheet;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.CheckBoxCell;
import org.normebex.ui.ChatFragment;
import org.normebex.ui.MediaPage;
import org.normebex.ui.PhotoViewer;
import org.normebex.ui.components.AutoDeletePicker;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.MediaPagerView;
import org.normebex.ui.components.MediaTabsLayout;
import org.normebex.ui.components.ProfileTextCell;
import org.normebex.ui.components.SnackView;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.components.dialog.qrcodeDialog.QRCodeBottomDialog;
import org.normebex.ui.myviews.LoadingView;

public class GroupProfile_V2 extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, ChatFragment.ChatFragmentDelegate {

    private class GroupPagerAdapter extends PagerAdapter {

        public GroupPagerAdapter() {
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The count follows pageViews directly. After changing that list, the adapter must be
            // notified or the pager will go out of sync.
            return pageViews.size();
        }

        @Override
        public @NonNull
        Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A view can have only one parent. Without detaching it first, addView would throw
            // when the pager re-creates a page that is still attached elsewhere.
            ViewGroup view = pageViews.get(position);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page view itself is the key object returned by instantiateItem.
            return view == object;
        }
    }

    private static final int MODE_EDIT = 1;
    private static final int MODE_VIEW = 2;
    private static int animDurationMs = 250;
    private final static int shadowColor = 0x29000000;

    private TextView titleView;
    private FrameLayout adContainer;
    private ImageView copyImage;
    private int lastMeasuredWidth;
    private TextView subtitleView;
    private float startScale;
    private TLRPC.ChannelParticipant selfParticipant;
    private TextView statusView;
    boolean isPaused;
    private LinearLayout headerLayout;
    private eightbitlab.com.blurview.h_2 blurView;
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
    private MediaTabsLayout mediaTabs;
    private Point screenSize;
    private DividerView dividerView;
    private boolean isResumed;
    private int chatId;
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
    private int onlineCount;
    float animationProgress;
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
    ProfileTextCell inviteCell;
    Context context;
    private BottomSheet bottomSheet;
    private LoadingView loadingView;
    private float avatarY;
    boolean isExpanded;
    private GroupPagerAdapter pagerAdapter;
    private TLRPC.UserFull userFull;
    private TLRPC.ExportedChatInvite exportedInvite;
    private MediaPage.Listener mediaPageListener;
    private String inviteHash;
    private float scrollY;
    private float avatarScaleMin;
    int bottomOffset;
    private MediaPagerView mediaPager;
    private AuthTypes.GroupSettings groupSettings;
    RecyclerListView listView;
    PopupWindow menuPopup;
    androidx.recyclerview.widget.g0_2 layoutManager;
    private float expandStartY;
    boolean isCollapsing;
    GradientDrawable backgroundDrawable;
    private QRCodeBottomDialog qrCodeDialog;
    GroupProfileAdapter listAdapter;
    private TLRPC.ChatInvite chatInvite;
    AvatarImageView avatarImage;
    private float headerCenterY;
    boolean isScrolling;
    private boolean isBanned;
    private ImageFilterView avatarView;
    private float maxScrollY;
    private TLRPC.ChatFull chatInfo;
    private LinearLayout avatarBlock;
    private boolean[] checkedState = new boolean[1];
    private HashMap<Integer, TLRPC.ChatParticipant> participantsMap = new HashMap<>();
    private boolean allowAnimation = true;
    HashMap<Integer, Integer> rowTypes = new HashMap<>();
    private ArrayList<ViewGroup> pageViews = new ArrayList<>();
    private TextPaint textPaint = new TextPaint();
    private float[] alphaRange = {0.0f, 1.0f};
    private int selectedPosition = -1;
    private TLRPC.ChatParticipants participants = new TLRPC.DefaultChatParticipants();
    private Rect hitRect = new Rect();
    private SparseArray<Integer> colorByIndex = new SparseArray<>();
    private boolean isAdmin = false;
    private boolean showMembers = true;
    private boolean isPendingScroll = false;
    private int maxTitleWidth = 0;
    private int maxSubtitleWidth = 0;
    private long lastUpdateTime = 0;
    private int muteDuration = 3600;
    /**
     * One history loader per media type.
     */
    private ChatHistoryState[] historyLoaders = new ChatHistoryState[MediaDataController3.MEDIA_TYPE_COUNT];
    private LongSparseArray<ArrayList<TLRPC.User>> messageCache = new LongSparseArray<>();
    private SparseArray<Integer> extraPositions = new SparseArray<>();
    private ArrayList<TLRPC.User> extraUsers = new ArrayList<>();
    private AuthTypes.GameTagField bannedRights = null;
    /**
     * Converted to pixels once, when the fragment is constructed.
     */
    private final int expandedHeight = AndroidUtilities.dp(250.0F);
    /**
     * Integer.MIN_VALUE marks no tint applied yet.
     */
    private int lastTextColor2 = Integer.MIN_VALUE;
    private int lastIconColor = Integer.MIN_VALUE;
    private boolean needsMeasure = true;
    private Boolean cachedPublicState = null;

    private PhotoViewer.PhotoPlaceholder photoViewerProvider = new PhotoViewer.PhotoViewerCallback() {
        @Override
        public PhotoViewer.PhotoViewerInfo getPlaceholder(MessageObject messageObject, TLRPC.FileLocation fileLocation, int index) {
            // A placeholder is returned only when the opened file is the chat's big photo, matched
            // by local_id, volume_id and dc_id. Any other file gets null.
            if (fileLocation == null) {
                return null;
            }
            TLRPC.Chat currentChat;
            TLRPC.ChatPhoto photo;
            TLRPC.FileLocation photoBig;
            // If any link from chatId to photo_big is missing, there is no avatar to match.
            if (chatId == 0 || (currentChat = getMessagesController().getChat(chatId)) == null
                    || (photo = currentChat.photo) == null || (photoBig = photo.photo_big) == null) {
                photoBig = null;
            }
            if (photoBig != null && photoBig.local_id == fileLocation.local_id && photoBig.volume_id == fileLocation.volume_id && photoBig.dc_id == fileLocation.dc_id) {
                int[] coords = new int[2];
                avatarImage.getLocationInWindow(coords);
                PhotoViewer.PhotoViewerInfo object = new PhotoViewer.PhotoViewerInfo();
                object.viewX = coords[0];
                object.viewY = coords[1] - 0;
                object.parentView = avatarImage;
                object.imageReceiver = avatarImage.getImageReceiver();
                if (chatId != 0) {
                    // Chats are addressed by a negative dialog id.
                    object.dialogId = -chatId;
                }
                object.thumb = object.imageReceiver.getBitmapSafe();
                object.size = -1;
                object.radius = avatarImage.getImageReceiver().getRoundRadius();
                object.scale = avatarImage.getScaleX();
                return object;
            }
            return null;
        }

        @Override
        public void close() {
            // Makes the avatar visible again when the viewer closes.
            avatarImage.getImageReceiver().setVisible(true, true);
        }
    };
    int[] location = new int[1];

    public GroupProfile_V2(Bundle args) {
        super(args);
    }

    private void sendNickname(String nickname) {
        final TLRPC.JoinChatRequest req = new TLRPC.JoinChatRequest();
        req.hash = inviteHash;
        req.nickName = nickname;
        // The callback runs off the UI thread and is handed to onNicknameResult.
        getConnectionsManager().sendRequest(req, (response, error) -> onNicknameResult(req, response, error), 2);
    }

    private void onJoinResult(TLRPC.RpcError error, TLObject response, TLRPC.JoinChatRequest req) {
        // Results that arrive after another fragment has been pushed on top are dropped.
        if (getParentLayout().getLastFragment() != this) {
            return;
        }
        if (error == null) {
            final TLRPC.Updates updates = (TLRPC.Updates) response;
            if (!updates.chats.isEmpty()) {
                final TLRPC.Chat chat = updates.chats.get(0);
                // The returned chat is marked as joined before caching, so an older left or kicked
                // state cannot block opening it.
                chat.left = false;
                chat.kicked = false;
                // Users are stored before chats, and both before the open check reads them.
                getMessagesController().putUsers(updates.users, false);
                getMessagesController().putChats(updates.chats, false);

                Bundle args2 = new Bundle();
                args2.putInt("chat_id", chat.id);
                if (getMessagesController().checkCanOpenChat(args2, this)) {
                    // Replaces this fragment with the chat, then asks other open chats to close.
                    presentFragment(FragmentFactory.create(getNotificationCenter(), NotificationCenter.openChat, new Object[]{}, args2), true);
                    getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
                }
            }
        } else {
            // Restriction errors get a plain message. Every other error goes through processError
            // together with the request.
            if (error.text.equals("CHANNEL_RESTRICTED") || error.text.equals("CHAT_RESTRICTED")) {
                AutoDeletePicker.showSimpleError(currentAccount, error, 0);
            } else {
                AutoDeletePicker.processError(currentAccount, error, this, req);
            }
        }
    }

    private void onNicknameResult(TLRPC.JoinChatRequest req, TLObject response, TLRPC.RpcError error) {
        if (error == null) {
            final TLRPC.Updates updates = (TLRPC.Updates) response;
            // Updates are applied on the callback thread before the UI-side handling is posted.
            getMessagesController().processUpdates(updates, false);
        }
        AndroidUtilities.runOnUIThread(() -> onJoinResult(error, response, req));
    }

    private boolean isChatAccessible() {
        // All three conditions must hold.
        return ChatUtils.isChannel(chat)
                && getMessagesController().canJoinChats
                && ChatUtils.canJoin(chat);
    }

    private void applyNickname(TLObject response) {
        // Passes null when the response is not a nickname result.
        showNickNameDialog(response instanceof AuthTypes.RandomNickNameResult ? ((AuthTypes.RandomNickNameResult) response).nickname : null);
    }

    private void applyExpansionProgress(float expansion) {
        // The status bar height counts only when the action bar draws under it.
        int topMargin = ActionBar.getCurrentActionBarHeight() + (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0);
        float headerGap = AndroidUtilities.dpf(50.0F);
        avatarImage.setRoundRadius((int) androidx.appcompat.graphics.drawable.d_2.a(0.0F, headerGap, expansion, headerGap));

        // The alignment flips at the halfway point rather than animating.
        if (expansion > 0.5) {
            headerLayout.setGravity(Gravity.START);
        } else {
            headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        // While scrollY is below the header height the title stays at 16sp. Otherwise it shrinks
        // from 20 to 16 as expansion rises.
        if (scrollY < getHeaderHeight2()) {
            titleView.setTextSize(16.0F);
        } else {
            titleView.setTextSize(AndroidUtilities.lerp(20, 16, expansion));
        }
        subtitleView.setTextSize(AndroidUtilities.lerp(16, 14, expansion));
        statusView.setTextSize(AndroidUtilities.lerp(12, 14, expansion));
        // Text sizes changed above, so the header has to be measured again before the measured
        // sizes below are trusted.
        needsMeasure = true;
        float pad = AndroidUtilities.dpf(8.0F);
        float headerWidth = headerLayout.getMeasuredWidth();

        // center top
        float centerLeft = (AndroidUtilities.displayMetrics.widthPixels - headerWidth) / 2.0F;

        // start
        float startLeft = AndroidUtilities.dpf(20.0F) - headerLayout.getLeft();
        float targetTop = topMargin;
        float startTop = scrollY + targetTop - (headerLayout.getMeasuredHeight() + getHeaderOffset());

        // quadratic bezier curve between the start and the centered position
        float x1 = androidx.core.content.res.a_2.a(startLeft, centerLeft, 2.0F, pad + centerLeft);
        float centerTop = headerCenterY;
        float x2 = androidx.core.content.res.a_2.a(startTop, centerTop, 2.0F, pad + centerTop);
        // The three weights below always sum to 1, so the curve stays between its end and control
        // points. Keep them in step if the curve is changed.
        float inv_progress = 1.0f - expansion;
        float inv_progressSqr = inv_progress * inv_progress;
        float progressSqrMul2 = inv_progress * 2.0f * expansion;
        float progressSqr = expansion * expansion;
        // Quadratic Bezier B(t) = (1-t)²·P0 + 2(1-t)t·P1 + t²·P2, with P0 the centred point, P1
        // the control point and P2 the start-aligned point. At expansion 0 the header sits
        // centred; at expansion 1 it sits at startLeft/startTop. Worked example: expansion 0.5
        // gives weights 0.25, 0.5, 0.25, so finalX = 0.25·centerLeft + 0.5·x1 + 0.25·startLeft.
        float finalX = startLeft * progressSqr + (x1 * progressSqrMul2 + centerLeft * inv_progressSqr);
        float finalY = progressSqr * startTop + (progressSqrMul2 * x2 + inv_progressSqr * centerTop);

        float imageStart = AndroidUtilities.dp(34.0F);
        // Linear from imageStart at expansion 0 to -width/2 + 31dp at 1. For example, at width
        // 1080px and density 3 it goes from 102 to -447, and expansion 0.5 gives -172.5.
        float currentImageOffset = (-AndroidUtilities.displayMetrics.widthPixels / 2.0F + AndroidUtilities.dp(31.0F) - imageStart) * expansion + imageStart;
        float imageStartY = AndroidUtilities.dp(68.0F) + this.avatarY;
        float imageY = androidx.appcompat.graphics.drawable.d_2.a(startTop, imageStartY, expansion, imageStartY);

        ViewGroup.LayoutParams initialLayoutParams = avatarView.getLayoutParams();
        initialLayoutParams.width = AndroidUtilities.lerp(AndroidUtilities.dp(32.0F), AndroidUtilities.dp(22.0F), expansion);
        initialLayoutParams.height = AndroidUtilities.lerp(AndroidUtilities.dp(32.0F), AndroidUtilities.dp(22.0F), expansion);
        int pad2 = AndroidUtilities.lerp(AndroidUtilities.dp(6.0F), AndroidUtilities.dp(4.0F), expansion);
        avatarView.setPadding(pad2, pad2, pad2, pad2);
        avatarView.setTranslationX(currentImageOffset);
        avatarView.setTranslationY(imageY);

        AndroidUtilities.dpf(45.0F);
        avatarBlock.setPadding(AndroidUtilities.lerp(0, AndroidUtilities.dp(26.0F), expansion), 0, 0, 0);

        headerLayout.setTranslationX(finalX);
        headerLayout.setTranslationY(finalY);
        actionsPanel.setTranslationY(headerLayout.getMeasuredHeight() + finalY);

        // Exact float compare: the blur and gradient show only when expansion is exactly 1.0. Any
        // smaller value hides the blur and clears the action bar background.
        if (expansion == 1.0F) {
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
        // Every header color blends from its theme color toward white as expansion goes to 1.
        titleView.setTextColor(ColorUtils.blendARGB(Theme.getColor("actionBarDefaultTitle"), Color.WHITE, expansion));
        copyImage.setColorFilter(ColorUtils.blendARGB(Theme.getColor("key_profile_name_copy_icon_color"), Color.WHITE, expansion));
        subtitleView.setTextColor(ColorUtils.blendARGB(Theme.getColor(Theme.key_avatar_text), Color.WHITE, expansion));
        statusView.setTextColor(ColorUtils.blendARGB(Theme.getColor(Theme.key_avatar_text), Color.WHITE, expansion));
        actionsPanel.setColors(ColorUtils.blendARGB(Theme.getColor("key_profile_container_bg"), 687865856, expansion), ColorUtils.blendARGB(Theme.getColor("mainColor"), Color.WHITE, expansion));
        int textColor = ColorUtils.blendARGB(Theme.getColor(Theme.key_avatar_text), Color.WHITE, expansion);
        // Rebuilds the color filter only when the blended color changes. The Integer.MIN_VALUE
        // start value makes the first call always apply it.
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
                // Maps expansion 0..1 to alpha 0..255, so 0.5 gives 127.
                backgroundDrawable.setAlpha((int) (255.0F * expansion));
                if (actionButton.getTextView() != null) {
                    actionButton.getTextView().setTextColor(ColorUtils.blendARGB(Theme.getColor("actionBarDefaultIcon"), Color.WHITE, expansion));
                }
            }
        }
        if (cancelButton != null) {
            cancelButton.getTextView().setTextColor(ColorUtils.blendARGB(Theme.getColor("actionBarDefaultIcon"), Color.WHITE, expansion));
        }
        avatarImage.setExpandProgress(expansion);

        // At expansion 0 both axes use avatarScaleMin. At 1 the X scale maps 100dp onto the list
        // width and the Y scale maps it onto scrollY + targetTop. For example, a 1080px list at
        // density 3 gives 1080 / 300 = 3.6.
        float targetScaleX = (listView.getMeasuredWidth() * 1.0F / AndroidUtilities.dp(100.0F) - avatarScaleMin) * expansion + avatarScaleMin;
        float targetScaleY = ((scrollY + targetTop) / AndroidUtilities.dp(100.0F) - avatarScaleMin) * expansion + avatarScaleMin;
        avatarImage.setScaleX(targetScaleX);
        avatarImage.setScaleY(targetScaleY);
        // Linear from avatarY at expansion 0 to (scrollY + targetTop) / 2 + 13dp - avatarY at
        // expansion 1.
        avatarImage.setTranslationY(((scrollY + targetTop) / 2.0F - avatarY + AndroidUtilities.dp(13.0F) - avatarY) * expansion + avatarY);
    }

    private boolean ensureDialogLoaded() {
        if (chatFull == null) {
            // The lookup happens once. The method returns false while the dialog is not in
            // dialogsById.
            chatFull = MessagesController.getInstance(currentAccount).dialogsById.get(getDialogId());
        }
        return chatFull != null;
    }

    private void postApplyNickname(TLObject response, TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(() -> applyNickname(response));
    }

    private void applyVerifiedIcon(TLRPC.Chat chat, TextView publicDraw) {
        // Only channels get an icon: megagroups get groupIcon, other channels get channelIcon.
        if (ChatUtils.isChannel(chat) && publicDraw != null) {
            publicDraw.setCompoundDrawables(ChatUtils.isMegagroup(chat) ? groupIcon : channelIcon, null, null, null);
            publicDraw.setCompoundDrawablePadding(AndroidUtilities.dp(4.0F));
        }
    }

    private boolean isDialogPinnedInMain() {
        // A folder dialog counts as pinned only when it lives in folder 0. chatFull must be
        // non-null here, so call ensureDialogLoaded first.
        if (chatFull instanceof TLRPC.FolderDialog) {
            int folderId = ((TLRPC.FolderDialog) chatFull).folder_id;
            return folderId == 0 && chatFull.pinned;
        }
        return chatFull.pinned;
    }

    private static void toggleCellCheck(CheckBoxCell cell, View listView) {
        boolean isChecked = !cell.isChecked();
        cell.setChecked(isChecked, true);
    }

    private void applyTitleEllipsize() {
        if (titleView == null) return;
        if (titleView == null || titleView.getEllipsize() == TextUtils.TruncateAt.END)
            return;
        // Sets END truncation only once; later calls return early.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
    }

    private Unit clearHistory(CheckBoxCell cell) {
        // The checkbox is read when this runs, not when the dialog was shown.
        getMessagesController().deleteDialogHistory(new DialogHistoryClearParams(getDialogId(), 1, cell.isChecked()));
        // Returns null because the caller expects a Kotlin Unit.
        return null;
    }

    private void setSelectedTab(int index) {
        // Tab 0 is the info tab.
        isInfoTab = index == 0;
    }

    final void updateHeaderScroll() {
        if (listView.getChildCount() > 0) {
            // Header tracking pauses while the layout animates.
            if (animateLayout) return;
            View child = listView.getChildAt(0);
            RecyclerView.ViewHolder holder = listView.findContainingViewHolder(child);
            int top = child.getTop();
            int newOffset = 0;
            int adapterPosition = holder != null ? holder.getAdapterPosition() : -1;
            // The offset follows the first child's top only while row 0 is the first visible row
            // and not scrolled past. Otherwise it is 0.
            if (top >= 0 && adapterPosition == 0) {
                newOffset = top;
            }
            // The layout is redone only when the offset actually changes.
            if (scrollY != newOffset) {
                scrollY = newOffset;
                dividerView.invalidate();
                if (animationMode != 0) {
                    // With an animation mode set, animation is allowed only while the header is
                    // not at offset 0.
                    allowAnimation = scrollY != 0;
                }
                updateProfileLayout();
            }
        }
    }

    private void confirmClearHistory(CheckBoxCell cell, DialogInterface dialog, int which) {
        // Clearing happens in the lambda passed to the snack view, not directly here.
        SnackView.Builder.show(fragmentView, null,
                LocaleController.getString("HistoryCleared", com.tato.messenger.app.R.string.HistoryCleared),
                null,
                null, true,
                () -> clearHistory(cell));
    }

    private void shareChat() {
        // Only chats with a public username are shared. The text is the title, a newline, then the
        // invite link.
        if (chat != null && !TextUtils.isEmpty(chat.username)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, chat.title + "\n" + getInviteLink());
            getParentActivity().startActivity(Intent.createChooser(intent, LocaleController.getString("Share", com.tato.messenger.app.R.string.Share)));
        }
    }
}
