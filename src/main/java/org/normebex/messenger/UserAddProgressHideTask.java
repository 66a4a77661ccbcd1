/*
 * Posts chatDeleteUserResult with the handler's user and false; UserAddResponseHandler queues it
 * when its request fails.
 */
package org.normebex.messenger;

class UserAddProgressHideTask implements Runnable {
    final UserAddResponseHandler this$0;

    UserAddProgressHideTask(final UserAddResponseHandler userAddResponseHandler) {
        this.this$0 = userAddResponseHandler;
    }

    @Override
    public void run() {
        this.this$0.controller.getNotificationCenter().postNotificationName(NotificationCenter.chatDeleteUserResult, this.this$0.user, false);
    }
}
