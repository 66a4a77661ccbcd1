/*
 * Posts chatDeleteUserResult with the handler's user and true; UserAddResponseHandler queues it
 * last on success.
 */
package org.normebex.messenger;

class UserAddProgressShowTask implements Runnable {
    final UserAddResponseHandler this$0;

    UserAddProgressShowTask(final UserAddResponseHandler userAddResponseHandler) {
        this.this$0 = userAddResponseHandler;
    }

    @Override
    public void run() {
        this.this$0.controller.getNotificationCenter().postNotificationName(NotificationCenter.chatDeleteUserResult, this.this$0.user, true);
    }
}
