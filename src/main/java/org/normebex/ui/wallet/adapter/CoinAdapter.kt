/*
 * Adapter for the coin chips. updateSymbols stores a copy of the list together with the chip
 * width, then refreshes the list. Each chip is a centered TextView, styled from WalletResources,
 * that shows its coin_type. getItem lets a click handler map a position back to its coin type.
 */
package org.normebex.ui.wallet.adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.normebex.messenger.AndroidUtilities
import org.normebex.ui.components.common.RecyclerListView
import org.normebex.ui.wallet.model.CoinInfo
import org.normebex.ui.walletactivities.WalletActivity

/** The wallet home's coin chips: one per coin that can be bought, each itemWidth wide. */
class CoinAdapter(private val context: Context, private val profile: WalletActivity.WalletResources) :
    RecyclerListView.SelectionAdapter() {

    private var symbols = ArrayList<CoinInfo.SupportSymbol>()
    private var itemWidth = 0

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    fun getItem(position: Int): String? = symbols.getOrNull(position)?.coin_type

    fun updateSymbols(symbols: ArrayList<CoinInfo.SupportSymbol>, itemWidth: Int) {
        // Copied, so later changes to the caller's list cannot alter the adapter without a
        // refresh.
        this.symbols = ArrayList(symbols)
        this.itemWidth = itemWidth
        notifyDataSetChanged()
    }

    override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean = true

    override fun getItemCount(): Int = symbols.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val chip = TextView(context)
        chip.gravity = Gravity.CENTER
        chip.setTextColor(profile.getGeneralTextColor())
        chip.background = profile.getBuyCoinAssetBg()
        chip.setPadding(0, AndroidUtilities.dp(16f), 0, AndroidUtilities.dp(16f))
        return RecyclerListView.Holder(chip)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val chip = holder.itemView as TextView
        // Layout params are set on every bind because updateSymbols may change itemWidth and then
        // rebinds all holders.
        chip.layoutParams = RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        chip.text = symbols[position].coin_type
    }
}
