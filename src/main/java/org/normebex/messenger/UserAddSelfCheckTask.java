/*
 * Deletes and then cleans up the local dialog for the handler's chat, using the negated chat id as
 * the dialog id, so chat 42 becomes dialog -42.
 */
package org.normebex.messenger;

class UserAddSelfCheckTask implements Runnable {
    final UserAddResponseHandler this$0;

    UserAddSelfCheckTask(final UserAddResponseHandler userAddResponseHandler) {
        this.this$0 = userAddResponseHandler;
    }

    @Override
    public void run() {

        this.this$0.controller.deleteDialog(-this.this$0.chat_id, true, 0, 0, true);
        this.this$0.controller.cleanupDialog(-this.this$0.chat_id);

    }
}
