package org.normebex.ui.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.tato.app.res.R;
import eightbitlab.com.blurview.BlurView;
import io.tatotalk.app.databinding.NicknameDialogBinding;
import kotlin.Unit;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.ClearHistoryParams;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.browser.BrowserDrawableUtils;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.ActionBarMenuItem;
import org.normebex.ui.ActionBar.ActionBarPopupWindow;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.DrawableHelper;
import org.normebex.ui.ActionBar.ProfileMenuItem;
import org.normebex.ui.ActionBar.ProfileMenuOption;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.CheckBoxCell;
import org.normebex.ui.ChatActionsActivity;
import org.normebex.ui.ChatMembersActivity;
import org.normebex.ui.ChatSettingsActivity;
import org.normebex.ui.ProfileEvents;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.SnackView;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.moment.messenger.PopupHelper;

public class ChannelProfileActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, ProfileEvents.Listener {

    private BlurView blurView;

    boolean changed;

    int collapseStage;
    private ImageFilterView avatarImage;

    private float avatarOffset;
    float headerScale;

    private AvatarDrawable avatarDrawable;

    private LinearLayout headerLayout;

    private TextView titleView;
    private ImageView copyIcon;
    private TextView subtitleView;
    private TextView subtitleView2;

    private DividerView dividerView;

    private float headerHeight;

    private int pendingAction;

    private int lastLocationColor = Integer.MIN_VALUE;
    private int lastIconColor = Integer.MIN_VALUE;

    private Drawable locationIcon;
    private Drawable lockIcon;
    private Drawable offIconDrawable;

    private ActionBarPopupWindow.ActionBarPopupWindowLayout popupLayout;
    private ActionBarPopupWindow popupWindow;
    private ActionsBar headerView;
    private int chatId;
    private TLRPC.Dialog chat;
    private ActionBarMenuItem cancelButton;
    private TLRPC.Chat chat2;
    ActionBarMenuItem editItem;
    private int inviteLinkPosition;
    private int adminsPosition;
    private int blacklistPosition;
    private int linkRowPosition;
    private int actionRowPosition;
    private int availableReactionsPosition;
    private int footerRowPosition;
    Context context;
    private float lastTouchX;
    private float lastTouchY;
    private String inviteHash;
    PopupWindow moreMenuPopup;
    androidx.recyclerview.widget.g0_2 layoutManager;
    GradientDrawable backgroundDrawable;
    private boolean fromNearby;
    AvatarView avatarView;
    private float startTranslationX;
    private TLRPC.ChatFull chatFull3;
    private LinearLayout actionsLayout2;
    private boolean allowAnimation = true;
    final int animDistance = AndroidUtilities.dp(250.0F);
    private boolean needsRefresh = true;

    private void applyCollapseProgress(float progress) {
        final float startX;
        final float startY;
        final float endY;
        final float iconView;
        final float startIconY;
        // Includes the status bar height only when the action bar draws under it.
        float actionBarHeight = ActionBar.getCurrentActionBarHeight() + (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0);
        avatarView.setAvatarRadius((int) androidx.appcompat.graphics.drawable.d_2.a(0, AndroidUtilities.dpf2(50), progress, AndroidUtilities.dpf2(50)));
        // Alignment flips at the midpoint instead of animating.
        if (progress > 0.5) {
            headerLayout.setGravity(Gravity.START);
        } else {
            headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // A header shorter than animDistance (250dp) keeps the title fixed at 16sp. Only a taller
        // one interpolates from 20 down to 16.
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
        // This centers the header horizontally. For example, a 1080 px screen with a 600 px header
        // gives a start offset of 240.
        startX = (AndroidUtilities.displayMetrics.widthPixels - endStartX) / 2f;
        startY = AndroidUtilities.dpf2(20) - headerLayout.getLeft();
        // This puts the bottom of the header plus the actions bar at the bottom of the action bar
        // and header area.
        endY = actionBarHeight + headerHeight - (headerLayout.getMeasuredHeight() + headerView.getMeasuredHeight());

        float controlX = androidx.core.content.res.a_2.a(startY, startX, 2.0F, l + startX);
        float controlY = androidx.core.content.res.a_2.a(endY, collapsedTranslationY, 2.0F, l + collapsedTranslationY);

        // quadratic Bezier between the expanded and collapsed header positions
        float start = progress;
        float end = 1f - progress;
        // The curve's endpoints run from (startX, collapsedTranslationY) at progress 0 to (startY,
        // endY) at progress 1, so startY is the horizontal end here, not a vertical one. At 0.5
        // the weights are 0.25, 0.5 and 0.25.
        float x = start * start * startY +
                2 * start * end * controlX +
                end * end * startX;
        float y = start * start * endY +
                2 * start * end * controlY +
                end * end * collapsedTranslationY;

        int h = AndroidUtilities.dp(34);
        // At progress 0 the translation is h (34dp). At progress 1 it is -width/2 + 31dp, e.g.
        // -540 + 93 = -447 px at 3 px per dp on a 1080 px screen.
        iconView = (-AndroidUtilities.displayMetrics.widthPixels / 2f + AndroidUtilities.dp(31) - h) * progress + h;
        startIconY = androidx.appcompat.graphics.drawable.d_2.a(endY, scrollY + AndroidUtilities.dp(68), progress, scrollY + AndroidUtilities.dp(68));
        ViewGroup.LayoutParams layoutParams = avatarImage.getLayoutParams();
        // Width and height shrink together from 32dp to 22dp, while the padding shrinks from 6dp
        // to 4dp.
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

        // The blur and the gradient bar show only at exactly progress 1. Any value even slightly
        // below it hides the blur and clears the bar background, so callers must pass 1 exactly
        // for the fully collapsed look.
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

        titleView.setTextColor(ColorUtils.blendARGB(Theme.getColor("actionBarDefaultTitle"), Color.WHITE, progress));
        copyIcon.setColorFilter(ColorUtils.blendARGB(Theme.getColor("key_profile_name_copy_icon_color"), Color.WHITE, progress));
        subtitleView.setTextColor(ColorUtils.blendARGB(Theme.getColor("actionBarDefaultTitle"), Color.WHITE, progress));
        subtitleView2.setTextColor(ColorUtils.blendARGB(Theme.getColor("actionBarDefaultTitle"), Color.WHITE, progress));
        headerView.setColors(ColorUtils.blendARGB(Theme.getColor("key_profile_container_bg"), 0x29000000, progress), ColorUtils.blendARGB(Theme.getColor("mainColor"), Color.WHITE, progress));

        // The filter is rebuilt only when the blended color changes. The Integer.MIN_VALUE start
        // value makes the first call always apply it.
        int toColor = ColorUtils.blendARGB(Theme.getColor("key_profile_location"), Color.WHITE, progress);
        if (toColor != lastLocationColor) {
            locationIcon.setColorFilter(new PorterDuffColorFilter(lastLocationColor = toColor, PorterDuff.Mode.MULTIPLY));
        }

        int toColor2 = ColorUtils.blendARGB(Theme.getColor(Theme.key_chatStatusIcon), Color.WHITE, progress);
        // The lock icon and the off icon share one cached color, so they are always recolored
        // together.
        if (toColor2 != lastIconColor) {
            lockIcon.setColorFilter(new PorterDuffColorFilter(lastIconColor = toColor2, PorterDuff.Mode.MULTIPLY));
            offIconDrawable.setColorFilter(new PorterDuffColorFilter(lastIconColor = toColor2, PorterDuff.Mode.MULTIPLY));
        }

        actionBar.setItemsColor(ColorUtils.blendARGB(Theme.getColor("actionBarDefaultIcon"), Color.WHITE, progress), false);

        // backgroundDrawable is only touched when editItem exists, so it needs to be set whenever
        // editItem is.
        if (editItem != null) {
            backgroundDrawable.setAlpha((int) (255 * progress));
            editItem.getLabelView().setTextColor(ColorUtils.blendARGB(Theme.getColor("actionBarDefaultIcon"), Color.WHITE, progress));
        }

        if (cancelButton != null) {
            cancelButton.getLabelView().setTextColor(ColorUtils.blendARGB(Theme.getColor("actionBarDefaultIcon"), Color.WHITE, progress));
        }
        avatarView.setCollapseProgress(progress);

        // The avatar view is laid out at 100dp and scaled. At progress 1 it spans the list width,
        // e.g. 1080 / 300 = 3.6. At progress 0 it shrinks to avatarOffset on both axes.
        float startScaleX = 1.0F * listView.getMeasuredWidth() / AndroidUtilities.dp(100);
        float endScaleX = avatarOffset;
        float scaleX = (startScaleX - endScaleX) * progress + endScaleX;

        float startScaleY = (actionBarHeight + headerHeight) / AndroidUtilities.dp(100);
        float endScaleY = avatarOffset;
        float scaleY = (startScaleY - endScaleY) * progress + endScaleY;

        avatarView.setScaleX(scaleX);
        avatarView.setScaleY(scaleY);

        float startTY = scrollY;
        // Moves from scrollY at progress 0 to the middle of the action bar and header area, plus
        // 13dp, at progress 1.
        float endTY = (actionBarHeight + headerHeight) / 2f - scrollY + AndroidUtilities.dp(13f);

        avatarView.setTranslationY((endTY - startTY) * progress + startTY);
    }

    private float scrollY;
    RecyclerListView listView;

    private float collapsedTranslationY;

    /**
     * On success the response must be a TL_updates, or the cast throws. The updates are processed
     * on the calling thread before the UI callback is posted.
     */
    private void handleFullInfoResult(TLRPC.TL_importChatInvite requestedTL, TlObject response, TLRPC.RpcError error) {
        if (error == null) {
            TLRPC.TL_updates res = (TLRPC.TL_updates) response;
            getMessagesController().processUpdates(res, false);
        }
        // Runs on the UI thread for both success and error, with the original request passed
        // along.
        AndroidUtilities.runOnUIThread(() -> handleJoinResult(error, response, requestedTL));
    }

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
     * The item's tag holds its type. Types 4 and 11 get the delete colors, and type 13 also builds
     * the popup menu.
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
                // Type 13 keeps the popup open, while every other type closes it before the header
                // is told about the action.
                if (popupWindow != null && popupWindow.isShowing() && itemType != 13) {
                    popupWindow.dismiss();
                }
                headerView.onMenuAction(pendingAction);
            }
        });
    }

    /**
     * Pages are the prebuilt views in childViews, and the view itself serves as the page key.
     */
    private class ProfilePagerAdapter extends PagerAdapter {

        public ProfilePagerAdapter() {
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            return childViews.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = childViews.get(position);
            // A view can have only one parent, and re-adding an attached view throws. It is
            // therefore detached from any earlier container first.
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeView(view);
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
     * Any response that is not a RandomNickNameResult, null included, opens the dialog with no
     * suggested nickname.
     */
    private void onNicknameInfo(TlObject response) {
        String randomNickName = null;
        if (response instanceof AuthTypes.RandomNickNameResult) {
            AuthTypes.RandomNickNameResult nickNameResult = (AuthTypes.RandomNickNameResult) response;
            randomNickName = nickNameResult.nickname;
        }
        showNicknameDialog(randomNickName);

    }

    private void applyTitleEllipsis() {
        if (titleView != null && titleView != null && titleView.getEllipsize() != TextUtils.TruncateAt.END) {
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Action 5 gets an 8dp gap placed before it, and action 4 gets no divider. Every other action
     * gets a divider.
     */
    private void addPopupItem(int action, int icon, String title) {
        ProfileMenuOption cell = new ProfileMenuOption(getParentActivity(), false, false, false);
        cell.setItemTextColor(Theme.getColor("key_010101_ffffff"));
        cell.setTextAndIcon(title, icon, null);
        cell.setTag(action);
        if (action == 5) {
            View gap = new FrameLayout(getContext());
            gap.setBackgroundColor(Theme.getColor(Theme.key_popupGapBackground));
            popupLayout.addGapView(gap, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 8));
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
                    headerView.setNotificationState(getNotificationsController().setMuted(getDialogId(), false));
                } else if (tagAction == 1) {
                    // The mute lengths passed are 120, 3600 and 172800 in the units muteFor takes.
                    headerView.setNotificationState(getNotificationsController().muteFor(getDialogId(), 60 * 2));
                } else if (tagAction == 2) {
                    headerView.setNotificationState(getNotificationsController().muteFor(getDialogId(), 60 * 60));
                } else if (tagAction == 3) {
                    headerView.setNotificationState(getNotificationsController().muteFor(getDialogId(), 60 * 60 * 48));
                } else if (tagAction == 4) {
                    headerView.setNotificationState(getNotificationsController().setMuted(getDialogId(), true));
                } else if (tagAction == 5) {
                    showCustomNotificationsDialog();
                }
            }
        });
    }


    /**
     * The error is ignored. The dialog is always shown, from the UI thread.
     */
    private void onUserLoaded(final TlObject response, final TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(() -> {
            onNicknameInfo(response);
        });
    }

    /**
     * Only mode 0 means all, and every other value filters.
     */
    private void setFilterMode(int i) {
        filterAll = i == 0;
    }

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
     * Does nothing unless the chat has a public username. The shared text is the title, then the
     * invite link on its own line.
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

    private Unit clearHistoryAction(CheckBoxCell cell) {
        getMessagesController().clearHistory(new ClearHistoryParams(getDialogId(), 1, cell.isChecked()));
        return null;
    }

    /**
     * chat2 must be non-null. Editing needs a non-broadcast chat, the permission check to pass, an
     * entry not made from nearby, and an anonymous chat2 blocks it.
     */
    private boolean isNicknameEditable() {
        return !ChatUtils.isBroadcast(chat2)
                && ChatUtils.hasPermission(currentAccount, chat2, chatFull3, getSelfBannedRights())
                && !fromNearby
                && !chat2.anonymous;
    }

    /**
     * Fills chat from the dialog cache on first use. It stays null, and is looked up again on the
     * next call, until the dialog is in dialogsDict.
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
     * The history is not cleared here. The clear runs only if the snack view invokes its callback,
     * using the checkbox state at that moment.
     */
    private void confirmClearHistory(final CheckBoxCell hour, DialogInterface di, int i) {
        SnackView.Companion.show(parentActivity, null, LocaleController.getString("HistoryCleared", R.string.HistoryCleared), null, null, true, () -> clearHistoryAction(hour));
    }

    /**
     * chat must be non-null. A pin counts only in folder 0, and a dialog that is not a TL_dialog
     * is treated as folder 0.
     */
    private boolean isDialogPinned() {
        return (chat instanceof TLRPC.TL_dialog ? ((TLRPC.TL_dialog)chat).folder_id : 0) == 0 && chat.pinned;
    }

    private void onActionClick(View view, int position, float touchX, float touchY) {
        // The invite link row opens sharing only for large supergroup admins. Otherwise it falls
        // through, and a click matches nothing unless it equals another row index.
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
            // Admins and blacklist share this branch and differ only in the type argument.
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
     * The copy popup is built once and reused. It is placed 50dp up and left of the last recorded
     * touch, not relative to the child.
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
                    (int) lastTouchX - AndroidUtilities.dp(50), (int) lastTouchY - AndroidUtilities.dp(50));
        }
        // Always consumes the long press, even for rows that show nothing.
        return true;
    }


    /**
     * chat2 and chatFull3 must be non-null here, because their fields are read directly.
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
                // Remaining characters out of 20, e.g. "abc" shows 17.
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
        // Set after the watcher is attached, so the confirm button state and the counter start out
        // matching the suggestion.
        bind.nicknameInput.setText(randomNickName);
        bind.counterText.setTextColor(Theme.getColor(Theme.key_dialogTextGray));
        GradientDrawable shape = new GradientDrawable();
        shape.setStroke(BrowserDrawableUtils.prepareStroke(Theme.key_dialogInputBackground, shape, 1), Theme.getColor("key_dayededed_night414141"));
        shape.setCornerRadius(AndroidUtilities.dp(5));
        bind.inputBackground.setBackground(shape);
        // Runs after setText, so the dialog always opens with the gray prompt, even when the
        // suggestion was empty and the watcher had switched to the red hint.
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
     * headerHeight follows the top of the first visible child only while that child is adapter
     * position 0 with a non-negative top. Otherwise it is 0. Nothing happens while changed is set
     * or the list is empty.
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
            // The header is only redrawn and updated when the height actually changes.
            if (headerHeight != newHeight) {
                headerHeight = newHeight;
                dividerView.invalidate();
                // Animation stays allowed only while some header is visible, and this is rechecked
                // only after collapsing has started.
                if (collapseStage != 0) {
                    allowAnimation = headerHeight != 0;
                }
                updateHeaderOnScroll();
            }
        }
    }
}
