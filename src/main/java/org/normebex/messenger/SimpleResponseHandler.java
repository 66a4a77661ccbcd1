/*
 * Callback for a photo request that moves every reply onto the UI thread as a SimpleResponseTask.
 * That task reads the callback and request kept here, and checks the callback for null before
 * calling it.
 */
package org.normebex.messenger;

import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.RequestDelegate;
import org.normebex.tgnet.TlObject;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.components.ActionCallback;

class SimpleResponseHandler implements RequestDelegate {
    final MessagesController this$0;

    final ActionCallback val$callback;

    final AuthTypes.PhotoRequest val$req;

    SimpleResponseHandler(final MessagesController messagesController, final ActionCallback actionCallback, final AuthTypes.PhotoRequest photoRequest) {
        this.this$0 = messagesController;
        this.val$callback = actionCallback;
        this.val$req = photoRequest;
    }

    @Override
    public void run(final TlObject response, final TLRPC.RpcError rpcError) {
        AndroidUtilities.runOnUIThread(new SimpleResponseTask(this, response, rpcError));
    }
}
