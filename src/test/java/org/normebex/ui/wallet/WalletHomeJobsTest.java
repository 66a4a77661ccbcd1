package org.normebex.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.normebex.ui.wallet.WalletSettingsJobsTest.await;
import static org.normebex.ui.wallet.WalletSettingsJobsTest.find;
import static org.normebex.ui.wallet.WalletSettingsJobsTest.launch;
import static org.normebex.ui.wallet.WalletSettingsJobsTest.shown;
import static org.normebex.ui.wallet.WalletSettingsJobsTest.tapRow;
import static org.normebex.ui.wallet.WalletSettingsJobsTest.top;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.pwdRp.PwdRpController;
import org.normebex.server.StandInServer;
import org.normebex.server.TestServer;
import org.normebex.server.WalletHandlers;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.myviews.pwlib.PasswordInput;
import org.normebex.ui.pwdRp.PwdRpActivity;
import org.normebex.ui.pwdRp.PwdRpSendActivity;
import org.normebex.ui.wallet.view.PasswordDialog;
import org.normebex.ui.wallet.view.WalletLineChartView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The wallet home in the root screen's wallet tab, from the launcher: the asset header (hide, my
 * assets), the coin chips and their detail, the quotations and the password red packets.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletHomeJobsTest {

    /** A finger's tap on the shown text. */
    static void tap(View root, String text) {
        for (TextView view : find(root, TextView.class, new ArrayList<>())) {
            if (view.getText().toString().equals(text)) {
                View target = view;
                while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    static LaunchActivity openWallet() throws InterruptedException {
        LaunchActivity activity = launch();
        tap(activity.getWindow().getDecorView(), "Wallet");
        await(activity, () -> shown(activity).contains("USDT-TRC20"));
        return activity;
    }

    @Test
    public void aNewUsersWalletIsEmptyAndItsHeaderHidesTheSum() throws Exception {
        LaunchActivity activity = openWallet();
        await(activity, () -> shown(activity).contains("0 USD"));
        assertTrue(shown(activity).contains("BTC"));

        tap(activity.getWindow().getDecorView(), "Hide");
        assertTrue(shown(activity).contains("****"));
        assertTrue(!shown(activity).contains("0 USD"));
    }

    @Test
    public void coinsCreditedByTheServerShowInTheHeaderAndInMyAssets() throws Exception {
        LaunchActivity activity = launch();
        WalletHandlers.credit(TestServer.get(), UserConfig.selectedAccount, "USDT-TRC20", "5");
        tap(activity.getWindow().getDecorView(), "Wallet");
        await(activity, () -> shown(activity).contains("5 USD"));

        tap(activity.getWindow().getDecorView(), activity.getString(io.tatotalk.app.R.string.wallet_my_asset));
        await(activity, () -> top(activity) instanceof MyAssetFragment && shown(activity).contains("USDT-TRC20  5  (5)"));
    }

    /** Web3 is off for the account: choosing it in the wallet's switch says so and keeps the wallet side. */
    @Test
    public void theSwitchsWeb3SideIsOffAndSaysSo() throws Exception {
        LaunchActivity activity = openWallet();
        activity.findViewById(io.tatotalk.app.R.id.btnWeb3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(io.tatotalk.app.R.string.FunctionDisable), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(((android.widget.RadioButton) activity.findViewById(io.tatotalk.app.R.id.btnPotato)).isChecked());
    }

    @Test
    public void aCoinChipOpensTheCoinsPriceAndAFocusRowItsHolding() throws Exception {
        LaunchActivity activity = openWallet();
        RecyclerListView chips = find(activity.getWindow().getDecorView(), RecyclerListView.class, new ArrayList<>()).get(0);
        tapRow(chips, 1);
        await(activity, () -> top(activity) instanceof CoinDetailFragment && shown(activity).contains("43000 USD"));
        int[] lines = {0};
        find(top(activity).fragmentView, WalletLineChartView.class, new ArrayList<>()).get(0).draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines[0]++;
            }
        });
        assertEquals(5, lines[0]); // the five prices' four segments, and the start price's dashed line
        activity.onBackPressed();
        tap(activity.getWindow().getDecorView(), "43000 USD  +0%");
        await(activity, () -> top(activity) instanceof org.normebex.ui.wallet.AssetDetailFragment && shown(activity).contains("0 USD"));
    }

    /** A deposit is an unpaid order handed to the payment app: a typed amount, or one of the card's fixed amounts; back on the wallet, the coins the server credited show. */
    @Test
    public void aDepositIsARechargeOrderHandedUnpaidToThePaymentApp() throws Exception {
        LaunchActivity activity = openWallet();
        StandInServer server = TestServer.get();
        int account = UserConfig.selectedAccount;
        int orders = WalletHandlers.wallet(server, account).orders.size();
        BigDecimal had = WalletHandlers.balance(server, account, "USDT-TRC20");
        tap(activity.getWindow().getDecorView(), activity.getString(io.tatotalk.app.R.string.wallet_deposit));
        await(activity, () -> top(activity) instanceof org.normebex.ui.walletactivities.RechargeFragment && shown(activity).contains("Recharge Amount"));
        await(activity, () -> !find(top(activity).fragmentView, EditText.class, new ArrayList<>()).isEmpty());
        find(top(activity).fragmentView, EditText.class, new ArrayList<>()).get(0).setText("25");
        tap(top(activity).fragmentView, "Recharge Text");
        await(activity, () -> WalletHandlers.wallet(server, account).orders.size() == orders + 1);
        await(activity, () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("walletpay://pay?order="));
        assertEquals(false, WalletHandlers.wallet(server, account).orders.get(orders).get("paid").getAsBoolean());
        assertEquals(had, WalletHandlers.balance(server, account, "USDT-TRC20"));

        tap(activity.getWindow().getDecorView(), activity.getString(io.tatotalk.app.R.string.wallet_deposit));
        await(activity, () -> top(activity) instanceof org.normebex.ui.walletactivities.RechargeFragment && shown(activity).contains("Recharge Amount"));
        WalletHandlers.credit(server, account, "USDT-TRC20", "5"); // as if the first order was paid
        RecyclerListView channels = top(activity).fragmentView.findViewById(io.tatotalk.app.R.id.rechargeTypeList);
        await(activity, () -> channels.getChildCount() == 2);
        tapRow(channels, 1);
        RecyclerListView amounts = top(activity).fragmentView.findViewById(io.tatotalk.app.R.id.rechargeFixedList);
        await(activity, () -> amounts.getChildCount() == 2);
        tapRow(amounts, 1);
        await(activity, () -> WalletHandlers.wallet(server, account).orders.size() == orders + 2);
        assertEquals(2, WalletHandlers.wallet(server, account).orders.get(orders + 1).get("channelId").getAsInt());
        assertEquals("500", WalletHandlers.wallet(server, account).orders.get(orders + 1).get("money").getAsString());
        await(activity, () -> shown(activity).contains(had.add(new BigDecimal(5)) + " USD"));
    }

    @Test
    public void theQuotationsListTheCoinsPrices() throws Exception {
        LaunchActivity activity = openWallet();
        tap(activity.getWindow().getDecorView(), activity.getString(io.tatotalk.app.R.string.wallet_asset_conversion));
        await(activity, () -> top(activity) instanceof QuoteFragment && shown(activity).contains("43000 USD"));
    }

    @Test
    public void aPasswordRedPacketIsFoundByItsPasswordAndOpened() throws Exception {
        StandInServer server = TestServer.get();
        WalletHandlers.PwdRp rp = new WalletHandlers.PwdRp();
        rp.id = "pwdrp-test-" + System.nanoTime();
        rp.type = 2;
        rp.from = UserConfig.selectedAccount + 1;
        rp.owner = "someone else";
        rp.fromname = "Ann";
        rp.message = "Happy new year";
        rp.coin = "USDT-TRC20";
        rp.amount = new BigDecimal("5");
        rp.count = 2;
        rp.password = "ab" + (System.nanoTime() % 900000 + 100000);
        WalletHandlers.pwdRps(server.state).put(rp.id, rp);

        LaunchActivity activity = openWallet();
        tap(activity.getWindow().getDecorView(), "Password Red Packet");
        await(activity, () -> top(activity) instanceof PwdRpActivity);
        EditText input = find(top(activity).fragmentView, EditText.class, new ArrayList<>()).get(0);
        input.setText(rp.password);
        tap(top(activity).fragmentView, "Pwd RP Confirm");
        await(activity, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Happy new year"));

        tap(dialog.getWindow().getDecorView(), "Open");
        await(activity, () -> shown(activity).contains("2.50 USDT-TRC20"));
        assertTrue(shown(activity).contains("Test User  2.50 USDT-TRC20"));
        assertEquals(new BigDecimal("2.50"), WalletHandlers.balance(server, UserConfig.selectedAccount, "USDT-TRC20"));
    }

    /** A lucky password red packet in the coin picked, paid only for the right pay password. */
    @Test
    public void aPasswordRedPacketIsSentInThePickedCoinForThePayPassword() throws Exception {
        LaunchActivity activity = launch();
        StandInServer server = TestServer.get();
        int account = UserConfig.selectedAccount;
        WalletHandlers.credit(server, account, "BTC", "1");
        WalletHandlers.setPayPassword(server, account, "135790");
        tap(activity.getWindow().getDecorView(), "Wallet");
        await(activity, () -> shown(activity).contains("43000 USD"));
        tap(activity.getWindow().getDecorView(), "Password Red Packet");
        await(activity, () -> top(activity) instanceof PwdRpActivity && PwdRpController.getInstance(account).hasPayPassword());
        tap(top(activity).fragmentView, "Pwd Lucky Text1");
        await(activity, () -> top(activity) instanceof PwdRpSendActivity);
        tap(top(activity).fragmentView, "BTC  1");
        java.util.List<EditText> fields = find(top(activity).fragmentView, EditText.class, new ArrayList<>());
        String password = "cheer" + System.nanoTime() % 1000000;
        fields.get(0).setText("0.4");
        fields.get(1).setText("2");
        fields.get(2).setText(password);
        fields.get(3).setText("Cheers");
        for (String payPassword : new String[] {"111111", "135790"}) {
            tap(top(activity).fragmentView, "Send");
            await(activity, () -> ShadowDialog.getLatestDialog() instanceof PasswordDialog && ShadowDialog.getLatestDialog().isShowing());
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), PasswordInput.class, new ArrayList<>()).get(0).setText(payPassword);
            if (payPassword.equals("111111")) {
                await(activity, () -> shown(activity).contains("PAY_PASSWORD_WRONG"));
                assertEquals(new BigDecimal("1"), WalletHandlers.balance(server, account, "BTC"));
            }
        }
        await(activity, () -> top(activity) instanceof PwdRpActivity);
        assertEquals(new BigDecimal("0.6"), WalletHandlers.balance(server, account, "BTC"));
        WalletHandlers.PwdRp sent = WalletHandlers.pwdRps(server.state).values().stream().filter(rp -> rp.password.equals(password)).findFirst().get();
        assertEquals("3 BTC", sent.type + " " + sent.coin);
    }

    static ArrayList<String> texts(View root) {
        ArrayList<String> texts = new ArrayList<>();
        for (TextView view : find(root, TextView.class, new ArrayList<>())) {
            texts.add(view.getText().toString());
        }
        return texts;
    }
}
