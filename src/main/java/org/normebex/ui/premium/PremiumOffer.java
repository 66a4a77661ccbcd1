/*
 * Holds one subscription offer and turns its numbers into display strings with a currency suffix.
 * Plan type 0 displays the discounted total; any other plan type displays the per-month price.
 * Prices are floats formatted with String.valueOf, so 10f renders as "10.0" followed by the
 * suffix.
 */
package org.normebex.ui.premium;

import com.messenger.app.android.R;

import org.normebex.messenger.LocaleController;

public class PremiumOffer {
    String currency = "U";
    String paymentMethod = "USDT-TRC20";
    private int planType;// 0 - yearly, otherwise monthly
    private int months, discount;
    private float price, discountPrice, pricePerMonth;

    public PremiumOffer(int planType, int months, int discount, float price, float discountPrice, float pricePerMonth) {
        this.planType = planType;
        this.months = months;
        this.discount = discount;
        this.price = price;
        this.discountPrice = discountPrice;
        this.pricePerMonth = pricePerMonth;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public int getDiscount() {
        return discount;
    }

    /**
     * Reads the field directly, so it shows a derived monthly price only after getPricePerMonth
     * has filled it in; until then a zero field formats as "0.0".
     */
    public String getPricePerMonthText() {
        return String.valueOf(pricePerMonth);
    }

    public String getPricePerMonthWithCurrency() {
        return getPricePerMonthText() + currency;
    }

    public String getDiscountPriceText() {
        return String.valueOf(discountPrice);
    }

    public String getPriceWithCurrency() {
        return String.valueOf(price) + currency;
    }

    public String getDiscountPriceWithCurrency() {
        return getDiscountPriceText() + currency;
    }

    public int getMonths() {
        return months;
    }

    public float getPrice() {
        return price;
    }

    /**
     * Derives the monthly price lazily and stores it back into the field, so price 120 over 12
     * months gives 10.0. A zero price leaves it at zero. Zero months with a non-zero price gives
     * infinity under float division rather than an exception.
     */
    public float getPricePerMonth() {
        if (pricePerMonth == 0) {
            float price = getPrice();
            if (price != 0) {
                pricePerMonth = price / (float) months;
            }
        }
        return pricePerMonth;
    }

    public String getDisplayPrice() {
        if (planType == 0) {
            return getDiscountPriceWithCurrency();
        } else {
            return getPricePerMonthWithCurrency();
        }
    }

    public String getDisplayPerMonth() {
        if (planType == 0) {
            return getDiscountPriceText();
        } else {
            return getPricePerMonthText();
        }
    }

    /**
     * Each branch passes the same amount it would display into a localized template:
     * PremiumSubscribeYear for yearly plans and PremiumSubscribeMonth for the rest.
     */
    public String getSubscribeLabel() {
        if (planType == 0) {
            return LocaleController.formatString(R.string.PremiumSubscribeYear, getDiscountPriceWithCurrency());
        } else {
            return LocaleController.formatString(R.string.PremiumSubscribeMonth, getPricePerMonthWithCurrency());
        }

    }
}
