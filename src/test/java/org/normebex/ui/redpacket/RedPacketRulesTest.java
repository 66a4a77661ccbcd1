/*
 * Account 4 sends 25 one-share packets of 0.10 PAGE each from a balance of 100, then reads its
 * sent history through RedPacketDataManager in two requests. The first request, at offset 0, must
 * answer 20 records and leave the list not ended. The second, at offset 20, must add to the same
 * list, giving at least 25 records with no repeated id.
 */
package org.normebex.ui.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.normebex.ui.ScreenTestBase.waitFor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.redpacket.RedPacketDataManager;
import org.normebex.server.RedPacketHandlers;
import org.normebex.server.StandInServer;
import org.normebex.server.TestServer;
import org.normebex.server.WalletHandlers;
import org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData2;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** The rules the red packet jobs rest on: the history's pages. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketRulesTest {
    final StandInServer server = TestServer.get();

    @Test
    public void theHistoryComesInPagesOfTwentyAndTheNextPageIsAppended() {
        int account = 4;
        WalletHandlers.wallet(server, account).balances.put("PAGE", new BigDecimal("100"));
        for (int i = 0; i < 25; i++) {
            RedPacketHandlers.send(server, account, "PAGE", new BigDecimal("0.10"), 1, 2, "page " + i);
        }
        RedPacketDataManager history = RedPacketDataManager.getInstance(account);
        history.release();
        // The history is asked for the current year, the year in which the packets were just sent.
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        history.requestRecords(0, year, 1);
        // The waits and checks read index 1 of loading and ended, the same value passed as
        // requestRecords' last argument.
        waitFor(() -> !history.loading[1]);
        assertEquals(20, history.sentStatistics.getDetail().size());
        assertTrue(!history.ended[1]);
        history.requestRecords(20, year, 1);
        waitFor(() -> !history.loading[1]);
        java.util.Set<Long> ids = new java.util.HashSet<>();
        for (SendRpmResultJsonData2.RpmStatisticsJsonData.RpmDetailItem item : history.sentStatistics.getDetail()) {
            ids.add(item.getRpmId());
        }
        assertTrue(history.sentStatistics.getDetail().size() >= 25);
        // The set drops repeated ids, so equal sizes mean no record appears in both pages.
        assertEquals(history.sentStatistics.getDetail().size(), ids.size());
    }
}
