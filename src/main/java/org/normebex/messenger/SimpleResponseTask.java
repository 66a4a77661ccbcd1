/*
 * Finishes a photo request on the UI thread. A true reply calls the optional success callback, and
 * an error goes to processError with no fragment.
 */
package org.normebex.messenger;

import org.normebex.tgnet.TlObject;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.components.AutoDeletePicker;

class SimpleResponseTask implements Runnable {
    final SimpleResponseHandler this$1;

    final TLRPC.RpcError val$error;

    final TlObject val$response;

    SimpleResponseTask(final SimpleResponseHandler simpleResponseHandler, final TlObject response, final TLRPC.RpcError rpcError) {
        this.this$1 = simpleResponseHandler;
        this.val$response = response;
        this.val$error = rpcError;
    }

    @Override
    public void run() {
        // A reply that is neither true nor accompanied by an error, such as a false reply, does
        // nothing.
        if (this.val$response instanceof TLRPC.TL_boolTrue) {
            if (this.this$1.val$callback != null) {
                this.this$1.val$callback.onSuccess();
            }
        } else if (this.val$error != null) {
            AutoDeletePicker.processError(this.this$1.this$0.currentAccount, this.val$error, null, this.this$1.val$req);
        }
    }
}
