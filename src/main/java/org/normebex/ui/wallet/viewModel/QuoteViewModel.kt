package org.normebex.ui.wallet.viewModel

import androidx.databinding.ObservableInt
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.wallet.adapter.QuoteAdapter
import org.normebex.ui.wallet.model.CoinInfo
import android.os.Bundle
import org.normebex.ui.wallet.CoinDetailFragment

/**
 * The quotations list: the coins' prices and trends, sorted by the column the user picked
 * (filter: column 1 price, 2 trend; positive ascending, negative descending, 0 as sent).
 */
class QuoteViewModel(val host: BaseFragment) {

    val filter = ObservableInt(0)
    private var quoteAdapter: QuoteAdapter? = null
    private var list = ArrayList<CoinInfo.ChartData>()

    fun setAdapter(adapter: QuoteAdapter?) {
        quoteAdapter = adapter
    }

    fun getAdapter(): QuoteAdapter? = quoteAdapter

    fun updateList(list: ArrayList<CoinInfo.ChartData>) {
        this.list = ArrayList(list)
        show()
    }

    /** Sorts by column; a second tap on the same column reverses the order. */
    fun sortBy(column: Int) {
        filter.set(if (filter.get() == column) -column else column)
        show()
    }

    fun openDetail(item: CoinInfo.ChartData) {
        host.presentFragment(CoinDetailFragment().apply {
            arguments = Bundle().apply { putString("coinType", item.coin) }
        })
    }

    private fun show() {
        val key: (CoinInfo.ChartData) -> Double = if (Math.abs(filter.get()) == 1) {
            { it.price.toDoubleOrNull() ?: 0.0 }
        } else {
            { (it.trends_percent.toDoubleOrNull() ?: 0.0) * (if (it.trends_state == 1) 1 else -1) }
        }
        val sorted = when {
            filter.get() > 0 -> list.sortedBy(key)
            filter.get() < 0 -> list.sortedByDescending(key)
            else -> list
        }
        quoteAdapter?.setItems(sorted, filter.get())
    }

    /** Leaves the list when the screen closes. */
    fun release() {
        list.clear()
        quoteAdapter = null
    }
}
