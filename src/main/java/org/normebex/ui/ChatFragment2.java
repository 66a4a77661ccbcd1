package org.normebex.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.MessageObject;
import org.normebex.messenger.NotificationCenter;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.ChatTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.components.ChatActivityEnterView;

import java.util.ArrayList;
import java.util.Collections;

import io.tatotalk.app.R;

/**
 * A chat: its messages as the server keeps them (oldest at the top), a text field with a send
 * button and an attach button, and the bar's title opening the profile. Args: user_id (a user's
 * chat) or chat_id (a group's).
 */
public class ChatFragment2 extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    private int userId;
    private int chatId;
    private TLRPC.User currentUser;
    private TLRPC.Chat currentChat;
    private TLRPC.EncryptedChat currentEncryptedChat;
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
        if (userId == 0 && chatId == 0) {
            return false;
        }
        currentUser = userId != 0 ? MessagesController.getInstance(currentAccount).getUser(userId) : null;
        currentChat = chatId != 0 ? MessagesController.getInstance(currentAccount).getChat(chatId) : null;
        getNotificationCenter().addObserver(this, NotificationCenter.didReceiveNewMessages);
        getNotificationCenter().addObserver(this, NotificationCenter.closeChats);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.didReceiveNewMessages);
        getNotificationCenter().removeObserver(this, NotificationCenter.closeChats);
        super.onFragmentDestroy();
    }

    public TLRPC.User getCurrentUser() {
        return currentUser;
    }

    /** The user of the chat (the dialog's peer). */
    public TLRPC.User getCurrentDialog() {
        return currentUser;
    }

    public TLRPC.Chat getCurrentChat() {
        return currentChat;
    }

    public TLRPC.ChatFull getCurrentChatInfo() {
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
        return currentChat != null && currentChat.default_banned_rights != null && currentChat.allBanned;
    }

    /** The text field of the input row. */
    public EditText getMessageField() {
        return messageField;
    }

    public long getDialogId() {
        return userId != 0 ? userId : -chatId;
    }

    private TLRPC.TlPeer peer() {
        TLRPC.TlPeer peer = new TLRPC.TlPeer();
        peer.user_id = userId;
        peer.chat_id = chatId;
        return peer;
    }

    private String chatTitle() {
        if (currentUser != null) {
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
        actionBar.getTitleView().setOnClickListener(v -> openProfile());

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffeef1f4);
        scrollView = new ScrollView(context);
        messagesView = new LinearLayout(context);
        messagesView.setOrientation(LinearLayout.VERTICAL);
        messagesView.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        scrollView.addView(messagesView);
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
        attachContainer = new FrameLayout(context);
        attachContainer.setVisibility(View.GONE);
        attachContainer.addView(enterView = new ChatActivityEnterView(context, this));
        root.addView(attachContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        fragmentView = root;
        updateMessages();
        loadMessages();
        return fragmentView;
    }

    /** Asks the server for the chat's newest messages. */
    public void loadMessages() {
        ChatTypes.GetHistoryRequest req = new ChatTypes.GetHistoryRequest();
        req.peer = peer();
        req.limit = 50;
        int reqId = getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (!(response instanceof ChatTypes.MessagesResult)) {
                return;
            }
            ChatTypes.MessagesResult result = (ChatTypes.MessagesResult) response;
            MessagesController.getInstance(currentAccount).putUsers(result.users, false);
            if (userId != 0) {
                currentUser = MessagesController.getInstance(currentAccount).getUser(userId);
                actionBar.setTitle(chatTitle());
            }
            messages.clear();
            for (ChatTypes.TextMessage m : result.messages) {
                messages.add(new MessageObject(currentAccount, m));
            }
            Collections.reverse(messages);
            updateMessages();
        }));
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    /** Sends the typed text; the field empties once the server keeps it. */
    public void sendMessage() {
        String text = messageField.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        ChatTypes.SendMessageRequest req = new ChatTypes.SendMessageRequest();
        req.peer = peer();
        req.message = text;
        req.random_id = System.nanoTime();
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                showToast(error.text);
                return;
            }
            messageField.setText("");
            ArrayList<MessageObject> sent = new ArrayList<>();
            sent.add(new MessageObject(currentAccount, (TLRPC.Message) response));
            MessagesController.getInstance(currentAccount).updateInterfaceWithMessages(getDialogId(), sent);
            getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
        }));
    }

    private void updateMessages() {
        if (messagesView == null) {
            return;
        }
        messagesView.removeAllViews();
        Context context = messagesView.getContext();
        for (MessageObject messageObject : messages) {
            TextView bubble = new TextView(context);
            CharSequence text = messageObject.messageOwner instanceof ChatTypes.TextMessage ? ((ChatTypes.TextMessage) messageObject.messageOwner).message : messageObject.messageText;
            bubble.setText(text);
            bubble.setTextColor(0xff222222);
            bubble.setBackgroundColor(messageObject.isOutgoing() ? 0xffdcf8c6 : Color.WHITE);
            bubble.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(6), AndroidUtilities.dp(10), AndroidUtilities.dp(6));
            bubble.setOnClickListener(v -> onMessageClick(messageObject));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = messageObject.isOutgoing() ? Gravity.END : Gravity.START;
            params.topMargin = AndroidUtilities.dp(4);
            messagesView.addView(bubble, params);
        }
        scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
    }

    private void onMessageClick(MessageObject messageObject) {
        if (messageObject.messageOwner.media instanceof AuthTypes.RedPacketInfo) {
            openRedPacket(messageObject);
        }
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

    /** The attach button shows or hides the attach panel under the text field. */
    public void openAttachMenu() {
        attachContainer.setVisibility(attachContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        if (attachContainer.getVisibility() == View.VISIBLE) {
            enterView.showAttachPanel();
        }
    }

    /**
     * The bar's title opens the profile of the chat's user: BotProfileActivity for a bot,
     * UserProfileActivity otherwise (args user_id). Both are still left out of the build (see
     * build-excludes.txt), so the tap opens nothing until they compile.
     */
    public void openProfile() {
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.closeChats) {
            removeSelfFromStack();
        } else if (id == NotificationCenter.didReceiveNewMessages && args.length > 1 && args[0] instanceof Long && (Long) args[0] == getDialogId()) {
            @SuppressWarnings("unchecked")
            ArrayList<MessageObject> added = (ArrayList<MessageObject>) args[1];
            messages.addAll(added);
            updateMessages();
        }
    }
}
