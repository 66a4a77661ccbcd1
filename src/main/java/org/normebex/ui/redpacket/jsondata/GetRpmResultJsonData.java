/*
 * Parses a reply that lists packet types, per-currency balances as BalanceJsonData, several
 * limits, a remaining amount, a token, and password and email flags. parse wraps Gson and turns
 * any failure into a reported null. The string getters for the limits, remain and token return "0"
 * or "" in place of a missing value, while the list getters return null when the key was absent.
 */
package org.normebex.ui.redpacket.jsondata;

import java.util.ArrayList;

import org.normebex.messenger.ErrorReporter;

public class GetRpmResultJsonData extends BaseJsonData {

    /**
     * Returns null both for malformed JSON, after ErrorReporter receives the exception, and for a
     * null jsonString, so callers check for null before reading limits.
     */
    public static GetRpmResultJsonData parse(String jsonString){

        try {
            GetRpmResultJsonData data = gson.fromJson(jsonString, GetRpmResultJsonData.class);
            return data;
        }catch (Exception e)
        {
            ErrorReporter.report("GetRpmResultJsonData->parse->", e);
            return null;
        }

    }

    /**
     * Gson uses the field name, underscore included, as the JSON key, so renaming it changes what
     * is parsed; the same holds for email_valid.
     */
    private ArrayList<RedPacketOption> grpm_type;
    private ArrayList<BalanceJsonData> currencys;
    private String groupLimit;
    /**
     * Unlike the string limits, this is a plain int that stays 0 when the key is absent.
     */
    private int countLimit;
    private String dayLimit;
    private String signalLimit;
    private String remain;
    private String token;
    private boolean pw;
    private int resultCode;
    private boolean email_valid;

    public void setCountLimit(int countLimit) {
        this.countLimit = countLimit;
    }

    public void setCurrencys(ArrayList<BalanceJsonData> currencys) {
        this.currencys = currencys;
    }

    public void setGrpmType(ArrayList<RedPacketOption> grpm_type) {
        this.grpm_type = grpm_type;
    }

    public ArrayList<BalanceJsonData> getCurrencys() {
        return currencys;
    }

    public void setPw(boolean pw) {
        this.pw = pw;
    }

    /**
     * A missing value reads as "0", not null, so a numeric parse of the result never meets null;
     * groupLimit, signalLimit and remain follow the same rule.
     */
    public String getDayLimit() {
        return dayLimit != null ? dayLimit : "0";
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public String getGroupLimit() {
        return groupLimit != null ? groupLimit : "0";
    }

    public void setDayLimit(String dayLimit) {
        this.dayLimit = dayLimit;
    }

    public ArrayList<RedPacketOption> getGrpmType() {
        return grpm_type;
    }

    public void setEmailValid(boolean email_valid) {
        this.email_valid = email_valid;
    }

    public String getRemain() {
        return remain != null ? remain : "0";
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getSignalLimit() {
        return signalLimit != null ? signalLimit : "0";
    }

    public boolean isEmailValid() {
        return email_valid;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
    public boolean isPw(){return pw;}

    public void setSignalLimit(String signalLimit) {
        this.signalLimit = signalLimit;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * An absent token comes back as "", so isEmpty on the result covers both the missing and the
     * empty case.
     */
    public String getToken() {
        return this.token != null ? token : "";
    }

    public int getCountLimit() {
        return this.countLimit;
    }

    public void setGroupLimit(String groupLimit) {
        this.groupLimit = groupLimit;
    }
}
