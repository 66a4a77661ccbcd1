package org.normebex.ui.wallet

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import org.normebex.messenger.NotificationCenter
import org.normebex.ui.wallet.model.WalletBillRes
import org.normebex.messenger.LocaleController
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import w260fk.n922gf.e19tb.df20c.R

/**
 * The wallet's records: the account's bills (transfers, payments) as the server keeps them.
 */
class RecordFragment : BaseFragment(), NotificationCenter.NotificationCenterDelegate {

    private lateinit var rows: LinearLayout

    override fun createView(context: Context): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("transactions", R.string.wallet_transactions))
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
        notificationCenter.addObserver(this, NotificationCenter.walletBillLoaded)
        walletRequestManager.sendBillRequest()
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

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.walletBillLoaded && fragmentView != null) {
            rows.removeAllViews()
            for (bill in (args[0] as WalletBillRes).data) {
                if (bill.type == "transfer" || bill.type == "receive" || bill.type == "refund") {
                    // A transfer's record opens the transfer's detail (its state, remind, refund).
                    addRow("${bill.type}  ${bill.amount} ${bill.coin_type}") { openTransfer(bill) }
                } else {
                    addRow("${bill.type}  ${bill.amount} ${bill.coin_type}")
                }
            }
        }
    }

    private fun openTransfer(bill: WalletBillRes.Bill) {
        val info = org.normebex.ui.wallet.model.TransferInfo()
        info.msgId = bill.ref
        info.transId = bill.ref
        info.amount = bill.amount.removePrefix("-")
        info.coin_type = bill.coin_type
        val fragment = org.normebex.ui.walletactivities.TransferDetailFragment()
        fragment.arguments = android.os.Bundle().apply { putString("jsonData", com.google.gson.Gson().toJson(info)) }
        presentFragment(fragment)
    }

    override fun onFragmentDestroy() {
        notificationCenter.removeObserver(this, NotificationCenter.walletBillLoaded)
        super.onFragmentDestroy()
    }
}
