/*
 * Builds a scrolling list with one text row per cached red-packet record of the chosen side. The
 * list is read once from the account's PwdRpController when the view is created; nothing here asks
 * the server or refreshes the rows later.
 */
package org.normebex.ui

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import org.normebex.messenger.LocaleController
import org.normebex.messenger.pwdRp.PwdRpController
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import tato.app.messenger.res.R

/** All the user's password red packets of one side (argument "type": 0 received, 1 sent). */
class RedPacketRecordsActivity(args: Bundle) : BaseFragment(args) {

    override fun createView(context: Context): View {
        // A missing argument bundle or key gives 0, so the screen then shows received packets.
        val type = arguments?.getInt("type") ?: 0
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("RedPacketRecords", R.string.RedPacketRecords))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        val scroll = ScrollView(context)
        scroll.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite))
        val rows = LinearLayout(context)
        rows.orientation = LinearLayout.VERTICAL
        scroll.addView(rows)
        val history = PwdRpController.getInstance(currentAccount).getCachedHistory()
        // Any type other than 0 picks the sent list; a null history or list leaves the page empty.
        for (record in (if (type == 0) history?.recv else history?.sent) ?: arrayListOf()) {
            val row = TextView(context)
            // A record with name N, amount 5 and coin C reads "N  5 C".
            row.text = record.name + "  " + record.amount + " " + record.coin
            row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            row.setTextColor(Theme.getColor(Theme.key_primaryText))
            // These paddings are raw pixels, not dp.
            row.setPadding(40, 24, 40, 24)
            rows.addView(row)
        }
        fragmentView = scroll
        return scroll
    }
}
