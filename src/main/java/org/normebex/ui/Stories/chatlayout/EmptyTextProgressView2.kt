/*
 * A centered vertical layout holding one TextView for an empty list's message. The text starts
 * hidden and appears only after showTextView, so callers set its text, size, color, padding and
 * picture first and then reveal it. Its color comes from the theme's gray at creation until
 * setTextColor replaces it.
 */
package org.normebex.ui.Stories.chatlayout

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import org.normebex.ui.ActionBar.Theme

/** An empty-list text, with an optional picture above it or after it. */
class EmptyTextProgressView2(context: Context, attrs: AttributeSet?, resourcesProvider: Theme.ResourcesProvider?) : LinearLayout(context, attrs) {

    private val textView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Theme.getColor(Theme.key_grayText))
        textView.visibility = GONE
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setText(text: CharSequence) {
        textView.text = text
    }

    fun setTextSize(size: Int) {
        // The size is in dp, so 14 gives 14dp whatever the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
    }

    fun setTextColor(color: Int) {
        textView.setTextColor(color)
    }

    fun setTextPadding(horizontal: Int, vertical: Int) {
        textView.setPadding(horizontal, vertical, horizontal, vertical)
    }

    fun setTopImage(resId: Int, padding: Int) {
        // setCompoundDrawablesWithIntrinsicBounds sets all four sides, so this clears any end
        // image, and setEndImage likewise clears a top image; only the last call's picture shows.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0)
        textView.compoundDrawablePadding = padding
    }

    fun setEndImage(resId: Int, padding: Int) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0)
        textView.compoundDrawablePadding = padding
    }

    fun showTextView() {
        textView.visibility = VISIBLE
    }
}
