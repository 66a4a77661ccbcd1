package org.normebex.ui.ptactivities

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import org.normebex.ui.wallet.model.WalletManager
import org.normebex.messenger.LocaleController
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import w260fk.n922gf.e19tb.df20c.R

/**
 * Staking coins: the balances that can be staked.
 */
class StakeFragment : BaseFragment() {

    private lateinit var rows: LinearLayout

    override fun createView(context: Context): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("Stake", R.string.Stake))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        val scroll = ScrollView(context)
        scroll.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite))
        rows = LinearLayout(context)
        rows.orientation = LinearLayout.VERTICAL
        scroll.addView(rows)
        fragmentView = scroll
        for (item in WalletManager.getInstance().assets.balance) {
            addRow("${item.coin_type}  ${item.amount}")
        }
        return scroll
    }

    private fun addRow(text: CharSequence, onClick: (() -> Unit)? = null) {
        val row = TextView(rows.context)
        row.text = text
        row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        row.setTextColor(Theme.getColor(Theme.key_primaryText))
        row.setPadding(40, 32, 40, 32)
        if (onClick != null) {
            row.setOnClickListener { onClick() }
        }
        rows.addView(row, LinearLayout.LayoutParams(-1, -2))
    }
}
