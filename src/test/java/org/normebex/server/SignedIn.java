package org.normebex.server;

import org.normebex.messenger.UserConfig;
import org.normebex.tgnet.TLRPC;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The tests' way to start signed in: signs a new account up through the stand-in server's sign-up
 * handler and signs this client in to it, as the login screen does. Call it before starting
 * LaunchActivity; it then opens at the root screen.
 */
public class SignedIn {
    private static final AtomicInteger next = new AtomicInteger();

    public static TLRPC.User signUp() {
        return signUp("+1555" + (100000 + next.incrementAndGet()), "Test", "User");
    }

    public static TLRPC.User signUp(String phone, String firstName, String lastName) {
        int account = UserConfig.selectedAccount;
        TLRPC.User user = LoginHandlers.signUp(TestServer.get().state, account, phone, firstName, lastName).user;
        UserConfig config = UserConfig.getInstance(account);
        config.setCurrentUser(user);
        config.saveConfig(true);
        return user;
    }

    /** Signs this client out (on the server too), so that LaunchActivity opens at the login screen. */
    public static void signOut() {
        TestServer.get().state.bind(UserConfig.selectedAccount, null);
        UserConfig config = UserConfig.getInstance(UserConfig.selectedAccount);
        config.setCurrentUser(null);
        config.saveConfig(false);
    }
}
