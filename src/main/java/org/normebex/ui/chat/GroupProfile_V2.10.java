package org.normebex.ui.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import app.messenger.client.res.R;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.browser.BrowserDrawableUtils;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBarPopupWindow;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.ChatFragment;
import org.normebex.ui.ChatTabPage;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.MediaFile;
import org.normebex.ui.components.common.RecyclerListView;

/**
 * Group profile screen. The actions row sits in headerView, and setAnimationProgress blends the
 * action bar colours into the profile colours.
 */
public class GroupProfile_V2 extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, ChatFragment.ChatFragmentDelegate {

    // =========================================================================
    // ActionsPanel
    // =========================================================================

    private class ActionsPanel extends LinearLayout {

        /**
         * An icon above a one-line, end-ellipsized label. currentColor tints both, and
         * setContentColor or applyColors must be used to keep them in step.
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

            public void setLabel(String value) {
                // Null or empty labels are ignored, so the button keeps its previous text rather
                // than going blank.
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

            public void bindAction(int actionId) {
                // The id is held in this class's own field and super.setId is never called.
                // handleButtonClick reads that field to pick the action.
                setId(actionId);
                // -1 marks an empty slot. INVISIBLE, unlike GONE, keeps the slot's share of the
                // weighted row, so the other buttons do not stretch.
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
             * Switches the button from the panel's shared buttonBackground to its own drawable, so
             * recolouring one button does not touch the others.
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
        private static final int ACTION_SEARCH = 15;

        /**
         * Gravity values: Gravity.LEFT is 3 and Gravity.RIGHT is 5.
         */
        private static final int ALIGN_LEFT = 3;

        private static final int ALIGN_RIGHT = 5;
        public GradientDrawable buttonBackground;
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
         * Children alternate button, spacer, button, and there is no spacer after the last one.
         * Button i is therefore child 2 * i, which performAction and updateInfoButton rely on. New
         * buttons share buttonBackground until setColors gives each its own drawable.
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

        /**
         * Never more than maxButtons. Ids past this count are not shown in the row.
         */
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

        public int computeRowWidth() {
            int width = visibleButtonCount() * AndroidUtilities.dp(30);
            // Example: with 4 visible buttons the base width is 4 * dp(30), and 8 is passed as the
            // spacing count.
            return org.normebex.ui.SizeUtils.addSpacing(4.0f, visibleButtonCount() * 2, width);
        }

        /**
         * The result starts at ACTION_OVERFLOW itself and runs to the end of actionIds. It is
         * empty when there is no overflow entry. The same list instance is cleared and refilled on
         * every call.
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
         * An id with no case, such as -1, does nothing. ACTION_MORE and ACTION_REPORT are accepted
         * but do nothing.
         */
        public void performAction(int actionId) {
            switch (actionId) {
                case ACTION_INVITE:
                    if (!ChatUtils.isNotInChat(chat)) {
                        if (ChatUtils.canAddUsers(currentAccount, chat, chatFull3, getCurrentBannedRights())) {
                            showAddMembers();
                        }
                    }
                    break;
                case ACTION_NOTIFY:
                    popupLayout.clearItems();
                    // Set so that refresh() can update the unmute item while this popup is open.
                    isFirstLayout = true;
                    // Item ids are 0, 2, 3, 4 and 5. getItemAt(0) below is the "turn on" entry,
                    // which is shown only when the dialog is muted.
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
                    if (getMessagesController().isDialogMuted(getDialogId())) {
                        popupLayout.getItemAt(0).setVisibility(View.VISIBLE);
                    } else {
                        popupLayout.getItemAt(0).setVisibility(View.GONE);
                    }
                    showPopupMenuAt(anchor);
                    break;
                case ACTION_SHARE:
                    AndroidUtilities.openShareChat(currentAccount, GroupProfile_V2.this, chatId, 0, true);
                    break;
                case ACTION_LEAVE:
                    showLeaveAlert();
                    break;
                case ACTION_MORE:
                    break;
                case ACTION_OVERFLOW:
                    handleActionButton((ActionButton) headerView.getChildAt(actionIds.indexOf(ACTION_OVERFLOW) * 2));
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
                    loadBannedList();
                    break;
                case ACTION_DELETE:
                    showDisbandGroupDialog();
                    break;
                case ACTION_SILENCE:
                    getMessagesController().pinDialog(getDialogId(), !isDialogPinnedInMain(), null, 0L);
                    break;
                case ACTION_PIN:
                    popupLayout.getPager().openPage(location[0]);
                    break;
                case ACTION_REPORT:
                    break;
                case ACTION_SEARCH:
                    openSearch();
                    break;
                default:
                    break;
            }
        }

        /**
         * Rebuilds actionIds from scratch on every call. Order matters because only the first
         * maxButtons ids get a button.
         */
        public void refresh() {
            actionIds.clear();
            // Not in the chat: the row is emptied and hidden, and actionIds stays empty.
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
                actionIds.add(ACTION_SEARCH);
            }
            actionIds.add(ACTION_NOTIFY);
            actionIds.add(ACTION_SHARE);
            // Puts ACTION_OVERFLOW in the last visible slot, maxButtons - 1. Accessible: [SEARCH,
            // NOTIFY, SHARE] has size 3 and maxButtons is 4, so overflow goes at index 3.
            // Otherwise: [NOTIFY, SHARE] has size 2 and maxButtons is 3, so overflow goes at index
            // 2. If more ids came first, the insert would push them past the overflow slot.
            if (actionIds.size() > maxButtons - 1) {
                actionIds.add(maxButtons - 1, ACTION_OVERFLOW);
            } else {
                actionIds.add(ACTION_OVERFLOW);
            }
            // Every id added from here on falls after the overflow entry and appears only in
            // getOverflowIds().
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
            if (chat.creator) {
                actionIds.add(ACTION_DELETE);
            } else {
                actionIds.add(ACTION_LEAVE);
            }
            rebuildButtons();

            // Keeps the unmute item of an open notification popup in line with the current mute
            // state.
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

        public void setColors(int bgColor, int fgColor) {
            buttonBackground.setColor(bgColor);
            textColor = fgColor;
            for (ActionButton btn : buttons) {
                btn.applyColors(bgColor, fgColor);
            }
        }

        public void updateInfoButton(boolean isUnmuted) {
            // If ACTION_NOTIFY is absent, index is -1. getChildAt(-2) then returns null, and the
            // null check skips the update.
            int index = actionIds.indexOf(ACTION_NOTIFY);
            // Buttons are interleaved with spacer views, so the child index is doubled
            if (index * 2 < getChildCount()) {
                ActionButton btn = (ActionButton) getChildAt(index * 2);
                if (btn != null) {
                    btn.setIcon(isUnmuted ? R.drawable.icon_info_unmute : R.drawable.icon_info_mute);
                    btn.setLabel(LocaleController.getString("", isUnmuted ? R.string.closeGroupNotification : R.string.openGroupNotification));
                    // The second setLabel replaces the text set by the line above, because both
                    // resource ids give non-empty strings.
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
    // Fields
    // =========================================================================

    private TLRPC.Chat chat;
    private ActionsPanel headerView;
    private long dialogId;
    /**
     * Single-element array, read as altTitleFlag[0]. It chooses the subtitle colour key in
     * setAnimationProgress.
     */
    private boolean[] altTitleFlag = new boolean[1];
    private float scrollY;
    float animationStartValue;
    private boolean isFirstLayout;
    private int id;
    private int chatId;
    private MediaFile mediaFile;
    private ActionBarPopupWindow.ActionBarPopupWindowLayout popupLayout;
    private TextView subtitleView;
    private AvatarDrawable dataAdapter;
    private float animationProgress;
    private ActionBarPopupWindow popupWindow;
    private TextView statusView;
    private ChatTabPage.ChatTabView dataProvider;
    private DividerView dividerView;
    RecyclerListView listView;
    GradientDrawable backgroundDrawable;
    AvatarImageView avatarView;
    private TLRPC.ChatFull chatFull3;
    private float avatarX;
    int animationMode;

    HashMap<Integer, Integer> idIndexMap = new HashMap<>();

    private TextPaint textPaint = new TextPaint();
    /**
     * Single-element array. ACTION_PIN passes location[0] to the popup pager.
     */
    int[] location = new int[1];

    // =========================================================================
    // ActionBar transition (setAnimationProgress)
    // =========================================================================

    @Keep
    public void setAnimationProgress(float progress) {
        animationProgress = progress;
        listView.setAlpha(progress);
        // Slides the list from dp(48) to the right at progress 0 to its resting place at progress
        // 1, fading it in at the same time.
        listView.setTranslationX(AndroidUtilities.dp(48) - AndroidUtilities.dp(48) * progress);

        // Channels that are not megagroups use the fixed key 5 instead of chatId when picking
        // profile colours.
        int titleColor0 = (!ChatUtils.isChannel(chatId, currentAccount) || chat.megagroup) ? chatId : 5;
        int endColor = AvatarDrawable.getProfileBackgroundColor(titleColor0);
        int startColor = Theme.getColor("actionBarDefault");
        int sr = Color.red(startColor);
        int sg = Color.green(startColor);
        int sb = Color.blue(startColor);
        // Per-channel linear blend from start to end. Example: start red 0, end red 200 and
        // progress 0.5 give 0 + 100 = 100.
        int er = (int) ((Color.red(endColor) - sr) * progress);
        int eg = (int) ((Color.green(endColor) - sg) * progress);
        int eb = (int) ((Color.blue(endColor) - sb) * progress);
        dividerView.setBackgroundColor(Color.rgb(sr + er, sg + eg, sb + eb));

        titleColor0 = (!ChatUtils.isChannel(chatId, currentAccount) || chat.megagroup) ? chatId : 5;
        endColor = AvatarDrawable.getProfileIconColor(titleColor0);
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
            endColor = AvatarDrawable.getProfileSubtitleColor(titleColor0);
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

        // Scroll offset scales linearly with progress from 0 up to animationStartValue.
        scrollY = animationStartValue * progress;

        startColor = AvatarDrawable.getProfileColor(chatId);
        endColor = AvatarDrawable.getColorForId(chatId);
        // The avatar goes from getColorForId at progress 0 to getProfileColor at progress 1. When
        // the two are equal it is left untouched.
        if (startColor != endColor) {
            er = (int) ((Color.red(startColor) - Color.red(endColor)) * progress);
            eg = (int) ((Color.green(startColor) - Color.green(endColor)) * progress);
            eb = (int) ((Color.blue(startColor) - Color.blue(endColor)) * progress);
            dataAdapter.setAvatarColor(Color.rgb(Color.red(endColor) + er, Color.green(endColor) + eg, Color.blue(endColor) + eb));
            avatarView.invalidate();
        }
        dividerView.invalidate();
        updateProfileLayout();
    }

    public void hideMenu(boolean animated) {
        if (dataProvider != null) {
            dataProvider.hide(animated);
        }
        // Selection mode is cleared even when there is no dataProvider.
        setSelectionMode(false);
    }

    public boolean isMenuVisible() {
        if (dataProvider != null) {
            return dataProvider.isMenuOpen();
        }
        return false;
    }

    public boolean hasExtraFlags() {
        return chatId != 0;
    }

    public void setMenuButtonVisible(boolean visible) {
        if (dataProvider != null && dataProvider.getMenuButton() != null) {
            dataProvider.getMenuButton().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBadgeCount(int count) {
        if (dataProvider != null) {
            dataProvider.updateCount(count);
        }
    }

    @Override
    public void saveState(Bundle outState) {
        // Writes nothing unless chatId is non-zero and mediaFile has a path, so readers of "path"
        // must handle its absence.
        if (chatId != 0 && mediaFile != null && mediaFile.path != null) {
            outState.putString("path", mediaFile.path);
        }
    }

    interface ItemClickListener {
        void onItemClick4(View view, int position);
    }
}
