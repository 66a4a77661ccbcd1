package org.normebex.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.normebex.ui.ScreenTestBase.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.wallet.WalletAlerts;
import org.normebex.messenger.wallet.WalletRequestManager;
import org.normebex.messenger.wallet.WalletUtils;
import org.normebex.server.StandInServer;
import org.normebex.server.TestServer;
import org.normebex.server.WalletHandlers;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The wallet's rules: error texts, the pay password's hash and encryption, the pay e-mail's code. */
@RunWith(RobolectricTestRunner.class)
public class WalletRulesTest {

    @Test
    public void errorCodesReadAsTexts() {
        assertEquals("Wallet Net Error", WalletUtils.getErrorMessage(WalletUtils.NO_ANSWER_CODE));
        assertEquals(WalletUtils.getErrorMessage(100010), WalletUtils.getErrorText("100010"));
        assertTrue(WalletUtils.getErrorMessage(100010).contains("100010"));
        assertEquals("PAY_PASSWORD_WRONG", WalletUtils.getErrorText("PAY_PASSWORD_WRONG"));
        assertEquals("Internal Error", WalletAlerts.errorMessage(null));
        assertTrue(WalletAlerts.errorMessage("ERR_VCODE").contains("ERR_VCODE"));
    }

    @Test
    public void thePasswordTravelsHashedAndEncryptedForTheExchangedKey() throws Exception {
        StandInServer server = TestServer.get();
        int account = 2;
        WalletHandlers.setPayPassword(server, account, "135790");
        WalletRequestManager wallet = WalletRequestManager.Companion.getInstance(account);

        wallet.setPasswordWithKeyExchange("000000", "token");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> WalletHandlers.wallet(server, account).wrongTries == 1);
        assertEquals(0, WalletHandlers.wallet(server, account).fingerPay);

        wallet.setPasswordWithKeyExchange("135790", "token");
        waitFor(() -> WalletHandlers.wallet(server, account).fingerPay == 1);
        assertEquals(0, WalletHandlers.wallet(server, account).wrongTries);
    }

    @Test
    public void thePayEmailChangesOnlyWithTheMailedCode() throws Exception {
        StandInServer server = TestServer.get();
        int account = 1;
        WalletHandlers.wallet(server, account).email = "old@example.org";
        WalletRequestManager wallet = WalletRequestManager.Companion.getInstance(account);
        List<Object> answers = new ArrayList<>();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        wallet.sendBindRequest(1, gson.toJson(new org.normebex.messenger.EmailRequest(1, "getcode", "new@example.org", "", 1, "")), args -> answers.add(args[0]));
        waitFor(() -> answers.size() == 1);
        String code = WalletHandlers.wallet(server, account).mailCode;

        wallet.sendBindRequest(1, gson.toJson(new org.normebex.messenger.EmailRequest(1, "modifyemail", "new@example.org", "old@example.org", 0, "000")), args -> answers.add(args[0]));
        waitFor(() -> answers.size() == 2);
        assertEquals("ERR_VCODE", ((org.normebex.messenger.EmailSet) answers.get(1)).getErrno());
        wallet.sendBindRequest(1, gson.toJson(new org.normebex.messenger.EmailRequest(1, "modifyemail", "new@example.org", "old@example.org", 0, code)), args -> answers.add(args[0]));
        waitFor(() -> answers.size() == 3);
        assertEquals("ERR_OK", ((org.normebex.messenger.EmailSet) answers.get(2)).getErrno());
        assertEquals("new@example.org", WalletHandlers.wallet(server, account).email);
    }
}
