/*
 * Reloads the full chat for the handler's chat id; ChannelCreateResponseHandler schedules it one
 * second after a successful channel add.
 */
package org.normebex.messenger;

class ReloadChatTask implements Runnable {
    final ChannelCreateResponseHandler this$0;

    ReloadChatTask(final ChannelCreateResponseHandler channelCreateResponseHandler) {
        this.this$0 = channelCreateResponseHandler;
    }

    @Override
    public void run() {
        this.this$0.this$0.loadFullChat(this.this$0.val$chat_id, 0, true);
    }
}
