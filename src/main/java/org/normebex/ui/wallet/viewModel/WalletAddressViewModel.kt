package org.normebex.ui.wallet.viewModel

import androidx.databinding.ObservableField
import org.normebex.ui.wallet.model.WalletAddress

/** The choice in a wallet address list: the address the user tapped last. */
class WalletAddressViewModel {
    val selected = ObservableField<WalletAddress.Item>()
}
