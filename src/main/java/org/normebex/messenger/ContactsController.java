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
}
