/*
 * Applies a message-views reply. The users and chats it carries are stored first, then
 * didUpdateMessagesViews is posted with the caller's view and reply maps and a final false.
 */
package org.normebex.messenger;

import android.util.SparseArray;

import org.normebex.tgnet.TLRPC;

class ChannelViewsUpdateTask implements Runnable {
    final MessagesController this$0;

    final androidx.collection.LongSparseArray val$channelReplies;

    final SparseArray val$channelViews;

    final TLRPC.TL_messages_messageViews val$res;

    ChannelViewsUpdateTask(final MessagesController messagesController, final TLRPC.TL_messages_messageViews res, final SparseArray sparseArray, final androidx.collection.LongSparseArray channelReplies) {
        this.this$0 = messagesController;
        this.val$res = res;
        this.val$channelViews = sparseArray;
        this.val$channelReplies = channelReplies;
    }

    @Override
    public void run() {
        // Both puts run before the post, so these users and chats are stored by the time listeners
        // receive the notification.
        this.this$0.putUsers(this.val$res.users, false);
        this.this$0.putChats(this.val$res.chats, false);
        this.this$0.getNotificationCenter().postNotificationName(NotificationCenter.didUpdateMessagesViews, this.val$channelViews, this.val$channelReplies, false);
    }
}
