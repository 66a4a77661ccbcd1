/*
 * Drives the main wallet screen. It holds a balance-visibility toggle, an empty-list flag and an
 * adapter that starts with no items. It opens the receive, send and asset-detail screens through
 * the host fragment. Item refreshes are posted to the UI thread, so they may come from any thread.
 * setItems, by contrast, touches the adapter directly.
 */
package org.normebex.ui.wallet.viewModel

import android.os.Bundle
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import org.normebex.messenger.AndroidUtilities
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.wallet.AssetDetailFragment
import org.normebex.ui.wallet.QuoteFragment
import org.normebex.ui.wallet.ReceiveFragment
import org.normebex.ui.wallet.adapter.WalletAdapter
import org.normebex.ui.wallet.model.CoinInfo
import org.normebex.ui.walletactivities.WalletActivity

class WalletMainViewModel(
    val host: BaseFragment,
    val profile: WalletActivity.WalletResources
) {
    val visible = ObservableBoolean(true)
    val empty = ObservableBoolean(true)
    val adapter: ObservableField<WalletAdapter>

    init {
        // The view model passes itself to the adapter, which can then call back into this object.
        val emptyAdapter = WalletAdapter(host.parentActivity, profile, arrayListOf(), this)
        adapter = ObservableField(emptyAdapter)
    }

    fun openReceiveScreen() {
        host.presentFragment(ReceiveFragment())
    }

    fun openSendScreen() {
        host.presentFragment(QuoteFragment())
    }

    fun toggleVisible() {
        visible.set(!visible.get())
    }

    /**
     * AssetDetailFragment receives the coin under "coinType", with "focused" always set to true.
     */
    fun openDetail(balance: CoinInfo.ChartData) {
        val bundle = Bundle()
        bundle.putString("coinType", balance.coin)
        bundle.putBoolean("focused", true)
        val fragment: BaseFragment = AssetDetailFragment()
        fragment.setArguments(bundle)
        host.presentFragment(fragment)
    }

    /**
     * Posting to the UI thread lets background callbacks update the list without touching views
     * off the main thread.
     */
    fun refreshItem(coinType: String, detail: CoinInfo.ChartData) {
        AndroidUtilities.runOnUIThread {
            adapter.get()?.updateItem(coinType, detail)
        }
    }

    /**
     * The empty flag is set before the list reaches the adapter, so both change in the same call
     * on the caller's thread.
     */
    fun setItems(list: ArrayList<CoinInfo.ChartData>) {
        empty.set(list.isEmpty())
        adapter.get()?.setList(list)
    }
}
