package org.normebex.ui.wallet.viewModel

import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.wallet.RedeemFragment
import org.normebex.ui.wallet.QuoteFragment
import org.normebex.ui.walletactivities.RechargeFragment

/** The wallet home's function buttons: deposit (the recharge centre), withdraw and asset conversion. */
class FunctionViewModel(val host: BaseFragment) {

    fun openDeposit() {
        host.presentFragment(RechargeFragment())
    }

    fun openWithdraw() {
        host.presentFragment(RedeemFragment())
    }

    fun openConversion() {
        host.presentFragment(QuoteFragment())
    }
}
