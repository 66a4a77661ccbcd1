/*
 * Refreshes one chat's interface with new push messages, then posts dialogsNeedReload so dialog
 * lists reload.
 */
package org.normebex.messenger;

import java.util.ArrayList;

class PushMessagesForChatTask implements Runnable {
    final MessagesController this$0;

    final int val$chat_id;

    final ArrayList val$pushMessages;

    PushMessagesForChatTask(final MessagesController messagesController, final int chatId, final ArrayList list) {
        this.this$0 = messagesController;
        this.val$chat_id = chatId;
        this.val$pushMessages = list;
    }

    @Override
    public void run() {
        // The chat id is negated to form the dialog id, so chat 42 becomes dialog -42, the same
        // negation UserAddSelfCheckTask uses.
        this.this$0.updateInterfaceWithMessages(-this.val$chat_id, this.val$pushMessages);
        this.this$0.getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
    }
}
