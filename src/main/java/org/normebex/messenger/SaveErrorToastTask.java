/*
 * Shows a toast for a failed save. The collection-limit error gets a localized message,
 * channel-specific when the handler's flag is 2 and group-specific otherwise. Every other error
 * shows its raw text.
 */
package org.normebex.messenger;

import org.normebex.messenger.app.R;

class SaveErrorToastTask implements Runnable {
    final SaveResponseTask task;

    SaveErrorToastTask(final SaveResponseTask saveResponseTask) {
        this.task = saveResponseTask;
    }

    @Override
    public void run() {
        String message;
        switch (this.task.error.text) {
            case "COLLECTION_MAX_ERR":
                // Any flag value other than 2, such as 0 or 1, selects the group message.
                message = this.task.handler.flag == 2 ? LocaleController.getString("CollectionChannelMaxErr",
                        R.string.CollectionChannelMaxErr)
                        : LocaleController.getString("CollectionGroupMaxErr", R.string.CollectionGroupMaxErr);
                this.task.handler.controller.getGlobalNotificationCenter().postNotificationName(NotificationCenter.showToast, 2, message);
                return;
            default:
                this.task.handler.controller.getGlobalNotificationCenter().postNotificationName(NotificationCenter.showToast, 2, this.task.error.text);
                return;
        }
    }
}
