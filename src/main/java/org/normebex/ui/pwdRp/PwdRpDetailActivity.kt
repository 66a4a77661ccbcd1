/*
 * Shows a password red packet's detail as a list of text rows. A detail passed through setDetail
 * before createView is shown at once; otherwise createView asks PwdRpController to load it by the
 * rpId argument. show redraws all rows from a detail, and addRow appends one row but does nothing
 * until the layout exists.
 */
package org.normebex.ui.pwdRp

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import org.normebex.messenger.LocaleController
import org.normebex.messenger.pwdRp.PwdRpController
import org.normebex.messenger.pwdRp.PwdRpDetail
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import tato.app.messenger.res.R

/**
 * A password red packet's detail (argument "rpId"): sender, greeting, what the user got and who
 * took the packets. Shows the detail it is given, else loads it.
 */
class PwdRpDetailActivity(args: Bundle) : BaseFragment(args) {

    private var detail: PwdRpDetail? = null
    private var rows: LinearLayout? = null

    fun setDetail(detail: PwdRpDetail) {
        this.detail = detail
    }

    override fun createView(context: Context): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("PwdRpDetail", R.string.PwdRpDetail))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite))
        rows = layout
        fragmentView = layout
        // The nullable var is copied to a local so it can be checked and then passed on as
        // non-null.
        val shown = detail
        if (shown != null) {
            show(shown)
        } else {
            // A missing rpId is sent as an empty string. A null result adds nothing, and a failure
            // shows its message, or an empty row, as the only row.
            PwdRpController.getInstance(currentAccount).loadDetail(arguments?.getString("rpId") ?: "",
                { it?.let { d -> show(d) } }, { _, message -> addRow(message ?: "") })
        }
        return layout
    }

    private fun show(detail: PwdRpDetail) {
        this.detail = detail
        // Clearing first lets a second call replace the rows instead of appending a duplicate set.
        rows?.removeAllViews()
        addRow(detail.fromname)
        addRow(detail.message)
        // An empty got string means no row for the user's own share.
        if (detail.got.isNotEmpty()) {
            addRow(detail.got + " " + detail.coin)
        }
        for (taker in detail.takers) {
            addRow(taker.name + "  " + taker.amount + " " + taker.coin)
        }
    }

    private fun addRow(text: String) {
        val layout = rows ?: return
        val row = TextView(layout.context)
        row.text = text
        row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        row.setTextColor(Theme.getColor(Theme.key_primaryText))
        row.setPadding(40, 24, 40, 24)
        layout.addView(row)
    }
}
