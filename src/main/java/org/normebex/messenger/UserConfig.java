package org.normebex.messenger;

/**
 * The account settings of this client.
 */
public class UserConfig {

    public static int selectedAccount;
}
