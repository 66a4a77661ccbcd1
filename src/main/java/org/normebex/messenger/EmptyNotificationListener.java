/*
 * Both callbacks ignore their arguments and return at once; the stored controller is never read in
 * this class.
 */
package org.normebex.messenger;

import org.normebex.ui.components.NotificationListener;

class EmptyNotificationListener implements NotificationListener {
    final MessagesController controller;

    EmptyNotificationListener(final MessagesController controller) {
        this.controller = controller;
    }

    @Override
    public void onEvent(final Object... objects) {
    }

    @Override
    public void onMessage(String messge) {

    }
}
