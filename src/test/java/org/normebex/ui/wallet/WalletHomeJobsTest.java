package org.normebex.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.normebex.ui.wallet.WalletSettingsJobsTest.launch;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.pwdRp.PwdRpController;
import org.normebex.server.StandInServer;
import org.normebex.server.TestServer;
import org.normebex.server.WalletHandlers;
import org.normebex.ui.ScreenTestBase;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.myviews.pwlib.PasswordInput;
import org.normebex.ui.pwdRp.PwdRpActivity;
import org.normebex.ui.pwdRp.PwdRpSendActivity;
import org.normebex.ui.wallet.view.PasswordDialog;
import org.normebex.ui.wallet.view.WalletLineChartView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

/**
 * The wallet home in the root screen's wallet tab, from the launcher: the asset header (hide, my
 * assets), the coin chips and their detail, the quotations and the password red packets.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletHomeJobsTest extends ScreenTestBase {

    /**
     * Launches and opens the wallet tab, then waits for the USDT-TRC20 chip as the sign that the
     * wallet has loaded.
     */
    void openWallet() {
        activity = launch();
        tap(text("Wallet"));
        waitFor(() -> shown().contains("USDT-TRC20"));
    }

    @Test
    public void aNewUsersWalletIsEmptyAndItsHeaderHidesTheSum() throws Exception {
        openWallet();
        // A new user holds nothing, so the header sum reads 0 USD.
        waitFor(() -> shown().contains("0 USD"));
        assertTrue(shown().contains("BTC"));

        tap(text("Hide"));
        // Hiding replaces the sum with ****, so the 0 USD text is gone.
        assertTrue(shown().contains("****"));
        assertTrue(!shown().contains("0 USD"));
    }

    @Test
    public void coinsCreditedByTheServerShowInTheHeaderAndInMyAssets() throws Exception {
        activity = launch();
        // The credit is made before the Wallet tab is tapped, so the wallet's first load already
        // includes it.
        WalletHandlers.credit(TestServer.get(), UserConfig.selectedAccount, "USDT-TRC20", "5");
        tap(text("Wallet"));
        waitFor(() -> shown().contains("5 USD"));

        tap(text(activity.getString(io.tatotalk.app.R.string.wallet_my_asset)));
        // My assets rows read coin, amount and value in parentheses, joined by two spaces: 5 USDT
        // worth 5 shows as USDT-TRC20  5  (5).
        waitFor(() -> last() instanceof MyAssetFragment && shown().contains("USDT-TRC20  5  (5)"));
    }

    /** A closed asset screen no longer observes the currency list, so nothing holds it. */
    @Test
    public void aClosedAssetScreenIsFreed() throws Exception {
        openWallet();
        tap(text(activity.getString(io.tatotalk.app.R.string.wallet_my_asset)));
        waitFor(() -> last() instanceof MyAssetFragment);
        // A weak reference does not itself keep the closed screen alive, so it clears once nothing
        // else holds it.
        java.lang.ref.WeakReference<Object> closed = new java.lang.ref.WeakReference<>(last());
        activity.onBackPressed();
        // Collects garbage repeatedly while main-looper time passes, until the weak reference
        // clears.
        waitWhileTimePasses(() -> {
            System.gc();
            return closed.get() == null;
        });
    }

    /** Web3 is off for the account: choosing it in the wallet's switch says so and keeps the wallet side. */
    @Test
    public void theSwitchsWeb3SideIsOffAndSaysSo() throws Exception {
        openWallet();
        activity.findViewById(io.tatotalk.app.R.id.btnWeb3).performClick();
        // Idling the main looper lets the click's toast be posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(io.tatotalk.app.R.string.FunctionDisable), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The btnPotato side stays checked after the refused switch.
        assertTrue(((android.widget.RadioButton) activity.findViewById(io.tatotalk.app.R.id.btnPotato)).isChecked());
    }

    @Test
    public void aCoinChipOpensTheCoinsPriceAndAFocusRowItsHolding() throws Exception {
        openWallet();
        // The first RecyclerListView in the window holds the coin chips; child 1 is the second
        // chip, whose page shows 43000 USD.
        RecyclerListView chips = find(activity.getWindow().getDecorView(), RecyclerListView.class).get(0);
        tapRow(chips.getChildAt(1));
        waitFor(() -> last() instanceof CoinDetailFragment && shown().contains("43000 USD"));
        int[] lines = {0};
        // Draws the chart into a Canvas whose drawLine only counts its calls.
        find(last().fragmentView, WalletLineChartView.class).get(0).draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines[0]++;
            }
        });
        assertEquals(5, lines[0]); // the five prices' four segments, and the start price's dashed line
        activity.onBackPressed();
        // Back on the wallet, the row with the price and a 0% change opens that coin's holding,
        // which is 0 USD for this user.
        tap(text("43000 USD  +0%"));
        waitFor(() -> last() instanceof org.normebex.ui.wallet.AssetDetailFragment && shown().contains("0 USD"));
    }

    @Test
    public void aCoinsPageBuysThatCoin() throws Exception {
        openWallet();
        RecyclerListView chips = find(activity.getWindow().getDecorView(), RecyclerListView.class).get(0);
        tapRow(chips.getChildAt(1));
        waitFor(() -> last() instanceof CoinDetailFragment);
        tap(text(last().fragmentView, string(io.tatotalk.app.R.string.BuyCoinTitle)));
        waitFor(() -> last() instanceof BuyCoinFragment);
        find(last().fragmentView, EditText.class).get(0).setText("2");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // the screen watches the amount after 300 ms
        // The 2 typed into the amount field shows as 2 BTC.
        waitFor(() -> shown().contains("2 BTC"));
    }

    /** A deposit is an unpaid order handed to the payment app: a typed amount, or one of the card's fixed amounts; back on the wallet, the coins the server credited show. */
    @Test
    public void aDepositIsARechargeOrderHandedUnpaidToThePaymentApp() throws Exception {
        openWallet();
        StandInServer server = TestServer.get();
        int account = UserConfig.selectedAccount;
        // The order count and balance are read first, so the checks hold whatever earlier tests
        // left on the shared server.
        int orders = WalletHandlers.wallet(server, account).orders.size();
        BigDecimal had = WalletHandlers.balance(server, account, "USDT-TRC20");
        tap(text(activity.getString(io.tatotalk.app.R.string.wallet_deposit)));
        waitFor(() -> last() instanceof org.normebex.ui.walletactivities.RechargeFragment && shown().contains("Recharge Amount"));
        waitFor(() -> !find(last().fragmentView, EditText.class).isEmpty());
        find(last().fragmentView, EditText.class).get(0).setText("25");
        tap(text(last().fragmentView, "Recharge Text"));
        waitFor(() -> WalletHandlers.wallet(server, account).orders.size() == orders + 1);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The wait above only peeks, and getNextStartedActivity here takes the intent off the
        // queue.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("walletpay://pay?order="));
        assertEquals(false, WalletHandlers.wallet(server, account).orders.get(orders).get("paid").getAsBoolean());
        assertEquals(had, WalletHandlers.balance(server, account, "USDT-TRC20"));

        tap(text(activity.getString(io.tatotalk.app.R.string.wallet_deposit)));
        waitFor(() -> last() instanceof org.normebex.ui.walletactivities.RechargeFragment && shown().contains("Recharge Amount"));
        WalletHandlers.credit(server, account, "USDT-TRC20", "5"); // as if the first order was paid
        RecyclerListView channels = last().fragmentView.findViewById(io.tatotalk.app.R.id.rechargeTypeList);
        // Waits until both channels, and later both fixed amounts, are laid out before tapping the
        // second of each.
        waitFor(() -> channels.getChildCount() == 2);
        tapRow(channels.getChildAt(1));
        RecyclerListView amounts = last().fragmentView.findViewById(io.tatotalk.app.R.id.rechargeFixedList);
        waitFor(() -> amounts.getChildCount() == 2);
        tapRow(amounts.getChildAt(1));
        waitFor(() -> WalletHandlers.wallet(server, account).orders.size() == orders + 2);
        // The second channel and its second fixed amount give an order with channelId 2 and money
        // 500.
        assertEquals(2, WalletHandlers.wallet(server, account).orders.get(orders + 1).get("channelId").getAsInt());
        assertEquals("500", WalletHandlers.wallet(server, account).orders.get(orders + 1).get("money").getAsString());
        // The header then shows the earlier balance plus the 5: with had at 0, the text is 5 USD.
        waitFor(() -> shown().contains(had.add(new BigDecimal(5)) + " USD"));
    }

    @Test
    public void aDepositOpenedAgainShowsTheFirstChannelsAmountField() throws Exception {
        openWallet();
        tap(text(activity.getString(io.tatotalk.app.R.string.wallet_deposit)));
        // The custom amount view must show on the first opening, and again after going back and
        // reopening.
        waitFor(() -> last() instanceof org.normebex.ui.walletactivities.RechargeFragment
                && last().fragmentView.findViewById(io.tatotalk.app.R.id.customRechargeView).isShown());
        activity.onBackPressed();
        tap(text(activity.getString(io.tatotalk.app.R.string.wallet_deposit)));
        waitFor(() -> last() instanceof org.normebex.ui.walletactivities.RechargeFragment && shown().contains("Recharge Amount"));
        waitFor(() -> last().fragmentView.findViewById(io.tatotalk.app.R.id.customRechargeView).isShown());
    }

    @Test
    public void theQuotationsListTheCoinsPrices() throws Exception {
        openWallet();
        tap(text(activity.getString(io.tatotalk.app.R.string.wallet_asset_conversion)));
        waitFor(() -> last() instanceof QuoteFragment && shown().contains("43000 USD"));
    }

    @Test
    public void aPasswordRedPacketIsFoundByItsPasswordAndOpened() throws Exception {
        StandInServer server = TestServer.get();
        WalletHandlers.PwdRp rp = new WalletHandlers.PwdRp();
        // nanoTime in the id keeps it apart from red packets already held in the shared server
        // state.
        rp.id = "pwdrp-test-" + System.nanoTime();
        rp.type = 2;
        // The packet comes from the next account number, not the selected one.
        rp.from = UserConfig.selectedAccount + 1;
        rp.owner = "someone else";
        rp.fromname = "Ann";
        rp.message = "Happy new year";
        rp.coin = "BTC";
        rp.amount = new BigDecimal("0.003");
        rp.count = 2;
        // The password is ab plus a six-digit number: for a non-negative nanoTime, the remainder
        // lies in 0..899999, so adding 100000 gives 100000..999999.
        rp.password = "ab" + (System.nanoTime() % 900000 + 100000);
        WalletHandlers.pwdRps(server.state).put(rp.id, rp);

        openWallet();
        tap(text("Password Red Packet"));
        waitFor(() -> last() instanceof PwdRpActivity);
        EditText input = find(last().fragmentView, EditText.class).get(0);
        input.setText(rp.password);
        tap(text(last().fragmentView, "Pwd RP Confirm"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog found by password shows the packet's message before it is opened.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Happy new year"));

        tap(text(dialog.getWindow().getDecorView(), "Open"));
        // The 0.003 BTC split over a count of 2 gives a 0.0015 share.
        waitFor(() -> shown().contains("0.0015 BTC")); // the share at the coin's own precision
        assertTrue(shown().contains("Test User  0.0015 BTC"));
        // BigDecimal equality compares scale too, so the balance must be exactly 0.0015, not
        // 0.00150.
        assertEquals(new BigDecimal("0.0015"), WalletHandlers.balance(server, UserConfig.selectedAccount, "BTC"));
    }

    /** A lucky password red packet in the coin picked, paid only for the right pay password. */
    @Test
    public void aPasswordRedPacketIsSentInThePickedCoinForThePayPassword() throws Exception {
        activity = launch();
        StandInServer server = TestServer.get();
        int account = UserConfig.selectedAccount;
        WalletHandlers.credit(server, account, "BTC", "1");
        // A pay password of 135790 is set, the one the send loop enters second.
        WalletHandlers.setPayPassword(server, account, "135790");
        tap(text("Wallet"));
        waitFor(() -> shown().contains("43000 USD"));
        tap(text("Password Red Packet"));
        // Also waits until the controller knows the account has a pay password.
        waitFor(() -> last() instanceof PwdRpActivity && PwdRpController.getInstance(account).hasPayPassword());
        tap(text(last().fragmentView, "Pwd Lucky Text1"));
        waitFor(() -> last() instanceof PwdRpSendActivity);
        // Picks BTC from the row showing the 1 credited above.
        tap(text(last().fragmentView, "BTC  1"));
        java.util.List<EditText> fields = find(last().fragmentView, EditText.class);
        String password = "cheer" + System.nanoTime() % 1000000;
        // The fields take, in order, the amount 0.4, the count 2, the packet password and the
        // message.
        fields.get(0).setText("0.4");
        fields.get(1).setText("2");
        fields.get(2).setText(password);
        fields.get(3).setText("Cheers");
        // The wrong pay password goes first: the screen shows PAY_PASSWORD_WRONG and the balance
        // stays 1. Send is then tapped again with the right one.
        for (String payPassword : new String[] {"111111", "135790"}) {
            tap(text(last().fragmentView, "Send"));
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof PasswordDialog && ShadowDialog.getLatestDialog().isShowing());
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), PasswordInput.class).get(0).setText(payPassword);
            if (payPassword.equals("111111")) {
                waitFor(() -> shown().contains("PAY_PASSWORD_WRONG"));
                assertEquals(new BigDecimal("1"), WalletHandlers.balance(server, account, "BTC"));
            }
        }
        waitFor(() -> last() instanceof PwdRpActivity);
        // 1 minus the 0.4 sent leaves 0.6, which must match exactly in scale too.
        assertEquals(new BigDecimal("0.6"), WalletHandlers.balance(server, account, "BTC"));
        WalletHandlers.PwdRp sent = WalletHandlers.pwdRps(server.state).values().stream().filter(rp -> rp.password.equals(password)).findFirst().get();
        // The packet is found by its unique password and checked for type 3 in BTC, joined into
        // one string.
        assertEquals("3 BTC", sent.type + " " + sent.coin);
    }
}
