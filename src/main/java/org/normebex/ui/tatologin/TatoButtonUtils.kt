/*
 * Toggles a TextView's enabled state and colors: a theme mainColor fill with white text when
 * enabled, fixed colors otherwise; the fill changes only for a GradientDrawable background.
 */
package org.normebex.ui.tatologin

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.TextView
import org.normebex.ui.ActionBar.Theme

fun TextView.setButtonEnabled(enabled: Boolean) {
    isEnabled = enabled
    (background as? GradientDrawable)?.setColor(
        if (enabled) Theme.getColor("mainColor")
        else Color.parseColor("#EDEDED")
    )
    setTextColor(
        if (enabled) Color.WHITE
        else Color.parseColor("#BCBCBC")
    )
}
