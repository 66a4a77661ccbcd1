package org.normebex.ui.wallet.model

import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.UserConfig
import org.normebex.messenger.browser.BrowserUtils
import org.normebex.tgnet.AuthTypes
import org.normebex.tgnet.ConnectionsManager
import org.normebex.ui.ActionBar.BaseFragment
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The wallet's state held for the screens: whether a pay password is set (1) or not (0), the
 * last assets and main info the server sent, and the coin symbols known.
 */
object WalletManager {

    @JvmField
    var password_state: Int = 0

    private val coinInfo = CoinInfo()
    private var mainInfo: WalletMainInfo? = null
    private val currencyMap = HashMap<String, Any>()

    @JvmStatic
    fun getInstance(): WalletManager = this

    val assets: CoinInfo.Assets
        get() = coinInfo.assets

    fun setAssets(assets: CoinInfo.Assets) {
        coinInfo.setAssets(assets)
    }

    @JvmStatic
    fun getCoinInfo(): CoinInfo = coinInfo

    /** The last main info of the wallet home. */
    @JvmStatic
    fun getMainInfo(): WalletMainInfo? = mainInfo

    /** Takes the parts of info the server sent (a push may carry only some). */
    @JvmStatic
    fun updateMainInfo(info: WalletMainInfo) {
        val old = mainInfo
        if (old == null) {
            saveWalletInfo(info)
            return
        }
        info.assets?.let { old.assets = it; setAssets(it) }
        if (info.focus.isNotEmpty()) {
            old.focus = info.focus
            for (item in info.focus) {
                if (item.lc.isNotEmpty()) {
                    currencyMap[item.lc] = CoinInfo.CoinSymbol().also { it.symbol = item.lc }
                }
            }
        }
        if (info.support_symbols.isNotEmpty()) old.support_symbols = info.support_symbols
        if (info.currencies.isNotEmpty()) old.currencies = info.currencies
    }

    @JvmStatic
    fun saveWalletInfo(info: WalletMainInfo) {
        mainInfo = info
        info.assets?.let { setAssets(it) }
        for (item in info.focus) {
            if (item.lc.isNotEmpty()) {
                currencyMap[item.lc] = CoinInfo.CoinSymbol().also { it.symbol = item.lc }
            }
        }
    }

    /** The symbols of the local currencies, by currency code. */
    @JvmStatic
    fun getCurrencyMap(): Map<String, Any> = currencyMap

    /** The coins' quotes (the focus rows of the main info), loaded from the server. */
    @JvmStatic
    fun fetchCurrencyList(callback: (ArrayList<CoinInfo.ChartData>) -> Unit) {
        val req = AuthTypes.HeaderDataWrapper()
        req.header = 3L
        req.data = WalletAssetsRequest().toJson()
        ConnectionsManager.getInstance(UserConfig.selectedAccount).sendRequest(req, WalletMainInfo::class.java)
            .subscribe({ info -> callback(info.focus) }, { callback(ArrayList()) })
    }

    /** The coins that can be bought (from the last main info), or null before it loaded. */
    @JvmStatic
    fun getCoinList(): List<CoinInfo.SupportSymbol>? = mainInfo?.support_symbols

    /** Loads the coins that can be bought; onLoaded runs when they are there, onFailed on an error. */
    @JvmStatic
    fun requestCoinList(account: Int, onLoaded: () -> Unit, onFailed: () -> Unit, onStart: () -> Unit, onEnd: () -> Unit) {
        val req = AuthTypes.HeaderDataWrapper()
        req.header = 3L
        req.data = WalletAssetsRequest().toJson()
        onStart()
        ConnectionsManager.getInstance(account).sendRequest(req, WalletMainInfo::class.java)
            .subscribe({ info ->
                AndroidUtilities.runOnUIThread {
                    saveWalletInfo(info)
                    org.normebex.messenger.NotificationCenter.getInstance(account).postNotificationName(org.normebex.messenger.NotificationCenter.walletBalanceUpdated)
                    onEnd()
                    onLoaded()
                }
            }, { AndroidUtilities.runOnUIThread { onEnd(); onFailed() } })
    }

    /** Opens a wallet web page (bills, help) in the browser. */
    @JvmStatic
    fun openWebPage(url: String, fragment: BaseFragment, fullScreen: Boolean, tag: String) {
        BrowserUtils.openUrl(fragment.parentActivity, url)
    }

    /** A price or amount with at most 8 decimals and no trailing zeros, e.g. 1.50000000 as "1.5". */
    @JvmStatic
    fun formatNumber(value: BigDecimal): String {
        val scaled = value.setScale(8, RoundingMode.DOWN).stripTrailingZeros()
        return if (scaled.signum() == 0) "0" else scaled.toPlainString()
    }
}
