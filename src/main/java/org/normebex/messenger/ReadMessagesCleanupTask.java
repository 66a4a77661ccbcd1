/*
 * Runs on the stage queue after ReadMessagesTask. It calls getNewDeleteTask with the same ids,
 * then resets the controller's current deleting time to 0 and its ids to null.
 */
package org.normebex.messenger;

class ReadMessagesCleanupTask implements Runnable {
    final ReadMessagesTask this$1;

    ReadMessagesCleanupTask(final ReadMessagesTask readMessagesTask) {
        this.this$1 = readMessagesTask;
    }

    @Override
    public void run() {
        this.this$1.this$0.getNewDeleteTask(this.this$1.val$mids);
        this.this$1.this$0.currentDeletingTaskTime = 0;
        this.this$1.this$0.currentDeletingTaskMids = null;
    }
}
