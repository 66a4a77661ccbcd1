/*
 * Handles a reply whose success removes the user from cached chat info and posts
 * chatDeleteUserResult with true; failure posts it with false. When the user is the current
 * account, a task deleting the local dialog is queued first, whatever the outcome.
 */
package org.normebex.messenger;

import org.normebex.tgnet.RequestDelegate;
import org.normebex.tgnet.TlObject;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.components.AutoDeletePicker;

class UserAddResponseHandler implements RequestDelegate {
    final MessagesController controller;

    final TLRPC.User user;

    final int chat_id;

    final boolean isChannel;

    final TLRPC.InputUser inputUser;

    UserAddResponseHandler(final MessagesController controller, final TLRPC.User user, final int chat_id, final boolean isChannel,
            final TLRPC.InputUser inputUser) {
        this.controller = controller;
        this.user = user;
        this.chat_id = chat_id;
        this.isChannel = isChannel;
        this.inputUser = inputUser;
    }

    @Override
    public void run(TlObject response, final TLRPC.RpcError error) {
        // The self check runs before the outcome is examined, so the local dialog is deleted even
        // when the server returns an error.
        if (user.id == controller.getUserConfig().getClientUserId()) {
            AndroidUtilities.runOnUIThread(new UserAddSelfCheckTask(this));
        }
        if (error != null) {
            // Restriction errors also show a notice for this chat; every error then posts a false
            // result.
            if (error.text.equals("CHANNEL_RESTRICTED") || error.text.equals("CHAT_RESTRICTED")) {
                AutoDeletePicker.showRestrictedError(controller.currentAccount, error, chat_id);
            }
            AndroidUtilities.runOnUIThread(new UserAddProgressHideTask(this));
        } else {
            TLRPC.Updates updates = (TLRPC.Updates) response;

            controller.processUpdates(updates, false);
            // Runs after processUpdates, so the user is dropped from cached chat info after the
            // server's updates were handed over.
            controller.removeUserFromChatInfo(chat_id, user.id);

            // A delayed full reload follows only for channels, and only when the input user is not
            // the current user.
            if (isChannel && (!(inputUser instanceof TLRPC.InputUserSelf))) {
                AndroidUtilities.runOnUIThread(new UserAddReloadTask(this), 1000L);
            }
            AndroidUtilities.runOnUIThread(new UserAddProgressShowTask(this));
        }
    }
}
