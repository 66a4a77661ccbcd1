/*
 * Handles the reply to a slow-mode request. On success it logs, applies the returned updates and
 * reloads the full chat one second later on the UI thread. On failure it shows a restriction
 * notice only for the two restriction error texts, then logs the failure.
 */
package org.normebex.messenger;

import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TlObject;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.components.AutoDeletePicker;

class SlowModelResultTask implements Runnable {
    final MessagesController this$0;

    final TLRPC.RpcError val$error;

    final TlObject val$response;

    final int val$chat_id;

    final AuthTypes.ChannelSlowMode val$req;

    SlowModelResultTask(final MessagesController messagesController, final TLRPC.RpcError rpcError, final TlObject response, final int chatId, final AuthTypes.ChannelSlowMode channelSlowMode) {
        this.this$0 = messagesController;
        this.val$error = rpcError;
        this.val$response = response;
        this.val$chat_id = chatId;
        this.val$req = channelSlowMode;
    }

    /**
     * Calls loadFullChat once for the given id. Nothing here repeats the call or checks whether it
     * worked.
     */
    private void retryLater(final int i) {
        this.this$0.loadFullChat(i, 0, true);
    }

    @Override
    public void run() {
        if (this.val$error == null) {
            // A null error is taken to mean an Updates reply; another response type would make
            // this cast throw.
            TLRPC.Updates updates = (TLRPC.Updates) this.val$response;
            FileLog.log(this.this$0.currentAccount, "setSlowModel success");
            this.this$0.processUpdates(updates, false);
            AndroidUtilities.runOnUIThread(() -> retryLater(this.val$chat_id), 1000L);
        } else {
            // Only these two texts get a notice, keyed by the request's channel id; other errors
            // are only logged below.
            if (this.val$error.text.equals("CHANNEL_RESTRICTED") || this.val$error.text.equals("CHAT_RESTRICTED")) {
                AutoDeletePicker.showRestrictedError(this.this$0.currentAccount, this.val$error, this.val$req.channel.channel_id);
            }
            FileLog.log(this.this$0.currentAccount, "setSlowModel fail");
        }
    }
}
