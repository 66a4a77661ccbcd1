package org.normebex.ui.redpacket.jsondata;

import java.util.List;

import org.normebex.messenger.ErrorReporter;

/**
 * Summary of one packet. It declares its own version and dedupId fields, which hide the base class
 * fields of the same name.
 */
public class RpmSummaryJsonData extends BaseJsonData {
    /**
     * Malformed JSON is reported and yields null; Gson also returns null for null or empty input.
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
     * Reads this class's own version, which starts at 0 rather than the base class's 4.
     */
    @Override
    public int getVersion() {
        return this.version;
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
     * chatId has no accessor here and is reached only through Gson reflection.
     */
    private long chatId;
    private int chatType;
    private String currency;
    /**
     * This int hides the base class's String dedupId; getDedupId and setDedupId still act on the
     * base field.
     */
    private int dedupId;
    public void setRPMId(String RPMId) {
        this.RPMId = RPMId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Writes this class's version only, leaving the base class's field at 4.
     */
    @Override
    public void setVersion(int ver) {
        this.version = ver;
    }

    private int version;
    private String date;
    private List<CurrencyRateJsonData> currencyRates;
}
