package org.normebex.ui.wallet.viewModel

import android.view.View
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.wallet.model.WalletMainInfo
import org.normebex.ui.wallet.model.WalletManager
import org.normebex.ui.wallet.utils.WalletUtils

/**
 * The wallet home as a whole: loads its main info and hands each part to the view model of its
 * section (asset header, focus list, coin chips).
 */
class WalletModeViewModel(
    val host: BaseFragment,
    val assetViewModel: AssetViewModel,
    val focusViewModel: WalletMainViewModel,
    val buyCoinViewModel: BuyCoinAssetViewModel,
    val adsViewModel: AdsVisibilityViewModel,
    val functionViewModel: FunctionViewModel
) {

    /** Asks the server for the main info; it arrives as walletMainInfoLoaded. */
    fun refresh() {
        WalletUtils.requestWalletInfo(host.currentAccount, host)
    }

    fun updateWalletInfo(info: WalletMainInfo) {
        info.assets?.let {
            WalletManager.getInstance().setAssets(it)
            assetViewModel.bindAssets(it, null)
        }
        focusViewModel.setItems(info.focus)
        buyCoinViewModel.visibility.set(if (info.support_symbols.isEmpty()) View.GONE else View.VISIBLE)
        buyCoinViewModel.updateSupportSymbols(info.support_symbols)
    }
}
