/*
 * Builds a grouped-list row from three texts: a title on the left, a value on the right and a "›"
 * arrow at the far right. The setters return the cell so calls can be chained, and
 * setBackgroundPosition replaces the background with a new rounded rectangle of the given colour.
 * The value stays unclickable until setOnActionClick stores an action, and after that a tap on it
 * runs the action.
 */
package org.normebex.ui.Cells

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import org.normebex.messenger.AndroidUtilities
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.LayoutHelper

/**
 * A row of a grouped list: a title on the left and its value on the right (red when it asks for
 * attention), with an optional arrow; its corners are rounded by its place in the group.
 */
class TextDetailCell(context: Context) : FrameLayout(context) {

    enum class Position { TOP, MIDDLE, BOTTOM, ALL }

    private val titleView = TextView(context)
    private val valueView = TextView(context)
    private val arrowView = TextView(context)
    private var actionClick: (() -> Unit)? = null

    init {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        titleView.setTextColor(Theme.getColor(Theme.KEY_TEXT_COLOR))
        titleView.gravity = Gravity.CENTER_VERTICAL
        addView(titleView, LayoutHelper.createFrame(-2, -1f, Gravity.LEFT or Gravity.CENTER_VERTICAL, 16f, 0f, 0f, 0f))
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        valueView.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText"))
        valueView.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        valueView.setSingleLine(true)
        valueView.setOnClickListener { actionClick?.invoke() }
        // setOnClickListener makes a view clickable, so this turns it back off until
        // setOnActionClick supplies an action.
        valueView.isClickable = false
        // The 32dp right margin matches the arrow's 24dp width plus its 8dp margin, so the value
        // ends where the arrow begins. The margin stays the same when the arrow is hidden.
        addView(valueView, LayoutHelper.createFrame(-2, -1f, Gravity.RIGHT or Gravity.CENTER_VERTICAL, 100f, 0f, 32f, 0f))
        arrowView.text = "›"
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        arrowView.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText"))
        arrowView.gravity = Gravity.CENTER
        addView(arrowView, LayoutHelper.createFrame(24, -1f, Gravity.RIGHT or Gravity.CENTER_VERTICAL, 0f, 0f, 8f, 0f))
    }

    fun setTitle(title: CharSequence?): TextDetailCell {
        titleView.text = title
        return this
    }

    fun setValue(value: CharSequence?): TextDetailCell {
        valueView.text = value
        return this
    }

    fun setAlert(alert: Boolean): TextDetailCell {
        // Kotlin reads 0xffff3e3e as a Long because it exceeds the Int range, so toInt gives the
        // opaque red colour as an int.
        valueView.setTextColor(if (alert) 0xffff3e3e.toInt() else Theme.getColor("windowBackgroundWhiteGrayText"))
        return this
    }

    fun setArrowVisible(visible: Boolean) {
        arrowView.visibility = if (visible) VISIBLE else GONE
    }

    /** The value's label (its font sizes the flag emoji put in it). */
    fun getLabel(): TextView = valueView

    /** A tap on the value runs the action (e.g. adding an account). */
    fun setOnActionClick(action: () -> Unit) {
        actionClick = action
        valueView.isClickable = true
    }

    fun setBackgroundPosition(position: Position, color: Int): TextDetailCell {
        // GradientDrawable takes eight radii, one x and y pair per corner, in the order top-left,
        // top-right, bottom-right, bottom-left. With r at 10dp, TOP rounds only the first two
        // corners and BOTTOM only the last two.
        val r = AndroidUtilities.dp(10f).toFloat()
        val radii = when (position) {
            Position.TOP -> floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
            Position.BOTTOM -> floatArrayOf(0f, 0f, 0f, 0f, r, r, r, r)
            Position.ALL -> floatArrayOf(r, r, r, r, r, r, r, r)
            Position.MIDDLE -> floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
        }
        background = GradientDrawable().apply {
            cornerRadii = radii
            setColor(color)
        }
        return this
    }
}
