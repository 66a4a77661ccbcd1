package org.normebex.ui.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.InviteLinkRequest;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBarMenuItem;
import org.normebex.ui.ActionBar.ActionBarPopupWindow;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.ProfileMenuItem;
import org.normebex.ui.ActionBar.ProfileMenuOption;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.ChatFragment;
import org.normebex.ui.ChatTabPage;
import org.normebex.ui.GroupCreateActivity;
import org.normebex.ui.PhotoViewer;
import org.normebex.ui.components.ActionCallback;
import org.normebex.ui.components.Bulletin;
import org.normebex.ui.components.LayoutHelper;

/**
 * Group profile screen. It builds the header, the bottom tab bar, the join button and the option
 * popups, and it listens for notifications and chat fragment callbacks.
 */
public class GroupProfile_V2 extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, ChatFragment.ChatFragmentDelegate {

    private LinearLayout headerLayout;
    private TextView statusView;
    private LinearLayout buttonsLayout;
    private GroupTabsView actionLayout;
    private LinearLayout actionsLayout;
    private LinearLayout avatarBlock;
    private TextView subtitleView;
    private AvatarFrame membersView;
    private DividerView dividerView;
    ActionBarMenuItem actionButton;

    private Drawable iconDrawable;

    private TLRPC.Chat chat;
    private TLRPC.ChatInviteLink chatFull2;
    private TLRPC.ChatFull chatFull3;
    int animationMode;


    int chatType;

    private int chatId;

    private int maxScrollOffset;

    private ActionBarPopupWindow.ActionBarPopupWindowLayout popupLayout;

    private long dialogId;

    Context context;

    private Point screenSize;
    private ActionsPanel headerView;
    private ActionBarPopupWindow popupWindow;

    private ActionBarMenuItem actionMenuItem;

    private AuthTypes.GameTagField bannedRights = null;

    private boolean hasLoaded;

    private String inviteHash;

    private boolean allowAnimation = true;
    private float cachedHeight, avatarScaleMin, avatarX;
    private int maxTitleWidth = 0, maxSubtitleWidth = 0;

    private FrameLayout adContainer;

    private LongSparseArray<ArrayList<TLRPC.User>> messageCache = new LongSparseArray<>();

    androidx.recyclerview.widget.g0_2 layoutManager;
    HashMap<Integer, Integer> idIndexMap = new HashMap<>();
    GradientDrawable backgroundDrawable;
    private ChatTabPage.ChatTabView dataProvider;
    private TLRPC.ChatInvite exportedInvite;

    boolean forceScroll;


    boolean canEditGroup;


    private ArrayList<ViewGroup> pageViews = new ArrayList<>();

    /**
     * Stores the full chat info and recomputes bannedRights from it, even when chatFull is null.
     */
    public void setChatFull(TLRPC.ChatFull chatFull) {
        this.chatFull3 = chatFull;
        bannedRights = ChatUtils.getTagField(currentAccount, chatFull);
        // A migrated chat's dialog id is the negated old chat id, matching the -chatId form used
        // when leaving. It is set only while dialogId is still 0, so an id set earlier is kept.
        if (chatFull3 != null && chatFull3.migrated_from_chat_id != 0 && dialogId == 0) {
            dialogId = -chatFull3.migrated_from_chat_id;
        }
        if (chatFull3 != null) {
            // Only a TL_chatInviteExported replaces exportedInvite. Any other value, including
            // null, leaves the previous invite in place.
            if (chatFull3.exported_invite instanceof TLRPC.TL_chatInviteExported) {
                this.exportedInvite = chatFull3.exported_invite;
            }
        }
    }

    public void loadExportedInvite() {
        AuthTypes.RandomNickNameRequest request = new AuthTypes.RandomNickNameRequest();
        request.hash = inviteHash;
        // The request carries inviteHash from setChatInvite. It is null if that method has not run
        // yet.
        getConnectionsManager().sendRequest(request, (response, error) -> postApplyNickname(response, error));
    }

    public void setChatInvite(TLRPC.ChatInviteLink parameters, String hash) {
        this.chatFull2 = parameters;
        inviteHash = hash;
    }

    private void buildHeaderLayout(FrameLayout frameLayout) {
        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // avatarBlock must already exist, since ViewGroup.addView rejects a null child.
        headerLayout.addView(avatarBlock, LayoutHelper.createWithMargins(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                1, 0, 0, 0, 2));

        subtitleView = new TextView(context);
        subtitleView.setTextColor(Theme.getColor(Theme.key_headerText));
        subtitleView.setTextSize(16);
        subtitleView.setAlpha(1.0f);
        subtitleView.setMaxLines(1);
        // maxTitleWidth stays 0 until updateScreenSize runs, so that method should run before this
        // layout is built.
        subtitleView.setMaxWidth(maxTitleWidth);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        headerLayout.addView(subtitleView, LayoutHelper.createWithMargins(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                1, 0, 0, 0, 2));

        buttonsLayout = new LinearLayout(context);
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The icon-and-status row starts hidden.
        buttonsLayout.setVisibility(View.GONE);
        headerLayout.addView(buttonsLayout, LayoutHelper.createWithMargins(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                1, 0, 0, 0, 2));

        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(iconDrawable);
        buttonsLayout.addView(imageView, LayoutHelper.createLinear(14, 14, Gravity.CENTER_VERTICAL));

        statusView = new TextView(context);
        statusView.setTextColor(Theme.getColor(Theme.key_headerText));
        statusView.setTextSize(12);
        statusView.setEllipsize(TextUtils.TruncateAt.END);
        statusView.setMaxWidth(maxTitleWidth);
        statusView.setMaxLines(1);
        statusView.setEllipsize(TextUtils.TruncateAt.END);
        buttonsLayout.addView(statusView, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL));

        actionsLayout = new LinearLayout(context);
        headerLayout.addView(actionsLayout, LayoutHelper.createWithMargins(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                1, 0, 0, 0, 4));

        frameLayout.addView(headerLayout, LayoutHelper.createParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void showAddMembers() {
        // True only for megagroup channels. It picks tip_show_for 1 here, 2 for other chats.
        boolean canInvite = ChatUtils.isChannel(chat) && ChatUtils.isMegagroup(chat);
        ArrayList<Integer> contactsToExclude = new ArrayList<>();
        // Current participants are passed as "ids" so the picker can leave them out. A missing
        // participant list passes an empty list.
        if (chatFull3 != null && chatFull3.participants != null && chatFull3.participants.participants != null) {
            for (int a = 0; a < chatFull3.participants.participants.size(); a++) {
                TLRPC.ChatParticipant p = chatFull3.participants.participants.get(a);
                contactsToExclude.add(p.user_id);
            }
        }
        Bundle args = new Bundle();
        args.putInt("tip_show_for", canInvite ? 1 : 2);
        args.putInt("chatType", 4);
        args.putInt("chatId", chatId);
        args.putIntegerArrayList("ids", contactsToExclude);
        args.putBoolean("addToGroup", true);
        args.putBoolean("singleSelect", !ChatUtils.allowsMultiSelect(chat));
        args.putBoolean("checkMessasgeSync", ChatUtils.canSyncMessages(chat, chatFull3));
        final GroupCreateActivity fragment = new GroupCreateActivity(args);
        fragment.setSelectionCallback(new GroupCreateActivity.SelectionCallback() {
            @Override
            public void onSelected(final ArrayList<Integer> contacts, boolean isSync, TLRPC.ChatFull result) {
                // ask for the history visibility of new members first when it is not settled yet
                if ((chat.flags & 64) == 0 && (!canInvite || chatFull3.hidden_prehistory || chatFull3.pre_history_day == -1)) {
                    Bundle args = new Bundle();
                    args.putInt("tip_show_for", canInvite ? 1 : 2);
                    HistoryVisibilityFragment content = new HistoryVisibilityFragment(args);
                    content.setCallback(new ActionCallback() {
                        @Override
                        public void onAction(Object... args) {
                            boolean historyVisible = true;
                            // With fewer than two callback args, no users are added, but the
                            // picker below is still removed. A pre_history_day of -1 means new
                            // members do not see earlier history.
                            if (args.length > 1) {
                                int pre_history_day = (int) args[0];
                                long pre_history_date = (long) args[1];
                                if (pre_history_day == -1) {
                                    historyVisible = false;
                                }
                                // The local chatFull3 is updated at once, so a later check of the
                                // condition above sees the newly chosen setting.
                                if (chatFull3 != null) {
                                    chatFull3.hidden_prehistory = !historyVisible;
                                    chatFull3.pre_history_day = pre_history_day;
                                    chatFull3.pre_history_date = pre_history_date;
                                }

                                ArrayList<TLRPC.InputUser> users2 = new ArrayList<>();
                                ArrayList<TLRPC.User> users = new ArrayList<>();
                                if (contacts != null && contacts.size() != 0) {
                                    for (int a = 0; a < contacts.size(); a++) {
                                        int user_id = contacts.get(a);
                                        TLRPC.User u = getMessagesController().getUser(user_id);

                                        users2.add(getMessagesController().getInputUser(u));
                                        users.add(u);
                                    }
                                }
                                TLRPC.User selectedUser = null;
                                // In single-select chats only the first picked contact is passed
                                // as selectedUser. The full list still goes in users2.
                                if (!ChatUtils.allowsMultiSelect(chat)) {
                                    if (contacts != null && !contacts.isEmpty()) {
                                        selectedUser = getMessagesController().getUser(contacts.get(0));
                                    }
                                }

                                // The same millisecond timestamp is both the messageCache key and
                                // the last argument to addUsersToChat, so both refer to this
                                // batch. Two batches in the same millisecond share a key, and the
                                // later put replaces the earlier list.
                                long currentDate = System.currentTimeMillis();
                                messageCache.put(currentDate, users);

                                getMessagesController().addUsersToChat(chatId, selectedUser, users2, chatFull3, 0, null, historyVisible, GroupProfile_V2.this, pre_history_day, pre_history_date, currentDate);
                            }


                            // The picker is removed 200 ms after the callback fires, whether or
                            // not a choice came back.
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    fragment.removeSelf();
                                }
                            }, 200);
                        }
                    });
                    GroupProfile_V2.this.presentFragment(content);
                } else {
                    // This path always passes historyVisible true, along with the prehistory
                    // values already stored in chatFull3.
                    ArrayList<TLRPC.InputUser> users2 = new ArrayList<>();
                    ArrayList<TLRPC.User> users = new ArrayList<>();
                    if (contacts != null && contacts.size() != 0) {
                        for (int a = 0; a < contacts.size(); a++) {
                            int user_id = contacts.get(a);
                            TLRPC.User u = getMessagesController().getUser(user_id);

                            users2.add(getMessagesController().getInputUser(u));
                            users.add(u);
                        }
                    }
                    TLRPC.User selectedUser = null;
                    if (!ChatUtils.allowsMultiSelect(chat)) {
                        if (contacts != null && !contacts.isEmpty()) {
                            selectedUser = getMessagesController().getUser(contacts.get(0));
                        }
                    }

                    long currentDate = System.currentTimeMillis();
                    messageCache.put(currentDate, users);

                    getMessagesController().addUsersToChat(chatId, selectedUser, users2, chatFull3, 0, null, true, GroupProfile_V2.this,
                            chatFull3.pre_history_day, chatFull3.pre_history_date, currentDate);
                }
            }
        });
        presentFragment(fragment);
    }

    private void addTabLayout(FrameLayout frameLayout) {
        dataProvider = new ChatTabPage.ChatTabView(context);

        dataProvider.setOnPrimaryClick(() -> onPrimaryAction());
        dataProvider.setOnSecondaryClick(() -> onSecondaryAction());

        if (dataProvider.getPrimaryButton() != null) {
            dataProvider.getPrimaryButton().setVisibility(ChatUtils.showsPrimaryButton(chat) ? View.VISIBLE : View.GONE);
        }
        if (dataProvider.getSecondaryButton() != null) {
            dataProvider.getSecondaryButton().setVisibility(ChatUtils.showsSecondaryButton(chat) ? View.VISIBLE : View.GONE);
        }


        dataProvider.setOnMenuItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewGroup selectedTabView = getSelectedTabView();
                // Menu clicks are ignored unless the selected page is a ChatTabPage. Positions
                // outside 0 to 3 do nothing.
                if (!(selectedTabView instanceof ChatTabPage)) {
                    return;
                }
                ChatTabPage pageInstance = (ChatTabPage) selectedTabView;
                switch (position) {
                    case 0:
                        pageInstance.handleFirstAction();
                        break;
                    case 1:
                        pageInstance.handleSecondAction();
                        break;
                    case 2:
                        pageInstance.handleThirdAction(null);
                        break;
                    case 3:
                        pageInstance.handleFourthAction();
                        break;
                }
            }
        });
        dataProvider.setBackgroundColor(Theme.getColor("key_global_item_bg"));
        frameLayout.addView(dataProvider, LayoutHelper.createWithGravity(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));

        // The bottom bar starts hidden.
        dataProvider.setShowing(false);
    }

    private void showProfilePhoto() {
        if (hasPhoto()) {
            PhotoViewer.getInstance().setParentActivity(getParentActivity());
            PhotoViewer.getInstance().openPhoto(chat.photo.photo_big, photoProvider);
        }
    }

    private void addJoinButton(FrameLayout frameLayout) {
        TextView joinTextView = new TextView(context);
        joinTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scaleTextSize(30));
        joinTextView.setText(LocaleController.getString("JoinGroup", app.messenger.client.core.R.string.JoinGroup));
        joinTextView.setTextColor(0xffffffff);
        Drawable addIcon = ContextCompat.getDrawable(context, app.messenger.client.core.R.drawable.btn_group_info_add);
        if (addIcon != null) {
            addIcon.setBounds(0, 0, addIcon.getIntrinsicWidth(), addIcon.getIntrinsicHeight());
            joinTextView.setCompoundDrawables(addIcon, null, null, null);
        }
        adContainer = new FrameLayout(context);
        adContainer.setWillNotDraw(false);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(Theme.isDark() ?
                app.messenger.client.core.R.drawable.btn_group_info_addgroup_bg_night :
                app.messenger.client.core.R.drawable.btn_group_info_addgroup_bg);
        imageView.setOnClickListener(v -> onProfileClick(v));
        adContainer.addView(imageView, LayoutHelper.createFrame(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adContainer.addView(joinTextView, LayoutHelper.createWithGravity(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Hidden until something else shows it.
        adContainer.setVisibility(View.GONE);
        // Chats of chatType 2 with no public username place the button near the top. The top
        // margin is 550 in portrait and dpf(800) in landscape. All other chats pin it 20 above the
        // bottom.
        if (TextUtils.isEmpty(chat.username) && chatType == 2) {
            frameLayout.addView(adContainer, LayoutHelper.createWithMargins(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, !forceScroll ? 550 : AndroidUtilities.dpf(800), 0, 0));
        } else {
            frameLayout.addView(adContainer, LayoutHelper.createWithMargins(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0, 0, 20));
        }
    }

    private void openInviteChat() {
        String link = String.valueOf(chat.id);
        // The link is just the numeric chat id as text. The last argument is 3 for multi-select
        // chats and 2 otherwise.
        presentFragment(AndroidUtilities.createInviteLinkFragment(new InviteLinkRequest(link, 2, ChatUtils.allowsMultiSelect(chat) ? 3 : 2)));
    }


    private void updateScreenSize() {
        Point size = new Point();
        // Needs an attached activity, since getParentActivity() is used directly.
        getParentActivity().getWindowManager().getDefaultDisplay().getSize(size);
        this.screenSize = size;

        // forceScroll is true only in landscape; a square display gives false.
        forceScroll = this.screenSize.x > this.screenSize.y;
        // Example at 1080 px and density 2.625: title width 1080 - 315 = 765, subtitle width 1080
        // - 525 = 555.
        maxTitleWidth = (AndroidUtilities.displayMetrics.widthPixels - AndroidUtilities.dp(70 + 50));
        maxSubtitleWidth = (AndroidUtilities.displayMetrics.widthPixels - AndroidUtilities.dp(50 + 50 + 100));
    }


    private void updateSearchButton(boolean isSearch) {
        if (!isSearch) {
            // The search bar is hidden and children notified only if the search item was actually
            // visible.
            if (actionMenuItem != null && actionMenuItem.getVisibility() == View.VISIBLE) {
                actionMenuItem.setVisibility(View.GONE);
                hideSearchBar();
                notifyChildStart();
            }


            boolean editRestricted = ChatUtils.isEditRestricted(chat);
            if (!editRestricted) {

                // The Edit item is created once. Later calls on this path do not change its
                // visibility.
                if (actionButton == null) {
                    backgroundDrawable = new GradientDrawable();
                    backgroundDrawable.setCornerRadius(AndroidUtilities.dp(16));
                    // 0x33 alpha is about 20% black. setAlpha(0) then makes the background start
                    // fully transparent.
                    backgroundDrawable.setColor(Color.parseColor("#33000000"));
                    backgroundDrawable.setAlpha(0);
                    // Menu id 1 is Edit and id 2 is search; both ids come from this class.
                    actionButton = actionBar.createMenu().addTextItem(1, LocaleController.getStringById(app.messenger.client.core.R.string.Edit));

                    actionButton.getTextView().setPadding(AndroidUtilities.dp(12),
                            AndroidUtilities.dp(4),
                            AndroidUtilities.dp(12),
                            AndroidUtilities.dp(4));
                    actionButton.getTextView().setBackground(backgroundDrawable);
                }
            } else {
                if (actionButton != null) {
                    actionButton.setVisibility(View.GONE);
                }
            }
        } else {
            if (actionButton != null) {
                actionButton.setVisibility(View.GONE);
            }
            if (actionMenuItem == null) {
                Drawable menuDrawable = Theme.createTintedDrawable(context, app.messenger.client.core.R.drawable.icon_information_search, Theme.getColor(Theme.key_searchIcon));
                actionMenuItem = actionBar.createMenu().addItem(2, menuDrawable);
            } else {
                actionMenuItem.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showAutoDeleteTimer(int period) {
        // The local variable hides the dialogId field and takes getDialogId() instead.
        long dialogId = getDialogId();
        getMessagesController().setDialogHistoryTTL(dialogId, period);
        // The TTL is applied even without chatFull3. The bulletin shows only once chatFull3 is
        // loaded: "enabled" for a period above 0, "disabled" otherwise.
        if (chatFull3 != null) {
            if (period > 0) {
                Bulletin.of(this)
                        .createSimpleBulletin(app.messenger.client.core.R.raw.fire_on,
                                AndroidUtilities.replaceTags(LocaleController.formatString("AutodeleteTimerEnabledForChats", app.messenger.client.core.R.string.AutodeleteTimerEnabledForChats,
                                        LocaleController.formatTtl(period),
                                        LocaleController.formatPluralString("Chats", 1, 1))))
                        .show();
            } else {
                Bulletin.of(this)
                        .createSimpleBulletin(app.messenger.client.core.R.raw.fire_off,
                                LocaleController.formatString("AutodeleteTimerDisabledForChats", app.messenger.client.core.R.string.AutodeleteTimerDisabledForChats,
                                        LocaleController.formatPluralString("Chats", 1, 1)))
                        .show();
            }
        }
    }

    private void addOptionItem(int id, boolean divider) {
        ProfileMenuItem item = new ProfileMenuItem(getParentActivity());
        // Ids 4 and 11 use the delete-group text color.
        if (id == 4 || id == 11) {
            item.setColors(
                    Theme.getColor("key_profile_delete_group_text"),
                    Theme.getColor("key_profile_delete_group_text")
            );
        }
        // Adding item 13 opens the TTL dialog right away, while the item is built, not on click.
        if (id == 13) {
            showTtlDialog(getContext());
        }

        item.setTextAndIcon(getMenuTitle(id), getMenuIcon(id));
        item.setTag(id);
        item.setNeedDivider(divider);

        popupLayout.addView(item);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer tag = (Integer) view.getTag();
                // maxScrollOffset is overwritten with the tag of the last clicked item.
                maxScrollOffset = tag;

                // Item 13 leaves the popup open.
                if (popupWindow != null && popupWindow.isShowing() && id != 13) {
                    popupWindow.dismiss();
                }

                headerView.performAction(tag);
            }
        });
    }

    private void addPopupItem(int id, int resId, String title) {
        ProfileMenuOption option = new ProfileMenuOption(getParentActivity(), false, false, false);
        option.setTextColor(Theme.getColor("key_010101_ffffff"));
        option.setTextAndIcon(title, resId, null);
        option.setTag(id);
        // Id 5 is preceded by a separator 8 high, and ids 4 and 5 get no divider line.
        if (id == 5) {
            FrameLayout space = new FrameLayout(getContext());
            space.setBackgroundColor(Theme.getColor(Theme.key_popupSeparator));
            popupLayout.addCustomView(space, LayoutHelper.createParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 8));
        } else {
            if (id != 4) {
                option.showDivider();
            }
        }

        popupLayout.addView(option);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer tag = (Integer) view.getTag();
                maxScrollOffset = tag;

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                // Tag 0 unmutes and tag 4 mutes without end. Tags 1 to 3 call muteDialogFor with
                // 120, 3600 and 172800. Tag 5 opens notification settings.
                if (tag == 0) {
                    headerView.updateInfoButton(getNotificationsController().setDialogMuted(getDialogId(), false));
                } else if (tag == 1) {
                    headerView.updateInfoButton(getNotificationsController().muteDialogFor(getDialogId(), 2 * 60));
                } else if (tag == 2) {
                    headerView.updateInfoButton(getNotificationsController().muteDialogFor(getDialogId(), 1 * 3600));
                } else if (tag == 3) {
                    headerView.updateInfoButton(getNotificationsController().muteDialogFor(getDialogId(), 2 * 24 * 3600));
                } else if (tag == 4) {
                    headerView.updateInfoButton(getNotificationsController().setDialogMuted(getDialogId(), true));
                } else if (tag == 5) {
                    showNotificationSettings();
                }
            }
        });

    }


    /**
     * A userId of 0 means leaving the chat; any other id removes that user.
     */
    private void leaveOrRemoveUser(int userId) {
        if (userId != 0) {
            getMessagesController().deleteUserFromChat(chatId, getMessagesController().getUser(userId), chatFull3);
        } else {
            // The closeChats observer is dropped before posting, so this fragment does not receive
            // its own broadcast.
            getNotificationCenter().removeObserver(this, NotificationCenter.closeChats);

            if (AndroidUtilities.isTablet()) {
                // On tablets the notification carries the negated chat id; on phones it carries no
                // argument.
                getNotificationCenter().postNotificationName(NotificationCenter.closeChats, -(long) chatId);
            } else {
                getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
            }
            animationMode = 0;
            finishFragment(false);
            // dialogDeleted is posted after finishFragment, with the negated chat id as the dialog
            // id.
            getNotificationCenter().postNotificationName(NotificationCenter.dialogDeleted, (long) -chatId, false, chatFull3, false);
        }
    }


    public boolean canDeleteMessages() {
        // && binds tighter than ||, so this is true for the creator, or for an admin with
        // delete_messages. Null admin_rights gives false.
        return chat.creator || chat.admin_rights != null && chat.admin_rights.delete_messages;
    }

    public void refreshCurrentPage() {
        // Does nothing before the tabs exist.
        if (pageViews == null || actionLayout == null) return;

        // pageViews must hold a view for every pager position, or get() throws.
        ViewGroup selectedPage = pageViews.get(actionLayout.viewPager.getCurrentItem());
        if (selectedPage instanceof ChatTabPage) {
            ChatTabPage pageInst = (ChatTabPage) selectedPage;
            if (pageInst.isSelectionMode()) {
                pageInst.clearSelection();
            }
        }
    }

    public void setTabsAnimated(boolean isAnima) {
        // Does nothing before addTabLayout has run.
        if (dataProvider != null) {
            dataProvider.setAnimating(isAnima);
        }
    }
}
