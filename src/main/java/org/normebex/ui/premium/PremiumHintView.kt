/*
 * Draws a thin bar with a download hint on the left and a buy label on the right. Tapping the
 * label calls onBuyClick, which does nothing here, so a subclass must override it to react. The
 * bar's height is always 36 dp.
 */
package org.normebex.ui.premium

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.client.resources.main.R
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.LayoutHelper

open class PremiumHintView(context: Context) : FrameLayout(context) {

    init {
        setBackgroundColor(Color.parseColor("#B3222222"))

        val titleView = TextView(context).apply {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            text = LocaleController.getString(R.string.PremiumDownloadHint)
        }
        addView(titleView, LayoutHelper.createFrame(-2, -2f, Gravity.CENTER_VERTICAL, 16f, 0f, 0f, 0f))

        val buyButton = TextView(context).apply {
            setTextColor(Theme.getColor("key_ffa94b"))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            text = LocaleController.getString(R.string.PremiumDialogBuy)
            // Routed through handleBuyClick because a click listener needs a method that takes the
            // View argument, which onBuyClick does not.
            setOnClickListener(::handleBuyClick)
        }
        addView(buyButton, LayoutHelper.createFrame(-2, -2f, Gravity.END or Gravity.CENTER_VERTICAL, 0f, 0f, 16f, 0f))
    }

    private fun handleBuyClick(v: View?) {
        onBuyClick()
    }

    /**
     * This is the only hook for the buy tap; any subclass that needs the tap must override it.
     */
    open fun onBuyClick() {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Keeps the offered width but ignores the height spec.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), AndroidUtilities.dp(36f))
    }
}
