/*
 * Runs on the UI thread to finish a save request. An error queues SaveErrorToastTask. A true reply
 * with coolected false removes the matching peer from the controller's collected lists. Any other
 * reply shows a generic failure toast. Every path ends by posting collectionSaveResult with
 * whether the reply was an error-free true.
 */
package org.normebex.messenger;

import org.normebex.tgnet.TlObject;
import org.normebex.tgnet.TLRPC;

import org.normebex.messenger.app.R;

class SaveResponseTask implements Runnable {
    final SaveResponseHandler handler;

    final TLRPC.RpcError error;

    final TlObject response;

    SaveResponseTask(final SaveResponseHandler saveResponseHandler, final TLRPC.RpcError rpcError,
            final TlObject response) {
        this.handler = saveResponseHandler;
        this.error = rpcError;
        this.response = response;
    }

    @Override
    public void run() {
        boolean z;
        if (this.error != null) {
            // The toast is handed to a separate task; this branch itself reports false.
            AndroidUtilities.runOnUIThread(new SaveErrorToastTask(this));
            z = false;
        } else if (this.response instanceof TLRPC.TL_boolTrue) {
            if ((this.handler.peer instanceof TLRPC.TL_peerChannel)) {

                // Entries are removed only when coolected is false; a true value leaves both lists
                // untouched.
                if (!this.handler.coolected) {
                    // A channel peer is looked up by channel_id in both collectedChannels and
                    // collectedChats, and at most one entry is removed from each.
                    for (TLRPC.TLChatFull chat : this.handler.controller.collectedChannels) {
                        if (chat == null)
                            continue;
                        // A zero channel_id matches nothing, so an entry whose own channel_id is
                        // also zero is never removed.
                        if (this.handler.peer.channel_id != 0
                                && chat.peer.channel_id == this.handler.peer.channel_id) {
                            this.handler.controller.collectedChannels.remove(chat);
                            // Breaking right after remove stops the for-each before its iterator
                            // advances over the changed list.
                            break;
                        }
                    }
                    for (TLRPC.TLChatFull chat : this.handler.controller.collectedChats) {
                        if (chat == null)
                            continue;
                        if (this.handler.peer.channel_id != 0
                                && chat.peer.channel_id == this.handler.peer.channel_id) {
                            this.handler.controller.collectedChats.remove(chat);
                            break;
                        }
                    }
                }

            } else if ((this.handler.peer instanceof TLRPC.TL_peerChat)) {
                if (!this.handler.coolected) {
                    // A basic chat peer is looked up only in collectedChats, by chat_id, with the
                    // same zero guard.
                    for (TLRPC.TLChatFull chat : this.handler.controller.collectedChats) {
                        if (chat == null)
                            continue;
                        if (this.handler.peer.chat_id != 0 && chat.peer.chat_id == this.handler.peer.chat_id) {
                            this.handler.controller.collectedChats.remove(chat);
                            break;
                        }
                    }
                }
            }
            // Reached for any true reply, including one whose peer is neither a channel nor a
            // chat, or where no entry matched.
            z = true;
        } else {
            this.handler.controller.getGlobalNotificationCenter().postNotificationName(NotificationCenter.showToast, 2,
                    LocaleController.getString("SaveFailt", R.string.SaveFailt));
            z = false;
        }
        this.handler.controller.getNotificationCenter().postNotificationName(NotificationCenter.collectionSaveResult, Boolean.valueOf(z));
    }

}
