/*
 * Data classes that the Gson library maps to and from the JSON of the red packet (RPM) service: a
 * send result, a packet's details, receiver entries, yearly statistics and a record request. Each
 * static parse method uses the Gson instance in BaseJsonData to fill a new object from JSON by
 * field name. On any exception it reports the error and returns null instead of throwing. toJson
 * goes the other way and writes version and randomid along with the subclass fields. Two members
 * read UserConfig.selectedAccount when they run, so their result depends on the active account:
 * isOpenable and the RpmRecordRequest constructor.
 */
package org.normebex.ui.redpacket.jsondata;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.normebex.messenger.ErrorReporter;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.UserConfig;

import vb.ApiResult;

import app.messenger.android.main.R;

/**
 * Simple JSON data parser for redpacket(RPM) service
 */

public class SendRpmResultJsonData2 extends BaseJsonData {

    /**
     * Set only from the JSON key "resultCode" or the setter; when the key is absent it stays 0.
     */
    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Returns null when Gson throws, for example on malformed JSON, after passing the exception to
     * ErrorReporter. Callers must null-check the result. A null input also gives null, since Gson
     * returns null for it.
     */
    public static SendRpmResultJsonData2 parse(String data) {
        SendRpmResultJsonData2 result = null;
        try {
            result = gson.fromJson(data, SendRpmResultJsonData2.class);

        } catch (Exception ex) {
            ErrorReporter.report("SendRpmResultJsonData->parse->", ex);
        }
        return result;
    }

    /**
     * Gson matches JSON keys to these field names exactly, including case, so renaming a field
     * such as RPMId or symbolsLimit changes the key the reply must use. Limits and remain are kept
     * as the strings the server sent and are never converted here.
     */
    private String remain;
    private String dayLimit;
    private String groupLimit;
    private String signalLimit;
    private int countLimit;
    private int chatId;
    private int chatType;
    private String RPMId;
    private int RPMType;
    /**
     * Filled by Gson as a list of SymbolLimit objects; null when the key is absent, not an empty
     * list.
     */
    private ArrayList<SymbolLimit> symbolsLimit;
    private List<CurrencyRateJsonData> currencyRates;
    private String message;
    private String theme;
    private ArrayList<BalanceJsonData> currencys;
    private int errorTimes;
    private int freezeTime;
    private int fromUid;
    private int recvuid;

    public String getRPMId() {
        return RPMId;
    }

    public int getRPMType() {
        return RPMType;
    }

    public String getSignalLimit() {
        return signalLimit;
    }

    /**
     * The numeric suffix on some accessor names has no effect on JSON, because Gson reads and
     * writes fields, not getters.
     */
    public int getChatType2() {
        return chatType;
    }

    public ArrayList<SymbolLimit> getSymbolsLimit() {
        return symbolsLimit;
    }

    public int getCountLimit() {
        return countLimit;
    }

    public String getTheme() {
        return theme;
    }

    public List<CurrencyRateJsonData> getCurrencyRates2() {
        return currencyRates;
    }

    /**
     * Together with setFreezeTime, this overwrites values that a parsed reply may already have
     * set.
     */
    public void setErrorTimes(int errorTimes) {
        this.errorTimes = errorTimes;
    }

    public int getRecvuid() {
        return recvuid;
    }

    public ArrayList<BalanceJsonData> getCurrencys() {
        return currencys;
    }

    public String getRemain() {
        return remain;
    }

    public String getDayLimit() {
        return dayLimit;
    }

    public void setFreezeTime(int freezeTime) {
        this.freezeTime = freezeTime;
    }

    public int getErrorTimes() {
        return errorTimes;
    }

    public int getFreezeTime() {
        return freezeTime;
    }

    public int getFromUid() {
        return fromUid;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public void setGroupLimit(String groupLimit) {
        this.groupLimit = groupLimit;
    }

    public String getGroupLimit() {
        return groupLimit;
    }

    public void setChatId2(int chatId) {
        this.chatId = chatId;
    }

    public void setChatType2(int chatType) {
        this.chatType = chatType;
    }

    public void setCountLimit(int countLimit) {
        this.countLimit = countLimit;
    }

    public int getChatId2() {
        return chatId;
    }

    public void setCurrencyRates2(List<CurrencyRateJsonData> currencyRates) {
        this.currencyRates = currencyRates;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage2() {
        return message;
    }

    public void setRPMId(String RPMId) {
        this.RPMId = RPMId;
    }

    public void setCurrencys(ArrayList<BalanceJsonData> currencys) {
        this.currencys = currencys;
    }

    public void setRPMType(int RPMType) {
        this.RPMType = RPMType;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public void setSignalLimit(String signalLimit) {
        this.signalLimit = signalLimit;
    }

    public void setSymbolsLimit(ArrayList<SymbolLimit> symbolsLimit) {
        this.symbolsLimit = symbolsLimit;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setDayLimit(String dayLimit) {
        this.dayLimit = dayLimit;
    }

    /**
     * Result json data of a red packet
     */
    public static class RpmInfoJsonData extends BaseJsonData {

        /**
         * This is a long here, while the outer send result holds RPMId as a String, so each class
         * must be parsed from the reply shape it matches.
         */
        private int resultCode;
        private long RPMId;
        private int RPMType;
        /**
         * Kept as a string, exactly as sent; no conversion to a number or date happens in this
         * class.
         */
        private String totalTime;// timestamps
        private String totalAmount;// redpacket money
        private int totalNumber;// redpacket number
        private String message;
        private int bestLuckUid;
        private ArrayList<RpmReceiverInfo> toUids;
        private List<CurrencyRateJsonData> currencyRates;
        private long amount;
        /**
         * A bit field read by isFlag1Set, isFlag2Set and isFlag4Set. Each bit is tested on its
         * own, so several can be set at once.
         */
        private int flag;
        private int chatType;
        private int fromUid;
        private String symbol;

        /**
         * Same contract as the outer parse: the result is null on any Gson failure, after the
         * error is reported.
         */
        public static RpmInfoJsonData parse(String data) {
            RpmInfoJsonData result = null;
            try {
                result = gson.fromJson(data, RpmInfoJsonData.class);

            } catch (Exception ex) {
                ErrorReporter.report("RpmInfoJsonData->parse->", ex);
            }
            return result;
        }

        public ArrayList<RpmReceiverInfo> getToUids() {
            return toUids;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        /**
         * Tests bit 1 (mask 2). For example, flag 6 (binary 110) gives true and flag 5 (binary
         * 101) gives false.
         */
        public boolean isFlag2Set() {
            return (flag & 0x00000002) != 0;
        }

        public int getBestLuckUid() {
            return bestLuckUid;
        }

        /**
         * Returns true early when the type is not 3, the sender is the current user and bit 1 is
         * clear; otherwise the answer is bit 0. Trace with the sender as current user: type 1,
         * flag 0 gives true; type 1, flag 2 gives false; type 3, flag 0 gives false; type 3, flag
         * 1 gives true.
         */
        public boolean isOpenable() {
            // The sender is compared with the client user of UserConfig.selectedAccount, so the
            // result depends on which account is active when this is called.
            if (getRPMType() != 3 && fromUid == UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId() && !isFlag2Set()) {
                return true;
            }
            // This is reached for every other sender, for type 3, and when bit 1 is set, so bit 0
            // alone decides these cases.
            return isFlag1Set();
        }

        public int getChatType() {
            return chatType;
        }

        /**
         * Tests bit 0 (mask 1). An odd flag value always gives true.
         */
        public boolean isFlag1Set() {
            return (flag & 0x00000001) != 0;
        }

        public List<CurrencyRateJsonData> getCurrencyRates4() {
            return currencyRates;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getTotalNumber() {
            return totalNumber;
        }

        public int getFlag() {
            return flag;
        }

        public String getTotalTime() {
            return totalTime;
        }

        public int getFromUid() {
            return fromUid;
        }

        public void setRPMId(long RPMId) {
            this.RPMId = RPMId;
        }

        /**
         * Only null triggers the localized hint. An empty message string is returned unchanged and
         * shows as blank text.
         */
        public String getDisplayMessage() {
            return this.message == null ? LocaleController.getString("RpmAboutHint", R.string.RpmAboutHint) : message;
        }

        public long getRPMId() {
            return RPMId;
        }

        public int getRPMType() {
            return RPMType;
        }

        public void setRPMType(int RPMType) {
            this.RPMType = RPMType;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public int getResultCode() {
            return resultCode;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public void setBestLuckUid(int bestLuckUid) {
            this.bestLuckUid = bestLuckUid;
        }

        public void setChatType(int chatType) {
            this.chatType = chatType;
        }

        public long getAmount() {
            return amount;
        }

        public void setCurrencyRates4(List<CurrencyRateJsonData> currencyRates) {
            this.currencyRates = currencyRates;
        }

        /**
         * Tests bit 2 (mask 4). For example, flag 4 or 7 gives true and flag 3 gives false.
         */
        public boolean isFlag4Set() {
            return (flag & 0x00000004) != 0;
        }

        public void setSymbol3(String symbol) {
            this.symbol = symbol;
        }

        public String getSymbol3() {
            // Never returns null; a missing symbol becomes "", so callers can concatenate or
            // compare it without a null check.
            return symbol == null ? "" : symbol;
        }

        public void setToUids(ArrayList<RpmReceiverInfo> toUids) {
            this.toUids = toUids;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public void setTotalNumber(int totalNumber) {
            this.totalNumber = totalNumber;
        }

        public void setTotalTime(String totalTime) {
            this.totalTime = totalTime;
        }

        public void setFromUid(int fromUid) {
            this.fromUid = fromUid;
        }
    }

    /**
     * Receiver entry of a red packet
     */
    public static class RpmReceiverInfo implements Serializable {
        /**
         * Receiver fields are plain strings and an int from JSON. This class has no parse method
         * of its own and is filled only as elements of RpmInfoJsonData.toUids.
         */
        private String date;
        private String name;
        private String number;
        private int uid;

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getDate() {
            return date;
        }

        public String getNumber() {
            return number;
        }

        public int getUid() {
            return uid;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getName() {
            return name;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


    /**
     * Reply of a yearly statistics query. It holds a summary, per-coin totals and detail records,
     * each as an inner class that Gson builds while parsing.
     */
    public static class RpmStatisticsJsonData extends BaseJsonData {

        private int resultCode;
        private int year;
        private String type; // "sent" or "recv"
        private TotalSummary total; // statistics summary
        /**
         * Null when the key is absent; an empty JSON array gives an empty list.
         */
        private ArrayList<CoinTotal> totalByCoin;// statistics coin total
        private ArrayList<RpmDetailItem> detail;// statistics all records

        /**
         * As with the other parse methods, a failure anywhere in the nested lists causes the whole
         * result to be null, not a partially filled object.
         */
        public static RpmStatisticsJsonData parse(String data) {
            RpmStatisticsJsonData result = null;
            try {
                result = gson.fromJson(data, RpmStatisticsJsonData.class);

            } catch (Exception ex) {
                ErrorReporter.report("SendRpmResultJsonData->parse->", ex);
            }
            return result;
        }

        public int getResultCode() {
            return resultCode;
        }

        public TotalSummary getTotal() {
            return total;
        }

        public ArrayList<CoinTotal> getTotalByCoin() {
            return totalByCoin;
        }

        public int getYear() {
            return year;
        }

        public void setDetail(ArrayList<RpmDetailItem> detail) {
            this.detail = detail;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public void setTotal(TotalSummary total) {
            this.total = total;
        }

        public void setTotalByCoin(ArrayList<CoinTotal> totalByCoin) {
            this.totalByCoin = totalByCoin;
        }

        public String getType() {
            return type;
        }

        public ArrayList<RpmDetailItem> getDetail() {
            return detail;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Single record of the statistics
         */
        public class RpmDetailItem {
            private String message;
            private String amount;
            private String coinType;

            private int uid;

            private int rpmType;
            private int count;
            private int isBestLuck;// best lucky
            private int opened;// 红包已打开个数(领取)
            private long time;
            private long rpmId; // 红包ID
            private long sendTime;//发送者发送时间
            private int expired; // 是否过期 0：未过期 1:已过期
            private int chatId;
            private int chatType;

            /**
             * Only this field and time are longs, so the millisecond or second values the server
             * sends fit without overflow; the unit is not checked here.
             */
            public void setSendTime(long send_time) {
                this.sendTime = send_time;
            }

            public void setTime(long time) {
                this.time = time;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

            /**
             * Any nonzero value counts as expired. For example, expired = 1 or 2 gives true, and
             * 0, including when the key is absent, gives false.
             */
            public boolean isExpired() {
                return getExpired() == 0 ? false : true;
            }

            public String getAmount() {
                return amount;
            }

            public int getChatId() {
                return chatId;
            }

            public int getChatType() {
                return chatType;
            }

            public String getCoinType() {
                return coinType;
            }

            public int getCount() {
                return count;
            }

            public int getExpired() {
                return expired;
            }

            public int getIsBestLuck() {
                return isBestLuck;
            }

            public String getMessage() {
                return message;
            }

            public int getOpened() {
                return opened;
            }

            public int getRpmType() {
                return rpmType;
            }

            public long getRpmId() {
                return rpmId;
            }

            public long getSendTime() {
                return sendTime;
            }

            public long getTime() {
                return time;
            }

            public int getUid() {
                return uid;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public void setChatId(int chat_id) {
                this.chatId = chat_id;
            }

            public void setChatType(int chat_type) {
                this.chatType = chat_type;
            }

            public void setCoinType(String coin_type) {
                this.coinType = coin_type;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public void setExpired(int expired) {
                this.expired = expired;
            }

            public void setIsBestLuck(int isbestluck) {
                this.isBestLuck = isbestluck;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public void setOpened(int opened) {
                this.opened = opened;
            }

            public void setRpmType(int rpm_type) {
                this.rpmType = rpm_type;
            }

            public void setRpmId(long rpmid) {
                this.rpmId = rpmid;
            }
        }

        /**
         * Total of the statistics per coin
         */
        public class CoinTotal {
            /**
             * Here amount is a string, while TotalSummary keeps amount as an int, so the two can
             * carry different number formats.
             */
            private String amount;
            private String coin;
            private int count;

            public String getAmount() {
                return amount;
            }

            public String getCoin() {
                return coin;
            }

            public int getCount() {
                return count;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public void setCoin(String coin) {
                this.coin = coin;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }


        /**
         * Summary of the statistics
         */
        public class TotalSummary {
            private int bestLuck;
            private int count;
            /**
             * Because this is an int, the JSON value must be a whole number in int range. A
             * fraction such as 1.5 makes Gson throw, and parse then returns null for the whole
             * reply.
             */
            private int amount;
            private String coin;

            public int getAmount() {
                return amount;
            }

            public int getBestLuck() {
                return bestLuck;
            }

            public String getCoin() {
                return coin;
            }

            public int getCount() {
                return count;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public void setBestLuck(int bestluck) {
                this.bestLuck = bestluck;
            }

            public void setCoin(String coin) {
                this.coin = coin;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }
    }

    /**
     * Base request data json object
     */
    public static class BaseJsonData implements Serializable {

        /**
         * One Gson instance is shared by every subclass. Gson skips static fields by default, so
         * this field never appears in the JSON output.
         */
        protected static Gson gson = new Gson();
        private int version;
        /**
         * Serialized under the JSON key "randomid" (lower case), which differs from the accessor
         * names getRandomId and setRandomId.
         */
        private long randomid; // for deduplicate

        /**
         * Returns wall-clock milliseconds at each call. Being a method, not a field, it is never
         * written to JSON.
         */
        public long getCurrentTime() {
            return System.currentTimeMillis();
        }

        public long getRandomId() {
            return randomid;
        }

        /**
         * Convert object to json format text string
         */
        public String toJson() {
            String json = null;
            try {
                // Gson writes the fields of the runtime subclass plus version and randomid
                // declared here, so a request object serializes with all of these.
                json = gson.toJson(this);
            } catch (Exception ex) {
                // On failure the exception is only logged and null is returned. Callers sending
                // the result must handle null.
                FileLog.y(ex);
            }
            return json;
        }

        public void setRandomId(long dedupId) {
            this.randomid = dedupId;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }

    /**
     * base data for currency
     */
    public static class CurrencyBalanceData implements ApiResult {
        /**
         * This class implements ApiResult instead of extending BaseJsonData. It therefore has no
         * parse, toJson, version or randomid, and its currencyRates is a single string rather than
         * a list.
         */
        private float limit;
        private int balance;
        private String symbol;
        private String currencyRates;

        public int getBalance() {
            return balance;
        }

        public String getCurrencyRates() {
            return currencyRates;
        }

        public float getLimit() {
            return limit;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }

        public void setCurrencyRates(String currencyRates) {
            this.currencyRates = currencyRates;
        }

        public void setLimit(float limit) {
            this.limit = limit;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public void fillData(CurrencyBalanceData oldData) {

        }
    }

    /**
     * get rpm records json data request
     */
    public static class RpmRecordRequest extends BaseJsonData {
        /**
         * These are the only two strings setTypeCode assigns; setType accepts any string.
         */
        public static final String TYPE_SENT = "sent";
        public static final String TYPE_RECV = "recv";
        private int year;
        private String type;
        private int uid;
        private int offset;
        private int limit;
        /**
         * Serialized as a JSON boolean; it stays false unless setTotal is called.
         */
        private boolean total;

        public RpmRecordRequest() {
            // Every record request is marked as version 2 before any caller setter runs. A later
            // setVersion call can still override it.
            setVersion(2);
            // The dedup id is the creation time in milliseconds, so two requests built within the
            // same millisecond get the same id.
            setRandomId(getCurrentTime());
            // Captured once at construction from the account active at that moment. Switching
            // accounts later does not change it unless setUid is called.
            this.uid = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
        }

        public int getOffset() {
            return offset;
        }

        public boolean isTotal() {
            return total;
        }

        public int getUid() {
            return uid;
        }

        public int getYear() {
            return year;
        }

        public void setLimit2(int limit) {
            this.limit = limit;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setTotal(boolean total) {
            this.total = total;
        }

        /**
         * Code 0 maps to "recv" and 1 to "sent". Any other code leaves type unchanged, which is
         * null if nothing set it before.
         */
        public void setTypeCode(int type) {
            switch (type) {
                case 0:
                    this.type = TYPE_RECV;
                    break;
                case 1:
                    this.type = TYPE_SENT;
                    break;
            }
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getType() {
            return type;
        }

        public int getLimit2() {
            return limit;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

}
