package org.normebex.ui.wallet.viewModel

import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.wallet.ReceiveFragment
import org.normebex.ui.wallet.RedeemFragment
import org.normebex.ui.wallet.QuoteFragment

/** The wallet home's function buttons: deposit, withdraw and asset conversion. */
class FunctionViewModel(val host: BaseFragment) {

    fun openDeposit() {
        host.presentFragment(ReceiveFragment())
    }

    fun openWithdraw() {
        host.presentFragment(RedeemFragment())
    }

    fun openConversion() {
        host.presentFragment(QuoteFragment())
    }
}
