/*
 * Shows one red packet record as a row, with the record's name at the start and a signed amount
 * with its coin at the end. Both texts are vertically centred, 16dp from their edge, in the
 * primary text colour.
 */
package org.normebex.ui.wallet.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.pwdRp.PwdRpRecord
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.LayoutHelper

/** A red packet row: the other side's name (type 0, received) or the greeting (sent), and the amount. */
class RedPacketDetailCell(context: Context) : FrameLayout(context) {

    private val nameView = TextView(context)
    private val amountView = TextView(context)

    init {
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        nameView.setTextColor(Theme.getColor(Theme.key_primaryText))
        addView(nameView, LayoutHelper.createFrame(-2, -2f, Gravity.START or Gravity.CENTER_VERTICAL, 16f, 0f, 0f, 0f))
        amountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        amountView.setTextColor(Theme.getColor(Theme.key_primaryText))
        addView(amountView, LayoutHelper.createFrame(-2, -2f, Gravity.END or Gravity.CENTER_VERTICAL, 0f, 0f, 16f, 0f))
        // 4dp above and below keeps rows apart; the texts stay centred within it.
        setPadding(0, AndroidUtilities.dp(4f), 0, AndroidUtilities.dp(4f))
    }

    fun setData(record: PwdRpRecord, type: Int) {
        nameView.text = record.name
        // Type 0 gives "+" and any other type "-", e.g. amount "5", coin "ABC", type 1 shows "-5
        // ABC".
        amountView.text = (if (type == 0) "+" else "-") + record.amount + " " + record.coin
    }
}
