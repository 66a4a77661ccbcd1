/*
 * Fills the inherited row list with one row per wallet balance, with coin type and amount
 * separated by two spaces.
 */
package org.normebex.ui.ptactivities

import org.normebex.ui.wallet.model.WalletManager
import w260fk.n922gf.e19tb.df20c.R
import org.normebex.ui.wallet.RowListFragment

/**
 * Staking coins: the balances that can be staked.
 */
class StakeFragment : RowListFragment("Stake", R.string.Stake) {

    override fun fillRows() {
        for (item in WalletManager.getInstance().assets.balance) {
            addRow("${item.coin_type}  ${item.amount}")
        }
    }
}
