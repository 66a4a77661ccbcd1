package org.normebex.messenger;

import android.text.TextUtils;

import org.normebex.tgnet.TLRPC;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The account's contacts, by user id, and the way names are put together.
 */
public class ContactsController extends BaseController {

    /** A contact as the lists show it: the user, if known, and the server's record of it. */
    public static class Contact {
        public int id;
        public String firstName = "";
        public String lastName = "";
        public TLRPC.User user;
        public TLRPC.Contact contactRecord;

        public String getName() {
            return formatName(firstName, lastName);
        }
    }

    public ConcurrentHashMap<Integer, TLRPC.Contact> contactsById = new ConcurrentHashMap<>(20, 1.0f, 2);

    private static final ContactsController[] Instance = new ContactsController[UserConfig.MAX_ACCOUNT_COUNT];

    public static ContactsController getInstance(int num) {
        ContactsController localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (ContactsController.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new ContactsController(num);
                }
            }
        }
        return localInstance;
    }

    public ContactsController(int instance) {
        super(instance);
    }

    public static String formatName(String firstName, String lastName) {
        return formatName(firstName, lastName, true);
    }

    /** First and last name, trimmed; with needSpace false the two are joined without a space. */
    public static String formatName(String firstName, String lastName, boolean needSpace) {
        firstName = firstName == null ? "" : firstName.trim();
        lastName = lastName == null ? "" : lastName.trim();
        if (TextUtils.isEmpty(firstName)) {
            return lastName;
        }
        if (TextUtils.isEmpty(lastName)) {
            return firstName;
        }
        return needSpace ? firstName + " " + lastName : firstName + lastName;
    }

    /** Users this account marked with a star. */
    public final java.util.HashSet<Integer> starredContacts = new java.util.HashSet<>();

    /** Asks the user to become a contact; the callback gets true once the server keeps the request. */
    public void checkAndAddContact(TLRPC.User user, org.normebex.ui.components.ActionCallback callback) {
        org.normebex.tgnet.AuthTypes.InputUserRequest target = new org.normebex.tgnet.AuthTypes.InputUserRequest();
        target.inputUser = getMessagesController().getInputUser(user);
        org.normebex.tgnet.AuthTypes.ContactApplyFromRequest req = new org.normebex.tgnet.AuthTypes.ContactApplyFromRequest();
        req.contactApplyFrom = target;
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (callback != null) {
                callback.onAction(error == null, error != null ? error.text : null);
            }
        }));
    }

    /** Removes the users from the contacts on the server, then from the kept users. */
    public void deleteContacts(java.util.ArrayList<TLRPC.User> users) {
        org.normebex.tgnet.ChatTypes.DeleteContactsRequest req = new org.normebex.tgnet.ChatTypes.DeleteContactsRequest();
        for (TLRPC.User user : users) {
            req.id.add(getMessagesController().getInputUser(user));
        }
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (error != null) {
                return;
            }
            AndroidUtilities.runOnUIThread(() -> {
                for (TLRPC.User user : users) {
                    user.contact = false;
                    contactsById.remove(user.id);
                }
                getNotificationCenter().postNotificationName(NotificationCenter.contactsDidLoad);
                getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, 0);
            });
        });
    }

    /** Marks the contact with a star or takes it off; userProfileChanged gets true. */
    public void setContactStarred(boolean starred, TLRPC.InputUser user) {
        if (starred) {
            starredContacts.add(user.user_id);
        } else {
            starredContacts.remove(user.user_id);
        }
        getNotificationCenter().postNotificationName(NotificationCenter.userProfileChanged, true);
    }
}
