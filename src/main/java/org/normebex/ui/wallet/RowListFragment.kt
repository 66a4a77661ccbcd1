/*
 * Base for the simple wallet screens. createView sets up a bar with a back button and the title()
 * text, then puts a vertical LinearLayout inside a white ScrollView. It then calls fillRows, where
 * subclasses add rows through addRow. title() defaults to the localized titleKey/titleRes string,
 * and subclasses may override it.
 */
package org.normebex.ui.wallet

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import org.normebex.messenger.LocaleController
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import w260fk.n922gf.e19tb.df20c.R

/**
 * A plain screen of text rows under a bar with a back button: the wallet's small screens.
 */
abstract class RowListFragment(private val titleKey: String, private val titleRes: Int) : BaseFragment() {

    /**
     * lateinit, and set in createView before fillRows runs; any use of rows before createView
     * throws.
     */
    protected lateinit var rows: LinearLayout

    override fun createView(context: Context): View {
        setUpActionBar(R.drawable.ic_ab_back, title(), null, null)
        val scroll = ScrollView(context)
        scroll.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite))
        rows = LinearLayout(context)
        rows.orientation = LinearLayout.VERTICAL
        scroll.addView(rows)
        fragmentView = scroll
        // Called after rows and fragmentView are set, so subclasses can add rows here or check
        // fragmentView in later callbacks.
        fillRows()
        return scroll
    }

    /** The bar's title (the string titleKey/titleRes names). */
    protected open fun title(): String = LocaleController.getString(titleKey, titleRes)

    /** Adds the screen's rows with addRow. */
    protected abstract fun fillRows()

    /**
     * Each row spans the full width and wraps its height; it gets a click listener only when
     * onClick is given.
     */
    protected fun addRow(text: CharSequence, onClick: (() -> Unit)? = null) {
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
