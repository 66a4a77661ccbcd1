/*
 * Drives a premium purchase from start to end through the app's screens against the test server.
 * The account is credited 100 USDT-TRC20 and given a pay password. The premium sheet opened from
 * settings offers the tiers, and the yearly tier leads to the buy and confirm screens. The pay
 * password typed into the payment sheet completes the purchase. The checks then read the server's
 * wallet record for the balance and the premium end time.
 */
package org.normebex.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.normebex.ui.wallet.WalletSettingsJobsTest.launch;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.PremiumConfig;
import org.normebex.messenger.UserConfig;
import org.normebex.server.StandInServer;
import org.normebex.server.TestServer;
import org.normebex.server.WalletHandlers;
import org.normebex.ui.ScreenTestBase;
import org.normebex.ui.components.PaymentSheet;
import org.normebex.ui.myviews.pwlib.PasswordInput;
import org.normebex.ui.premium.PremiumBuyActivity;
import org.normebex.ui.premium.PremiumBuyConfirmActivity;
import org.normebex.ui.premium.PremiumFeatureBottomSheet;
import org.normebex.ui.ptactivities.MainActivity_V2;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

/** Premium from the settings tab: the preview's tiers, the order summary, and paying it from the wallet. */
@RunWith(RobolectricTestRunner.class)
public class WalletPremiumJobsTest extends ScreenTestBase {

    @Test
    public void aUserBuysAYearOfPremiumWithTheWalletsCoins() throws Exception {
        activity = launch();
        StandInServer server = TestServer.get();
        int account = UserConfig.selectedAccount;
        WalletHandlers.credit(server, account, "USDT-TRC20", "100");
        WalletHandlers.setPayPassword(server, account, "135790");

        tap(text("Settings"));
        tap(text("Premium Title"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof PremiumFeatureBottomSheet);
        // Precondition: the account starts without premium, so the later isPremium check shows
        // that the purchase turned it on.
        waitFor(() -> !PremiumConfig.getInstance(account).isPremium());
        assertTrue(texts(sheet.getWindow().getDecorView()).contains("Premium Order Month 1"));
        tap(text(sheet.getWindow().getDecorView(), "Premium Subscribe Year 99.0U"));
        // The buy screen shows the credited balance with two decimals, so 100 appears as 100.00.
        waitFor(() -> last() instanceof PremiumBuyActivity && shown().contains("100.00 USDT-TRC20"));
        assertTrue(shown().contains("Premium Order Months 12"));

        tap(text(last().fragmentView, "Premium Buy Confirm"));
        waitFor(() -> last() instanceof PremiumBuyConfirmActivity);
        tap(text(last().fragmentView, "Premium Pay"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PaymentSheet && ShadowDialog.getLatestDialog().isShowing());
        Dialog pay = ShadowDialog.getLatestDialog();
        // No confirm tap follows, and the test waits only on the outcome, so entering the full six
        // digits is what submits the payment.
        find(pay.getWindow().getDecorView(), PasswordInput.class).get(0).setText("135790");

        waitFor(() -> last() instanceof MainActivity_V2 && PremiumConfig.getInstance(account).isPremium());
        // The 100 credited minus the 99.0 year price leaves 1.0; compareTo ignores scale, so 1,
        // 1.0 and 1.00 all pass.
        assertEquals(0, new BigDecimal("1.0").compareTo(WalletHandlers.balance(server, account, "USDT-TRC20")));
        // The end time is in seconds; requiring more than 300 days ahead (25,920,000 s) tells a
        // year apart from a one-month tier.
        assertTrue(WalletHandlers.wallet(server, account).premiumUntil > System.currentTimeMillis() / 1000 + 300L * 24 * 3600);
    }
}
