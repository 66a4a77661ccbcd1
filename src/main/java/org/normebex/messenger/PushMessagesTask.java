/*
 * Moves its push message list to the UI thread by wrapping itself in a PushMessagesDeliveryTask,
 * which reads the list back from this object.
 */
package org.normebex.messenger;

import java.util.ArrayList;

class PushMessagesTask implements Runnable {
    final MessagesController this$0;

    final ArrayList val$pushMessages;

    PushMessagesTask(final MessagesController messagesController, final ArrayList list) {
        this.this$0 = messagesController;
        this.val$pushMessages = list;
    }

    @Override
    public void run() {
        AndroidUtilities.runOnUIThread(new PushMessagesDeliveryTask(this));
    }
}
