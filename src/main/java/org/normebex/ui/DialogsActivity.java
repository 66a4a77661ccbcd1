/*
 * Shows the account's chats as a scrolling column of rows, and either opens the tapped chat or, in
 * picker mode, reports its dialog id to a listener. loadDialogs sends one request and, on the UI
 * thread, stores the returned users, chats and last messages in MessagesController, replaces the
 * dialogs and topMessages lists and calls updateRows, which rebuilds every row from those lists.
 * dialogsType 4 skips the request and builds rows from selectedIds instead. The list reloads on
 * resume and on the dialogsNeedReload and didReceiveNewMessages notifications, whose observers are
 * added in onFragmentCreate and removed in onFragmentDestroy. Dialog ids are positive for users
 * and negative for groups and channels.
 */
package org.normebex.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.tgnet.ChatTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;

import java.util.ArrayList;

import io.tatotalk.app.R;

/**
 * The chats list: one row per chat (name and last message), newest first, as the server keeps
 * them. A tap opens the chat; as a picker (onlySelect, a dialogsType, or a delegate set) a tap
 * hands the chat's dialog id to the delegate instead. Args: onlySelect, dialogsType (4: the
 * groups given by setSelectedIds), slogan (the title).
 */
public class DialogsActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    /** Gets the dialog ids picked in the list. */
    public interface UsersSelectionListener {
        void didSelectUsers(ArrayList<Long> dids);
    }

    /** Gets the picker, the dialog ids picked, the typed message and whether to send silently. */
    public interface DialogsActivityDelegate {
        void didSelectDialogs(DialogsActivity fragment, ArrayList<Long> dids, CharSequence message, boolean param);
    }

    /**
     * Set through the two setDelegate overloads; either one being non-null makes the screen a
     * picker.
     */
    private UsersSelectionListener selectionListener;
    private DialogsActivityDelegate delegate;
    /**
     * Chat ids listed when dialogsType is 4; null there gives no rows.
     */
    private ArrayList<Integer> selectedIds;
    /**
     * Filled only from a loadDialogs reply and read by updateRows; topMessages holds that same
     * reply's messages, matched to dialogs by message id and dialog id.
     */
    private final ArrayList<TLRPC.Dialog> dialogs = new ArrayList<>();
    private final ArrayList<ChatTypes.TextMessage> topMessages = new ArrayList<>();
    private LinearLayout listView;
    private TextView emptyView;

    public DialogsActivity() {
        super();
    }

    public DialogsActivity(Bundle args) {
        super(args);
    }

    public void setDelegate(UsersSelectionListener listener) {
        selectionListener = listener;
    }

    public void setDelegate(DialogsActivityDelegate dialogsDelegate) {
        delegate = dialogsDelegate;
    }

    /** The group ids to offer (dialogsType 4). */
    public void setSelectedIds(ArrayList<Integer> ids) {
        selectedIds = ids;
    }

    /**
     * Picker mode holds when a listener or delegate is set, or when the arguments carry onlySelect
     * true or any dialogsType key at all, even 0.
     */
    private boolean isPicker() {
        return selectionListener != null || delegate != null
                || arguments != null && (arguments.getBoolean("onlySelect") || arguments.containsKey("dialogsType"));
    }

    @Override
    public boolean onFragmentCreate() {
        getNotificationCenter().addObserver(this, NotificationCenter.dialogsNeedReload);
        getNotificationCenter().addObserver(this, NotificationCenter.didReceiveNewMessages);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.dialogsNeedReload);
        getNotificationCenter().removeObserver(this, NotificationCenter.didReceiveNewMessages);
        super.onFragmentDestroy();
    }

    @Override
    public View createView(Context context) {
        String slogan = arguments != null ? arguments.getString("slogan") : null;
        actionBar.setTitle(slogan != null ? slogan : LocaleController.getString("Chats", R.string.Chats));
        // Only picker mode gets a back image, though the back item closes the fragment in either
        // mode.
        if (isPicker()) {
            actionBar.setBackButtonImage(android.R.drawable.ic_media_previous);
        }
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(content);
        emptyView = new TextView(context);
        emptyView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16));
        emptyView.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText"));
        content.addView(emptyView);
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        content.addView(listView);
        fragmentView = scrollView;
        // updateRows draws what the lists hold now, before the request's reply replaces it.
        updateRows();
        loadDialogs();
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // listView is null until createView has run, so a resume before that sends no request.
        if (listView != null) {
            loadDialogs();
        }
    }

    /** Asks the server for the chats list; the rows follow the reply. */
    public void loadDialogs() {
        // getInt gives 0 when the key is missing; type 4 sends no request and rebuilds rows from
        // selectedIds and the controller's cached chats.
        if (arguments != null && arguments.getInt("dialogsType") == 4) {
            updateRows();
            return;
        }
        ChatTypes.GetDialogsRequest req = new ChatTypes.GetDialogsRequest();
        req.limit = 100;
        int reqId = getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // Any other reply, including an error with no response, leaves the current rows as
            // they are.
            if (!(response instanceof ChatTypes.DialogsResult)) {
                return;
            }
            ChatTypes.DialogsResult result = (ChatTypes.DialogsResult) response;
            // Users and chats are stored before updateRows so that title can find names for the
            // new dialogs.
            MessagesController.getInstance(currentAccount).putUsers(result.users, false);
            MessagesController.getInstance(currentAccount).putChats(result.chats, false);
            dialogs.clear();
            dialogs.addAll(result.dialogs);
            topMessages.clear();
            topMessages.addAll(result.messages);
            // Each chat's last message, as the controller keeps it for the screens that read it.
            for (ChatTypes.TextMessage m : result.messages) {
                org.normebex.messenger.MessageObject top = new org.normebex.messenger.MessageObject(currentAccount, m);
                MessagesController.getInstance(currentAccount).dialogMessage.put(top.getDialogId(), top);
            }
            updateRows();
        }));
        // Binds the request to classGuid so its lifetime is tied to this fragment.
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    /**
     * A user keeps its positive id, e.g. user_id 42 gives 42; otherwise the larger of chat_id and
     * channel_id is negated, e.g. chat_id 0 and channel_id 7 give -7; a dialog without a peer
     * gives 0.
     */
    private static long dialogId(TLRPC.Dialog dialog) {
        return dialog.peer == null ? 0 : dialog.peer.user_id != 0 ? dialog.peer.user_id : -Math.max(dialog.peer.chat_id, dialog.peer.channel_id);
    }

    private void updateRows() {
        if (listView == null) {
            return;
        }
        listView.removeAllViews();
        if (arguments != null && arguments.getInt("dialogsType") == 4) {
            if (selectedIds != null) {
                for (Integer chatId : selectedIds) {
                    TLRPC.Chat chat = MessagesController.getInstance(currentAccount).getChat(chatId);
                    addRow(-chatId, chat != null ? chat.title : String.valueOf(chatId), null);
                }
            }
        } else {
            for (TLRPC.Dialog dialog : dialogs) {
                long did = dialogId(dialog);
                String text = null;
                for (ChatTypes.TextMessage m : topMessages) {
                    // Both checks must match: the dialog id check keeps a same-numbered message
                    // from another chat from being shown, and if several match, the last one in
                    // topMessages wins.
                    if (m.id == dialog.top_message && new org.normebex.messenger.MessageObject(currentAccount, m).getDialogId() == did) {
                        text = m.message;
                    }
                }
                // With no matching message, text stays null and the row shows the name only.
                addRow(did, title(did), text);
            }
        }
        // The label shows only when no row was added; its text is the Chats string either way.
        emptyView.setVisibility(listView.getChildCount() == 0 ? View.VISIBLE : View.GONE);
        emptyView.setText(LocaleController.getString("Chats", R.string.Chats));
    }

    private String title(long did) {
        // For a user, the title is the first name plus the last name, trimmed, or the username
        // when both are blank; e.g. first name "X" with no last name gives "X". An unknown user
        // shows its numeric id.
        if (did > 0) {
            TLRPC.User user = MessagesController.getInstance(currentAccount).getUser(did);
            if (user == null) {
                return String.valueOf(did);
            }
            String name = (user.first_name != null ? user.first_name : "") + (TextUtils.isEmpty(user.last_name) ? "" : " " + user.last_name);
            return name.trim().isEmpty() ? user.username : name.trim();
        }
        // Groups and channels are looked up by the positive id; an unknown one shows the negative
        // id as text, e.g. "-7".
        TLRPC.Chat chat = MessagesController.getInstance(currentAccount).getChat(-did);
        return chat != null ? chat.title : String.valueOf(did);
    }

    private void addRow(long did, String name, String message) {
        Context context = listView.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(10), AndroidUtilities.dp(16), AndroidUtilities.dp(10));
        TextView nameView = new TextView(context);
        nameView.setText(name);
        nameView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        row.addView(nameView);
        if (message != null) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setSingleLine(true);
            messageView.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText"));
            row.addView(messageView);
        }
        // The row's tag holds its dialog id as a Long.
        row.setTag(did);
        row.setOnClickListener(v -> onDialogClick(did));
        listView.addView(row);
    }

    private void onDialogClick(long did) {
        // In picker mode the one dialog id goes to whichever of the listener and delegate are set;
        // only the listener path finishes the fragment here.
        if (isPicker()) {
            ArrayList<Long> dids = new ArrayList<>();
            dids.add(did);
            if (selectionListener != null) {
                selectionListener.didSelectUsers(dids);
                finishFragment();
            }
            if (delegate != null) {
                delegate.didSelectDialogs(this, dids, null, false);
            }
            return;
        }
        Bundle args = new Bundle();
        // Outside picker mode a positive id opens ChatFragment2 with user_id, and a negative one
        // with chat_id set to the positive value, both cast to int.
        if (did > 0) {
            args.putInt("user_id", (int) did);
        } else {
            args.putInt("chat_id", (int) -did);
        }
        presentFragment(new ChatFragment2(args));
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Either notification triggers a full reload request rather than an update of single rows.
        if (id == NotificationCenter.dialogsNeedReload || id == NotificationCenter.didReceiveNewMessages) {
            loadDialogs();
        }
    }
}
