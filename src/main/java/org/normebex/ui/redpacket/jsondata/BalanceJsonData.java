/*
 * Holds one currency balance entry: a balance, limit, name, symbol, icon URL and a list of
 * exchange rates, all filled by Gson from the field names. getRate scans the rate list for a
 * matching legal-money code and converts that rate string to BigDecimal, and getUsdRate is the
 * same lookup fixed to "USD". fillData merges a second instance into this one, copying balance,
 * limit and rates only where this one has none.
 */
package org.normebex.ui.redpacket.jsondata;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.List;

public class BalanceJsonData implements api.ApiResult {
    private String balance;


    private String limit;
    private List<CurrencyRateJsonData> currencyRates;
    private String name;


    private String symbol;
    private String iconurl;

    public String getBalance() {
        return balance;
    }

    public List<CurrencyRateJsonData> getCurrencyRates() {
        return currencyRates;
    }

    public String getIconurl() {
        return iconurl;
    }

    public String getLimit() {
        return limit;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    /**
     * Matching uses String.equals, so it is exact and case-sensitive, and the first match wins;
     * with no match the result is ZERO, so an unknown code reads as a zero rate. currencyRates
     * must be non-null before this is called. A matched rate that is "" or not numeric makes the
     * BigDecimal constructor throw NumberFormatException.
     */
    public BigDecimal getRate(String symbol)
    {

        for (CurrencyRateJsonData rate:currencyRates)
        {
            if (rate.getLegalMoney().equals(symbol))
            {
                BigDecimal usd = new BigDecimal(rate.getRate());
                return usd;
            }
        }
        return BigDecimal.ZERO;
    }
    public BigDecimal getUsdRate() {
       return getRate("USD");
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCurrencyRates(List<CurrencyRateJsonData> currencyRates) {
        this.currencyRates = currencyRates;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    // Takes over the values this instance lacks from an older copy.
    public void fillData(BalanceJsonData data)
    {
        if (data == null)
            return;

        // TextUtils.isEmpty counts both null and "" as missing, so an empty balance is replaced as
        // well; name, symbol and iconurl are never merged.
        if (TextUtils.isEmpty(this.balance))
            this.balance = data.getBalance();
        if (TextUtils.isEmpty(this.limit))
            this.limit = data.getLimit();

        if (this.currencyRates == null || this.currencyRates.size() == 0) {
            this.currencyRates = data.getCurrencyRates();
        }
    }


}
