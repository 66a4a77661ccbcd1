/*
 * Handles the reply to a default banned-rights request. On success it logs, applies the returned
 * updates, then reloads the full chat one second later on the UI thread. On failure it shows a
 * restriction notice only for the two restriction error texts, then logs the failure. Every input
 * arrives through the constructor and is final.
 */
package org.normebex.messenger;

import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TlObject;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.components.AutoDeletePicker;

class BannedRightsTask implements Runnable {
    final MessagesController this$0;

    final TLRPC.RpcError val$error;

    final TlObject val$response;

    final int val$chatId;

    final AuthTypes.ChannelBannedRights val$req;

    BannedRightsTask(final MessagesController messagesController, final TLRPC.RpcError rpcError, final TlObject response, final int chatId, final AuthTypes.ChannelBannedRights channelBannedRights) {
        this.this$0 = messagesController;
        this.val$error = rpcError;
        this.val$response = response;
        this.val$chatId = chatId;
        this.val$req = channelBannedRights;
    }

    /**
     * Despite its name, this only calls loadFullChat once for the given chat id. Nothing here
     * repeats it or checks whether it failed.
     */
    private void retryLater(final int i) {
        this.this$0.loadFullChat(i, 0, true);
    }

    @Override
    public void run() {
        if (this.val$error == null) {
            // A null error is taken to mean the response is an Updates object; any other response
            // type would make this cast throw.
            TLRPC.Updates updates = (TLRPC.Updates) this.val$response;
            FileLog.log(this.this$0.currentAccount, "setChatDefaultBannedRights success");
            this.this$0.processUpdates(updates, false);
            // Queued on the UI thread 1000 ms after processUpdates has returned, so the full-chat
            // reload always comes after the updates were handed over.
            AndroidUtilities.runOnUIThread(() -> retryLater(this.val$chatId), 1000L);
        } else {
            // Only these two texts show a notice, keyed by the channel id from the request; every
            // other error is just logged below.
            if (this.val$error.text.equals("CHANNEL_RESTRICTED") || this.val$error.text.equals("CHAT_RESTRICTED")) {
                AutoDeletePicker.showRestrictedError(this.this$0.currentAccount, this.val$error, this.val$req.channel.channel_id);
            }
            FileLog.log(this.this$0.currentAccount, "setChatDefaultBannedRights fail");
        }
    }
}
