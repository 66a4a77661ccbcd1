/*
 * Backs the wallet asset header and list with observable fields for data binding. It formats the
 * total balance, keeps a hide-balance flag in the account's preferences, and opens other wallet
 * screens through the hosting fragment. bindAssets and updateAssets take new asset data and
 * rebuild balanceText. setCurrencyList supplies the currencies that switchCurrency cycles through,
 * and it locates the current one from the assets already bound. Refreshes and currency changes use
 * the account captured at construction.
 */
package org.normebex.ui.wallet.viewModel

import android.content.SharedPreferences
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import androidx.core.util.Consumer
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.UserConfig
import org.normebex.messenger.browser.BrowserUtils
import org.normebex.messenger.config.AccountHolder
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ptactivities.StakeFragment
import org.normebex.ui.pwdRp.PwdRpActivity
import org.normebex.ui.wallet.AssetDetailFragment
import org.normebex.ui.wallet.MyAssetFragment
import org.normebex.ui.wallet.RecordFragment
import org.normebex.ui.wallet.ReceiveFragment
import org.normebex.ui.wallet.RedeemFragment
import org.normebex.ui.wallet.model.CoinInfo
import org.normebex.ui.wallet.model.CurrencyRate
import org.normebex.ui.wallet.model.WalletChangeCurrencyRs
import org.normebex.ui.wallet.model.WalletCurrencyRes
import org.normebex.ui.wallet.model.WalletManager
import org.normebex.ui.wallet.utils.WalletUtils
import java.math.BigDecimal

class AssetViewModel(val context: BaseFragment, mine: Boolean = false) {

    private val TAG = "AssetViewModel"

    companion object {
        const val HIDE_STATE_KEY = "AssetHideState"
    }

    /**
     * Read once, so every later call in this instance targets this account.
     */
    private val accountId = UserConfig.selectedAccount
    val prefs: SharedPreferences = AccountHolder.getAccount(accountId).preferences

    private var assets: CoinInfo.Assets? = null
    val mine = ObservableBoolean(mine)
    val loading = ObservableBoolean(false)
    val hidden = ObservableBoolean(prefs.getBoolean(HIDE_STATE_KEY, false))
    val visible = ObservableBoolean(true)
    val balanceText = ObservableField<CharSequence>()
    /**
     * Default of 5000 ms. bindAssets replaces it with the state's time converted from seconds.
     */
    val pollInterval = ObservableInt(5000)
    val infoList = ObservableArrayList<CoinInfo.AssetState.AssetInfo>()
    val copyAction = Consumer<String> { copyText(it) }

    private val assetDisplayMode = ObservableInt(0)

    /** Reloads the wallet every given number of ms while the wallet is shown. */
    val poller = WalletUtils.Poller { WalletUtils.refreshWallet(accountId, context) }

    private var currencyIndex = 0
    private var currencies = arrayListOf<CurrencyRate.CurrencyItem>()

    private fun updateBalanceText() {
        val currency = assets?.sum?.currency ?: ""
        val sum: CharSequence = "${assets?.sum?.balance_sum ?: "0.0"} $currency"
        val content = SpannableString(sum)
        // The span enlarges only the currency suffix to 20 dp. For "12.5 USDT" it covers the last
        // four characters. With no currency, the span is empty.
        content.setSpan(AbsoluteSizeSpan(20, true), content.length - currency.length, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // When hidden, the formatted text is still built, but "****" is shown instead.
        balanceText.set(if (hidden.get()) "****" else content)
    }

    private fun computeTotalBalance(assets: CoinInfo.Assets) {
        // Sums each coin_sum as a BigDecimal and writes the total into the stored assets' sum.
        // Nothing is written when sum is null.
        var totalAssets = BigDecimal.ZERO
        assets.balance.forEach { balance ->
            totalAssets = totalAssets.add(BigDecimal(balance.coin_sum))
        }
        this.assets?.sum?.balance_sum = totalAssets.toPlainString()
    }

    private fun copyText(text: String) {
        BrowserUtils.copyToClipboard(context.parentActivity, text)
    }

    fun onCurrencyClick() {
        if (!mine.get()) {
            context.presentFragment(MyAssetFragment())
        } else {
            switchCurrency(context)
        }
    }

    fun getAssetDisplayMode(): ObservableInt = assetDisplayMode

    fun toggleHidden() {
        hidden.set(!hidden.get())
        prefs.edit().putBoolean(HIDE_STATE_KEY, hidden.get()).apply()
        // Reposts the manager's assets under walletAssets so other listeners redraw with the new
        // hidden state.
        NotificationCenter.getInstance(accountId).postNotificationName(NotificationCenter.walletAssets, WalletManager.getInstance().assets)
        updateBalanceText()
    }

    fun openRecords() {
        context.presentFragment(RecordFragment())
    }

    fun openPasswordSettings() {
        context.presentFragment(PwdRpActivity())
    }

    fun openReceive() {
        context.presentFragment(ReceiveFragment())
    }

    fun openStake() {
        context.presentFragment(StakeFragment())
    }

    fun openRedeem() {
        context.presentFragment(RedeemFragment())
    }

    fun switchCurrency(context: BaseFragment) {
        // Advances cyclically. With three currencies the index goes 0→1→2→0, and an index of -1
        // (current currency not found) moves to 0. With an empty list the index becomes 0, and the
        // bounds check below returns.
        if (currencyIndex >= currencies.size - 1) {
            currencyIndex = 0
        } else {
            currencyIndex += 1
        }
        if (currencyIndex < 0 || currencyIndex >= currencies.size) {
            return
        }
        val currency = currencies[currencyIndex].currency
        WalletUtils.currencyChanger.changeCurrency(accountId, context, currency) { objects ->
            if (null != objects && objects.isNotEmpty()) {
                // A null first result is ignored. Otherwise the new coin detail is posted before
                // the wallet is reloaded.
                if (null == objects[0]) {
                    return@changeCurrency
                }
                val result = objects[0] as WalletChangeCurrencyRs
                NotificationCenter.getInstance(accountId).postNotificationName(NotificationCenter.walletCoinDetail, result.coin_detail)
                WalletUtils.refreshWallet(accountId, context)
            }
        }
    }

    fun openCoinDetail(asset: CoinInfo.Assets.AssetItem) {
        context.presentFragment(AssetDetailFragment().apply {
            arguments = Bundle().apply {
                putString("coinType", asset.coin_type)
            }
        })
    }

    fun bindAssets(assets: CoinInfo.Assets, assetState: CoinInfo.AssetState?) {
        this.assets = assets
        // Re-read from preferences, so a change saved elsewhere for this account appears on the
        // next bind.
        hidden.set(prefs.getBoolean(HIDE_STATE_KEY, false))
        if (null != assetState) {
            // State 1 means loading. A time of 3 gives a 3000 ms poll interval.
            loading.set(assetState.state == 1)
            infoList.clear()
            infoList.addAll(assetState.info)
            pollInterval.set(assetState.time * 1000)
        }
        updateBalanceText()
    }

    /** The currencies the header can switch between. */
    fun setCurrencyList(list: ArrayList<WalletCurrencyRes.CurrencyListData>) {
        currencies = ArrayList(list.map { item -> CurrencyRate.CurrencyItem().also { it.currency = item.currency } })
        // Gives -1 when assets are unbound or their currency is not in the list.
        currencyIndex = currencies.indexOfFirst { it.currency == assets?.sum?.currency }
    }

    /** Reloads the wallet (after the assets changed elsewhere). */
    fun refresh(fragment: BaseFragment) {
        WalletUtils.refreshWallet(accountId, fragment)
    }

    fun updateAssets(assets: CoinInfo.Assets, refresh: Boolean?) {
        this.assets = assets
        // The header total is recomputed from the per-coin balances rather than taken from the
        // received sum.
        computeTotalBalance(assets)
        hidden.set(prefs.getBoolean(HIDE_STATE_KEY, false))
        updateBalanceText()
    }
}
