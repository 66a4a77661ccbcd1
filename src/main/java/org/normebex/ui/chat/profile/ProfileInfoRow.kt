/*
 * Builds one horizontal profile row made of an icon, a title, a value pushed to the right end, and
 * a trailing arrow. init creates and lays out the views once with fixed sizes and theme colours.
 * bind then swaps the icon, title and value text without rebuilding the layout.
 */
package org.normebex.ui.chat.profile

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import org.normebex.messenger.AndroidUtilities
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.LayoutHelper

import app.messenger.client.res.R

class ProfileInfoRow(context: Context) : LinearLayout(context) {
    private val iconView: ImageView
    private val titleView: TextView
    private val valueView: TextView
    private val arrowView: ImageView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(
            AndroidUtilities.dp(16F),
            0,
            AndroidUtilities.dp(16F),
            0
        )
        // Padding is only horizontal, so this minimum height alone sets the row's height for
        // single-line text.
        minimumHeight = AndroidUtilities.dp(44F)

        iconView = ImageView(context)
        titleView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17F)
            setTextColor(Theme.getColor("key_profile_sub_text"))
        }
        valueView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
            setTextColor(Theme.getColor(Theme.key_profile_value_text))
        }
        arrowView = ImageView(context).apply {
            setImageResource(R.drawable.icon_arrow_right)
        }

        addView(
            iconView,
            LayoutHelper.createLinear(
                29,
                29
            )
        )
        addView(
            titleView,
            LayoutHelper.createLinear(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                16f,
                0f,
                0f,
                0f
            )
        )
        // A zero-width Space with weight 1 takes all spare width, pushing the value and arrow to
        // the right edge.
        addView(Space(context), LayoutHelper.createLinear(0, -1, 1f))
        addView(
            valueView,
            LayoutHelper.createLinear(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        // The arrow is set once here, and bind never changes or hides it.
        addView(
            arrowView,
            LayoutHelper.createLinear(
                16,
                16,
                16F,
                0f,
                0f,
                0f
            )
        )
    }

    fun bind(iconRes: Int, title: String, value: String?) {
        iconView.setImageResource(iconRes)
        titleView.text = title
        // A null value shows as empty text, clearing any value left from an earlier bind.
        valueView.text = value ?: ""
    }
}
