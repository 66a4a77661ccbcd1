/*
 * Posts channelJoined with the handler's chat id; ChannelCreateResponseHandler queues it only when
 * the current user successfully joins a channel.
 */
package org.normebex.messenger;

class ShowCreateSuccessTask implements Runnable {
    final ChannelCreateResponseHandler this$0;

    ShowCreateSuccessTask(final ChannelCreateResponseHandler channelCreateResponseHandler) {
        this.this$0 = channelCreateResponseHandler;
    }

    @Override
    public void run() {
        this.this$0.this$0.getNotificationCenter().postNotificationName(NotificationCenter.channelJoined, this.this$0.val$chat_id);
    }
}
