/*
 * Acts on a batch of message ids, then queues ReadMessagesCleanupTask on the stage queue whichever
 * branch ran.
 */
package org.normebex.messenger;

import java.util.ArrayList;

class ReadMessagesTask implements Runnable {
    final MessagesController this$0;

    final ArrayList val$mids;

    ReadMessagesTask(final MessagesController messagesController, final ArrayList list) {
        this.this$0 = messagesController;
        this.val$mids = list;
    }

    @Override
    public void run() {
        // The first id decides the whole batch. A positive first id only empties media in storage,
        // while an empty list or a non-positive first id deletes the messages. Example: [7, 9]
        // empties media, [-7] deletes.
        if (!this.val$mids.isEmpty() && ((Integer) this.val$mids.get(0)).intValue() > 0) {
            this.this$0.getMessagesStorage().emptyMessagesMedia(this.val$mids);
        } else {
            this.this$0.deleteMessages(this.val$mids, null, null, 0, false);
        }
        Utilities.stageQueue.postRunnable(new ReadMessagesCleanupTask(this));
    }
}
