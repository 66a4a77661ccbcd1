package org.normebex.ui.wallet

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import org.normebex.ui.walletactivities.BankListFragment
import org.normebex.ui.walletactivities.PayWithoutPasswordFragment
import org.normebex.ui.walletactivities.SetPayPasswordActivity
import org.normebex.messenger.LocaleController
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import w260fk.n922gf.e19tb.df20c.R

/**
 * The wallet's settings: the pay password, pay without password and the bank list.
 */
class WalletSettingsFragment : BaseFragment() {

    private lateinit var rows: LinearLayout

    override fun createView(context: Context): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("Settings", R.string.Settings))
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
        addRow(LocaleController.getString("SetPayPassword", R.string.SetPayPassword)) { presentFragment(SetPayPasswordActivity()) }
        addRow(LocaleController.getString("PayWithoutPassword", R.string.PayWithoutPassword)) { presentFragment(PayWithoutPasswordFragment()) }
        addRow("选择银行") { presentFragment(BankListFragment()) }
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
