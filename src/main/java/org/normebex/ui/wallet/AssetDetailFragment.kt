/*
 * Lists the amount and the summed worth of the coin named by the coinType argument, taking them
 * from the WalletManager's balance list and adding the assets' currency; a coin with no entry in
 * that list leaves the screen empty.
 */
package org.normebex.ui.wallet

import org.normebex.ui.wallet.model.WalletManager

/**
 * One coin of the assets (argument "coinType"): its balance and worth.
 */
class AssetDetailFragment : RowListFragment("", 0) {

    override fun title(): String = arguments?.getString("coinType") ?: ""

    override fun fillRows() {
        val coinType = arguments?.getString("coinType") ?: ""
        for (item in WalletManager.getInstance().assets.balance) {
            if (item.coin_type == coinType) {
                addRow(item.amount)
                addRow(item.coin_sum + " " + (WalletManager.getInstance().assets.sum?.currency ?: ""))
            }
        }
    }
}
