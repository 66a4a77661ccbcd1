/*
 * One exchange-rate entry pairing a legal-money code with a rate string. Both getters return ""
 * instead of null, so the equals comparison in BalanceJsonData.getRate never meets a null code.
 */
package org.normebex.ui.redpacket.jsondata;

public class CurrencyRateJsonData implements api.ApiResult {
    private String legalMoney;
    private String rate;

    public String getLegalMoney() {
        return legalMoney != null ? legalMoney : "";
    }

    public String getRate() {
        return rate != null ? rate : "";
    }

    public void setLegalMoney(String legalMoney) {
        this.legalMoney = legalMoney;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
