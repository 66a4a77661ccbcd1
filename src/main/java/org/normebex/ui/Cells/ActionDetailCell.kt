/*
 * Builds a vertical row. The top line holds a title that fills the free width and a right-aligned
 * action text. A detail line below shows either a description or the emoji and title of a status.
 * The setters return the cell so calls can be chained, and a tap on the action text runs the last
 * callback given to setOnActionClick.
 */
package org.normebex.ui.Cells

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import org.normebex.messenger.AndroidUtilities
import org.normebex.tgnet.AuthTypes
import org.normebex.ui.ActionBar.Theme

/**
 * A row with a title, an action text on the right (e.g. Add or Edit) and a line under them: a
 * description, or the online status (its emoji and title).
 */
class ActionDetailCell(context: Context) : LinearLayout(context) {

    private val titleView = TextView(context)
    private val actionView = TextView(context)
    private val detailView = TextView(context)
    private var actionClick: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        val pad = AndroidUtilities.dp(16f)
        // The vertical padding is half the horizontal padding: 16dp on the sides and 8dp at the
        // top and bottom.
        setPadding(pad, pad / 2, pad, pad / 2)
        setBackgroundColor(Theme.getColor("windowBackgroundWhite"))
        val top = LinearLayout(context)
        top.orientation = HORIZONTAL
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        titleView.setTextColor(Theme.getColor(Theme.KEY_TEXT_COLOR))
        // Zero width with weight 1 lets the title take all the space the action text leaves, which
        // pushes the action text to the right edge.
        top.addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        actionView.setTextColor(Theme.getColor("windowBackgroundWhiteBlueText"))
        actionView.gravity = Gravity.RIGHT
        // The callback is read at tap time, so setOnActionClick can be called after construction.
        // When no callback is set, a tap does nothing.
        actionView.setOnClickListener { actionClick?.invoke() }
        top.addView(actionView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(top)
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        detailView.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText"))
        addView(detailView)
    }

    fun setTitleValue(title: CharSequence?, value: CharSequence?): ActionDetailCell {
        titleView.text = title
        actionView.text = value
        return this
    }

    /** Shows the status as its emoji and title; nothing when there is none. */
    fun setStatusInfo(status: AuthTypes.StickerSetInfo?): ActionDetailCell {
        // Null or empty parts are dropped before joining with a space. An emoji with a null title
        // shows just the emoji, and when both parts are empty the line is blank.
        detailView.text = if (status == null) "" else listOf(status.emoji, status.title).filter { !it.isNullOrEmpty() }.joinToString(" ")
        return this
    }

    /**
     * This setter writes the same view as setStatusInfo, so whichever of the two runs last decides
     * the text.
     */
    fun setDescription(description: CharSequence?): ActionDetailCell {
        detailView.text = description
        return this
    }

    fun setOnActionClick(action: () -> Unit): ActionDetailCell {
        actionClick = action
        return this
    }
}
