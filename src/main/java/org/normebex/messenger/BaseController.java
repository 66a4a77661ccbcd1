/*
 * Holds one account index and maps it to that account's instances of the per-account parts
 * (config, notifications, connections, messages, storage, contacts), so subclasses reach their
 * siblings without passing the index around.
 */
package org.normebex.messenger;

import org.normebex.tgnet.ConnectionsManager;

/**
 * A per-account part of the app, with the getters of the account's other parts.
 */
public class BaseController {

    /**
     * Fixed at construction; each getter below looks its instance up again on every call instead
     * of caching it.
     */
    public final int currentAccount;

    public BaseController(int num) {
        currentAccount = num;
    }

    public UserConfig getUserConfig() {
        return UserConfig.getInstance(currentAccount);
    }

    public NotificationCenter getNotificationCenter() {
        return NotificationCenter.getInstance(currentAccount);
    }

    /**
     * Unlike the other getters, ignores currentAccount and returns the single app-wide center.
     */
    public NotificationCenter getGlobalNotificationCenter() {
        return NotificationCenter.getGlobalInstance();
    }

    public ConnectionsManager getConnectionsManager() {
        return ConnectionsManager.getInstance(currentAccount);
    }

    public ConnectionsManager connectionsManager() {
        return getConnectionsManager();
    }

    public MessagesController getMessagesController() {
        return MessagesController.getInstance(currentAccount);
    }

    /** The lookups of peers by id. */
    public MessagesController peers() {
        return getMessagesController();
    }

    public MessagesStorage getMessagesStorage() {
        return MessagesStorage.getInstance(currentAccount);
    }

    public ContactsController getContactsController() {
        return ContactsController.getInstance(currentAccount);
    }
}
