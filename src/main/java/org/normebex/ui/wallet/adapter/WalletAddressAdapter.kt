/*
 * Shows wallet addresses as plain TextViews, each with a title line over its address, coloured by
 * a WalletAddressItemViewModel built anew for each bind. The current choice lives in the shared
 * WalletAddressViewModel's selected field. A tap sets that field and redraws every row, so both
 * the old and the new choice recolour.
 */
package org.normebex.ui.wallet.adapter

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.normebex.messenger.AndroidUtilities
import org.normebex.ui.wallet.model.WalletAddress
import org.normebex.ui.wallet.viewModel.WalletAddressItemViewModel
import org.normebex.ui.wallet.viewModel.WalletAddressViewModel

/** The rows of a wallet address list: name and address; a tap makes the row the list's choice. */
class WalletAddressAdapter(
    private val context: Context?,
    private val viewModel: WalletAddressViewModel,
    private val items: ArrayList<WalletAddress.Item>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(parent.context)
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        view.setPadding(AndroidUtilities.dp(16f), AndroidUtilities.dp(10f), AndroidUtilities.dp(16f), AndroidUtilities.dp(10f))
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Tells the row view model whether this item equals the selected one; when no context was
        // given, the row's own context is used instead.
        val row = WalletAddressItemViewModel(context ?: holder.itemView.context, item, viewModel.selected.get() == item)
        val view = holder.itemView as TextView
        // Title and address come from the row view model, not straight from the item.
        view.text = row.title.get() + "\n" + row.address.get()
        view.setTextColor(row.textColor)
        view.setOnClickListener {
            viewModel.selected.set(item)
            // Redraws the whole list, since the previously chosen row's position is not kept.
            notifyDataSetChanged()
        }
    }
}
