package org.normebex.ui.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextPaint;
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

import app.messenger.client.resources.R;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.FragmentFactory;
import org.normebex.messenger.InviteLinkRequest;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.tgnet.TLObject;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.ChatFragment;
import org.normebex.ui.ChatTabPage;
import org.normebex.ui.GroupCreateActivity;
import org.normebex.ui.PhotoViewer;
import org.normebex.ui.components.ActionCallback;
import org.normebex.ui.components.Bulletin;
import org.normebex.ui.components.LayoutHelper;

public class ChannelProfileActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, ChatFragment.ChatFragmentDelegate {

    private int chatId;
    private boolean fullyLoaded;
    private TLRPC.ChatFull chatFull3;
    private TLRPC.Chat chat2;
    private float dragOffset;
    private float photoTranslationX;
    private DividerView divider;
    private Point screenSize;
    int collapseStage;
    private ChatTabPage.ChatTabView chatListView;
    boolean hasLoaded;
    private Drawable locationIcon;
    GradientDrawable backgroundDrawable;
    private FrameLayout emptyContainer;
    private float bottomMargin;
    private org.normebex.ui.ActionBar.ActionBarMenuItem searchItem;
    private boolean searchActive;
    private int id;
    Context context;

    int inviteType;

    private LongSparseArray<ArrayList<TLRPC.User>> participantsByDate = new LongSparseArray<>();

    HashMap<Integer, Integer> idMapping = new HashMap<>();
    private TextPaint textPaint = new TextPaint();
    private int titleMaxWidth = 0;
    private int subtitleMaxWidth = 0 ;

    boolean isCollapsed;

    private void openGroupCreate() {
        // True only for channels that are also megagroups. It selects tip_show_for 1 instead of 2,
        // here and in the history picker.
        boolean oneUser = ChatUtils.isChannel(chat2) && ChatUtils.isMegagroup(chat2);
        ArrayList<Integer> contacts = new ArrayList();
        // If the participant list is not loaded, the picker gets an empty list of existing
        // members.
        if (this.chatFull3 != null && this.chatFull3.participants != null && this.chatFull3.participants.participants != null) {
            for(int a = 0; a < this.chatFull3.participants.participants.size(); ++a) {
                contacts.add(this.chatFull3.participants.participants.get(a).user_id);
            }
        }

        Bundle args = new Bundle();
        args.putInt("tip_show_for", oneUser ? 1 : 2);
        args.putInt("chatType", 4);
        args.putInt("chatId", this.chatId);
        args.putIntegerArrayList("ids", contacts);

        args.putBoolean("addToGroup", true);
        // Only chats that are not large groups allow picking a single user.
        args.putBoolean("singleSelect", !ChatUtils.isLargeGroup(chat2));
        args.putBoolean("checkMessasgeSync", ChatUtils.canSyncMessages(chat2, this.chatFull3));
        final GroupCreateActivity groupCreateActivity = new GroupCreateActivity(args);
        groupCreateActivity.setDelegate(new GroupCreateActivity.GroupCreateCallback() {
            @Override
            public void onGroupCreated(ArrayList<Integer> ids, boolean syncMessage, TLRPC.ChatFull chatFull) {
                // The picker for earlier history opens only when bit 0x40 of the chat flags is
                // clear and either the chat is not a megagroup channel or earlier history is
                // already hidden or has no day set (-1). Otherwise users are added at once with
                // hidden set to true and the stored pre_history_day and pre_history_date.
                if ((ChannelProfileActivity.this.chat2.flags & 0x40) == 0 && (!oneUser || ChannelProfileActivity.this.chatFull3.hidden_prehistory || ChannelProfileActivity.this.chatFull3.pre_history_day == -1)) {
                    Bundle args = new Bundle();
                    args.putInt("tip_show_for", oneUser ? 1 : 2);
                    PreHistoryActivity fragment = new PreHistoryActivity(args);
                    fragment.setCallback(new ActionCallback() {
                        @Override
                        public void onResult(Object... args) {
                            // Users are added only when the picker returns both a day (int) and a
                            // date (Long). With fewer results nothing is added, but the picker
                            // below still closes.
                            if (args.length > 1) {
                                int day = (int)args[0];
                                long date = (Long)args[1];
                                // Day -1 sends hidden = false and sets hidden_prehistory to true.
                                // Any other day, e.g. 7, sends hidden = true and sets
                                // hidden_prehistory to false.
                                boolean hidden = day != -1;
                                if (ChannelProfileActivity.this.chatFull3 != null) {
                                    ChannelProfileActivity.this.chatFull3.hidden_prehistory = !hidden;
                                    ChannelProfileActivity.this.chatFull3.pre_history_day = day;
                                    ChannelProfileActivity.this.chatFull3.pre_history_date = date;
                                }

                                ArrayList<TLRPC.InputUser> inputUsers = new ArrayList();
                                ArrayList<TLRPC.User> users = new ArrayList();
                                TLRPC.User migrateToUser;
                                if (ids != null && ids.size() != 0) {
                                    for(int a = 0; a < ids.size(); ++a) {
                                        Integer uid = (Integer)ids.get(a);
                                        migrateToUser = ChannelProfileActivity.this.getMessagesController().getUser(uid);
                                        inputUsers.add(ChannelProfileActivity.this.getMessagesController().getInputUser(migrateToUser));
                                        users.add(migrateToUser);
                                    }
                                }

                                long newDate;
                                // Only the first selected user is passed, and only when the chat
                                // is not a large group. Those chats open the picker in
                                // single-select mode, so that user is the only one.
                                if (!ChatUtils.isLargeGroup(ChannelProfileActivity.this.chat2) && ids != null && !ids.isEmpty()) {
                                    migrateToUser = ChannelProfileActivity.this.getMessagesController().getUser((Integer)ids.get(0));
                                } else {
                                    migrateToUser = null;
                                }

                                // The current time in milliseconds keys this batch of users in
                                // participantsByDate and is also passed to addUsersToChat as
                                // newDate. That links the later result to this batch.
                                newDate = System.currentTimeMillis();
                                ChannelProfileActivity.this.participantsByDate.put(newDate, users);
                                ChannelProfileActivity.this.getMessagesController().addUsersToChat(ChannelProfileActivity.this.chatId, migrateToUser, inputUsers, ChannelProfileActivity.this.chatFull3, 0, (String)null, hidden, ChannelProfileActivity.this, day, date, newDate);
                            }

                            // Runs whether or not users were added, so the member picker always
                            // closes 200 ms after the history picker reports.
                            AndroidUtilities.runOnUIThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    groupCreateActivity.finishFragment();
                                }
                            }, 200L);
                        }
                    });
                    ChannelProfileActivity.this.presentFragment(fragment);
                } else {
                    ArrayList<TLRPC.InputUser> inputUsers = new ArrayList();
                    ArrayList<TLRPC.User> users = new ArrayList();
                    if (ids != null && ids.size() != 0) {
                        for(int a = 0; a < ids.size(); ++a) {
                            Integer uid = (Integer)ids.get(a);
                            TLRPC.User user = ChannelProfileActivity.this.getMessagesController().getUser(uid);
                            inputUsers.add(ChannelProfileActivity.this.getMessagesController().getInputUser(user));
                            users.add(user);
                        }
                    }

                    TLRPC.User migrateToUser;
                    if (!ChatUtils.isLargeGroup(ChannelProfileActivity.this.chat2) && ids != null && !ids.isEmpty()) {
                        migrateToUser = ChannelProfileActivity.this.getMessagesController().getUser((Integer)ids.get(0));
                    } else {
                        migrateToUser = null;
                    }

                    long newDate = System.currentTimeMillis();
                    ChannelProfileActivity.this.participantsByDate.put(newDate, users);
                    MessagesController messagesController = ChannelProfileActivity.this.getMessagesController();
                    int currentChatId = ChannelProfileActivity.this.chatId;
                    messagesController.addUsersToChat(currentChatId, migrateToUser, inputUsers, ChannelProfileActivity.this.chatFull3, 0, (String)null, true, ChannelProfileActivity.this, ChannelProfileActivity.this.chatFull3.pre_history_day, ChannelProfileActivity.this.chatFull3.pre_history_date, newDate);
                }

            }
        });
        this.presentFragment(groupCreateActivity);
    }

    org.normebex.ui.ActionBar.ActionBarMenuItem editItem;
    private void setupActionBar() {
        this.updateSearchItem(false);
        // Icons are white over a profile photo and use the theme icon color otherwise.
        actionBar.setItemsColor(hasProfilePhoto() ? Color.WHITE: Theme.getColor("actionBarDefaultIcon"), false);
        this.actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(final int id) {
                // Id -1 closes the fragment. Id 1 acts as back while search is active and opens
                // chat settings otherwise. Id 2 starts search.
                if (id == -1) {
                    ChannelProfileActivity.this.finishFragment();
                } else if (id == 1) {
                    if (ChannelProfileActivity.this.searchActive) {
                        ChannelProfileActivity.this.onBackPressed();
                    } else {
                        ChannelProfileActivity.this.openChatSettings();
                    }
                } else if (id == 2) {
                    ChannelProfileActivity.this.startSearch();
                }

            }
        });
    }

    /**
     * Does nothing without a profile photo.
     */
    private void showPhotoViewer() {
        if (this.hasProfilePhoto()) {
            PhotoViewer.getInstance().setParentActivity(this.getParentActivity());
            PhotoViewer.getInstance().openPhoto(this.chat2.photo.photo_big, this.photoPlaceholder);
        }
    }


    private LinearLayout headerLayout, actionsLayout, actionsLayout2;
    private TextView subtitleView, subtitleView2;
    private LinearLayout locationContainer;
    private void buildTitleViews(FrameLayout frameLayout) {
        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        headerLayout.addView(actionsLayout2 , LayoutHelper.createFrame(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 0.0f, 0f, 2.0f));

        subtitleView = new TextView(context);
        subtitleView.setTextColor(Theme.getColor("actionBarDefaultTitle"));
        subtitleView.setTextSize(14);
        subtitleView.setAlpha(1.0f);
        subtitleView.setMaxLines(1);
        // Both subtitles are capped at titleMaxWidth and cut to one line with an ellipsis.
        subtitleView.setMaxWidth(titleMaxWidth);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);

        headerLayout.addView(subtitleView  , LayoutHelper.createFrame(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 0.0f, 0f, 2.0f));

        locationContainer = new LinearLayout(context);
        locationContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The location row stays hidden until shown elsewhere.
        locationContainer.setVisibility(View.GONE);

        headerLayout.addView(locationContainer , LayoutHelper.createFrame(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 0.0f, 0f, 2.0f));


        ImageView img = new ImageView(context);
        img.setImageDrawable(locationIcon);
        locationContainer.addView(img, LayoutHelper.createLinear(14, 14, Gravity.CENTER_VERTICAL));

        subtitleView2 = new TextView(context);
        subtitleView2.setTextColor(Theme.getColor("actionBarDefaultTitle"));
        subtitleView2.setTextSize(12);
        subtitleView2.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView2.setMaxWidth(titleMaxWidth);
        subtitleView2.setMaxLines(1);
        subtitleView2.setEllipsize(TextUtils.TruncateAt.END);
        locationContainer.addView(subtitleView2, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_VERTICAL));



        actionsLayout = new LinearLayout(context);

        headerLayout.addView(actionsLayout , LayoutHelper.createFrame(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 0.0f, 0f, 4.0f));

        frameLayout.addView(headerLayout, LayoutHelper.createFrame(-2, -2));
    }


     private void presentChatDialog() {
        // The last argument is 3 for large groups and 2 otherwise.
        this.presentFragment(org.normebex.messenger.AndroidUtilities.createInviteLinkFragment(new InviteLinkRequest(String.valueOf(chat2.id), 2,  ChatUtils.isLargeGroup(chat2) ? 3 : 2)));
    }

    private void buildChatList(FrameLayout frameLayout) {
         this.chatListView = new ChatTabPage.ChatTabView(context);
         chatListView.setPrimaryProvider(() -> this.getHeaderInsets());
         chatListView.setSecondaryProvider(() -> this.clearHeaderPadding());
        ImageView icon = chatListView.getPrimaryButton();
        // Each button is shown only when ChatUtils allows that action for this chat; a null button
        // is skipped.
        if (icon != null) chatListView.getPrimaryButton().setVisibility( ChatUtils.canShowPrimaryAction(chat2) ? View.VISIBLE : View.GONE);

        ImageView icon2 = chatListView.getSecondaryButton();
        if (icon2 != null) chatListView.getSecondaryButton().setVisibility( ChatUtils.canShowSecondaryAction(chat2) ? View.VISIBLE : View.GONE);

        chatListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ViewGroup currentTabView = ChannelProfileActivity.this.getCurrentTabView();
                if (currentTabView instanceof ChatTabPage) {
                    ChatTabPage tabPage = (ChatTabPage)currentTabView;
                    // Rows 0 to 3 open members, scheduled, pinned and notification settings. Other
                    // positions, or a current tab that is not a ChatTabPage, do nothing.
                    switch (position) {
                        case 0:
                            tabPage.openMembers();
                            break;
                        case 1:
                            tabPage.openScheduled();
                            break;
                        case  2:
                            tabPage.openPinned(null);
                            break;

                        case  3:
                            tabPage.openNotificationSettings();
                            break;
                    }
                }
            }
        });
        chatListView.setBackgroundColor(Theme.getColor("key_global_item_bg"));
        frameLayout.addView(chatListView, LayoutHelper.createFrame(-1, -2, Gravity.BOTTOM));
        // The list starts collapsed.
        chatListView.setExpanded(false);
    }


    /**
     * With activate false, the search item is hidden and the title restored, but only if search
     * was visible; the edit item is then hidden for read-only chats or created once if editing is
     * allowed. With activate true, the edit item is hidden and the search item is created once or
     * shown again.
     */
    private void updateSearchItem(boolean activate) {

         if ( !activate && searchItem != null && (searchItem.getVisibility() == View.VISIBLE) ) {

            searchItem.setVisibility(View.GONE);
            restoreTitleViews();
            onGroupStarted();
        }

        if (!activate) {
            if ( (ChatUtils.isReadOnly(chat2)) ) {
                if (editItem != null) {
                    editItem.setVisibility(View.GONE);
                }
            } else {
                if (editItem == null) {
                    if (ChatUtils.canEditInfo(chat2)) {
                        backgroundDrawable = new GradientDrawable();
                        backgroundDrawable.setCornerRadius(org.normebex.messenger.AndroidUtilities.dp(16));
                        // The background starts fully transparent (alpha 0) and stays invisible
                        // until its alpha is raised.
                        backgroundDrawable.setColor(Color.parseColor("#33000000"));
                        backgroundDrawable.setAlpha(0);
                        // Item id 1 matches the edit branch of the action bar listener.
                        editItem = this.actionBar.createMenu().addItem(
                                1,
                                LocaleController.getString(R.string.Edit));
                        editItem.getContentView().setPadding(org.normebex.messenger.AndroidUtilities.dp(12), org.normebex.messenger.AndroidUtilities.dp(4), org.normebex.messenger.AndroidUtilities.dp(12), org.normebex.messenger.AndroidUtilities.dp(4));
                        editItem.getContentView().setBackground(backgroundDrawable);
                    }
                }
            }
        }

        if ( activate) {

            // hide editItem if search opens
            if (editItem != null) editItem.setVisibility(View.GONE);

            if (searchItem == null) {
                Drawable searchIcon = Theme.getTintedDrawable(context, R.drawable.icon_information_search, Theme.getColor(Theme.key_searchIcon));
                // Item id 2 matches the search branch of the action bar listener.
                searchItem = this.actionBar.createMenu().addItem(2, searchIcon);
            }
            else {
                searchItem.setVisibility(View.VISIBLE);
            }
        }
    }

    private void buildJoinButton( FrameLayout frameLayout) {

        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.getFontSize(30));
        textView.setText(LocaleController.getString("JoinGroup", R.string.JoinGroup));
        textView.setTextColor(Color.WHITE);

        Drawable addicon=ContextCompat.getDrawable(context,R.drawable.btn_group_info_add);
        if (addicon!=null) {
            addicon.setBounds(0, 0, addicon.getIntrinsicWidth(), addicon.getIntrinsicHeight());
            textView.setCompoundDrawables(addicon, null, null, null);
        }


        emptyContainer = new FrameLayout(context);
        // Lets the container's own onDraw run; FrameLayout skips drawing by default.
        emptyContainer.setWillNotDraw(false);
        ImageView img = new ImageView(context);
        img.setImageResource(Theme.isNightTheme() ? R.drawable.btn_group_info_addgroup_bg_night : R.drawable.btn_group_info_addgroup_bg);
        img.setOnClickListener((View v) -> this.onChatClick(v));
        emptyContainer.addView(img,  LayoutHelper.createLayoutParams(-1, -2));
        emptyContainer.addView(textView,  LayoutHelper.createFrame(-2, -2, Gravity.CENTER));
        // The join button stays hidden until shown elsewhere.
        emptyContainer.setVisibility(View.GONE);

        // Without a public username and with inviteType 2, the button is anchored to the top with
        // a larger offset in landscape. Otherwise it sits 20 from the bottom.
        if ( TextUtils.isEmpty(chat2.username) &&  (inviteType == 2)) {
            frameLayout.addView(emptyContainer, LayoutHelper.createFrame(-1, -2, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0.0f, !isCollapsed ? 550f : org.normebex.messenger.AndroidUtilities.dpf(800), 0.0f, 0.0f));
        } else {
            frameLayout.addView(emptyContainer, LayoutHelper.createFrame(-1, -2, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0.0f, 0.0f, 0.0f, 20.0f));
        }

    }

    /**
     * The auto-delete time is saved even when chatFull3 is not loaded; the toast is shown only
     * when it is. A time above 0 reports enabled, and 0 or less reports disabled.
     */
    private void showAutoDeleteToast( int time) {

        long did = this.getDialogId();
        getMessagesController().setDialogAutoDelete(did, time);
        if ( chatFull3 != null) {
            if (time > 0) {
                Bulletin.of(this).createSimpleBulletin(R.raw.fire_on, AndroidUtilities.replaceTags(LocaleController.formatString("AutodeleteTimerEnabledForChats", R.string.AutodeleteTimerEnabledForChats, LocaleController.formatTTLString(time), LocaleController.formatPluralString("Chats", 1, 1)))).show();
            } else {
                Bulletin.of(this).createSimpleBulletin(R.raw.fire_off, LocaleController.formatString("AutodeleteTimerDisabledForChats", R.string.AutodeleteTimerDisabledForChats, LocaleController.formatPluralString("Chats", 1, 1))).show();
            }
        }
    }

    /**
     * Must run before the title views are built, because they read titleMaxWidth when they are
     * created; until then it is 0.
     */
    private void updateDisplaySize() {

            Point size = new Point();
            this.getParentActivity().getWindowManager().getDefaultDisplay().getSize(size);
            this.screenSize = size;

            // isCollapsed is true in landscape, where width exceeds height. It moves the join
            // button down in buildJoinButton.
            isCollapsed = (size.x > size.y);
            // For example, 1080 px wide at density 3 gives a title width of 1080 − 360 = 720 px
            // and a subtitle width of 1080 − 600 = 480 px.
            titleMaxWidth = org.normebex.messenger.AndroidUtilities.displayMetrics.widthPixels -org.normebex.messenger.AndroidUtilities.dp(120);
            subtitleMaxWidth = org.normebex.messenger.AndroidUtilities.displayMetrics.widthPixels - org.normebex.messenger.AndroidUtilities.dp(200);
    }

    /**
     * A member_id of 0 leaves the chat. Any other id removes that user through the messages
     * controller.
     */
    private void removeChatMember(int member_id) {

        if (member_id == 0) {
            // This fragment registers for closeChats before posting it, so it receives its own
            // notification.
            this.getNotificationCenter().addObserver(this, NotificationCenter.closeChats);
            if (AndroidUtilities.isTablet()) {
                // On tablets only the chat with dialog id -chatId is closed; the cast to long
                // comes before the negation. On phones closeChats is posted with no arguments.
                this.getNotificationCenter().postNotificationName(NotificationCenter.closeChats, new Object[]{-((long)this.chatId)});
            } else {
                this.getNotificationCenter().postNotificationName(NotificationCenter.closeChats, new Object[0]);
            }
            this.collapseStage = 0;
            this.setActionBarVisible(false);
            // Dialog ids of chats are the negated chat id, so this reports the dialog -chatId as
            // deleted.
            this.getNotificationCenter().postNotificationName(NotificationCenter.dialogDeleted, new Object[]{(long) -this.chatId, false, chatFull3, false});

        }
        else {
            getMessagesController().deleteUserFromChat(chatId, getMessagesController().getUser(member_id), chatFull3);
        }
    }

    private void handleJoinResult(TLRPC.RpcError error, final TLObject response, TLRPC.RequestInfo request) {

        // The result is dropped if another fragment has been pushed on top of this one since the
        // request was sent.
        if ( this.getParentLayout().getLastFragment() != ChannelProfileActivity.this)
            return ;

        if ( error == null) {
            // With no error the response is treated as Updates. An empty chats list does nothing.
            TLRPC.Updates ups = (TLRPC.Updates) response;
            if (!ups.chats.isEmpty()) {
                TLRPC.Chat found_chat = ups.chats.get(0);
                // The returned chat is marked as joined before it is stored, so the cache does not
                // keep it as left or kicked.
                found_chat.left = false;
                found_chat.kicked = false;

                getMessagesController().putUsers(ups.users, false);
                getMessagesController().putChats(ups.chats, false);

                Bundle args = new Bundle();
                args.putInt("chat_id", found_chat.id);
                // The chat opens only if checkCanOpenChat allows it. chatJoined is posted only
                // after the chat opens.
                if (getMessagesController().checkCanOpenChat(args, ChannelProfileActivity.this)) {
                    presentFragment(FragmentFactory.create(getNotificationCenter(), NotificationCenter.closeChats, new Object[0], args), true);
                    getNotificationCenter().postNotificationName(NotificationCenter.chatJoined);
                }
            }
        } else {
            // Restricted-channel and restricted-chat errors are shown directly. Every other error
            // goes to processError together with the original request.
            if (error.text.equals("CHANNEL_RESTRICTED") == true || error.text.equals("CHAT_RESTRICTED") == true) {
                org.normebex.ui.components.AutoDeletePicker.showError(parentActivity, error, 0);
            }
            else {
                org.normebex.ui.components.AutoDeletePicker.processError(parentActivity, error, ChannelProfileActivity.this, request);
            }
        }
    }

}
