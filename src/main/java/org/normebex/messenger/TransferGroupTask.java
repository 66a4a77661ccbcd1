/*
 * Completes a group transfer request. Success posts transferGroupSuccess, logs, and applies the
 * returned updates. Failure logs the error text and posts transferGroupFailed with the original
 * request and the error.
 */
package org.normebex.messenger;

import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TlObject;
import org.normebex.tgnet.TLRPC;

class TransferGroupTask implements Runnable {
    final MessagesController this$0;

    final TLRPC.RpcError val$error;

    final TlObject val$response;

    final AuthTypes.EmailCodeRequest val$req;

    TransferGroupTask(final MessagesController messagesController, final TLRPC.RpcError rpcError, final TlObject response, final AuthTypes.EmailCodeRequest emailCodeRequest) {
        this.this$0 = messagesController;
        this.val$error = rpcError;
        this.val$response = response;
        this.val$req = emailCodeRequest;
    }

    @Override
    public void run() {
        if (this.val$error == null) {
            TLRPC.Updates updates = (TLRPC.Updates) this.val$response;
            // Success is announced before processUpdates runs, so listeners are notified before
            // the updates are applied.
            this.this$0.getNotificationCenter().postNotificationName(NotificationCenter.transferGroupSuccess, new Object[0]);
            FileLog.log(this.this$0.currentAccount, "transferGroup success");

            this.this$0.processUpdates(updates, false);
        } else {
            int currentAccount = this.this$0.currentAccount;
            // The error text is appended to the fixed prefix and logged under this account.
            LogBuilder.appendAndLog(new StringBuilder("transferGroup fail--"), this.val$error.text, currentAccount);
            this.this$0.getNotificationCenter().postNotificationName(NotificationCenter.transferGroupFailed, this.val$req, this.val$error);
        }
    }
}
