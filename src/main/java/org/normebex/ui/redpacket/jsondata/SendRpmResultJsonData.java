/*
 * Parsed result holding a year and type string, a single TotalStat, a list of CoinStat entries and
 * a list of RecordDetail entries. parse maps the JSON through Gson and returns null after
 * reporting on failure. The nested classes keep raw values without null guards, and their field
 * names, underscores included, are the JSON keys.
 */
package org.normebex.ui.redpacket.jsondata;

import java.util.ArrayList;

import org.normebex.messenger.ErrorReporter;

public class SendRpmResultJsonData extends BaseJsonData{


    /**
     * Returns null for malformed JSON after reporting it, and also for a null jsonString.
     */
    public static SendRpmResultJsonData parse(String jsonString){

        try {
            SendRpmResultJsonData data = gson.fromJson(jsonString, SendRpmResultJsonData.class);
            return data;
        }catch (Exception e)
        {
            ErrorReporter.report("SendRpmResultJsonData->parse->", e);
            return null;
        }

    }

    /**
     * Stays 0 when the key is absent, as do year and every int field of the nested classes.
     */
    private int resultCode;

    private int year;
    /**
     * A single object, while stat and detail are lists; each of the three is null when its key is
     * missing from the JSON.
     */
    private TotalStat total;
    private ArrayList<CoinStat> stat;
    private String type;

    private ArrayList<RecordDetail> detail;

    public int getResultCode() {
        return resultCode;
    }

    public ArrayList<CoinStat> getStat() {
        return stat;
    }

    public TotalStat getTotal() {
        return total;
    }

    public int getYear() {
        return year;
    }

    public void setDetail(ArrayList<RecordDetail> detail) {
        this.detail = detail;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setStat(ArrayList<CoinStat> stat) {
        this.stat = stat;
    }

    public void setTotal(TotalStat total) {
        this.total = total;
    }

    public String getType() {
        return type;
    }

    public ArrayList<RecordDetail> getDetail() {
        return detail;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Type of the single total object: count and bestluck are ints, while usd and btc are raw
     * strings that come back null when absent.
     */
    public class TotalStat extends Object implements  api.ApiResult{
        private int count;
        private String usd;

        private String btc;
        private int bestluck;

        public int getBestluck() {
            return bestluck;
        }

        public String getBtc() {
            return btc;
        }

        public int getCount() {
            return count;
        }

        public String getUsd() {
            return usd;
        }

        public void setBestluck(int bestluck) {
            this.bestluck = bestluck;
        }

        public void setBtc(String btc) {
            this.btc = btc;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setUsd(String usd) {
            this.usd = usd;
        }
    }
    /**
     * Type of each stat entry: coin, amount and usd strings plus an int count; no getter replaces
     * null.
     */
    public class CoinStat   extends Object implements  api.ApiResult{
        private String coin;
        private String amount;
        private int count;
        private String usd;

        public String getAmount() {
            return amount;
        }

        public String getCoin() {
            return coin;
        }

        public int getCount() {
            return count;
        }

        public String getUsd() {
            return usd;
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

        public void setUsd(String usd) {
            this.usd = usd;
        }
    }
    /**
     * Type of each detail entry. Keys such as coin_type, rpm_type, chat_type, send_time and
     * isbestluck are read under exactly these names, underscores and casing included.
     */
    public class RecordDetail extends Object implements api.ApiResult{
        private String coin_type;
        private int rpm_type;
        private int chat_type;

        /**
         * isbestluck and opened are ints rather than booleans; expired is the only field with a
         * boolean helper.
         */
        private int isbestluck;

        private String rpmid;
        private String message;

        private int count;

        private int opened;

        private String amount;

        /**
         * Held as longs, so numbers beyond int range parse without overflow.
         */
        private long time;
        private long send_time;

        private String usd;

        /**
         * True for any nonzero value, for example 1 or -1. The value 0, which is also what an
         * absent key leaves, means not expired.
         */
        public boolean expired() {return getExpired() != 0;}

        /**
         * chat_id is an int here while RpmSummaryJsonData keeps chatId as a long. A JSON value
         * beyond int range makes Gson throw, so parse returns null for the whole result.
         */
        private int chat_id;
        private int uid;
        private int expired;

        public String getAmount() {
            return amount;
        }

        public int getChat_id() {
            return chat_id;
        }

        public int getChat_type() {
            return chat_type;
        }

        public String getCoin_type() {
            return coin_type;
        }

        public int getCount() {
            return count;
        }

        public int getExpired() {
            return expired;
        }

        public int getIsbestluck() {
            return isbestluck;
        }

        public String getMessage() {
            return message;
        }

        public int getOpened() {
            return opened;
        }

        public int getRpm_type() {
            return rpm_type;
        }

        public String getRpmid() {
            return rpmid;
        }

        public long getSend_time() {
            return send_time;
        }

        public long getTime() {
            return time;
        }

        public int getUid() {
            return uid;
        }

        public String getUsd() {
            return usd;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setChat_id(int chat_id) {
            this.chat_id = chat_id;
        }

        public void setChat_type(int chat_type) {
            this.chat_type = chat_type;
        }

        public void setCoin_type(String coin_type) {
            this.coin_type = coin_type;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setExpired(int expired) {
            this.expired = expired;
        }

        public void setIsbestluck(int isbestluck) {
            this.isbestluck = isbestluck;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setOpened(int opened) {
            this.opened = opened;
        }

        public void setRpm_type(int rpm_type) {
            this.rpm_type = rpm_type;
        }

        public void setRpmid(String rpmid) {
            this.rpmid = rpmid;
        }

        public void setSend_time(long send_time) {
            this.send_time = send_time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUsd(String usd) {
            this.usd = usd;
        }
    }
}
