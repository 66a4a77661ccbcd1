package org.normebex.messenger;

import org.normebex.tgnet.TLRPC;

/**
 * Tells the open screens that a message changed in place (e.g. its red packet was opened), so
 * they redraw it.
 */
public class MessageUpdater {
    private static final MessageUpdater[] instances = new MessageUpdater[UserConfig.MAX_ACCOUNT_COUNT];

    public static MessageUpdater getInstance(int account) {
        synchronized (instances) {
            if (instances[account] == null) {
                instances[account] = new MessageUpdater(account);
            }
            return instances[account];
        }
    }

    private final int currentAccount;

    private MessageUpdater(int account) {
        currentAccount = account;
    }

    /** Keeps a voice message's convert state and text and tells the open screens. */
    public void updateConvertState(MessageObject messageObject, int state, String text) {
        messageObject.messageOwner.convert_state = state;
        messageObject.messageOwner.converted_string = text;
        MessagesStorage.getInstance(currentAccount).updateConvertedText(messageObject, state, text);
        updateMessage(messageObject.messageOwner);
    }

    public void updateMessage(TLRPC.Message message) {
        NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.updateInterfaces, 0, message);
    }
}
