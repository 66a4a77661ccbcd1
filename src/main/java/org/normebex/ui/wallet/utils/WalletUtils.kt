package org.normebex.ui.wallet.utils

import android.os.Handler
import android.os.Looper
import org.normebex.messenger.NotificationCenter
import org.normebex.tgnet.AuthTypes
import org.normebex.tgnet.ConnectionsManager
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.wallet.model.WalletAssetsRequest
import org.normebex.ui.wallet.model.WalletChangeCurrencyRs
import org.normebex.ui.wallet.model.WalletMainInfo
import org.normebex.ui.wallet.model.WalletManager

/**
 * The wallet home's loading: the main info (header 3), the change of the display currency, and
 * the pollers that reload the assets while the wallet is shown.
 */
object WalletUtils {

    /** Changes the currency the assets are summed in. */
    class CurrencyChanger {
        fun changeCurrency(account: Int, fragment: BaseFragment, currency: String, callback: (Array<Any?>?) -> Unit) {
            val req = AuthTypes.HeaderDataWrapper()
            req.header = 3L
            req.data = WalletAssetsRequest(currency).toJson()
            ConnectionsManager.getInstance(account).sendRequest(req, WalletChangeCurrencyRs::class.java)
                .subscribe({ res -> handler.post { callback(arrayOf(res)) } }, { handler.post { callback(null) } })
        }
    }

    /** Runs action every interval ms from start() until stop(), pause() or release(). */
    class Poller(private val action: Runnable) {
        private var interval = 0L
        private val tick = object : Runnable {
            override fun run() {
                action.run()
                handler.postDelayed(this, interval)
            }
        }

        fun start(interval: Int) {
            stop()
            this.interval = interval.toLong()
            pollers.add(this)
            handler.postDelayed(tick, this.interval)
        }

        fun stop() {
            pollers.remove(this)
            handler.removeCallbacks(tick)
        }
    }

    /** A value the wallet screens observe: an observer gets the last one posted at once, then each new one. */
    class Event {
        private var last: Array<Any?>? = null
        private val observers = java.util.WeakHashMap<BaseFragment, (Array<Any?>?) -> Unit>()

        fun post(vararg values: Any?) {
            last = arrayOf(*values)
            for (observer in ArrayList(observers.values)) {
                observer(last)
            }
        }

        fun observe(fragment: BaseFragment, observer: (Array<Any?>?) -> Unit) {
            observers[fragment] = observer
            last?.let { observer(it) }
        }

        /** Drops the fragment's observer: the observer holds its fragment, so the weak key alone never frees it. */
        fun removeObserver(fragment: BaseFragment) {
            observers.remove(fragment)
        }
    }

    /** The currencies the assets can be summed in (a list of WalletCurrencyRes.CurrencyListData). */
    @JvmField
    val currencyListEvent = Event()

    @JvmStatic
    fun observeEvent(event: Event, fragment: BaseFragment, observer: (Array<Any?>?) -> Unit) {
        event.observe(fragment, observer)
    }

    private val handler = Handler(Looper.getMainLooper())
    private val pollers = ArrayList<Poller>()

    @JvmField
    val currencyChanger = CurrencyChanger()

    /** Loads the wallet home's main info and posts it (walletMainInfoLoaded). */
    @JvmStatic
    fun requestWalletInfo(account: Int, fragment: BaseFragment?) {
        loadMainInfo(account, NotificationCenter.walletMainInfoLoaded)
    }

    /** Reloads the main info after a change, posted as an update (walletMainInfoUpdated). */
    @JvmStatic
    fun refreshWallet(account: Int, fragment: BaseFragment?) {
        loadMainInfo(account, NotificationCenter.walletMainInfoUpdated)
    }

    private fun loadMainInfo(account: Int, notification: Int) {
        val req = AuthTypes.HeaderDataWrapper()
        req.header = 3L
        req.data = WalletAssetsRequest().toJson()
        ConnectionsManager.getInstance(account).sendRequest(req, WalletMainInfo::class.java)
            .subscribe({ info ->
                handler.post {
                    if (notification == NotificationCenter.walletMainInfoLoaded) {
                        WalletManager.saveWalletInfo(info)
                    }
                    currencyListEvent.post(info.currencies)
                    NotificationCenter.getInstance(account).postNotificationName(notification, info)
                }
            }, { })
    }

    /** Stops the pollers while the wallet is not shown. */
    @JvmStatic
    fun pause() {
        for (poller in ArrayList(pollers)) {
            poller.stop()
        }
    }

    /** Stops the pollers when the wallet is left. */
    @JvmStatic
    fun release() {
        pause()
    }
}
