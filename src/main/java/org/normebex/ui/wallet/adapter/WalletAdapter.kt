/*
 * Lists the followed coins as rows built in code: a horizontal LinearLayout whose coin name takes
 * the spare width and whose price and trend text sits at the end, with colours from the
 * WalletResources profile. setList replaces every row with a copy of the new list, while
 * updateItem swaps one coin in place by its coin type and redraws only that row. A tap hands the
 * row's ChartData to the view model's openDetail.
 */
package org.normebex.ui.wallet.adapter

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.normebex.ui.wallet.model.CoinInfo
import org.normebex.ui.wallet.viewModel.WalletMainViewModel
import org.normebex.ui.walletactivities.WalletActivity

/** The wallet home's focus list: a row per followed coin (name, price, trend); a tap opens its detail. */
class WalletAdapter(
    private val context: Context?,
    private val profile: WalletActivity.WalletResources,
    private var list: ArrayList<CoinInfo.ChartData>,
    private val viewModel: WalletMainViewModel
) : RecyclerView.Adapter<WalletAdapter.Holder>() {

    class Holder(val row: LinearLayout, val name: TextView, val value: TextView) : RecyclerView.ViewHolder(row)

    fun setList(list: ArrayList<CoinInfo.ChartData>) {
        /**
         * Copies the caller's list, so that list's later changes don't reach the rows until the
         * next setList; every row is then rebound.
         */
        this.list = ArrayList(list)
        notifyDataSetChanged()
    }

    fun updateItem(coinType: String, detail: CoinInfo.ChartData) {
        // Only the first row whose coin matches is replaced; for a coin not in the list the index
        // is -1 and nothing changes.
        val index = list.indexOfFirst { it.coin == coinType }
        if (index >= 0) {
            list[index] = detail
            notifyItemChanged(index)
        }
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val row = LinearLayout(parent.context)
        row.orientation = LinearLayout.HORIZONTAL
        row.setPadding(40, 28, 40, 28)
        row.setBackgroundColor(profile.getFocusItemBgColor())
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the row spans the list's width and is as
        // tall as its text.
        row.layoutParams = RecyclerView.LayoutParams(-1, -2)
        val name = TextView(parent.context)
        name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        name.setTextColor(profile.getFocusItemNameColor())
        // Width 0 with weight 1 gives the name all the width the value text leaves.
        row.addView(name, LinearLayout.LayoutParams(0, -2, 1f))
        val value = TextView(parent.context)
        value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        value.setTextColor(profile.getFocusItemValueColor())
        row.addView(value, LinearLayout.LayoutParams(-2, -2))
        return Holder(row, name, value)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        holder.name.text = item.coin
        // Any trends_state other than 1, the default 0 included, shows "-".
        val sign = if (item.trends_state == 1) "+" else "-"
        // Every "-" is stripped from trends_percent so the sign comes from trends_state alone,
        // e.g. price "1.2", lc "USD", percent "-3.5", state 0 gives "1.2 USD  -3.5%".
        holder.value.text = "${item.price} ${item.lc}  $sign${item.trends_percent.replace("-", "")}%"
        // The item is captured at bind time; updateItem rebinds the row, so a later tap opens the
        // new data.
        holder.row.setOnClickListener { viewModel.openDetail(item) }
    }
}
