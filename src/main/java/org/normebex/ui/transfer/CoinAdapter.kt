/*
 * Shows the transfer's coins as a vertical list of text rows, rebuilt from scratch whenever the
 * list or the chosen coin changes. A row is marked when its COIN_TYPE equals the selected coin's,
 * so rows sharing that type are all marked, and a tap reports the row's index in the current list.
 */
package org.normebex.ui.transfer

import android.content.Context
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import org.normebex.messenger.AndroidUtilities
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.wallet.model.TransferConfigRes

/** The coin picker of a transfer: a row per coin with its balance, the chosen one marked. */
class CoinAdapter(
    context: Context,
    private var coins: ArrayList<TransferConfigRes.Data>,
    private var selected: TransferConfigRes.Data
) : LinearLayout(context) {

    interface OnItemClick {
        fun onItemClick(i: Int)
    }

    private var onItemClick: OnItemClick? = null

    init {
        orientation = VERTICAL
        setBackgroundColor(Theme.getColor("key_dayffffff_night1C1C1E"))
        fill()
    }

    fun setOnItemClick(listener: OnItemClick) {
        onItemClick = listener
    }

    fun setSelected(coin: TransferConfigRes.Data) {
        selected = coin
        fill()
    }

    fun replaceAll(list: ArrayList<TransferConfigRes.Data>) {
        coins = list
        fill()
    }

    /**
     * Example: a selected coin with COIN_TYPE X and a null BALANCE reads "X    ✓".
     */
    private fun fill() {
        removeAllViews()
        coins.forEachIndexed { i, coin ->
            val row = TextView(context)
            row.text = coin.COIN_TYPE + "  " + (coin.BALANCE ?: "") + if (coin.COIN_TYPE == selected.COIN_TYPE) "  ✓" else ""
            row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            row.setTextColor(Theme.getColor(Theme.key_primaryText))
            row.setPadding(AndroidUtilities.dp(20f), AndroidUtilities.dp(14f), AndroidUtilities.dp(20f), AndroidUtilities.dp(14f))
            // The listener is looked up at tap time, so one set after fill still receives taps;
            // with none set, taps are ignored.
            row.setOnClickListener { onItemClick?.onItemClick(i) }
            addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }
}
