/*
 * Receives the server reply to a request that adds a user to a chat or channel, and fans the
 * outcome out as tasks on the UI thread. When the current user is joining a channel, the joining
 * entry is removed in both outcomes. On error it schedules the error task 300 ms later and posts
 * the failed result at once. On success it applies the updates, makes sure a join message exists,
 * schedules a full-chat reload and finally posts the success result. Those tasks read the val$
 * fields through their this$0 reference.
 */
package org.normebex.messenger;

import java.util.ArrayList;

import org.normebex.tgnet.RequestDelegate;
import org.normebex.tgnet.TlObject;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.BaseFragment;

class ChannelCreateResponseHandler implements RequestDelegate {
    final MessagesController this$0;

    final int val$chat_id;

    final BaseFragment val$fragment;

    final boolean val$isChannel;

    final boolean val$isMegagroup;

    /**
     * Passed back in every chatAddUserResult notification, both the failed and the successful one.
     */
    final long val$reqTime;

    final TlObject val$request;

    final TLRPC.InputUser val$inputUser;

    ChannelCreateResponseHandler(final MessagesController messagesController, final boolean isChannel, final TLRPC.InputUser inputUser, final int chatId,
            final BaseFragment baseFragment, final TlObject request, final boolean isMegagroup, final long reqTime) {
        this.this$0 = messagesController;
        this.val$isChannel = isChannel;
        this.val$inputUser = inputUser;
        this.val$chat_id = chatId;
        this.val$fragment = baseFragment;
        this.val$request = request;
        this.val$isMegagroup = isMegagroup;
        this.val$reqTime = reqTime;
    }

    @Override
    public void run(TlObject response, final TLRPC.RpcError error) {
        boolean hasJoinMessage = false;
        // A self-join to a channel clears the joining entry regardless of the outcome, before
        // either branch below runs.
        if (this.val$isChannel && (this.val$inputUser instanceof TLRPC.InputUserSelf)) {
            AndroidUtilities.runOnUIThread(new RemoveUpdatingChatTask(this));
        }
        if (error != null) {
            // The error task waits 300 ms while the failed result is queued without delay, so the
            // result task is queued ahead of the error handling.
            AndroidUtilities.runOnUIThread(new ChannelCreateErrorTask(this, error), 300L);
            AndroidUtilities.runOnUIThread(new ShowCreateProgressTask(this));
        } else {
            if (this.val$isChannel && (this.val$inputUser instanceof TLRPC.InputUserSelf)) {
                AndroidUtilities.runOnUIThread(new ShowCreateSuccessTask(this));
            }
            TLRPC.Updates updates = (TLRPC.Updates) response;
            // Looks for a new channel message whose action is add-user; one hit is enough, so the
            // loop stops there.
            for (int i = 0; i < updates.updates.size(); i++) {
                TLRPC.UpdateBase update = updates.updates.get(i);
                if (update instanceof TLRPC.TL_updateNewChannelMessage
                        && ((TLRPC.TL_updateNewChannelMessage) update).message.action instanceof TLRPC.TL_messageActionChatAddUser) {
                    hasJoinMessage = true;
                    break;
                }
            }
            this.this$0.processUpdates(updates, false);
            if (this.val$isChannel) {
                // When the server sent no such message for a self-join, generateJoinMessage
                // creates one locally for this chat.
                if (!hasJoinMessage && (this.val$inputUser instanceof TLRPC.InputUserSelf)) {
                    this.this$0.generateJoinMessage(this.val$chat_id, true);
                }
                // Every channel gets the full-chat reload one second later, whether or not the
                // current user was the one added.
                AndroidUtilities.runOnUIThread(new ReloadChatTask(this), 1000L);
            }
            if (this.val$isChannel && (this.val$inputUser instanceof TLRPC.InputUserSelf)) {
                this.this$0.getMessagesStorage().updateDialogsWithDeletedMessages(new ArrayList<>(), null, true, this.val$chat_id);
            }
            // Queued last, after processUpdates and the storage call, so the success result
            // follows that work.
            AndroidUtilities.runOnUIThread(new ChannelCreateUpdatesTask(this, updates));
        }
    }
}
