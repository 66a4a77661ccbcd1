package org.normebex.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.wallet.WalletAlerts;
import org.normebex.messenger.wallet.WalletRequestManager;
import org.normebex.messenger.wallet.WalletUtils;
import org.normebex.server.StandInServer;
import org.normebex.server.TestServer;
import org.normebex.server.WalletHandlers;
import org.normebex.ui.wallet.model.TransferInfoRes;
import org.normebex.ui.wallet.model.WalletTransferRes;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The wallet's rules: error texts, the pay password's hash and encryption, transfers and their states. */
@RunWith(RobolectricTestRunner.class)
public class WalletRulesTest {

    /** Records the posts of some notification ids of an account. */
    static class Posts implements NotificationCenter.NotificationCenterDelegate {
        final List<Object[]> got = new ArrayList<>();
        final List<Integer> ids = new ArrayList<>();

        Posts(int account, int... ids) {
            for (int id : ids) {
                NotificationCenter.getInstance(account).addObserver(this, id);
            }
        }

        @Override
        public void didReceivedNotification(int id, int account, Object... args) {
            ids.add(id);
            got.add(args);
        }
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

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
        await(() -> WalletHandlers.wallet(server, account).wrongTries == 1);
        assertEquals(0, WalletHandlers.wallet(server, account).fingerPay);

        wallet.setPasswordWithKeyExchange("135790", "token");
        await(() -> WalletHandlers.wallet(server, account).fingerPay == 1);
        assertEquals(0, WalletHandlers.wallet(server, account).wrongTries);
    }

    @Test
    public void aTransferWaitsForTheRecipientAndMovesTheMoneyOnlyOnce() throws Exception {
        StandInServer server = TestServer.get();
        int sender = 3;
        int recipient = 4;
        String coin = "USDT-TRC20";
        Posts senderPosts = new Posts(sender, NotificationCenter.transferSucceeded, NotificationCenter.transferFailed);

        WalletRequestManager.Companion.getInstance(sender).sendTransfer(coin, "t", "5", server.state.userId(recipient), "", 0);
        await(() -> !senderPosts.got.isEmpty());
        assertEquals(NotificationCenter.transferFailed, (int) senderPosts.ids.get(0));
        assertEquals(100006, senderPosts.got.get(0)[1]);

        WalletHandlers.setPayPassword(server, sender, "246810");
        WalletHandlers.credit(server, sender, coin, "12.5");
        WalletHandlers.wallet(server, sender).fingerPay = 1;
        org.normebex.ui.wallet.model.TransferReq req = new org.normebex.ui.wallet.model.TransferReq(coin, "t", "20", server.state.userId(recipient), "", "", 0);
        req.setPayType("fingerpay");
        senderPosts.got.clear();
        senderPosts.ids.clear();
        WalletRequestManager.Companion.getInstance(sender).sendPayRequest(req);
        await(() -> !senderPosts.got.isEmpty());
        assertEquals(100021, senderPosts.got.get(0)[1]);

        req.setAmount("5");
        senderPosts.got.clear();
        senderPosts.ids.clear();
        WalletRequestManager.Companion.getInstance(sender).sendPayRequest(req);
        await(() -> !senderPosts.got.isEmpty());
        assertEquals(NotificationCenter.transferSucceeded, (int) senderPosts.ids.get(0));
        assertTrue(senderPosts.got.get(0)[0] instanceof WalletTransferRes);
        assertEquals(new BigDecimal("7.5"), WalletHandlers.balance(server, sender, coin));
        String transId = WalletHandlers.transfers(server.state).keySet().stream().reduce((a, b) -> b).get();

        Posts recipientPosts = new Posts(recipient, NotificationCenter.TRANSFER_INFO_LOADED, NotificationCenter.WALLET_ERROR_MESSAGE);
        WalletRequestManager.Companion.getInstance(recipient).sendMsgTransferStatus("m1", transId);
        await(() -> !recipientPosts.got.isEmpty());
        assertEquals(0, ((TransferInfoRes) recipientPosts.got.get(0)[0]).getOrder_info().getStatus());

        WalletRequestManager.Companion.getInstance(recipient).sendConfirmTransfer("m1", transId);
        await(() -> recipientPosts.got.size() == 2);
        assertEquals(2, ((TransferInfoRes) recipientPosts.got.get(1)[0]).getOrder_info().getStatus());
        assertEquals(0, new BigDecimal("5").compareTo(WalletHandlers.balance(server, recipient, coin)));

        WalletRequestManager.Companion.getInstance(recipient).sendTransferUpdate("m1", transId);
        await(() -> recipientPosts.got.size() == 3);
        assertEquals(NotificationCenter.WALLET_ERROR_MESSAGE, (int) recipientPosts.ids.get(2));
        assertEquals(new BigDecimal("7.5"), WalletHandlers.balance(server, sender, coin));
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
        await(() -> answers.size() == 1);
        String code = WalletHandlers.wallet(server, account).mailCode;

        wallet.sendBindRequest(1, gson.toJson(new org.normebex.messenger.EmailRequest(1, "modifyemail", "new@example.org", "old@example.org", 0, "000")), args -> answers.add(args[0]));
        await(() -> answers.size() == 2);
        assertEquals("ERR_VCODE", ((org.normebex.messenger.EmailSet) answers.get(1)).getErrno());
        wallet.sendBindRequest(1, gson.toJson(new org.normebex.messenger.EmailRequest(1, "modifyemail", "new@example.org", "old@example.org", 0, code)), args -> answers.add(args[0]));
        await(() -> answers.size() == 3);
        assertEquals("ERR_OK", ((org.normebex.messenger.EmailSet) answers.get(2)).getErrno());
        assertEquals("new@example.org", WalletHandlers.wallet(server, account).email);
    }

    @Test
    public void premiumIsSoldOnlyAtItsPricesAndForThePayPassword() throws Exception {
        StandInServer server = TestServer.get();
        int account = 4;
        WalletHandlers.setPayPassword(server, account, "135790");
        BigDecimal before = WalletHandlers.balance(server, account, "USDT-TRC20");
        Posts posts = new Posts(account, NotificationCenter.vipTransferResult, NotificationCenter.premiumExpireUpdated);
        WalletRequestManager wallet = WalletRequestManager.Companion.getInstance(account);

        wallet.sendVipTransfer(new org.normebex.ui.wallet.model.VipTransferRequest("", 0, "1", "r1"));
        await(() -> posts.got.size() == 1);
        assertEquals(400, ((org.normebex.ui.wallet.model.TransferResponse) posts.got.get(0)[0]).e);

        wallet.sendVipTransfer(new org.normebex.ui.wallet.model.VipTransferRequest("00", 0, "9.9", "r2"));
        await(() -> posts.got.size() == 2);
        assertEquals(100010, ((org.normebex.ui.wallet.model.TransferResponse) posts.got.get(1)[0]).e);
        assertEquals(0, before.compareTo(WalletHandlers.balance(server, account, "USDT-TRC20")));

        org.normebex.messenger.MessagesController.getInstance(account).updatePremiumState();
        await(() -> posts.ids.contains(NotificationCenter.premiumExpireUpdated));
        assertEquals(0, WalletHandlers.wallet(server, account).premiumUntil);
        assertTrue(!org.normebex.messenger.PremiumConfig.getInstance(account).isPremium());
    }
}
