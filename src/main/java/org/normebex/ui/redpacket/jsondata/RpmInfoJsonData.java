/*
 * Parsed details of one packet: uids, type, amounts, message, receivers, best-luck uid, rates and
 * a bit flag. parse wraps Gson and reports failures as null. isInvalid, isAllReceived and
 * isFlagBit1 test bits of flag each time they are called, so they reflect whatever flag Gson or
 * setFlag stored last. The string getters replace null with "", "0" or a localized hint. The
 * nested RpmLongIdJsonData is a separate request type that names a packet by a numeric id.
 */
package org.normebex.ui.redpacket.jsondata;

import java.util.ArrayList;
import java.util.List;

import org.normebex.messenger.ErrorReporter;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.LocaleController;

import app.messenger.client.android.R;

public class RpmInfoJsonData extends BaseJsonData {

    private int flag;
    private String message;
    private String symbol;
    private int RPMType;
    private String totalAmount;
    private String amount;
    private int bestLuckUid;
    private ArrayList<RpmReceiverJsonData> toUids;
    private int totalNumber;

    /**
     * Stays 0 when the reply lacks the key, as do recvuid, chatType and the other int fields, so a
     * missing value and an explicit 0 look the same.
     */
    private int resultCode;
    private int recvuid;

    private int chatType;

    private int fromUid;

    /**
     * Extends SendRpmResultJsonData2.BaseJsonData rather than this package's BaseJsonData. Its
     * constructor sets version 2 and a time-based random id through the inherited setters, then
     * the selected account's uid.
     */
    public static class RpmLongIdJsonData extends SendRpmResultJsonData2.BaseJsonData{
        public RpmLongIdJsonData(){
            this.setVersion(2);
            this.setRandomId(this.getCurrentTime());
            this.uid = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
        }
        private int uid;

        public int getUid() {
            return uid;
        }

        public void setRPMId(long RPMId)
        {
            this.RPMId = RPMId;
        }

        public void setUid(int uid)
        {
            this.uid = uid;
        }
        /**
         * A long id, unlike the String RPMId of the enclosing class.
         */
        private long RPMId;
        public long getRPMId()
        {
            return RPMId;
        }
    }
    /**
     * Gson reads this from the "RPMId" key, and the casing must match.
     */
    private String RPMId;
    private List<CurrencyRateJsonData> currencyRates;
    /**
     * Kept as the raw string from the JSON; nothing here parses it.
     */
    private String totalTime;
    private boolean invalid;
    private boolean allReceived;


    /**
     * Tests bit value 4 at call time. For flag 6 (4 + 2) both this and isInvalid are true, and
     * isFlagBit1 is false.
     */
    public boolean isAllReceived() {
        return (this.flag & 4) != 0;
    }

    /**
     * Returns null for malformed input, after ErrorReporter receives the exception; Gson also
     * yields null for a null jsonString.
     */
    public static RpmInfoJsonData parse(String jsonString) {

        try {
            RpmInfoJsonData data = gson.fromJson(jsonString, RpmInfoJsonData.class);
            return data;
        } catch (Exception e) {
            ErrorReporter.report("RpmInfoJsonData->parse->", e);
            return null;
        }

    }
    public RpmInfoJsonData(){
        // Bit 2 of the flag marks an invalid packet, bit 4 one that was fully received.
        int flag = this.flag;
        invalid = (flag & 2) != 0;
        allReceived = (flag & 4) != 0;
    }
    public String getSymbol() {
        return symbol != null? symbol:"";
    }

    public ArrayList<RpmReceiverJsonData> getToUids() {
        return toUids;
    }

    public int getBestLuckUid() {
        return bestLuckUid;
    }

    public boolean isInvalid() {
        return (this.flag & 2) != 0;
    }

    public int getChatType() {
        return chatType;
    }

    public String getTotalTime() {
        return totalTime;
    }

    /**
     * Tests bit value 1. For flag 5 (4 + 1) this and isAllReceived are true, and isInvalid is
     * false.
     */
    public boolean isFlagBit1() {
        return (this.flag & 1) != 0;
    }

    /**
     * A missing amount reads as "0", while a missing totalAmount reads as "", so the two need
     * different empty checks.
     */
    public String getAmount() {
        return amount != null ? amount : "0";
    }

    public List<CurrencyRateJsonData> getCurrencyRates() {
        return currencyRates;
    }

    public String getTotalAmount() {
        return totalAmount != null ? totalAmount : "";
    }

    public int getFlag() {
        return flag;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public int getFromUid() {
        return fromUid;
    }

    public String getMessage() {
        // Falls back to the localized string resource only when the key was absent; a message
        // present as "" is returned as is.
        return message != null ? message : LocaleController.getString("RpmAboutHint", R.string.RpmAboutHint);
    }

    public String getRPMId() {
        return RPMId != null ? RPMId : "";
    }

    public int getRPMType() {
        return RPMType;
    }

    public void setRPMType(int RPMType) {
        this.RPMType = RPMType;
    }

    public void setRecvuid(int recvuid) {
        this.recvuid = recvuid;
    }
    public int getRecvuid()
    {
        return recvuid;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBestLuckUid(int bestLuckUid) {
        this.bestLuckUid = bestLuckUid;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setCurrencyRates(List<CurrencyRateJsonData> currencyRates) {
        this.currencyRates = currencyRates;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }


    public void setMessage(String message) {
        this.message = message;
    }

    public void setRPMId(String RPMId) {
        this.RPMId = RPMId;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setToUids(ArrayList<RpmReceiverJsonData> toUids) {
        this.toUids = toUids;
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
}
