package org.normebex.ui.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.AnimationCacheManager;
import org.normebex.messenger.redpacket.RedPacketDataManager;
import org.normebex.messenger.redpacket.RedPacketManager;
import org.normebex.server.RedPacketHandlers;
import org.normebex.server.StandInServer;
import org.normebex.server.TestServer;
import org.normebex.server.WalletHandlers;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.redpacket.jsondata.DeviceInfoJsonData;
import org.normebex.ui.redpacket.jsondata.RedPacketInfo;
import org.normebex.ui.redpacket.jsondata.RpmInfoJsonData;
import org.normebex.ui.redpacket.jsondata.RpmSummaryJsonData;
import org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData2;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/** The rules the red packet jobs rest on: the split, all taken, expired, taken twice, paying, history pages. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketRulesTest {
    final StandInServer server = TestServer.get();

    long packet(int account, String total, int count, int type) {
        WalletHandlers.wallet(server, account).balances.put("USDT", new BigDecimal("100"));
        return RedPacketHandlers.send(server, account, "USDT", new BigDecimal(total), count, type, "Hi");
    }

    Object grab(int account, long id, boolean v2) {
        Object[][] out = new Object[1][];
        if (v2) {
            RedPacketInfo.RpmInfoRequest req = new RedPacketInfo.RpmInfoRequest();
            req.setRPMId(id);
            RedPacketManager.getInstance(account).receiveRedPacket(new TLRPC.TlPeer(), 1, req, args -> out[0] = args);
        } else {
            DeviceInfoJsonData req = new DeviceInfoJsonData();
            req.setRPMId(String.valueOf(id));
            AnimationCacheManager.getInstance(account).sendRpmReceive(new TLRPC.TlPeer(), 1, req, args -> out[0] = args);
        }
        long end = System.currentTimeMillis() + 5000;
        while (out[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no reply", out[0]);
        return out[0][0];
    }

    @Test
    public void theHistoryComesInPagesOfTwentyAndTheNextPageIsAppended() {
        int account = 4;
        WalletHandlers.wallet(server, account).balances.put("PAGE", new BigDecimal("100"));
        for (int i = 0; i < 25; i++) {
            RedPacketHandlers.send(server, account, "PAGE", new BigDecimal("0.10"), 1, 2, "page " + i);
        }
        RedPacketDataManager history = RedPacketDataManager.getInstance(account);
        history.release();
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        history.requestRecords(0, year, 1);
        waitWhile(() -> history.loading[1]);
        assertEquals(20, history.sentStatistics.getDetail().size());
        assertTrue(!history.ended[1]);
        history.requestRecords(20, year, 1);
        waitWhile(() -> history.loading[1]);
        java.util.Set<Long> ids = new java.util.HashSet<>();
        for (SendRpmResultJsonData2.RpmStatisticsJsonData.RpmDetailItem item : history.sentStatistics.getDetail()) {
            ids.add(item.getRpmId());
        }
        assertTrue(history.sentStatistics.getDetail().size() >= 25);
        assertEquals(history.sentStatistics.getDetail().size(), ids.size());
    }

    static void waitWhile(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void luckySharesAddUpToTheTotalThenAllAreTaken() {
        long id = packet(1, "1.00", 3, RedPacketHandlers.TYPE_LUCKY);
        BigDecimal sum = BigDecimal.ZERO;
        for (int account = 2; account <= 4; account++) {
            SendRpmResultJsonData2.RpmInfoJsonData r = (SendRpmResultJsonData2.RpmInfoJsonData) grab(account, id, true);
            assertTrue(r.isFlag1Set());
            assertTrue(r.getAmount() >= 1);
            sum = sum.add(BigDecimal.valueOf(r.getAmount(), 2));
        }
        assertEquals(new BigDecimal("1.00"), sum);
        SendRpmResultJsonData2.RpmInfoJsonData late = (SendRpmResultJsonData2.RpmInfoJsonData) grab(0, id, true);
        assertEquals(1714, late.getResultCode());
        assertTrue(late.isFlag4Set());
        assertEquals(3, RedPacketHandlers.packet(server, id).grabs.size());
    }

    @Test
    public void aSecondGrabIsRefusedAndTakesNothing() {
        long id = packet(1, "3", 3, 2);
        server.state.put("first_name:2", "Tom");
        grab(2, id, true);
        assertEquals(1715, ((SendRpmResultJsonData2.RpmInfoJsonData) grab(2, id, true)).getResultCode());
        RpmInfoJsonData again = (RpmInfoJsonData) grab(2, id, false);
        assertEquals(4, again.getResultCode());
        assertTrue(again.getToUids().get(0).getName().startsWith("Tom")); // the taker by name
        assertEquals(new BigDecimal("1.00"), RedPacketHandlers.packet(server, id).grabs.get(1002));
    }

    @Test
    public void anExpiredPacketGivesNothing() {
        long id = packet(1, "3", 3, 2);
        RedPacketHandlers.packet(server, id).expireAt = 0;
        SendRpmResultJsonData2.RpmInfoJsonData r = (SendRpmResultJsonData2.RpmInfoJsonData) grab(3, id, true);
        assertEquals(1713, r.getResultCode());
        assertTrue(r.isFlag2Set());
        assertEquals(3, ((RpmInfoJsonData) grab(3, id, false)).getResultCode());
        assertTrue(RedPacketHandlers.packet(server, id).grabs.isEmpty());
    }

    @Test
    public void aPacketIsPaidFromTheSendersBalanceOnly() {
        WalletHandlers.wallet(server, 4).balances.put("USDT", new BigDecimal("1"));
        try {
            RedPacketHandlers.send(server, 4, "USDT", new BigDecimal("2"), 1, 2, "Hi");
            fail();
        } catch (IllegalStateException expected) {
        }
        assertEquals(new BigDecimal("1"), WalletHandlers.wallet(server, 4).balances.get("USDT"));
    }

    @Test
    public void theSummaryReplyParses() {
        assertNotNull(RpmSummaryJsonData.parse("{\"version\":4,\"dedupId\":\"a\",\"currency\":\"USDT\"}"));
    }
}
