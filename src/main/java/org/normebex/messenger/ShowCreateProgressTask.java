/*
 * Posts chatAddUserResult with the request time and false, the failure counterpart of the true
 * result that ChannelCreateUpdatesTask posts.
 */
package org.normebex.messenger;

class ShowCreateProgressTask implements Runnable {
    final ChannelCreateResponseHandler this$0;

    ShowCreateProgressTask(final ChannelCreateResponseHandler channelCreateResponseHandler) {
        this.this$0 = channelCreateResponseHandler;
    }

    @Override
    public void run() {
        this.this$0.this$0.getNotificationCenter().postNotificationName(NotificationCenter.chatAddUserResult, this.this$0.val$reqTime, false);
    }
}
