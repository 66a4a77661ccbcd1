package org.normebex.ui.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import app.client.res.main.R;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.FragmentFactory;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessageObject;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.browser.BrowserDrawableUtils;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBarPopupWindow;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.ChatFragment;
import org.normebex.ui.ChatTabPage;
import org.normebex.ui.SpacingUtils;
import org.normebex.ui.components.ActivityResultHandler;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.common.RecyclerListView;

public class ChannelProfileActivity extends BaseFragment
        implements NotificationCenter.NotificationCenterDelegate, ChatFragment.ChatFragmentDelegate {
    private DividerView divider;
    private ActionsBar headerView;
    private BottomTabsLayout bottomView;
    AvatarImageView avatarView;
    private TextView subtitleView;
    private TextView subtitleView2;
    RecyclerListView listView;
    private ChatTabPage.ChatTabView chatListView;
    private ActionBarPopupWindow popupWindow;
    private ActionBarPopupWindow.ActionBarPopupWindowLayout popupLayout;
    boolean isTransitioning;
    private AvatarDrawable avatarDrawable;
    private TLRPC.ChatInviteLink chatInvite;
    private TLRPC.ChatFull chatInfo;
    private TLRPC.ChatReactions availableReactions;
    private TLRPC.Chat currentChat;
    private TLRPC.ChatInvite exportedInvite;
    /**
     * Single-element holder; only index 0 is read.
     */
    private boolean[] loadingFlag = new boolean[1];
    private int chatId;
    private long linkedChatId;
    private boolean allowAnimation = true;
    private boolean menuOpen;
    boolean changed;
    private AuthTypes.GameTagField boundChat = null;
    int[] mediaCounts = new int[1];
    private float headerHeight;
    private float scrollY;
    boolean isCollapsed;
    int collapseStage;
    float headerScale;
    private float collapsedTranslationY;
    private float animationProgress;
    private boolean footerAttached;
    HashMap<Integer, Integer> idMapping = new HashMap<>();
    private ArrayList<ViewGroup> childViews = new ArrayList<>();
    private String inviteHash;
    private int inviteLinkPosition;
    private int adminsPosition;
    private int linkRowPosition;
    private int id;
    private int actionRowPosition;
    private int footerRowPosition;
    private ActivityResultHandler activityResultHandler;

    interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    protected void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
        if (isOpen) {
            // Only a forward open of a collapsed header with animation allowed clears changed and
            // relayouts.
            if (!backward && collapseStage != 0 && allowAnimation) {
                changed = false;
                fragmentView.requestLayout();
            }
            getNotificationCenter().setAnimationInProgress(false);
        }
    }

    @Override
    protected void onTransitionAnimationStart(boolean isOpen, boolean backward) {
        // True when opening forward or closing backward. changed marks that the collapsed header
        // needs a relayout, and only the end of a forward open clears it.
        if ((!isOpen && backward || isOpen && !backward) && collapseStage != 0 && allowAnimation && !isTransitioning) {
            changed = true;
        }
        if (isOpen) {
            // While the transition runs, only chatInfoDidLoad and openChatRequested are delivered.
            // The end of an opening transition turns this mode off, so the two calls must stay
            // paired.
            getNotificationCenter().setAllowedNotificationsDuringAnimation(new int[]{NotificationCenter.chatInfoDidLoad,
                    NotificationCenter.openChatRequested});
            getNotificationCenter().setAnimationInProgress(true);
        }
    }

    @Keep public float getAnimationProgress() {
        return animationProgress;
    }

    @Keep public void setAnimationProgress(float progress) {
        animationProgress = progress;
        listView.setAlpha(progress);
        // Slides the list in from 48dp to the right at progress 0 to no offset at progress 1,
        // while alpha goes from 0 to 1.
        listView.setTranslationX(AndroidUtilities.dp(48.0f) - AndroidUtilities.dp(48.0f) * progress);

        // Channels that are not megagroups use palette index 5; other chats use chatId.
        // currentChat is dereferenced only when isChannel is true, so it must be set for channels.
        int normalColor = ChatUtils.isChannel(chatId, currentAccount)
                && !currentChat.megagroup ? 5 : chatId;
        final int backColor = AvatarDrawable.getProfileBackColor(normalColor);
        final int acc_normalColor = Theme.getColor("actionBarDefault");
        final int redColor = Color.red(acc_normalColor);
        final int greenColor = Color.green(acc_normalColor);
        final int blueColor = Color.blue(acc_normalColor);

        // Each channel moves linearly from the action bar color toward the profile color, and the
        // cast truncates toward zero. With an action bar red of 100, a profile red of 200 and
        // progress 0.5, red is 50 and the divider red is 150.
        final int red = (int) (((float) (Color.red(backColor) - redColor)) * progress);
        final int green = (int) (((float) (Color.green(backColor) - greenColor)) * progress);
        final int blue = (int) (((float) (Color.blue(backColor) - blueColor)) * progress);
        divider.setBackgroundColor(Color.rgb(redColor + red, greenColor + green, blueColor + blue));

        int nameColor = AvatarDrawable.getIconColor(ChatUtils.isChannel(chatId, currentAccount)
                && !currentChat.megagroup ? 5 : chatId);
        final int chatover = Theme.getColor("actionBarDefaultIcon");
        final int overaddback = Color.red(chatover);
        final int overaddbark = Color.green(chatover);
        final int overbackdd = Color.blue(chatover);

        // Same interpolation for the action bar icons, from actionBarDefaultIcon toward the
        // profile icon color.
        final int red2 = (int) (((float) (Color.red(nameColor) - overaddback)) * progress);
        final int green2 = (int) (((float) (Color.green(nameColor) - overaddbark)) * progress);
        final int blue2 = (int) (((float) (Color.blue(nameColor) - overbackdd)) * progress);
        actionBar.setItemsColor(Color.rgb(overaddback + red2, overaddbark + green2, overbackdd + blue2), false);

        int titleColor = Theme.getColor("profile_title");
        final int p_title = Theme.getColor("actionBarDefaultTitle");

        final int getabsLoc = Color.red(p_title);
        final int getdporbasCH = Color.green(p_title);
        final int loc = Color.blue(p_title);
        final int absforpro = Color.alpha(p_title);
        final int rabsdpro = Color.red(titleColor);
        final int arsporolotag = Color.green(titleColor);
        final int parolsob = Color.blue(titleColor);
        final int pslada = Color.alpha(titleColor);

        int m_statColor;
        if (loadingFlag[0]) {
            m_statColor = Theme.getColor(Theme.key_subtitleHighlight);
        } else {
            int ucol = ChatUtils.isChannel(chatId, currentAccount)
                    && !currentChat.megagroup ? 5 : chatId;
            m_statColor = AvatarDrawable.getProfileTextColor(ucol);
        }

        final int stat_m_1 = Theme.getColor(loadingFlag[0] ? Theme.key_subtitleHighlight : "actionBarDefaultSubtitle");

        final int subtitleRed = Color.red(stat_m_1);
        final int subtitleGreen = Color.green(stat_m_1);
        final int subtitleBlue = Color.blue(stat_m_1);
        final int subtitleAlpha = Color.alpha(stat_m_1);
        final int statusRed = Color.red(m_statColor);
        final int statusGreen = Color.green(m_statColor);
        final int statusBlue = Color.blue(m_statColor);
        final int statusAlpha = Color.alpha(m_statColor);

        for (int i = 0; i < 2; i++) {
            TextView view = subtitleView;
        }

        // headerHeight is 0 at progress 0 and headerScale at progress 1.
        headerHeight = headerScale * progress;

        int sdfawpa = AvatarDrawable.getProfileColor(chatId);
        final int p_title1 = AvatarDrawable.getColor(chatId);

        // The avatar color is interpolated only when the profile color differs from the base
        // color; otherwise the drawable keeps whatever color it has.
        if (sdfawpa != p_title1) {
            final int statColor1 = Color.red(sdfawpa);
            final int mcolor = Color.green(sdfawpa);
            final int tcolor = Color.blue(sdfawpa);
            final int restore1 = Color.red(p_title1);
            final int fimage1 = Color.green(p_title1);
            final int blockU1 = Color.blue(p_title1);
            final int red3 = (int) (((float) (statColor1 - restore1)) * progress);
            final int green3 = (int) (((float) (mcolor - fimage1)) * progress);
            final int blue3 = (int) (((float) (tcolor - blockU1)) * progress);
            avatarDrawable.setColor(Color.rgb(restore1 + red3, fimage1 + green3, blockU1 + blue3));
            avatarView.invalidate();
        }

        divider.invalidate();
        updateHeaderOnScroll();
    }

    public void setTopCellVisible(boolean isVisible) {
        if (chatListView != null && chatListView.getTopCell() != null) {
            chatListView.getTopCell().setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isTopCellChecked() {
        if (chatListView != null) {
            return chatListView.isChecked();
        }
        return false;
    }

    public void setTopCellCount(int count) {
        if (chatListView != null) {
            chatListView.setCount(count);
        }
    }

    public boolean hasDialog() {
        // A chatId of 0 means no chat is bound.
        return chatId != 0;
    }

    public void setChatFull(TLRPC.ChatFull value) {
        chatInfo = value;
        if (value != null) {
            // A null value clears chatInfo but leaves the previous reactions in place; boundChat
            // is recomputed even for null.
            availableReactions = value.available_reactions;
        }
        boundChat = ChatUtils.getTagField(currentAccount, value);
        // The migrated-from id is stored negated, and only while no linked id is set, so a later
        // ChatFull does not replace an existing link.
        if (chatInfo != null && chatInfo.migrated_from_chat_id != 0 && linkedChatId == 0) {
            linkedChatId = -chatInfo.migrated_from_chat_id;
        }
        // Other invite types leave the previously stored exportedInvite unchanged.
        if (chatInfo != null && chatInfo.exported_invite instanceof TLRPC.ChatInviteExported) {
            exportedInvite = chatInfo.exported_invite;
        }
    }

    public void setChatInvite(TLRPC.ChatInviteLink invite, String hash) {
        chatInvite = invite;
        inviteHash = hash;
    }

    @Override
    public void restoreSelfArgs(Bundle extras) {
        if (chatId != 0) {
            getMessagesController().loadFullChat(chatId, null, false);
            if (activityResultHandler != null) {
                // Pairs with saveSelfArgs under the "path" key; both do nothing while chatId is 0.
                activityResultHandler.path = extras.getString("path");
            }
        }
    }

    @Override
    public void saveSelfArgs(Bundle outState) {
        if (chatId != 0) {
            if (activityResultHandler != null && activityResultHandler.path != null) {
                outState.putString("path", activityResultHandler.path);
            }
        }
    }

    public void requestInviteDetails() {
        AuthTypes.CheckInviteRequest request = new AuthTypes.CheckInviteRequest();
        // Uses the hash passed to setChatInvite, so that must be called first.
        request.hash = inviteHash;
        getConnectionsManager().sendRequest(request, (response, error) -> {
            onInviteChecked(response, error);
        });
    }

    public void setTopCellAnimated(boolean isAnima) {
        if (chatListView != null) {
            chatListView.setAnimating(isAnima);
        }
    }

    public void openMessageLink(MessageObject messageObject) {
        Bundle bundle = new Bundle();
        long dialogId = -chatId;
        // lower 32 bits hold the peer id, upper 32 bits the secret chat id
        int lowerId = (int) dialogId;
        // Arithmetic shift keeps the sign, so for chatId 42 the dialog id -42 gives lowerId -42
        // and highId -1. That takes the lowerId < 0 branch and puts chat_id 42.
        int highId = (int) (dialogId >> 32);
        if (lowerId != 0) {
            if (highId == 1) {
                bundle.putInt("chat_id", lowerId);
            } else {
                if (lowerId > 0) {
                    bundle.putInt("user_id", lowerId);
                } else if (lowerId < 0) {
                    TLRPC.Chat chat = MessagesController.getInstance(currentAccount).getChat(-lowerId);
                    if (chat != null && chat.migrated_to != null) {
                        bundle.putInt("migrated_to", lowerId);
                        // For a migrated chat, "migrated_to" keeps the old negative id and chat_id
                        // becomes the new channel id. For example, lowerId -42 migrated to channel
                        // 7 gives migrated_to -42 and chat_id 7.
                        lowerId = -chat.migrated_to.channel_id;
                    }
                    bundle.putInt("chat_id", -lowerId);
                }
            }
        } else {
            // Reached only when the lower 32 bits are zero, which for this dialog id means chatId
            // is 0.
            bundle.putInt("enc_id", highId);
        }
        bundle.putInt("message_id", messageObject.getId());
        presentFragment(FragmentFactory.create(NotificationCenter.getInstance(currentAccount),
                NotificationCenter.openChatRequested, new Object[0], bundle), true, false);
    }

    public boolean canDeleteMessages() {
        if (currentChat.creator) {
            return true;
        }
        // Creators can always delete; others need an admin_rights object with delete_messages set.
        // currentChat must not be null.
        return currentChat.admin_rights != null && currentChat.admin_rights.delete_messages;
    }

    public void dismissCurrentPageMenu() {
        if (childViews != null && bottomView != null) {
            // Assumes childViews holds one page per pager position, in pager order.
            ViewGroup page = childViews.get(bottomView.pager.getCurrentItem());
            if (page instanceof ChatTabPage) {
                ChatTabPage pageView = (ChatTabPage) page;
                if (pageView.isMenuShowing()) {
                    pageView.hideMenu();
                    return;
                }
            }
        }
    }

    private class ActionsBar extends LinearLayout {
        public static final int ACTION_NOTIFY = 1;
        public static final int ACTION_OPEN_CHAT = 3;
        public static final int ACTION_LEAVE = 4;
        public static final int ACTION_CUSTOM = 5;
        public static final int ACTION_MENU = 6;
        private static final int ACTION_DETAILS = 8;
        private static final int ACTION_CLEAR_HISTORY = 9;
        private static final int ACTION_DELETE = 11;
        private static final int ACTION_PIN = 12;
        private static final int ACTION_OPTIONS = 13;
        private static final int ACTION_MORE = 14;
        private static final int DEFAULT_VISIBLE_ACTIONS = 3;
        private static final int EXTENDED_VISIBLE_ACTIONS = 5;
        private int maxVisibleActions = 3;
        private ArrayList<Integer> actionIds = new ArrayList<>();
        private ArrayList<Integer> secondaryActionIds = new ArrayList<>();
        private float scaleFactor = 1.0f;
        private boolean isDirty = false;
        public GradientDrawable background = new GradientDrawable();
        private int textColor = Theme.getColor("mainColor");
        private ArrayList<ActionButton> buttons = new ArrayList<>();

        public void setSaveState(boolean isSave) {
        }

        class ActionButton extends LinearLayout {
            private int buttonId;
            private GradientDrawable selectedBackground = new GradientDrawable();
            public int tintColor = Theme.getColor("mainColor");
            public ImageView iconView;
            public TextView labelView;

            public ActionButton(Context context) {
                super(context);
                selectedBackground.setCornerRadius(AndroidUtilities.dp(10.0F));
                // 1 is LinearLayout.VERTICAL and 17 is Gravity.CENTER, so the icon stacks above
                // the label, both centered.
                setOrientation(1);
                setGravity(17);

                iconView = new ImageView(context);
                iconView.setColorFilter(tintColor);
                addView(iconView, LayoutHelper.createLinear(20, 20));

                labelView = new TextView(context);
                labelView.setGravity(17);
                labelView.setMaxLines(1);
                labelView.setEllipsize(TextUtils.TruncateAt.END);
                labelView.setTextSize(11F);
                labelView.setTextColor(tintColor);

                // -2 is WRAP_CONTENT.
                addView(labelView, LayoutHelper.createLinear(-2, -2, 1, 0, 4, 0, 0));
            }

            public void setIcon(int resId) {
                iconView.setImageResource(resId);
            }

            public void setLabel(String text) {
                // Empty or null text leaves the current label unchanged.
                if (!TextUtils.isEmpty(text)) labelView.setText((CharSequence) text);
            }

            public void setIconAndLabel(int iconRes, String label) {
                if (labelView != null) labelView.setText((CharSequence) label);
                if (iconView != null) iconView.setImageResource(iconRes);
            }

            public void setTint(int color) {
                tintColor = color;
                iconView.setColorFilter(color);
                labelView.setTextColor(tintColor);
            }

            public void bindAction(int actionId) {
                setId(actionId);
                // -1 marks an empty slot. INVISIBLE keeps its layout space, unlike GONE, and the
                // button is disabled.
                if (actionId != -1) {
                    if (getVisibility() != VISIBLE) {
                        setVisibility(VISIBLE);
                        setEnabled(true);
                    }
                    setIconAndLabel(ChannelProfileActivity.this.getMenuIcon(actionId),
                            ChannelProfileActivity.this.getMenuTitle(actionId));
                } else {
                    setVisibility(INVISIBLE);
                    setEnabled(false);
                }
            }

            public void applyColors(int bgColor, int textColor) {
                selectedBackground.setColor(bgColor);

                tintColor = textColor;
                this.setBackground(selectedBackground);
                this.setTint(textColor);
            }

            @Override
            public int getId() {
                return buttonId;
            }

            /**
             * setId and getId keep the action id in buttonId without calling super, so the View's
             * own id is not changed here and lookups by view id will not see it.
             */
            @Override
            public void setId(int id) {
                buttonId = id;
            }

            @Override
            public void setOnClickListener(@Nullable View.OnClickListener listener) {
                super.setOnClickListener(listener);
            }
        }

        public ActionsBar(Context context) {
            super(context);
            this.setOrientation(HORIZONTAL);
            this.setGravity(Gravity.CENTER_VERTICAL);
            background.setCornerRadius(AndroidUtilities.dp(16.0F));
            setPadding(BrowserDrawableUtils.applyBackground("windowBackgroundWhite", background, 16F),
                    AndroidUtilities.dp(10.0F), AndroidUtilities.dp(16.0F), AndroidUtilities.dp(16.0F));
        }

        private void rebuildButtons() {
            int count = getVisibleCount();
            removeAllViews();
            buttons.clear();
            // Rebuilt buttons share the bar's single background drawable and take the stored
            // textColor, so colors from an earlier applyTheme carry over.
            for (int i = 0; i < count; i++) {
                ActionButton actionBtn = new ActionButton(getContext());
                actionBtn.bindAction(actionIds.get(i));
                actionBtn.setBackground(background);
                actionBtn.setTint(textColor);

                actionBtn.setOnClickListener(b -> this.triggerButton(actionBtn));

                // Weight 1 splits the width evenly between visible buttons; the 10dp spaces
                // between them stay fixed.
                this.addView(actionBtn, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
                buttons.add(actionBtn);

                if (i != count - 1) {
                    this.addView(new Space(getContext()), LayoutHelper.createLinear(10, LayoutParams.WRAP_CONTENT));
                }
            }
        }

        public void applyTheme(int bg, int textColor) {
            background.setColor(bg);
            this.textColor = textColor;
            for (ActionButton btn : buttons) {
                btn.applyColors(bg, textColor);
            }
        }

        private int getVisibleCount() {
            return Math.min(actionIds.size(), maxVisibleActions);
        }

        private void onButtonClicked(ActionButton actionBtn, View v) {
            triggerButton(actionBtn);
        }

        private void triggerButton(ActionButton actionBtn) {
            // ignore clicks while the icon is still scaled down
            if (actionBtn.iconView.getScaleX() < 0.8) {
                return;
            }
            performAction(actionBtn.buttonId);
        }

        public int computeWidth() {
            int count = getVisibleCount();
            // 30dp per visible action before spacing is added.
            int totalWidth = AndroidUtilities.dp(30.0F) * count;
            return SpacingUtils.addSpacing(4.0F, getVisibleCount() * 2, totalWidth);
        }

        public ArrayList<Integer> getSecondaryActionIds() {
            // The same list is cleared and refilled on every call, so a returned list changes on
            // the next call. It starts at the menu id itself and is empty when there is no menu.
            secondaryActionIds.clear();
            int menuIdx = actionIds.indexOf(ACTION_MENU);
            if (menuIdx >= 0) for (int i = menuIdx; i < actionIds.size(); i++) {
                secondaryActionIds.add(actionIds.get(i));
            }
            return secondaryActionIds;
        }

        public void performAction(int actionId) {
            switch (actionId) {
                case ACTION_DETAILS ->
                        presentChatDialog();
                case ACTION_NOTIFY -> {
                    popupLayout.removeAllItems();
                    menuOpen = true;
                    addPopupItem(0, R.drawable.icon_dropdown_menu_unmute, LocaleController.getString("TurnOnNotifications", R.string.TurnOnNotifications));
                    addPopupItem(2, R.drawable.icon_dropdown_menu_mute_1h, LocaleController.formatString("MuteFor", R.string.MuteFor, LocaleController.formatPluralString("Hours", 1)));
                    addPopupItem(3, R.drawable.icon_dropdown_menu_mute_2d, LocaleController.formatString("MuteFor", R.string.MuteFor, LocaleController.formatPluralString("Days", 2)));
                    addPopupItem(4, R.drawable.icon_dropdown_menu_mute, LocaleController.getString("CloseNotifyPermanent", R.string.CloseNotifyPermanent));
                    addPopupItem(5, R.drawable.icon_dropdown_menu_mute_set, LocaleController.getString("NotificationsCustom", R.string.NotificationsCustom));
                    // Buttons sit at even child indices because rebuildButtons puts a Space after
                    // every button but the last, so action index i is child 2i.
                    View anchorView = headerView.getChildAt(actionIds.indexOf(ACTION_NOTIFY) * 2);
                    // Item 0 is the turn-on-notifications entry, shown only while the dialog is
                    // muted.
                    if (getMessagesController().isDialogMuted(getDialogId())) {
                        popupLayout.getItemAt(0).setVisibility(View.VISIBLE);
                    } else {
                        popupLayout.getItemAt(0).setVisibility(View.GONE);
                    }
                    showPopupMenu(anchorView);
                }
                case ACTION_OPEN_CHAT ->
                        AndroidUtilities.openChatInfo(currentAccount, ChannelProfileActivity.this, chatId, 0, true);
                case ACTION_LEAVE ->
                        showLeaveDialog();
                case ACTION_MENU -> {
                    ActionButton anchorView = (ActionButton) headerView.getChildAt(actionIds.indexOf(ACTION_MENU) * 2);
                    buildMenuItems(anchorView);
                }
                case ACTION_CLEAR_HISTORY ->
                        showClearHistoryDialog();
                case ACTION_OPTIONS ->
                        popupLayout.getContentLayout().openPage(mediaCounts[0]);
                case ACTION_PIN -> getMessagesController().pinDialog(getDialogId(), !isDialogPinned(), null, 0L);
                case ACTION_DELETE ->
                        showDisbandDialog();
                // ACTION_MORE and ACTION_CUSTOM have no case here, so their buttons do nothing.
                default -> {
                }
            }
        }

        public void refreshActions() {
            actionIds.clear();
            // Non-members get a hidden bar and an empty action list.
            if (ChatUtils.isNotMember(currentChat)) {
                this.setVisibility(View.GONE);
                return;
            }
            this.setVisibility(View.VISIBLE);
            actionIds.add(ACTION_NOTIFY);
            actionIds.add(ACTION_OPEN_CHAT);
            // the menu button takes the last visible slot
            if (actionIds.size() > maxVisibleActions - 1) {
                actionIds.add(maxVisibleActions - 1, ACTION_MENU);
            } else actionIds.add(ACTION_MENU);
            // Ids past maxVisibleActions stay in the list but get no button, since getVisibleCount
            // caps the count.
            if (ChatUtils.hasManageRights(currentChat))
                actionIds.add(ACTION_OPTIONS);
            actionIds.add(ACTION_DETAILS);
            actionIds.add(ACTION_MORE);
            if (currentChat.creator) {
                actionIds.add(ACTION_DELETE);
            } else {
                actionIds.add(ACTION_LEAVE);
            }
            rebuildButtons();
            // Keeps the unmute entry of an open notification popup in step with the current mute
            // state.
            if (popupWindow != null && popupWindow.isShowing() && menuOpen) {
                if (getMessagesController().isDialogMuted(getDialogId())) {
                    popupLayout.getItemAt(0).setVisibility(View.VISIBLE);
                } else {
                    popupLayout.getItemAt(0).setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
        }

        public void updateMuteState(boolean isMuted) {
            int idx = actionIds.indexOf(ACTION_NOTIFY);
            if (idx < getChildCount()) {
                ActionButton btn = (ActionButton) this.getChildAt(idx);
                btn.setIcon(isMuted ? R.drawable.icon_info_unmute : R.drawable.icon_info_mute);
                btn.setLabel(LocaleController.getString("", isMuted ? R.string.closeGroupNotification : R.string.openGroupNotification));
                btn.setLabel(LocaleController.getString("", isMuted ? R.string.Slience : R.string.cancelSlience));
            }
        }
    }

    class ChannelSelectionAdapter extends RecyclerListView.SelectionAdapter {
        private float cachedOffset;
        private Context context;

        ChannelSelectionAdapter(Context context) {
            this.context = context;
        }

        private RecyclerView.LayoutParams createLayoutParams(int height) {
            // -1 is MATCH_PARENT; the row spans the full width less 16dp on each side.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(-1, height);
            layoutParams.setMargins(AndroidUtilities.dp(16.0F), 0, AndroidUtilities.dp(16.0F), 0);
            return layoutParams;
        }

        private void refreshHeader() {
            checkScrollPosition();
        }

        private void postRefreshHeader() {
            // Runs the scroll check later on the UI thread instead of during the current call.
            listView.post(this::refreshHeader);
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            int position = holder.getAdapterPosition();
            return chatId != 0 && (position == inviteLinkPosition || position == adminsPosition
                    || position == linkRowPosition || position ==
                    actionRowPosition || position == footerRowPosition);
        }
    }
}
