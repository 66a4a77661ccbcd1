/*
 * Shows the currencies matching a search text as plain text rows in a RecyclerView, with every odd
 * row shaded when dividers are on. populate filters the given list by the query stored earlier
 * with setQuery, so setQuery must come first, and a new query alone does not refilter. A tap
 * writes the row's item, then its adapter position, into the two observable fields the caller
 * passed in.
 */
package org.normebex.ui.wallet.viewModel

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ObservableField
import androidx.recyclerview.widget.RecyclerView
import org.normebex.messenger.AndroidUtilities
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.wallet.model.CurrencyItem

/**
 * The currency list of the currency sheet: the currencies matching the query, one row each. A tap
 * puts the currency into currencyData, then its index into indexData.
 */
class CurrencyListViewModel(
    val context: Context,
    private val indexData: ObservableField<Int>,
    private val currencyData: ObservableField<CurrencyItem>
) {
    val title = ObservableField("")
    /**
     * Read only in populate; changing it leaves the shown rows as they are until populate runs
     * again.
     */
    private var query = ""
    /**
     * The rows the adapter shows, replaced as a whole by each populate call.
     */
    private val shown = ArrayList<CurrencyItem>()
    /**
     * When true, positions 1, 3, 5 are shaded and 0, 2, 4 are not.
     */
    private var needDivider = true

    val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = shown.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = TextView(parent.context)
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            view.setTextColor(Theme.getColor(Theme.key_primaryText))
            view.setPadding(AndroidUtilities.dp(16f), AndroidUtilities.dp(12f), AndroidUtilities.dp(16f), AndroidUtilities.dp(12f))
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = shown[position]
            val view = holder.itemView as TextView
            view.text = item.currency
            // The else value 0 is a transparent colour, so a recycled view that was shaded loses
            // its shading.
            view.setBackgroundColor(if (needDivider && position % 2 == 1) Theme.getColor("key_global_f7f7f7_1c1c1e") else 0)
            view.setOnClickListener {
                // The currency is set before the index, so an observer of indexData already finds
                // the new currency in currencyData.
                currencyData.set(item)
                // The position is read when the tap happens, not taken from the bind-time
                // position, so it follows later moves of the row.
                indexData.set(holder.bindingAdapterPosition)
            }
        }
    }

    fun setQuery(query: String) {
        this.query = query
    }

    fun setTitle(title: String) {
        this.title.set(title)
    }

    fun populate(list: ArrayList<CurrencyItem>, needDivider: Boolean) {
        this.needDivider = needDivider
        shown.clear()
        // Matching is a case-insensitive substring test, and an empty query keeps every item; for
        // example "usd" keeps "USD" and "USDT".
        shown.addAll(list.filter { query.isEmpty() || it.currency.contains(query, ignoreCase = true) })
        // The whole list was replaced, so the adapter redraws every row.
        adapter.notifyDataSetChanged()
    }
}
