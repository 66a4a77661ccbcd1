/*
 * Reloads the full chat for the handler's chat id; queued one second after a successful request
 * for another user in a channel.
 */
package org.normebex.messenger;

class UserAddReloadTask implements Runnable {
    final UserAddResponseHandler this$0;

    UserAddReloadTask(final UserAddResponseHandler userAddResponseHandler) {
        this.this$0 = userAddResponseHandler;
    }

    @Override
    public void run() {
        this.this$0.controller.loadFullChat(this.this$0.chat_id, 0, true);
    }
}
