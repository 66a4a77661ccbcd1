/*
 * Pages in one account's red packet history, received or sent, for a year from the server's v2
 * history query. The first page (offset 0) replaces what is held for the type, and later pages
 * append their detail rows to it. loading and ended track each type's state, and
 * REDPACKET_RECORDS_LOADED tells screens to re-read the public fields.
 */
package org.normebex.messenger.redpacket;

import java.math.BigDecimal;

import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.UserConfig;
import org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData2;

/**
 * The red packet history of one account (protocol v2): the received (type 0) and sent (type 1)
 * statistics of a year, paged in; posts REDPACKET_RECORDS_LOADED after each page.
 */
public class RedPacketDataManager {
    /**
     * A page shorter than this marks the end of the type's list.
     */
    static final int PAGE_SIZE = 20;

    private static final RedPacketDataManager[] instances = new RedPacketDataManager[UserConfig.MAX_ACCOUNT_COUNT];

    public static RedPacketDataManager getInstance(int account) {
        synchronized (instances) {
            if (instances[account] == null) {
                instances[account] = new RedPacketDataManager(account);
            }
            return instances[account];
        }
    }

    private final int currentAccount;
    public SendRpmResultJsonData2.RpmStatisticsJsonData receivedStatistics;
    public SendRpmResultJsonData2.RpmStatisticsJsonData sentStatistics;
    /**
     * Indexed by type: 0 is received and 1 is sent. Any other type throws in requestRecords.
     */
    public final boolean[] loading = new boolean[2];
    public final boolean[] ended = new boolean[2];

    private RedPacketDataManager(int account) {
        currentAccount = account;
    }

    /** Loads the page at offset (0 replaces what is held for the type, more appends). */
    public void requestRecords(int offset, int year, int type) {
        loading[type] = true;
        SendRpmResultJsonData2.RpmRecordRequest request = new SendRpmResultJsonData2.RpmRecordRequest();
        request.setYear(year);
        request.setTypeCode(type);
        request.setOffset(offset);
        request.setLimit2(PAGE_SIZE);
        // Totals are only asked for with the first page. Appending keeps the first page's object,
        // so its totals are kept too.
        request.setTotal(offset == 0);
        RedPacketManager.getInstance(currentAccount).queryHistory(1, request.toJson(), json -> {
            // Runs on the UI thread, because queryHistory delivers there.
            loading[type] = false;
            SendRpmResultJsonData2.RpmStatisticsJsonData page = json != null ? SendRpmResultJsonData2.RpmStatisticsJsonData.parse(json) : null;
            // For a failed page (null reply or a non-zero result code), the held data and ended
            // stay as they were. loading is still cleared and the notification still posted.
            if (page != null && page.getResultCode() == 0) {
                SendRpmResultJsonData2.RpmStatisticsJsonData held = type == 0 ? receivedStatistics : sentStatistics;
                ended[type] = page.getDetail() == null || page.getDetail().size() < PAGE_SIZE;
                // If no earlier page is held, a later page just replaces it. For example, an
                // offset-20 page arriving after release() becomes the whole list.
                if (offset > 0 && held != null && held.getDetail() != null && page.getDetail() != null) {
                    held.getDetail().addAll(page.getDetail());
                    page = held;
                }
                if (type == 0) {
                    receivedStatistics = page;
                } else {
                    sentStatistics = page;
                }
            }
            NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.REDPACKET_RECORDS_LOADED);
        });
    }

    /** An amount in cents, as the v2 history sends it, in coins. */
    public String formatAmount(long cents) {
        // Uses a scale of 2, so 12345 gives "123.45", 5 gives "0.05" and -150 gives "-1.50".
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    public String formatAmount(String cents) {
        try {
            return formatAmount(Long.parseLong(cents));
        } catch (NumberFormatException e) {
            // Text that is not a whole number, such as "12.5", is returned unchanged.
            return cents;
        }
    }

    public void release() {
        receivedStatistics = null;
        sentStatistics = null;
        loading[0] = loading[1] = false;
        ended[0] = ended[1] = false;
    }
}
