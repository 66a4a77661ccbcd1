/*
 * Holds the my-assets rows in a private list and exposes one adapter through an ObservableField
 * for data binding. updateBalance swaps in a copy of the new balance and redraws every row. Each
 * row is a single TextView, and a tap passes its AssetItem to the AssetViewModel's openCoinDetail.
 */
package org.normebex.ui.wallet.viewModel

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ObservableField
import androidx.recyclerview.widget.RecyclerView
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.wallet.model.CoinInfo

/** The my-assets list: a row per coin (amount and worth); a tap opens the coin's asset detail. */
class AssetListViewModel(val host: BaseFragment, val assetViewModel: AssetViewModel) {

    private var items = ArrayList<CoinInfo.Assets.AssetItem>()

    /**
     * The adapter reads items on each call, so reassigning items in updateBalance takes effect
     * without replacing the adapter.
     */
    val adapter = ObservableField<RecyclerView.Adapter<*>>(object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = TextView(parent.context)
            row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            row.setTextColor(Theme.getColor(Theme.key_primaryText))
            row.setPadding(40, 28, 40, 28)
            row.layoutParams = RecyclerView.LayoutParams(-1, -2)
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // E.g. coin_type "ABC", amount "2", coin_sum "30" shows "ABC  2  (30)".
            val item = items[position]
            (holder.itemView as TextView).text = "${item.coin_type}  ${item.amount}  (${item.coin_sum})"
            holder.itemView.setOnClickListener { assetViewModel.openCoinDetail(item) }
        }
    })

    fun updateBalance(balance: ArrayList<CoinInfo.Assets.AssetItem>) {
        // Copied, so changes to the caller's list don't alter rows until the next updateBalance.
        items = ArrayList(balance)
        adapter.get()?.notifyDataSetChanged()
    }
}
