/*
 * These tests seed wallets and red packets on the shared TestServer through WalletHandlers and
 * RedPacketHandlers, and attach the packet's media to a chat message from the sender. They then
 * drive LaunchActivity, and once the user's grab succeeds they check the server: the grabs map
 * keyed by SELF and the wallet balances. The history tests skip the grab screen: they put a grab
 * into the packet directly, then open the first or second "Redpacket History" row in the settings
 * tab.
 */
package org.normebex.ui.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.server.ChatHandlers;
import org.normebex.server.RedPacketHandlers;
import org.normebex.server.StandInServer;
import org.normebex.server.TestServer;
import org.normebex.server.WalletHandlers;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.chat.ChatTestBase;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The red packet jobs as a user goes: a red packet message in a chat, opened and grabbed; the
 * history of both protocol versions, opened from the settings tab.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketJobsTest extends ChatTestBase {
    /**
     * The sender's messages come from peer 1000 + this account, and its name is kept under
     * "first_name:1".
     */
    static final int SENDER_ACCOUNT = 1;
    /**
     * One server is shared by all the tests, which is why the history tests each make a coin of
     * their own.
     */
    final StandInServer server = TestServer.get();

    @Test
    public void redPacketMessageOpensAndGrabsAShareKeptByTheServer() {
        WalletHandlers.wallet(server, SENDER_ACCOUNT).balances.put("USDT", new BigDecimal("10"));
        // Six USDT over three shares gives 2.00 a share, as the checks below expect.
        long id = RedPacketHandlers.send(server, SENDER_ACCOUNT, "USDT", new BigDecimal("6"), 3, 2, "Best wishes");
        state.put("first_name:" + SENDER_ACCOUNT, "Rita");
        ChatHandlers.addMessage(state, 1000 + SENDER_ACCOUNT, SELF, "Red packet").media = RedPacketHandlers.media(server, id);

        activity = Robolectric.setupActivity(LaunchActivity.class);
        tap(text("Red packet"));
        waitFor(() -> last() instanceof ChatFragment2);
        // The first tap on "Red packet" opens the chat from the list; the second taps the message
        // inside the chat.
        tap(text("Red packet"));
        text("Best wishes");
        View open = openButton();
        assertTrue(RedPacketDialog.getInstance().isShowing());
        open.performClick();
        // The reply is shown after two turns of the spin; Robolectric cuts an endless animation to
        // one repeat, so the screen after the grab is not reached here.
        waitFor(() -> RedPacketHandlers.packet(server, id).grabs.containsKey(SELF));
        assertEquals(new BigDecimal("2.00"), RedPacketHandlers.packet(server, id).grabs.get(SELF));
        // The sender holds 10 - 6 = 4 after the send, and the user's wallet 0 holds the 2.00
        // grabbed.
        assertEquals(new BigDecimal("4"), WalletHandlers.wallet(server, SENDER_ACCOUNT).balances.get("USDT"));
        assertEquals(new BigDecimal("2.00"), WalletHandlers.wallet(server, 0).balances.get("USDT"));
    }

    @Test
    public void aFirstVersionRedPacketMessageOpensTheSecondDialogAndGrabsAShare() {
        WalletHandlers.wallet(server, SENDER_ACCOUNT).balances.put("USDC", new BigDecimal("10"));
        // Three USDC over three shares gives 1.00 a share.
        long id = RedPacketHandlers.send(server, SENDER_ACCOUNT, "USDC", new BigDecimal("3"), 3, 2, "Lucky one");
        state.put("first_name:" + SENDER_ACCOUNT, "Rita");
        // mediaLite builds the first-version media, which opens RedPacketDialog2 rather than
        // RedPacketDialog.
        ChatHandlers.addMessage(state, 1000 + SENDER_ACCOUNT, SELF, "Old red packet").media = RedPacketHandlers.mediaLite(server, id);

        activity = Robolectric.setupActivity(LaunchActivity.class);
        tap(text("Old red packet"));
        waitFor(() -> last() instanceof ChatFragment2);
        tap(text("Old red packet"));
        waitFor(() -> RedPacketDialog2.getInstance().isShowing());
        openButton().performClick();
        waitFor(() -> RedPacketHandlers.packet(server, id).grabs.containsKey(SELF));
        assertEquals(new BigDecimal("1.00"), RedPacketHandlers.packet(server, id).grabs.get(SELF));
    }

    /** The envelope's open button: the last tappable picture of the envelope. */
    private View openButton() {
        View open = null;
        for (View v : views()) {
            if (v instanceof android.widget.ImageView && v.hasOnClickListeners()) {
                // The loop keeps overwriting the match, so the last matching view in views() order
                // wins; it answers null if none match.
                open = v;
            }
        }
        return open;
    }

    /** A packet of a coin of this test's own, sent by the other account and taken by this user. */
    private String receivedPacket(String amount) {
        // nanoTime mod 100000 in base 36 has at most four digits: 12345 gives "9ix", so the coin
        // is "H9IX".
        String coin = "H" + Long.toString(System.nanoTime() % 100000, 36).toUpperCase();
        WalletHandlers.wallet(server, SENDER_ACCOUNT).balances.put(coin, new BigDecimal("10"));
        long id = RedPacketHandlers.send(server, SENDER_ACCOUNT, coin, new BigDecimal("6"), 3, 2, "For the year");
        // The grab is put straight into the packet, so the history sees the packet as received
        // without going through the envelope.
        RedPacketHandlers.packet(server, id).grabs.put(SELF, new BigDecimal(amount));
        return coin;
    }

    private void openHistory(int version) {
        activity = Robolectric.setupActivity(LaunchActivity.class);
        tap(text("Settings"));
        text("Redpacket History");
        List<View> rows = new ArrayList<>();
        for (View v : views()) {
            if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals("Redpacket History")) {
                rows.add(v);
            }
        }
        // version 1 taps the first "Redpacket History" row found and version 2 the second.
        tap(rows.get(version - 1));
    }

    @Test
    @Config(qualifiers = "w400dp-h1400dp")
    public void theFirstHistoryListsTheReceivedPacketByCoin() {
        String coin = receivedPacket("2.00");
        WalletHandlers.wallet(server, SENDER_ACCOUNT).balances.put("USDT-TRC20", new BigDecimal("43"));
        // This packet of USDT-TRC20 has one share, grabbed whole, so the history's total includes
        // a coin that has a price.
        RedPacketHandlers.packet(server, RedPacketHandlers.send(server, SENDER_ACCOUNT, "USDT-TRC20", new BigDecimal("43"), 1, 2, "A priced coin")).grabs.put(SELF, new BigDecimal("43"));
        openHistory(1);
        waitFor(() -> last() instanceof RedPacketHistoryFragment);
        text(coin);
        text("2.00 " + coin);
        // The count may show as "1/3" joined to its unit text or in a different form, so either is
        // accepted.
        assertTrue(shown().contains("1/3Count Unit") || shown().stream().anyMatch(s -> s.startsWith("1/3")));
        text("0.001 BTC"); // the total: each coin at its price (the test's own coin has none)
    }

    @Test
    @Config(qualifiers = "w400dp-h1400dp")
    public void theSecondHistoryListsTheReceivedPacketByCoin() {
        String coin = receivedPacket("1.50");
        openHistory(2);
        waitFor(() -> last() instanceof RedpacketHistoryPage);
        text(coin);
        text("1.50 " + coin);
    }

    @Test
    @Config(qualifiers = "w400dp-h1400dp")
    public void aHistoryRowOpensTheRecordsDetail() {
        String coin = receivedPacket("2.00");
        openHistory(1);
        waitFor(() -> last() instanceof RedPacketHistoryFragment);
        tapRow(text("2.00 " + coin));
        waitFor(() -> last() instanceof org.normebex.ui.ptactivities.RedPacketDetailFragment);
        text("For the year");
        text("2.00 " + coin);
        text("1/3Count Unit");
    }
}
