/*
 * Runs after a successful add request. It posts a positive chatAddUserResult with the request
 * time, then, for channel invites, compares the number of users returned with the number invited.
 */
package org.normebex.messenger;

import org.normebex.tgnet.TLRPC;
import org.normebex.ui.components.AutoDeletePicker;

class ChannelCreateUpdatesTask implements Runnable {
    final ChannelCreateResponseHandler this$0;

    final TLRPC.Updates val$updates;

    ChannelCreateUpdatesTask(final ChannelCreateResponseHandler channelCreateResponseHandler, final TLRPC.Updates updates) {
        this.this$0 = channelCreateResponseHandler;
        this.val$updates = updates;
    }

    @Override
    public void run() {
        this.this$0.this$0.getNotificationCenter().postNotificationName(NotificationCenter.chatAddUserResult, this.this$0.val$reqTime, Boolean.valueOf(true));
        // fewer users came back than were invited: some were blocked by their privacy settings
        if ((this.this$0.val$request instanceof TLRPC.TL_channels_inviteToChannel)
                && this.val$updates.users.size()
                        < ((TLRPC.TL_channels_inviteToChannel) this.this$0.val$request).users.size()) {
            // A synthetic 400 error is built so the shortfall goes through the same processError
            // path as a server error, with the same channel-not-megagroup flag. Example: inviting
            // 5 users and getting 3 back raises it; getting 5 back does not.
            TLRPC.RpcError rpcError = new TLRPC.RpcError();
            rpcError.code = 400;
            rpcError.text = "MULT_USER_PRIVACY_RESTRICTED";
            AutoDeletePicker.processError(this.this$0.this$0.currentAccount, rpcError, this.this$0.val$fragment, this.this$0.val$request,
                    this.this$0.val$isChannel && !this.this$0.val$isMegagroup);
        }
    }
}
