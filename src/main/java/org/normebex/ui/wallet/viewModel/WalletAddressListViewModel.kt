/*
 * Keeps the address list adapter in an observable field. It starts with an empty list, and each
 * update swaps in a whole new adapter, so the binding reattaches it.
 */
package org.normebex.ui.wallet.viewModel

import androidx.databinding.ObservableField
import org.normebex.ui.wallet.WalletHost
import org.normebex.ui.wallet.adapter.WalletAddressAdapter
import org.normebex.ui.wallet.model.WalletAddress

class WalletAddressListViewModel(
    val host: WalletHost,
    val viewModel: WalletAddressViewModel
) {
    val adapter: ObservableField<WalletAddressAdapter>

    init {
        val emptyAdapter = WalletAddressAdapter(host.parentActivity, viewModel, arrayListOf())
        adapter = ObservableField(emptyAdapter)
    }

    /**
     * Builds a new adapter instead of changing the old one. The list passed in goes to the adapter
     * as is.
     */
    fun updateAddresses(address: ArrayList<WalletAddress.Item>) {
        adapter.set(WalletAddressAdapter(host.parentActivity, viewModel, address))
    }
}
