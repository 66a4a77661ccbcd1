/*
 * Removes the handler's chat id from joiningToChannels. The id is boxed, so if the collection is a
 * list, the matching element is removed rather than the one at that index.
 */
package org.normebex.messenger;

class RemoveUpdatingChatTask implements Runnable {
    final ChannelCreateResponseHandler this$0;

    RemoveUpdatingChatTask(final ChannelCreateResponseHandler channelCreateResponseHandler) {
        this.this$0 = channelCreateResponseHandler;
    }

    @Override
    public void run() {
        this.this$0.this$0.joiningToChannels.remove(Integer.valueOf(this.this$0.val$chat_id));
    }
}
