package org.normebex.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.normebex.ui.wallet.WalletSettingsJobsTest.launch;
import static org.normebex.ui.wallet.WalletSettingsJobsTest.open;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.wallet.WalletRequestManager;
import org.normebex.server.StandInServer;
import org.normebex.server.TestServer;
import org.normebex.server.WalletHandlers;
import org.normebex.ui.ScreenTestBase;
import org.normebex.ui.walletactivities.ChangePayEmailActivity;
import org.normebex.ui.walletactivities.TransferDetailFragment;
import org.normebex.ui.walletactivities.WalletActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;

/** Changing the pay e-mail from the wallet settings, and a transfer's detail from the wallet's records. */
@RunWith(RobolectricTestRunner.class)
public class WalletDetailJobsTest extends ScreenTestBase {

    @Test
    public void theUserChangesThePayEmailAfterVerifyingTheOldOne() throws Exception {
        activity = launch();
        StandInServer server = TestServer.get();
        // The selected account's server-side wallet; the test sets its current e-mail and later
        // reads each mail code the server stores on it.
        WalletHandlers.Wallet wallet = WalletHandlers.wallet(server, UserConfig.selectedAccount);
        wallet.email = "old@example.org";
        open(activity, new WalletActivity());
        // The action bar's title color must differ from its background color.
        assertNotEquals(last().actionBar.getTitleTextView().getCurrentTextColor(), ((android.graphics.drawable.ColorDrawable) last().actionBar.getBackground()).getColor());
        last().actionBar.createMenu().getItem(1).performClick(); // the settings icon
        tap(text(last().fragmentView, "Change Pay Email"));
        waitFor(() -> last() instanceof ChangePayEmailActivity && shown().contains("old@example.org"));

        // The first field takes the e-mail and the second the code, for the old address here.
        List<EditText> fields = find(last().fragmentView, EditText.class);
        fields.get(0).setText("old@example.org");
        tap(text(last().fragmentView, "Get SMS Code"));
        waitFor(() -> wallet.mailCode != null);
        fields.get(1).setText(wallet.mailCode);
        tap(text(last().fragmentView, "OK"));
        waitFor(() -> last() instanceof ChangePayEmailActivity && shown().contains("Confirm Bind"));

        // Keeps the first code, so the wait below can tell when a new one has been stored for the
        // new address.
        String oldCode = wallet.mailCode;
        // Fields are found again after the page moves on to its confirm step.
        fields = find(last().fragmentView, EditText.class);
        fields.get(0).setText("new@example.org");
        tap(text(last().fragmentView, "Get SMS Code"));
        waitFor(() -> !wallet.mailCode.equals(oldCode));
        fields.get(1).setText(wallet.mailCode);
        tap(text(last().fragmentView, "Confirm Bind"));
        waitFor(() -> last() instanceof WalletSettingsFragment);
        assertEquals("new@example.org", wallet.email);
    }

    @Test
    public void theSenderCancelsATransferNobodyTookFromItsDetail() throws Exception {
        activity = launch();
        StandInServer server = TestServer.get();
        int account = UserConfig.selectedAccount;
        String coin = "USDT-TRC20";
        WalletHandlers.credit(server, account, coin, "2");
        // The wallet's fingerPay is set to 1 and the request's pay type to fingerpay, so the send
        // needs no pay password typed on screen.
        WalletHandlers.wallet(server, account).fingerPay = 1;
        // Sends all 2 of the coin to user id 2417.
        org.normebex.ui.wallet.model.TransferReq req = new org.normebex.ui.wallet.model.TransferReq(coin, "t", "2", 2417, "", "", 0);
        req.setPayType("fingerpay");
        WalletRequestManager.Companion.getInstance(account).sendPayRequest(req);
        // The balance reaching zero shows that the server took the 2 credited above.
        waitFor(() -> WalletHandlers.balance(server, account, coin).signum() == 0);
        // reduce((a, b) -> b) keeps the last transfer in the map's iteration order.
        WalletHandlers.Transfer transfer = WalletHandlers.transfers(server.state).values().stream().reduce((a, b) -> b).get();
        // The transfer was made two days ago, longer than the recipient's day to take it.
        transfer.createTime -= 2 * 24 * 3600 * 1000L;
        // The last-change time is set to the moved creation time as well.
        transfer.operTime = transfer.createTime;

        tap(text("Wallet"));
        tap(text(activity.getString(io.tatotalk.app.R.string.wallet_transactions)));
        // Record rows read as type, two spaces, then the signed amount and coin; the minus marks
        // the sender's side.
        waitFor(() -> last() instanceof RecordFragment && shown().contains("transfer  -2 " + coin));
        tap(text(last().fragmentView, "transfer  -2 " + coin));
        waitFor(() -> last() instanceof TransferDetailFragment
                && shown().stream().anyMatch(t -> t.startsWith("Wait For Receive Coin")));

        // The cancel action is a link span inside the detail's text, so every ClickableSpan of
        // every TextView is clicked rather than a view.
        for (TextView view : find(last().fragmentView, TextView.class)) {
            if (view.getText() instanceof Spanned) {
                for (ClickableSpan link : ((Spanned) view.getText()).getSpans(0, view.getText().length(), ClickableSpan.class)) {
                    link.onClick(view);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Dialog remind = ShadowDialog.getLatestDialog();
        tap(text(remind.getWindow().getDecorView(), "Send Remind"));
        waitFor(() -> last() instanceof RecordFragment);
        // After cancelling, the status is 1, the full 2 is back in the balance, and a bill of type
        // refund exists.
        assertEquals(1, transfer.status);
        assertEquals(0, new BigDecimal("2").compareTo(WalletHandlers.balance(server, account, coin)));
        assertTrue(WalletHandlers.wallet(server, account).bills.stream().anyMatch(b -> b.get("type").getAsString().equals("refund")));
    }

    @Test
    public void theRecipientTakesATransferFromItsDetail() throws Exception {
        activity = launch();
        StandInServer server = TestServer.get();
        int account = UserConfig.selectedAccount;
        int sender = 2;
        String coin = "USDT-TRC20";
        // The sender is account 2. Its balance is read before the credit, so the wait below can
        // tell when exactly the 3.7 has left.
        BigDecimal senderHad = WalletHandlers.balance(server, sender, coin);
        WalletHandlers.credit(server, sender, coin, "3.7");
        // The sender's fingerPay is saved here and restored after the send, so the change does not
        // outlast this transfer.
        int fingerPay = WalletHandlers.wallet(server, sender).fingerPay;
        WalletHandlers.wallet(server, sender).fingerPay = 1;
        org.normebex.ui.wallet.model.TransferReq req = new org.normebex.ui.wallet.model.TransferReq(coin, "t", "3.7", server.state.userId(account), "", "", 0);
        req.setPayType("fingerpay");
        WalletRequestManager.Companion.getInstance(sender).sendPayRequest(req);
        waitFor(() -> WalletHandlers.balance(server, sender, coin).compareTo(senderHad) == 0);
        WalletHandlers.wallet(server, sender).fingerPay = fingerPay;
        WalletHandlers.Transfer transfer = WalletHandlers.transfers(server.state).values().stream().reduce((a, b) -> b).get();
        BigDecimal before = WalletHandlers.balance(server, account, coin);

        tap(text("Wallet"));
        tap(text(activity.getString(io.tatotalk.app.R.string.wallet_transactions)));
        waitFor(() -> last() instanceof RecordFragment && shown().contains("transfer  3.7 " + coin));
        tap(text(last().fragmentView, "transfer  3.7 " + coin));
        waitFor(() -> last() instanceof TransferDetailFragment && shown().contains("Confirm Receive"));
        tap(text(last().fragmentView, "Confirm Receive"));
        // The server marks a taken transfer with status 2.
        waitFor(() -> transfer.status == 2);
        // compareTo is used because BigDecimal equality also compares scale, so 3.7 and 3.70 would
        // differ under equals.
        assertEquals(0, before.add(new BigDecimal("3.7")).compareTo(WalletHandlers.balance(server, account, coin)));
    }
}
