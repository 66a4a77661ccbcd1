/*
 * Builds GradientDrawable backgrounds for the wallet views: rounded ones, ones with per-corner
 * radii, and enabled or disabled pairs for buttons.
 */
package org.normebex.ui.wallet.view

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import org.normebex.messenger.AndroidUtilities
import org.normebex.ui.ActionBar.Theme

fun createStrokedDrawable(
    bgColor: Int,
    corner: Float = 10f,
    strokeWidth: Int = 0,
    strokeColor: Int = 0x00000000
): GradientDrawable {
    return GradientDrawable().apply {
        setColor(bgColor)
        // corner is used as given, in pixels, so the default 10 means 10px.
        cornerRadius = corner
        setStroke(strokeWidth, strokeColor)
    }
}

/**
 * Default colours are read from the theme on each call that leaves them out. The two state sets
 * exclude each other, so every state matches exactly one entry.
 */
fun createButtonDrawable(
    enableColor: Int = Theme.getColor("key_buy_coin_checked_button_bg"),
    unableColor: Int = Theme.getColor("key_buy_coin_unchecked_button_bg")
): StateListDrawable {
    return StateListDrawable().apply {
        addState(
            intArrayOf(android.R.attr.state_enabled),
            GradientDrawable().apply {
                setColor(enableColor)
                cornerRadius = AndroidUtilities.dpToPx(10f).toFloat()
            }
        )
        addState(
            intArrayOf(-android.R.attr.state_enabled),
            GradientDrawable().apply {
                setColor(unableColor)
                cornerRadius = AndroidUtilities.dpToPx(10f).toFloat()
            }
        )
    }
}

fun createRoundedDrawable(
    floatArrayOf: FloatArray,
    color: Int
) = GradientDrawable().apply {
    setColor(color)
    // Takes eight values, as x/y pairs for top-left, top-right, bottom-right and bottom-left.
    cornerRadii = floatArrayOf
}
