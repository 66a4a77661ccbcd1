/*
 * A horizontal row of up to eight boxed characters that shows a password one character per box.
 * The constructor builds all eight boxes hidden. setPassword then reveals and fills one box per
 * character and hides and clears the rest.
 */
package org.normebex.ui.pwdRp

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import org.normebex.messenger.AndroidUtilities
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.LayoutHelper

class RpPwdView(
    context: Context,
    attr : AttributeSet? = null
) : LinearLayout(context, attr) {

    /**
     * Eight slots set the most characters that can be shown. Longer input is cut to this length in
     * setPassword.
     */
    private val digitViews = arrayOfNulls<TextView>(8)
    init {
        orientation = HORIZONTAL

        // One drawable instance is created and assigned as the background of all eight boxes.
        val shape = GradientDrawable().apply {
            cornerRadius = AndroidUtilities.dpf(4f)
            setStroke(
                AndroidUtilities.dp(1.5f), Theme.getColor(Theme.key_passwordDigitColor)
            )
        }

        digitViews.forEachIndexed { index, _ ->
            TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                setTextColor(
                    Theme.getColor(Theme.key_passwordDigitColor)
                )
                gravity = Gravity.CENTER
                background = shape
                visibility = GONE
            }.also {
                digitViews[index] = it
                // Each box is 24 by 24 dp with a 2 dp left margin, added in index order, so box i
                // shows character i.
                addView(
                    it,
                    LayoutHelper.createLinear(
                        24,
                        24,
                        Gravity.CENTER_VERTICAL,
                        2,
                        0,
                        0,
                        0
                    )
                )
            }
        }
    }

    fun setPassword(value : String) {
        // A 10-character value shows only its first 8 characters.
        val pwd = if (value.length > digitViews.size) {
            value.substring(0, digitViews.size)
        } else {
            value
        }
        kotlin.run looper@ {
            digitViews.forEachIndexed { index, textView ->
                if (index > pwd.length - 1) {
                    // An empty value leaves the method at index 0 without changing anything, so
                    // the boxes keep whatever they showed before.
                    if (pwd.isEmpty()) return@looper
                    textView?.apply {
                        visibility = GONE
                        text = ""
                    }
                    // For example, "abc" shows a, b and c in boxes 0 to 2, then hides and clears
                    // boxes 3 to 7 through this branch.
                    return@forEachIndexed
                }
                textView?.apply {
                    visibility = VISIBLE
                    text = pwd[index].toString()
                }
            }
        }
    }
}
