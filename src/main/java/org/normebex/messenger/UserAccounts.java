package org.normebex.messenger;

/**
 * The account slots of this device.
 */
public class UserAccounts {

    /** The slot a new account is added in: the first with no one signed in, or -1 when all are used. */
    public static int getSelectedAccount() {
        for (int a = 0; a < UserConfig.MAX_ACCOUNT_COUNT; a++) {
            if (!UserConfig.getInstance(a).isClientActivated()) {
                return a;
            }
        }
        return -1;
    }
}
