/*
 * Shows one conversation (a user's, a group's or a secret chat's) as a scrolling column of message
 * cells above an input row, with an ad bar on top and an attach panel below. onFragmentCreate
 * resolves the peer from the arguments and registers four notification observers, which
 * onFragmentDestroy removes. createView builds the layout, then loads the history and the ad and
 * may open search. The messages list is the shared state: loadMessages replaces it, new-message
 * notifications append to it, and updateMessages rebuilds every cell from it, filtered by
 * searchQuery. Cell taps go through cellDelegate to red packets, file menus and post menus.
 */
package org.normebex.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MediaFileCache;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.MessageObject;
import org.normebex.messenger.NotificationCenter;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.ChatTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.components.ChatActivityEnterView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import io.tatotalk.app.R;

/**
 * A chat: its messages as the server keeps them (oldest at the top), a text field with a send
 * button and an attach button, and the bar's title opening the profile. Args: user_id (a user's
 * chat), chat_id (a group's) or enc_id (a secret chat kept on this device: its messages go to its
 * user, and it shows those since it started).
 */
public class ChatFragment2 extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Request code that onActivityResult matches, so only results started by openFilePicker are
     * treated as files to send.
     */
    private static final int REQUEST_FILE = 41;

    /**
     * userId is set for user and secret chats and chatId for groups; peer() and getDialogId() both
     * read these two fields.
     */
    private int userId;
    private int chatId;
    private TLRPC.User currentUser;
    private TLRPC.Chat currentChat;
    private TLRPC.EncryptedChat currentEncryptedChat;
    /**
     * Oldest first once loadMessages reverses the server's order; every redraw in updateMessages
     * walks this list.
     */
    private final ArrayList<MessageObject> messages = new ArrayList<>();
    private LinearLayout messagesView;
    private ScrollView scrollView;
    private EditText messageField;
    private FrameLayout attachContainer;
    private ChatActivityEnterView enterView;

    public ChatFragment2(Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        userId = arguments != null ? arguments.getInt("user_id") : 0;
        chatId = arguments != null ? arguments.getInt("chat_id") : 0;
        currentEncryptedChat = arguments != null ? MessagesController.getInstance(currentAccount).getEncryptedChat(arguments.getInt("enc_id")) : null;
        // A secret chat replaces any user_id argument with its own user, so its messages are
        // loaded from and sent to that user's dialog.
        if (currentEncryptedChat != null) {
            userId = currentEncryptedChat.user_id;
        }
        // With neither a user nor a chat there is no peer, and returning false stops the fragment
        // from being created.
        if (userId == 0 && chatId == 0) {
            return false;
        }
        currentUser = userId != 0 ? MessagesController.getInstance(currentAccount).getUser(userId) : null;
        currentChat = chatId != 0 ? MessagesController.getInstance(currentAccount).getChat(chatId) : null;
        // The four observers added here and the four removals in onFragmentDestroy must stay in
        // step, or notifications would still reach this fragment after it is destroyed.
        getNotificationCenter().addObserver(this, NotificationCenter.didReceiveNewMessages);
        getNotificationCenter().addObserver(this, NotificationCenter.closeChats);
        getNotificationCenter().addObserver(this, NotificationCenter.openChatSearch);
        getNotificationCenter().addObserver(this, NotificationCenter.dialogsNeedReload);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.didReceiveNewMessages);
        getNotificationCenter().removeObserver(this, NotificationCenter.closeChats);
        getNotificationCenter().removeObserver(this, NotificationCenter.openChatSearch);
        getNotificationCenter().removeObserver(this, NotificationCenter.dialogsNeedReload);
        super.onFragmentDestroy();
    }

    public TLRPC.User getCurrentUser() {
        return currentUser;
    }

    /** The user of the chat (the dialog's peer). */
    public TLRPC.User getCurrentDialog() {
        // Same object as getCurrentUser; for a group chat both return null.
        return currentUser;
    }

    public TLRPC.Chat getCurrentChat() {
        return currentChat;
    }

    public TLRPC.ChatFull getCurrentChatInfo() {
        // Read from the controller on every call rather than cached, so it reflects the latest
        // full info; null when there is no chat id.
        return chatId != 0 ? MessagesController.getInstance(currentAccount).getChatFull(chatId) : null;
    }

    public TLRPC.EncryptedChat getCurrentEncryptedChat() {
        return currentEncryptedChat;
    }

    public TLRPC.EncryptedChat getEncryptedChat() {
        return currentEncryptedChat;
    }

    public boolean isTopicMode() {
        return false;
    }

    /** Sending media is closed in a group whose default rights forbid it. */
    public boolean isAttachRestricted() {
        // True only for a group whose chat object has default banned rights and allBanned set; a
        // user chat returns false because currentChat is null.
        return currentChat != null && currentChat.default_banned_rights != null && currentChat.allBanned;
    }

    /** The text field of the input row. */
    public EditText getMessageField() {
        return messageField;
    }

    public long getDialogId() {
        // Users map to their positive id and groups to the negated chat id (chatId 42 gives -42).
        // Secret chats use their user's id, so they share that user's dialog id.
        return userId != 0 ? userId : -chatId;
    }

    private TLRPC.TlPeer peer() {
        // Both ids are copied as they are, so a user peer carries chat_id 0 and a group peer
        // carries user_id 0.
        TLRPC.TlPeer peer = new TLRPC.TlPeer();
        peer.user_id = userId;
        peer.chat_id = chatId;
        return peer;
    }

    private String chatTitle() {
        if (currentUser != null) {
            // A first name alone is used as it is, and first and last names are joined by one
            // space. A blank result falls back to the username.
            String name = (currentUser.first_name != null ? currentUser.first_name : "") + (TextUtils.isEmpty(currentUser.last_name) ? "" : " " + currentUser.last_name);
            return name.trim().isEmpty() ? currentUser.username : name.trim();
        }
        return currentChat != null ? currentChat.title : "";
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(android.R.drawable.ic_media_previous);
        actionBar.setTitle(chatTitle());
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        // Tapping the title opens the profile that openProfile picks for this chat.
        actionBar.getTitleView().setOnClickListener(v -> openProfile());

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffeef1f4);
        scrollView = new ScrollView(context);
        messagesView = new LinearLayout(context);
        messagesView.setOrientation(LinearLayout.VERTICAL);
        messagesView.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        scrollView.addView(messagesView);
        // Height 0 with weight 1 lets the message list take all the height that the ad bar, input
        // row and attach panel leave.
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputBar.setGravity(Gravity.CENTER_VERTICAL);
        inputBar.setBackgroundColor(Color.WHITE);
        ImageView attachButton = new ImageView(context);
        attachButton.setImageResource(android.R.drawable.ic_input_add);
        attachButton.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(10), AndroidUtilities.dp(10), AndroidUtilities.dp(10));
        attachButton.setOnClickListener(v -> openAttachMenu());
        inputBar.addView(attachButton, new LinearLayout.LayoutParams(AndroidUtilities.dp(48), AndroidUtilities.dp(48)));
        messageField = new EditText(context);
        messageField.setHint(LocaleController.getString("Message", R.string.Message));
        inputBar.addView(messageField, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        TextView sendButton = new TextView(context);
        sendButton.setText(LocaleController.getString("Send", R.string.Send));
        sendButton.setTextColor(0xff2f8cd8);
        sendButton.setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(12), AndroidUtilities.dp(12), AndroidUtilities.dp(12));
        sendButton.setOnClickListener(v -> sendMessage());
        inputBar.addView(sendButton);
        root.addView(inputBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // A broadcast channel's subscribers only read it.
        inputBar.setVisibility(org.normebex.messenger.ChatUtils.isReadOnly(currentChat) ? View.GONE : View.VISIBLE);
        attachContainer = new FrameLayout(context);
        attachContainer.setVisibility(View.GONE);
        // The enter view is given this fragment so its attach items can call back into the public
        // methods here, such as openFilePicker and openTransfer.
        attachContainer.addView(enterView = new ChatActivityEnterView(context, this));
        root.addView(attachContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        fragmentView = root;
        adView = new org.normebex.ui.AD.ChatAdView(context);
        adView.hide();
        // Index 0 puts the ad bar above the message list; it stays hidden until loadAd has an ad
        // to show.
        root.addView(adView, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Draws whatever the list holds now; loadMessages replaces it once the history arrives.
        updateMessages();
        loadMessages();
        loadAd();
        // The opener can set this flag to have the search bar open straight away.
        if (arguments.getBoolean("openSearch")) {
            openSearch();
        }
        return fragmentView;
    }

    /** The text searched for in the chat; only the messages holding it are shown. */
    private String searchQuery = "";

    /** Opens the search over the title (a profile's Search): the chat shows the messages holding the typed text. */
    public void openSearch() {
        actionBar.showSearchView(LocaleController.getString("Search", R.string.Search), new org.normebex.ui.components.SearchView.SearchCallback() {
            @Override
            public void onSearchTextChanged(String text) {
                // The query is lowercased here, and updateMessages lowercases each message before
                // its contains check, so matching ignores case.
                searchQuery = text.toLowerCase();
                updateMessages();
            }

            @Override
            public void onCancelClicked() {
                // Cancel hides the bar and resets the query to empty. Every text contains the
                // empty string, so the full list comes back.
                actionBar.getSearchView().setVisibility(View.GONE);
                onSearchTextChanged("");
            }
        }).requestSearchFocus();
    }

    private org.normebex.ui.AD.ChatAdView adView;

    /**
     * The chat's ad from the server, shown as a bar over the messages (JSON: id, type, text, link,
     * title_color, bar_color; an "image" ad also has the URL of its picture, a web file of the server). Showing, a tap (opens the link) and the close button are reported back.
     */
    private void loadAd() {
        org.normebex.tgnet.AdTypes.AdInformation req = new org.normebex.tgnet.AdTypes.AdInformation();
        // Ad requests and events are keyed by the dialog id as a string, such as "-42" for group
        // 42.
        req.setUuid(String.valueOf(getDialogId()));
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // Nothing is shown when the response is another type, the view is gone or the server
            // sent no ad entries; only the first entry is used.
            if (!(response instanceof org.normebex.tgnet.AdTypes.AdInformation) || adView == null
                    || ((org.normebex.tgnet.AdTypes.AdInformation) response).getAdDataJson().isEmpty()) {
                return;
            }
            try {
                org.json.JSONObject ad = new org.json.JSONObject(((org.normebex.tgnet.AdTypes.AdInformation) response).getAdDataJson().get(0).data);
                String adId = ad.optString("id");
                // The text is shown first, and an image ad then loads its picture asynchronously
                // into the same bar.
                adView.showTextAd(ad.optString("text"));
                if ("image".equals(ad.optString("type")) && !TextUtils.isEmpty(ad.optString("image"))) {
                    loadAdImage(ad.optString("image"));
                }
                if (ad.has("title_color")) {
                    adView.setTitleColor(ad.getString("title_color"));
                }
                if (ad.has("bar_color")) {
                    adView.setBarColor(ad.getString("bar_color"));
                }
                // A tap reports a click event before opening the link, so it counts as a click
                // even when no link is set.
                adView.setOnAdClickListener(() -> {
                    sendAdEvent(adId, org.normebex.tgnet.AdTypes.AdEvent.TYPE_CLICK);
                    if (!TextUtils.isEmpty(ad.optString("link"))) {
                        org.normebex.messenger.browser.BrowserUtils.openUrl(getParentActivity(), ad.optString("link"));
                    }
                    return kotlin.Unit.INSTANCE;
                });
                // Closing hides the bar before reporting, so it disappears at once whatever
                // becomes of the request.
                adView.setOnCloseListener(() -> {
                    adView.hide();
                    sendAdEvent(adId, org.normebex.tgnet.AdTypes.AdEvent.TYPE_CLOSE);
                    return kotlin.Unit.INSTANCE;
                });
                adView.show();
                // The impression is reported only after show(), once per successful load.
                sendAdEvent(adId, org.normebex.tgnet.AdTypes.AdEvent.TYPE_IMPRESSION);
            } catch (Exception e) {
                org.normebex.messenger.FileLog.e(e);
            }
        }));
    }

    /** Loads an image ad's picture (a web file of the server) and shows it in the ad bar. */
    private void loadAdImage(String url) {
        TLRPC.WebDocument document = new TLRPC.WebDocument();
        document.url = url;
        // The file is requested as JPEG whatever the URL points to.
        document.mime_type = "image/jpeg";
        org.normebex.messenger.FileLoadOperation operation = new org.normebex.messenger.FileLoadOperation(currentAccount, document);
        operation.setPaths(AndroidUtilities.getCacheDir(), AndroidUtilities.getCacheDir());
        operation.setForceCache(true);
        operation.setDelegate(new org.normebex.messenger.FileLoadOperation.LoadDelegate() {
            @Override
            public void onProgress(org.normebex.messenger.FileLoadOperation op, float progress) {
            }

            @Override
            public void onFinished(org.normebex.messenger.FileLoadOperation op, java.io.File dest) {
                // The download finishes off the UI thread, so the view update is posted back.
                // Progress and failure are ignored, and the bar then keeps just its text.
                AndroidUtilities.runOnUIThread(() -> {
                    if (adView != null) {
                        adView.loadImageAd(dest, getParentActivity());
                    }
                });
            }

            @Override
            public void onFailed(org.normebex.messenger.FileLoadOperation op, int errorType) {
            }
        });
        operation.tryStart();
    }

    private void sendAdEvent(String adId, int type) {
        org.normebex.tgnet.AdTypes.AdEvent event = new org.normebex.tgnet.AdTypes.AdEvent();
        event.setUuid(String.valueOf(getDialogId()));
        event.setAdId(adId);
        event.setEventType(type);
        // The response and any error are ignored, so a failed report changes nothing on screen.
        getConnectionsManager().sendRequest(event, (response, error) -> {
        });
    }

    /** Asks the server for the chat's newest messages. */
    public void loadMessages() {
        ChatTypes.GetHistoryRequest req = new ChatTypes.GetHistoryRequest();
        req.peer = peer();
        // Only the 50 newest messages are requested; older history is not paged in here.
        req.limit = 50;
        int reqId = getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (!(response instanceof ChatTypes.MessagesResult)) {
                return;
            }
            ChatTypes.MessagesResult result = (ChatTypes.MessagesResult) response;
            // Users from the response are stored first, so the refreshed currentUser, and the bar
            // title with it, use the server's latest copy.
            MessagesController.getInstance(currentAccount).putUsers(result.users, false);
            if (userId != 0) {
                currentUser = MessagesController.getInstance(currentAccount).getUser(userId);
                actionBar.setTitle(chatTitle());
            }
            messages.clear();
            for (ChatTypes.TextMessage m : result.messages) {
                // A secret chat keeps only messages dated at or after its start: a chat started at
                // date 1000 drops a message dated 999.
                if (currentEncryptedChat == null || m.date >= currentEncryptedChat.date) {
                    messages.add(new MessageObject(currentAccount, m));
                    // Any converted text already stored for the message is applied at once, so
                    // voice messages that were turned into text show it.
                    getMessagesStorage().readConvertedText(messages.get(messages.size() - 1));
                }
            }
            // The server sends newest first; reversing puts the oldest at the top and the newest
            // next to the input row.
            Collections.reverse(messages);
            updateMessages();
        }));
        // Binding to classGuid ties the request to this fragment in the connections manager.
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    /** Sends the typed text; the field empties once the server keeps it. */
    public void sendMessage() {
        // The text is trimmed, so input of only whitespace sends nothing.
        String text = messageField.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        ChatTypes.SendMessageRequest req = new ChatTypes.SendMessageRequest();
        req.peer = peer();
        req.message = text;
        // nanoTime serves as the random_id, so two sends in a row carry different values.
        req.random_id = System.nanoTime();
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // On error the text stays in the field and a toast shows the server's message, so the
            // user can send again.
            if (error != null) {
                showToast(error.text);
                return;
            }
            messageField.setText("");
            ArrayList<MessageObject> sent = new ArrayList<>();
            sent.add(new MessageObject(currentAccount, (TLRPC.Message) response));
            // The sent message reaches the list through updateInterfaceWithMessages rather than
            // being added here. dialogsNeedReload is posted with no arguments, so this fragment's
            // own reload branch, which needs the dialog id as its first argument, does not fire.
            MessagesController.getInstance(currentAccount).updateInterfaceWithMessages(getDialogId(), sent);
            getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
        }));
    }

    private void updateMessages() {
        // Notifications can arrive before createView; this skips drawing until the views exist.
        if (messagesView == null) {
            return;
        }
        // Every call rebuilds all cells from the list, so its cost grows with the number of
        // messages.
        messagesView.removeAllViews();
        Context context = messagesView.getContext();
        for (MessageObject messageObject : messages) {
            org.normebex.ui.Cells.ChatMessageCell bubble = new org.normebex.ui.Cells.ChatMessageCell(context);
            bubble.delegate = cellDelegate;
            bubble.setMessageObject(messageObject);
            // Text messages show their message field and others show messageText; mediaText then
            // labels file and voice messages whose text is empty.
            CharSequence text = messageObject.messageOwner instanceof ChatTypes.TextMessage ? ((ChatTypes.TextMessage) messageObject.messageOwner).message : messageObject.messageText;
            text = mediaText(messageObject, text);
            // An empty query matches every message. Otherwise a message is skipped unless its
            // lowercased text contains the query, and hidden messages fetch no files.
            if (!String.valueOf(text).toLowerCase().contains(searchQuery)) {
                continue;
            }
            // A file is fetched once it is shown, so it can be opened and shared.
            if (messageObject.getDocument() != null && !org.normebex.messenger.MediaFileCache.getFileForMessage(messageObject.messageOwner).exists()) {
                org.normebex.messenger.MediaFileCache.getInstance(currentAccount).loadMessageMedia(messageObject.messageOwner);
            }
            bubble.setText(text);
            messagesView.addView(bubble, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // Posted so the scroll runs after the new cells are laid out, keeping the newest message
        // in view.
        scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
    }

    /** The chat's part in its message cells: a tap opens what the message holds. */
    private final org.normebex.ui.Cells.ChatMessageCell.Delegate cellDelegate = new org.normebex.ui.Cells.ChatMessageCell.Delegate() {
        @Override
        public void onMessageClick(org.normebex.ui.Cells.ChatMessageCell cell, int cellPosition, MessageObject messageObject, int touchX) {
            // A tap and a cell action both go to the same handler.
            ChatFragment2.this.onMessageClick(messageObject);
        }

        @Override
        public void onMessageAction(org.normebex.ui.Cells.ChatMessageCell cell, int cellPosition, MessageObject messageObject, int touchX) {
            ChatFragment2.this.onMessageClick(messageObject);
        }

        @Override
        public boolean onMessageLongClick(org.normebex.ui.Cells.ChatMessageCell cell, int cellPosition, MessageObject messageObject, int touchX) {
            // The result is openPostMenu's: false outside a channel, true once the menu is shown.
            return openPostMenu(messageObject);
        }

        /** The cell's convert button was pressed: the voice message is turned into text. */
        @Override
        public void onVoiceToTextChanged(MessageObject messageObject) {
            org.normebex.messenger.VoiceToTextController controller = org.normebex.messenger.VoiceToTextController.Companion.getInstance(currentAccount);
            // This listener redraws the list as conversion progresses, and its click action does
            // nothing here.
            controller.setListener(voiceToTextListener(() -> { }));
            controller.startConversion(messageObject, null);
        }
    };

    /**
     * Shows the picked reaction over the chat where it was picked (posted by DeferredOverlayTask
     * once the reactions row has closed).
     */
    public static void runDeferredOverlay(ChatFragment2 fragment, boolean firstOption, boolean secondOption, int value, boolean thirdOption,
                                          org.normebex.ui.components.ReactionsPanel panel, float x, float y,
                                          org.normebex.ui.components.Reactions.ReactionsLayout.Reaction reaction, MessageObject message) {
        // Nothing is shown once the fragment's view is gone, or when the panel or the reaction is
        // missing.
        if (fragment.fragmentView == null || panel == null || reaction == null) {
            return;
        }
        panel.showReaction(reaction, x, y);
    }

    /**
     * A long press on a channel's post: a reader tips it (AwardActivity) and the channel's creator
     * or an admin sets the reward a tip may give (SetRewardActivity), both for this post.
     */
    private boolean openPostMenu(MessageObject messageObject) {
        // Only broadcast channels get this menu; for other chats false is returned and no menu
        // opens.
        if (currentChat == null || !currentChat.broadcast) {
            return false;
        }
        // One bundle with chatID, accessHash and messageId serves both screens, so both act on
        // this same post.
        Bundle args = new Bundle();
        args.putInt("chatID", currentChat.id);
        args.putLong("accessHash", currentChat.access_hash);
        args.putInt("messageId", messageObject.getId());
        Context context = getParentActivity();
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.addView(menuItem(context, LocaleController.getString("reward", R.string.reward), new AwardActivity(args)));
        // Only the creator or an admin sees the set-reward item; other readers get just the tip
        // item.
        if (currentChat.creator || currentChat.admin) {
            SetRewardActivity setReward = new SetRewardActivity();
            setReward.setArguments(args);
            menu.addView(menuItem(context, LocaleController.getString("setReward", R.string.set_reward), setReward));
        }
        showDialog(new org.normebex.ui.ActionBar.AlertDialog.Builder(context).setView(menu).create());
        return true;
    }

    private TextView menuItem(Context context, String title, BaseFragment screen) {
        TextView item = new TextView(context);
        item.setText(title);
        item.setPadding(AndroidUtilities.dp(20), AndroidUtilities.dp(14), AndroidUtilities.dp(20), AndroidUtilities.dp(14));
        item.setOnClickListener(v -> {
            // The dialog is dismissed before the screen is presented, so it does not stay on top
            // of it.
            dismissCurrentDialog();
            presentFragment(screen);
        });
        return item;
    }

    private void onMessageClick(MessageObject messageObject) {
        // Checked in this order: a full red packet, then any document, then a lite red packet. A
        // tap on a plain text message does nothing.
        if (messageObject.messageOwner.media instanceof AuthTypes.RedPacketInfo) {
            openRedPacket(messageObject);
        } else if (messageObject.getDocument() != null) {
            openFileMenu(messageObject);
        } else if (messageObject.messageOwner.media instanceof AuthTypes.RedPacketInfoLite) {
            openRedPacketLite(messageObject);
        }
    }

    /**
     * A protocol v1 red packet message (RedPacketInfoLite) opens RedPacketDialog2, in the state the
     * message carries: open, all taken or expired.
     */
    public void openRedPacketLite(MessageObject messageObject) {
        AuthTypes.RedPacketInfoLite media = (AuthTypes.RedPacketInfoLite) messageObject.messageOwner.media;
        org.normebex.ui.redpacket.jsondata.RpmInfoJsonData info = new org.normebex.ui.redpacket.jsondata.RpmInfoJsonData();
        // Expired takes precedence: an expired packet that was also fully taken still gets 3, and
        // any other packet gets 1.
        info.setResultCode(media.expired ? 3 : media.all_received ? 4 : 1);
        // Stays empty when the message carries no packet data.
        String rpmId = "";
        if (media.rpmData != null) {
            info.setFromUid(media.rpmData.getFromUid());
            info.setMessage(media.rpmData.getMessage2());
            rpmId = media.rpmData.getRPMId();
        }
        // The dialog is a shared instance; the message, peer and rpm id bind it to this packet
        // before it hides the keyboard and prepares.
        org.normebex.ui.redpacket.RedPacketDialog2.getInstance().show(currentAccount, getParentActivity())
                .bind(info, media, peer(), rpmId, messageObject.messageOwner)
                .setParentFragment(this).hideKeyboardAndPrepare();
    }

    /** A file shows its name; a voice message its length (the cell draws its text once turned into text). */
    private CharSequence mediaText(MessageObject messageObject, CharSequence text) {
        TLRPC.DescriptionType document = messageObject.getDocument();
        // A label is generated only for document messages with no text; any message with text
        // keeps it.
        if (document == null || !TextUtils.isEmpty(text)) {
            return text;
        }
        if (messageObject.isVoice()) {
            int duration = 0;
            for (TLRPC.DocumentAttribute attribute : document.attributes) {
                // The largest duration among the attributes is used, so 125 seconds formats as
                // 2:05 after the leading symbol.
                duration = Math.max(duration, attribute.duration);
            }
            return String.format(java.util.Locale.US, "\u25B6 %d:%02d", duration / 60, duration % 60);
        }
        return messageObject.getFileName();
    }

    /**
     * A tap on a file message: its menu shares the file (ShareController) and, for a voice
     * message, turns it into text or folds the text again (VoiceToTextController's menu item).
     */
    private void openFileMenu(MessageObject messageObject) {
        Context context = getParentActivity();
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        TextView share = new TextView(context);
        share.setText(LocaleController.getString("ShareFile", R.string.ShareFile));
        share.setPadding(AndroidUtilities.dp(20), AndroidUtilities.dp(14), AndroidUtilities.dp(20), AndroidUtilities.dp(14));
        share.setOnClickListener(v -> {
            dismissCurrentDialog();
            // Sharing starts after the menu has closed.
            org.normebex.messenger.ShareController.INSTANCE.shareMessage(getParentActivity(), messageObject, null);
        });
        menu.addView(share);
        if (messageObject.isVoice()) {
            TextView voiceToText = new TextView(context);
            // The item starts hidden and is handed to setupVoiceToTextMenu, through which the
            // controller fills it for this message.
            voiceToText.setVisibility(View.GONE);
            voiceToText.setPadding(AndroidUtilities.dp(20), AndroidUtilities.dp(14), AndroidUtilities.dp(20), AndroidUtilities.dp(14));
            org.normebex.messenger.VoiceToTextController controller = org.normebex.messenger.VoiceToTextController.Companion.getInstance(currentAccount);
            // Tapping the convert item closes the menu through this listener.
            controller.setListener(voiceToTextListener(this::dismissCurrentDialog));
            controller.setupVoiceToTextMenu(context, voiceToText, messageObject, true);
            menu.addView(voiceToText);
        }
        showDialog(new org.normebex.ui.ActionBar.AlertDialog.Builder(context).setView(menu).create());
    }

    /** Redraws the messages as a voice message's text comes in; onClick runs when its text is tapped. */
    private org.normebex.messenger.VoiceToTextListener voiceToTextListener(Runnable onClick) {
        return new org.normebex.messenger.VoiceToTextListener() {
            @Override
            public void onRefresh() {
                // Callbacks may arrive off the UI thread, so the redraw is posted to it.
                AndroidUtilities.runOnUIThread(ChatFragment2.this::updateMessages);
            }

            @Override
            public void onConversionStateChanged(boolean converting) {
                // A change of conversion state only redraws the list.
                onRefresh();
            }

            @Override
            public void onVoiceToTextClick() {
                onClick.run();
            }

            @Override
            public void onConversionFailed() {
                // A failed conversion also only redraws the list.
                onRefresh();
            }
        };
    }

    /** A red packet message opens the red packet dialog over the chat (RedPacketDialog, its own issue). */
    public void openRedPacket(MessageObject messageObject) {
        AuthTypes.RedPacketInfo media = (AuthTypes.RedPacketInfo) messageObject.messageOwner.media;
        org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData2.RpmInfoJsonData info = media.data != null
                ? org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData2.RpmInfoJsonData.parse(media.data.data) : null;
        TLRPC.TlPeer peer = peer();
        org.normebex.ui.redpacket.RedPacketDialog.getInstance().init(currentAccount, getParentActivity())
                .setData(info, media, peer, peer.chat_id, media.rpmData != null ? media.rpmData.getRPMId() : 0, messageObject.messageOwner)
                .setParentFragment(this).show();
    }

    /** The attach panel's music and document items: the system's file picker, whose file is sent. */
    public void openFilePicker(String mimeType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        // The result comes back to onActivityResult under REQUEST_FILE.
        startActivityForResult(intent, REQUEST_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes, cancelled picks and results without a URI.
        if (requestCode != REQUEST_FILE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The picked file is copied under its own name, then sent.
        ContentResolver resolver = getParentActivity().getContentResolver();
        Uri uri = data.getData();
        // The URI's last segment is the fallback name in case the provider gives no display name.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        // getName keeps only the final part of the picked name, and the copy is placed under that
        // name in the document directory.
        File file = new File(MediaFileCache.getDirectory(MediaFileCache.TYPE_DOCUMENT), new File(name).getName());
        try (InputStream in = resolver.openInputStream(uri)) {
            // A null stream or a failed copy ends the method here without sending anything.
            if (in == null || !MediaFileCache.copyStream(in, file, 0)) {
                return;
            }
        } catch (Exception e) {
            FileLog.e(e);
            return;
        }
        // When the provider reports no type, the file is sent as generic binary data.
        String mimeType = resolver.getType(uri);
        getSendMessagesHelper().sendDocument(file, mimeType != null ? mimeType : "application/octet-stream", null, getDialogId());
    }

    /** The attach panel's transfer item: sends coins to the chat's user. */
    public void openTransfer() {
        // A group chat has no single user to pay, so nothing opens.
        if (currentUser == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt("user_id", currentUser.id);
        // guid and coinType are passed empty and the pay type is fixed to pwdpay.
        args.putString("guid", "");
        args.putString("currentPayType", "pwdpay");
        args.putString("userName", currentUser.username != null ? currentUser.username : "");
        args.putString("coinType", "");
        org.normebex.ui.transfer.ChatTransferFragment fragment = new org.normebex.ui.transfer.ChatTransferFragment();
        fragment.setArguments(args);
        presentFragment(fragment);
    }

    /** The attach button shows the attach panel under the text field, or hides the panel that is open. */
    public void openAttachMenu() {
        // If the container is visible with its panel shown, it is hidden. If it is hidden, or
        // visible with the panel closed, it becomes visible and showAttachPanel opens the panel.
        attachContainer.setVisibility(attachContainer.getVisibility() == View.VISIBLE && enterView.isPanelShown() ? View.GONE : View.VISIBLE);
        if (attachContainer.getVisibility() == View.VISIBLE) {
            enterView.showAttachPanel();
        }
    }

    /**
     * The bar's title opens the profile of the chat's user (args user_id): BotProfileActivity
     * for a bot, UserProfileActivity otherwise.
     */
    public void openProfile() {
        // Checked in this order: a user (bot or not), then a broadcast channel, then any other
        // group; with none of these nothing opens.
        if (currentUser != null) {
            Bundle args = new Bundle();
            args.putInt("user_id", currentUser.id);
            presentFragment(currentUser.bot ? new org.normebex.ui.chat.BotProfileActivity(args) : new org.normebex.ui.chat.UserProfileActivity(args));
        } else if (currentChat != null && currentChat.broadcast) {
            Bundle args = new Bundle();
            args.putInt("chat_id", currentChat.id);
            presentFragment(new org.normebex.ui.chat.ChannelProfileActivity(args));
        } else if (currentChat != null) {
            Bundle args = new Bundle();
            args.putInt("chat_id", currentChat.id);
            presentFragment(new org.normebex.ui.chat.GroupProfile_V2(args));
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.closeChats) {
            // the chats under the screen that posts it close; the chat just opened on top stays
            if (getParentLayout().getLastFragment() != this) {
                removeSelfFromStack();
            }
        } else if (id == NotificationCenter.openChatSearch) {
            // Not filtered by dialog id, so every chat fragment that observes this notification
            // opens its search.
            openSearch();
        } else if (id == NotificationCenter.dialogsNeedReload && args.length > 0 && args[0] instanceof Long && (Long) args[0] == getDialogId()) {
            // this chat's history was cleared on the server (from its profile): the chat shows what it now holds
            loadMessages();
        } else if (id == NotificationCenter.didReceiveNewMessages && args.length > 1 && args[0] instanceof Long && (Long) args[0] == getDialogId()) {
            @SuppressWarnings("unchecked")
            ArrayList<MessageObject> added = (ArrayList<MessageObject>) args[1];
            // The new messages are appended after the newest one, keeping the oldest-first order,
            // and the whole list is redrawn under the current search.
            messages.addAll(added);
            updateMessages();
        }
    }
}
