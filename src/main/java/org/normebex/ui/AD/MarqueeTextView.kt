/*
 * Text view that always reports itself focused, so marquee scrolling runs without real focus.
 */
package org.normebex.ui.AD

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MarqueeTextView(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs) {

    override fun isFocused(): Boolean {
        return true
    }

}
