/*
 * Tests sending coins to a chat's user and buying coins through the app's screens against the test
 * server. openTransfer sets the scene for both tests. It seeds a user with a chat, the wallet's
 * bot, a 10 USDT-TRC20 balance and a pay password. It then starts LaunchActivity and walks from
 * the wallet tab through the chat list to the transfer screen. Each test goes on from there and
 * checks balances and orders in the server's wallet record.
 */
package org.normebex.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.UserConfig;
import org.normebex.server.ChatHandlers;
import org.normebex.server.SignedIn;
import org.normebex.server.StandInServer;
import org.normebex.server.TestServer;
import org.normebex.server.WalletHandlers;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.ScreenTestBase;
import org.normebex.ui.components.PayDialog;
import org.normebex.ui.myviews.pwlib.PasswordInput;
import org.normebex.ui.transfer.ChatTransferFragment;
import org.normebex.ui.wallet.view.BuyCoinPayTypeSelectBottomDialog;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

/** Sending coins to a chat's user from the chat's attach panel, paid with the pay password. */
@RunWith(RobolectricTestRunner.class)
public class WalletTransferJobsTest extends ScreenTestBase {

    /** Signs up, credits 10 USDT-TRC20 and opens the transfer from a chat's attach panel. */
    LaunchActivity openTransfer(StandInServer server) throws Exception {
        TLRPC.User self = SignedIn.signUp();
        int account = UserConfig.selectedAccount;
        TLRPC.User peer = new TLRPC.User();
        peer.id = 2417;
        peer.first_name = "Tina";
        peer.last_name = "Coins";
        // The peer and a message between the two accounts go into the server's state, so the chat
        // list has a row named Tina Coins.
        ChatHandlers.addUser(server.state, peer);
        ChatHandlers.addMessage(server.state, peer.id, self.id, "can you pay me back?");
        // The wallet's bot, whose chat the account has, makes the chats offer wallet items.
        TLRPC.User walletBot = new TLRPC.User();
        walletBot.id = 10470579;
        walletBot.first_name = "Wallet";
        walletBot.last_name = "Bot";
        walletBot.bot = true;
        ChatHandlers.addUser(server.state, walletBot);
        ChatHandlers.addMessage(server.state, walletBot.id, self.id, "your wallet is ready");
        WalletHandlers.credit(server, account, "USDT-TRC20", "10");
        WalletHandlers.setPayPassword(server, account, "135790");
        // The app channel's config (whether it has a digital wallet) loads on the config's first use.
        org.normebex.messenger.AccountConfig.forAccount(account);
        activity = Robolectric.setupActivity(LaunchActivity.class);
        waitFor(() -> org.normebex.messenger.AccountConfig.forAccount(account).redpacketConfig != null);

        tap(text("Wallet"));
        // Waits until the wallet tab shows the credited amount before moving on to the chats.
        waitFor(() -> shown().contains("10 USD"));
        tap(text("Chats"));
        waitFor(() -> shown().contains("Tina Coins"));
        tap(text("Tina Coins"));
        waitFor(() -> last() instanceof ChatFragment2);

        ((ChatFragment2) last()).openAttachMenu();
        shadowOf(Looper.getMainLooper()).idle();
        tap(text(last().fragmentView, "Chat Transfer"));
        waitFor(() -> last() instanceof ChatTransferFragment && shown().contains("USDT-TRC20"));
        // The returned value is also stored in the activity field, and each test assigns it there
        // again.
        return activity;
    }

    @Test
    public void aUserSendsCoinsFromTheChatsAttachPanel() throws Exception {
        StandInServer server = TestServer.get();
        activity = openTransfer(server);
        int account = UserConfig.selectedAccount;
        find(last().fragmentView, EditText.class).get(0).setText("2");
        tap(text(last().fragmentView, "Transfer"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog pay = ShadowDialog.getLatestDialog();
        find(pay.getWindow().getDecorView(), PasswordInput.class).get(0).setText("135790");

        waitFor(() -> shown().contains("Potato Transfer Success"));
        // The 10 credited minus the 2 sent leaves 8. assertEquals uses BigDecimal.equals, which
        // also compares scale, so the server must return 8 and not 8.00.
        assertEquals(new BigDecimal("8"), WalletHandlers.balance(server, account, "USDT-TRC20"));
    }

    /** The transfer's buy link opens buying: a buy places an order for the coin, unpaid, handed to the payment app; the orders list shows it once paid. */
    @Test
    public void aBuyFromTheTransfersLinkIsAnUnpaidOrderForTheCoin() throws Exception {
        StandInServer server = TestServer.get();
        activity = openTransfer(server);
        int account = UserConfig.selectedAccount;
        tap(text(last().fragmentView, "Buy Coin Title"));
        waitFor(() -> last() instanceof BuyCoinFragment);
        // The amount is typed with leading zeros; the wait below expects them dropped, so 005
        // reads as 5.
        find(last().fragmentView, EditText.class).get(0).setText("005");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // the screen watches the amount after 300 ms
        waitFor(() -> shown().contains("5 USDT-TRC20"));

        tap(text(last().fragmentView, "Buy Coin Title"));
        tap(text(last().fragmentView, "Confirm"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BuyCoinPayTypeSelectBottomDialog && ShadowDialog.getLatestDialog().isShowing());
        android.view.View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(text(sheet, "Recharge Center"));
        waitFor(() -> texts(sheet).contains("card"));
        tap(text(sheet, "card"));
        // The chosen card channel starts another activity. peekNextStartedActivity waits for it
        // without taking it from the queue, and getNextStartedActivity below takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("walletpay://pay?order="));
        // The newest order in the list is the one just placed.
        JsonObject order = WalletHandlers.wallet(server, account).orders.get(WalletHandlers.wallet(server, account).orders.size() - 1);
        // money and coin are read as strings, but channelId and paid are printed as raw JSON. They
        // must therefore be the number 2 and the boolean false, because a quoted string would not
        // match.
        assertEquals("5 USDT-TRC20 2 false", order.get("money").getAsString() + " " + order.get("coin").getAsString() + " " + order.get("channelId") + " " + order.get("paid"));
        // The balance is still 10: placing an order for coins takes nothing from the balance.
        assertEquals(new BigDecimal("10"), WalletHandlers.balance(server, account, "USDT-TRC20"));

        WalletHandlers.payBuy(server, account, order.get("orderId").getAsString()); // the payment app's part
        tap(text("Order"));
        waitFor(() -> last() instanceof RecordFragment && shown().contains("buy  5 USDT-TRC20"));
        // The two spaces are part of the record text. Counting exactly one match shows the order
        // is listed a single time after payment.
        assertEquals(1, java.util.Collections.frequency(shown(), "buy  5 USDT-TRC20")); // booked when paid, not when placed
    }
}
