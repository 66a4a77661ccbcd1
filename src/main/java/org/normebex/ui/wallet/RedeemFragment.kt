package org.normebex.ui.wallet

import org.normebex.ui.wallet.model.WalletManager
import w260fk.n922gf.e19tb.df20c.R

/**
 * Withdrawing coins: the balances that can be taken out of the wallet.
 */
class RedeemFragment : RowListFragment("withdraw", R.string.wallet_withdraw) {

    override fun fillRows() {
        for (item in WalletManager.getInstance().assets.balance) {
            addRow("${item.coin_type}  ${item.amount}")
        }
    }
}
