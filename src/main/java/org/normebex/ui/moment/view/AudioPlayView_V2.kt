package org.normebex.ui.moment.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.LayoutHelper

/**
 * A moment's audio chip: a rounded bar showing the audio's length; editable chips can be changed
 * by their owner, the others only play on a tap.
 */
class AudioPlayView_V2(context: Context) : FrameLayout(context) {

    private val durationView = TextView(context)
    private val shape = GradientDrawable()
    private var editable = true

    init {
        shape.setColor(Theme.getColor("key_global_light_color"))
        background = shape
        durationView.setTextColor(0xffffffff.toInt())
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        addView(durationView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_VERTICAL or Gravity.LEFT, 12, 0, 12, 0))
    }

    fun setEditable(value: Boolean) {
        editable = value
    }

    fun isEditable(): Boolean = editable

    fun setCornerRadius(radius: Int) {
        shape.cornerRadius = radius.toFloat()
    }

    fun setDurationText(text: String?) {
        durationView.text = text
    }
}
