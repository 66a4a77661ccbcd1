/*
 * Callback for a save request. It holds the context needed to interpret the reply and passes every
 * reply, success or error, to a SaveResponseTask on the UI thread.
 */
package org.normebex.messenger;

import org.normebex.tgnet.RequestDelegate;
import org.normebex.tgnet.TlObject;
import org.normebex.tgnet.TLRPC;

class SaveResponseHandler implements RequestDelegate {
    final MessagesController controller;

    final int flag;

    final TLRPC.TlPeer peer;

    /**
     * Read by SaveResponseTask: only when this is false does a true reply remove the peer from the
     * collected lists.
     */
    final boolean coolected;

    SaveResponseHandler(final MessagesController messagesController, final int flag, final TLRPC.TlPeer tlPeer,
            final boolean coolected) {
        this.controller = messagesController;
        this.flag = flag;
        this.peer = tlPeer;
        this.coolected = coolected;
    }

    @Override
    public void run(final TlObject response, final TLRPC.RpcError rpcError) {
        AndroidUtilities.runOnUIThread(new SaveResponseTask(this, rpcError, response));
    }

}
