/*
 * Holds bindable texts and a visibility flag for a coin purchase section. It sizes the
 * supported-symbol items so that at most two share the screen width. openCoinPage opens the detail
 * screen for whatever coinType was last set.
 */
package org.normebex.ui.wallet.viewModel

import android.os.Bundle
import android.view.View
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import org.normebex.messenger.AndroidUtilities
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.wallet.CoinDetailFragment
import org.normebex.ui.wallet.adapter.CoinAdapter
import org.normebex.ui.wallet.model.CoinInfo

class BuyCoinAssetViewModel(val context: BaseFragment, val adapter: CoinAdapter) {

    var visibility = ObservableInt(View.GONE)
    val amountText = ObservableField("")
    val balanceText = ObservableField("")
    val feeText = ObservableField("")
    var coinType = ""

    private fun calcItemWidth(itemCount: Int): Int {
        if (0 == itemCount) {
            return 0
        }
        val width = AndroidUtilities.displayMetrics.widthPixels
        var count = itemCount
        if (count > 2) {
            count = 2
        }
        // Leaves 16 dp on each side and 18 dp between items. At 3× density on a 1080 px screen,
        // two items get (1080 − 150) / 2 = 465 px and one item gets 984 px.
        return (width - AndroidUtilities.dp((count - 1) * 18f + 32f)) / count
    }

    fun getItemName(position: Int): String? {
        return adapter.getItem(position)
    }

    fun openCoinPage() {
        context.presentFragment(CoinDetailFragment().apply {
            arguments = Bundle().apply {
                putString("coinType", coinType)
            }
        })
    }

    fun updateSupportSymbols(supportSymbols: ArrayList<CoinInfo.SupportSymbol>) {
        val itemWidth = calcItemWidth(supportSymbols.size)
        adapter.updateSymbols(supportSymbols, itemWidth)
    }
}
