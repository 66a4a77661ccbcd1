/*
 * Holds the observable fields that a data-bound coin detail view reads, all empty or false until
 * bindData copies a CoinInfo.ChartData into them. Prices and trend amounts pass through BigDecimal
 * and WalletManager.formatNumber, while minus signs are stripped and the direction goes into
 * trendUp. The quotation color mode comes from the selected account's AppConfig, both when the
 * object is built and again on each bindData call. The two quotation colors are chosen from that
 * mode.
 */
package org.normebex.ui.wallet.viewModel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import java.math.BigDecimal
import org.normebex.messenger.LocaleController
import org.normebex.messenger.UserConfig
import org.normebex.messenger.config.AppConfig
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.wallet.model.CoinInfo
import org.normebex.ui.wallet.model.WalletManager
import app.tato.messenger.main.R

class CoinDetailViewModel {
    val coin = ObservableField("")
    var detail: CoinInfo.ChartData? = null
    val symbol = ObservableField("")
    val price = ObservableField("")
    val trendsPercent = ObservableField("")
    val trends = ObservableField("")
    val picUrl = ObservableField("")
    val trendUp = ObservableBoolean(false)
    val expanded = ObservableBoolean(false)
    val balanceText = ObservableField("")

    /**
     * This is the quotation color mode, not a currency code. The two color fields below read it
     * when they are initialized, so it must be declared before them.
     */
    val currency =
        ObservableInt(AppConfig.Companion.getInstance(UserConfig.selectedAccount).quotationColorMode())
    // Mode 1 swaps the quotation colors: rising in red, falling in green.
    val quotationColorUp = ObservableInt(
        Theme.getColor(if (currency.get() == 1) "key_walletFocusItemQuotationRed" else "key_walletFocusItemQuotationGreen")
    )
    val quotationColorDown = ObservableInt(
        Theme.getColor(if (currency.get() == 1) "key_walletFocusItemQuotationGreen" else "key_walletFocusItemQuotationRed")
    )

    /**
     * Fields whose source string is empty are skipped, not cleared, so a reused instance keeps the
     * previous coin's price, balance, trends or symbol.
     */
    fun bindData(data: CoinInfo.ChartData) {
        detail = data
        coin.set(data.coin)
        // The isNotEmpty guard avoids BigDecimal(""), which throws NumberFormatException. A
        // non-numeric string still throws here.
        if (data.price.isNotEmpty()) price.set(
            WalletManager.formatNumber(
                BigDecimal(data.price)
            )
        )
        if (data.balance.isNotEmpty()) balanceText.set(LocaleController.formatString(R.string.CoinHold, data.balance))
        (WalletManager.getCurrencyMap()[data.lc] as CoinInfo.CoinSymbol?)?.let { symbol.set(it.symbol) }
        // Only the size of the change is shown, so "-2.5" becomes "2.5". The sign is carried by
        // trendUp instead.
        trendsPercent.set(data.trends_percent.replace("-", ""))
        if (data.trends.isNotEmpty()) trends.set(
            WalletManager.formatNumber(
                BigDecimal(data.trends.replace("-", ""))
            )
        )
        picUrl.set(data.pic_url)
        // Any trends_state other than 1 counts as not rising.
        trendUp.set(data.trends_state == 1)
        // The mode is read again so that a setting changed after construction takes effect. The
        // two colors are then picked again from it.
        currency.set(AppConfig.Companion.getInstance(UserConfig.selectedAccount).quotationColorMode())
        quotationColorUp.set(Theme.getColor(if (currency.get() == 1) "key_walletFocusItemQuotationRed" else "key_walletFocusItemQuotationGreen"))
        quotationColorDown.set(Theme.getColor(if (currency.get() == 1) "key_walletFocusItemQuotationGreen" else "key_walletFocusItemQuotationRed"))
    }
}
