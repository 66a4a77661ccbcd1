/*
 * Checks how the server answers a pay password sent through the key-exchange call. A wrong
 * password counts a wrong try and leaves finger pay off, and then the right one turns finger pay
 * on and resets the count.
 */
package org.normebex.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.normebex.ui.ScreenTestBase.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.wallet.WalletRequestManager;
import org.normebex.server.StandInServer;
import org.normebex.server.TestServer;
import org.normebex.server.WalletHandlers;
import org.robolectric.RobolectricTestRunner;

/** The wallet's rules: the pay password's hash and encryption. */
@RunWith(RobolectricTestRunner.class)
public class WalletRulesTest {

    @Test
    public void thePasswordTravelsHashedAndEncryptedForTheExchangedKey() throws Exception {
        StandInServer server = TestServer.get();
        int account = 2;
        WalletHandlers.setPayPassword(server, account, "135790");
        WalletRequestManager wallet = WalletRequestManager.Companion.getInstance(account);

        wallet.setPasswordWithKeyExchange("000000", "token");
        // The call is answered off the main thread: the sleep lets the reply arrive, and idling
        // the main looper runs what it posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> WalletHandlers.wallet(server, account).wrongTries == 1);
        assertEquals(0, WalletHandlers.wallet(server, account).fingerPay);

        // Because it follows a failure, this step also shows that a correct password clears
        // wrongTries back to 0.
        wallet.setPasswordWithKeyExchange("135790", "token");
        waitFor(() -> WalletHandlers.wallet(server, account).fingerPay == 1);
        assertEquals(0, WalletHandlers.wallet(server, account).wrongTries);
    }
}
