/*
 * Shows a single TextView in a fixed-height RelativeLayout whose text color switches between black
 * and blue. setBlackValue and setBlueValue set the color first and then the text.
 */
package org.normebex.ui.Cells

import android.content.Context
import android.graphics.Color
import android.widget.RelativeLayout
import android.widget.TextView

import org.normebex.ui.components.LayoutHelper

class TextValueCell(context: Context) : RelativeLayout(context) {
    private var textView: TextView

    init {
        textView = TextView(context)
        setBackgroundColor(-0x1)
        addView(textView, LayoutHelper.createRelative(-0x1, -0x2, 0xF))
    }

    fun setClickListener(clickListener: OnClickListener) {
        setOnClickListener(clickListener)
    }

    fun setBlackValue(text: String) {
        setBlackColor()
        setText(text)
    }

    fun setBlackColor() {
        textView.setTextColor(Color.BLACK)
    }

    fun setBlueValue(text: String) {
        setBlueColor()
        setText(text)
    }

    fun setBlueColor() {
        textView.setTextColor(Color.BLUE)
    }

    fun setText(text: String) {
        textView.text = text
    }

    /**
     * Width comes from the parent unchanged. The height is forced to exactly 80 raw pixels, not
     * dp, whatever the parent asks.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                80,
                MeasureSpec.EXACTLY
            )
        )
    }
}
