/*
 * Adapter for the pay type sheet's list. Each PayTypeItem is shown as a CheckedTextView with its
 * id and its isChecked state. setSelectedTypes, and setItems through it, swaps in a copy of the
 * list and refreshes it. setSubLevel sets whether taps count as leaves. A tap wraps the item and
 * the current subLevel in a PayTypeItemViewModel and passes it to the dialog's onItemClicked.
 */
package org.normebex.ui.wallet.adapter

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import org.normebex.messenger.AndroidUtilities
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.wallet.view.BuyCoinPayTypeSelectBottomDialog

/**
 * The list of the pay type sheet: the groups' items at the top level, a group's types at the sub
 * level (leaves). A tap goes to the sheet's onItemClicked.
 */
class PremiumTierCell(items: MutableList<PayTypeItem>, private val dialog: BuyCoinPayTypeSelectBottomDialog) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The private setter means the list changes only through setSelectedTypes, and always as a
     * copy.
     */
    var items: MutableList<PayTypeItem> = ArrayList(items)
        private set
    private var subLevel = false

    /**
     * Does not refresh the list: subLevel is read when a tap happens, so rows that are already
     * bound report the new level on their next tap.
     */
    fun setSubLevel(subLevel: Boolean) {
        this.subLevel = subLevel
    }

    fun setSelectedTypes(types: List<PayTypeItem>) {
        items = ArrayList(types)
        notifyDataSetChanged()
    }

    fun setItems(types: ArrayList<PayTypeItem>) {
        setSelectedTypes(types)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = CheckedTextView(parent.context)
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        view.setTextColor(Theme.getColor("key_buy_coin_main_text"))
        view.setPadding(AndroidUtilities.dp(16f), AndroidUtilities.dp(12f), AndroidUtilities.dp(16f), AndroidUtilities.dp(12f))
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView as CheckedTextView
        view.text = item.id
        // The checked state is read from the item at bind time, so a change to isChecked shows
        // only after a refresh through setSelectedTypes.
        view.isChecked = item.isChecked
        // The listener reads subLevel when the tap happens, not when the row is bound.
        view.setOnClickListener { dialog.onItemClicked(PayTypeItemViewModel(item, subLevel)) }
    }
}
