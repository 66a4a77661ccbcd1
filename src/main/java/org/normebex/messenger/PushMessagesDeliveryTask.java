/*
 * Passes the enclosing PushMessagesTask's message list to processNewMessages with true, reaching
 * both the list and the controller through that task.
 */
package org.normebex.messenger;

class PushMessagesDeliveryTask implements Runnable {
    final PushMessagesTask this$1;

    PushMessagesDeliveryTask(final PushMessagesTask pushMessagesTask) {
        this.this$1 = pushMessagesTask;
    }

    @Override
    public void run() {
        this.this$1.this$0.getNotificationsController().processNewMessages(this.this$1.val$pushMessages, true);
    }
}
