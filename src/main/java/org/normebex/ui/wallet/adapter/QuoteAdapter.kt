/*
 * Adapter for the quotation list. Position 0 is a header, and every other position shows
 * items[position - 1]. The header's price and trend columns call viewModel.sortBy with 1 or 2.
 * They also show arrows from drawables, chosen by the filter passed to setItems. A tap on a coin
 * row calls viewModel.openDetail, and both kinds of row share one three-column layout.
 */
package org.normebex.ui.wallet.adapter

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.tatotalk.app.R
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.wallet.QuoteFragment
import org.normebex.ui.wallet.model.CoinInfo
import org.normebex.ui.wallet.viewModel.QuoteViewModel

/**
 * The quotations: a header row whose price and trend columns sort the list (with their arrows),
 * then a row per coin with its price and its trend on a rise or fall background.
 */
class QuoteAdapter(private val drawables: QuoteFragment.QuoteDrawables, private val viewModel: QuoteViewModel) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<CoinInfo.ChartData> = emptyList()
    /**
     * The sort key that arrives with the items; it is used only to pick the header arrows.
     */
    private var filter = 0

    fun setItems(items: List<CoinInfo.ChartData>, filter: Int) {
        this.items = items
        this.filter = filter
        notifyDataSetChanged()
    }

    /**
     * One extra position for the header, so an empty list still shows it.
     */
    override fun getItemCount(): Int = items.size + 1

    /**
     * Type 0 is the header and 1 a coin row. Both use the same layout; the type only keeps
     * recycled holders apart, so header click listeners and arrows never end up on a coin row.
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val row = LinearLayout(parent.context)
        row.orientation = LinearLayout.HORIZONTAL
        row.setPadding(40, 24, 40, 24)
        row.layoutParams = RecyclerView.LayoutParams(-1, -2)
        // Three equal-weight cells: the name is aligned to the start, and the price and trend to
        // the end.
        for (i in 0 until 3) {
            val cell = TextView(parent.context)
            cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            cell.setTextColor(Theme.getColor("key_global_general_text_color"))
            cell.gravity = if (i == 0) Gravity.START else Gravity.END
            row.addView(cell, LinearLayout.LayoutParams(0, -2, 1f))
        }
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder.itemView as LinearLayout
        val name = row.getChildAt(0) as TextView
        val price = row.getChildAt(1) as TextView
        val trend = row.getChildAt(2) as TextView
        if (position == 0) {
            name.setText(R.string.QuoteCoin)
            price.setText(R.string.QuotePrice)
            trend.setText(R.string.QuoteChange)
            // Column 1 (price) and column 2 (trend) each ask for their arrow with the same filter,
            // so each can show its own sort state.
            price.setCompoundDrawables(null, null, drawables.getArrowDrawable(1, filter), null)
            trend.setCompoundDrawables(null, null, drawables.getArrowDrawable(2, filter), null)
            price.setOnClickListener { viewModel.sortBy(1) }
            trend.setOnClickListener { viewModel.sortBy(2) }
            return
        }
        // Offset by the header, so position 1 shows items[0].
        val item = items[position - 1]
        name.text = item.coin
        price.text = item.price + " " + item.lc
        val up = item.trends_state == 1
        // The sign comes from trends_state, and the percent's own minus signs are removed. State 1
        // with "2.3" shows "+2.3%", and any other state with "-2.3" shows "-2.3%".
        trend.text = (if (up) "+" else "-") + item.trends_percent.replace("-", "") + "%"
        trend.background = if (up) drawables.getUpBackground() else drawables.getDownBackground()
        row.setOnClickListener { viewModel.openDetail(item) }
    }
}
