/*
 * Built by parse from a JSON summary holding a uid, amount, currency, chat type, date, rates and a
 * chat id. Unlike RpmInfoJsonData, its getters return the raw fields, so absent strings come back
 * null. The version overrides only delegate to BaseJsonData, so a new summary starts at version 4.
 */
package org.normebex.ui.redpacket.jsondata;

import java.util.List;

import org.normebex.messenger.ErrorReporter;

/**
 * Summary of one packet.
 */
public class RpmSummaryJsonData extends BaseJsonData {
    /**
     * Returns null for malformed JSON, after reporting the exception, and also for a null
     * jsonString.
     */
    public static RpmSummaryJsonData parse(String jsonString) {

        try {
            RpmSummaryJsonData data = gson.fromJson(jsonString, RpmSummaryJsonData.class);
            return data;
        } catch (Exception e) {
            ErrorReporter.report("RpmInfoJsonData->parse->", e);
            return null;
        }

    }

    private String RPMId;

    public void setCurrencyRates(List<CurrencyRateJsonData> currencyRates) {
        this.currencyRates = currencyRates;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public int getUid() {
        return uid;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Delegates unchanged, so the default of 4 set in BaseJsonData applies.
     */
    @Override
    public int getVersion() {
        return super.getVersion();
    }

    public int getChatType() {
        return chatType;
    }

    public String getCurrency() {
        return currency;
    }

    public List<CurrencyRateJsonData> getCurrencyRates() {
        return currencyRates;
    }

    public String getRPMId() {
        return RPMId;
    }

    private int uid;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    private String amount;
    /**
     * Stored as a long; in this class only Gson sets it.
     */
    private long chatId;
    private int chatType;
    private String currency;
    public void setRPMId(String RPMId) {
        this.RPMId = RPMId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public void setVersion(int ver) {
        super.setVersion(ver);
    }

    private String date;
    private List<CurrencyRateJsonData> currencyRates;
}
