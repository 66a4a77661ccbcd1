/*
 * Runs after a failed add request. It always posts chatAddUserFailed first, then sends the error
 * either to the restriction notice or to the general error handler, using the fragment and request
 * held by the outer handler.
 */
package org.normebex.messenger;

import org.normebex.tgnet.TLRPC;
import org.normebex.ui.components.AutoDeletePicker;

class ChannelCreateErrorTask implements Runnable {
    final ChannelCreateResponseHandler this$0;

    final TLRPC.RpcError val$error;

    ChannelCreateErrorTask(final ChannelCreateResponseHandler channelCreateResponseHandler, final TLRPC.RpcError rpcError) {
        this.this$0 = channelCreateResponseHandler;
        this.val$error = rpcError;
    }

    @Override
    public void run() {
        this.this$0.this$0.getNotificationCenter().postNotificationName(NotificationCenter.chatAddUserFailed);
        // The general handler's last argument is true only for a channel that is not a megagroup.
        // Restriction errors pass chat id 0 instead of the real chat.
        if (!this.val$error.text.equals("CHANNEL_RESTRICTED") && !this.val$error.text.equals("CHAT_RESTRICTED")) {
            AutoDeletePicker.processError(this.this$0.this$0.currentAccount, this.val$error, this.this$0.val$fragment, this.this$0.val$request, this.this$0.val$isChannel && !this.this$0.val$isMegagroup);
        } else {
            AutoDeletePicker.showRestrictedError(this.this$0.this$0.currentAccount, this.val$error, 0);
        }
    }
}
