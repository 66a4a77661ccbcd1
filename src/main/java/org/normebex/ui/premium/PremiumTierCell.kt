/*
 * Makes a fixed-height 56dp row with a 20dp oval check at the start, the title 52dp in, and the
 * price at the end. setTier fills the two texts from a PremiumOffer and stores the divider flag
 * that onDraw reads. setChecked only recolours the oval drawable, so selection changes need no
 * relayout. setTier does not invalidate the view, so a changed divider flag shows from the next
 * draw.
 */
package org.normebex.ui.premium

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.LayoutHelper
import org.normebex.app.res.R

/**
 * One subscription tier of the premium preview: the months and discount at the start, the price
 * at the end, and a round check mark that is filled while the tier is the chosen one.
 */
class PremiumTierCell(context: Context) : FrameLayout(context) {

    private val checkView = View(context)
    private val checkDrawable = GradientDrawable()
    private val titleView = TextView(context)
    private val priceView = TextView(context)
    private var needDivider = false

    init {
        // FrameLayout skips onDraw by default; without this call the divider line would never be
        // painted.
        setWillNotDraw(false)
        checkDrawable.shape = GradientDrawable.OVAL
        checkView.background = checkDrawable
        addView(checkView, LayoutHelper.createFrame(20, 20f, Gravity.START or Gravity.CENTER_VERTICAL, 16f, 0f, 0f, 0f))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        titleView.setTextColor(Theme.getColor(Theme.key_premiumTitleText))
        addView(titleView, LayoutHelper.createFrame(-2, -2f, Gravity.START or Gravity.CENTER_VERTICAL, 52f, 0f, 0f, 0f))
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        priceView.setTextColor(Theme.getColor(Theme.key_premiumTitleText))
        addView(priceView, LayoutHelper.createFrame(-2, -2f, Gravity.END or Gravity.CENTER_VERTICAL, 0f, 0f, 16f, 0f))
        // The cell starts unchecked, so the ring already has its stroke before any tier is set.
        setChecked(isSelected = false, animateIcon = false)
    }

    /** needDivider draws a line under the cell (the first of the two tiers). */
    fun setTier(tier: PremiumOffer, needDivider: Boolean) {
        this.needDivider = needDivider
        // For example, months 1 takes the singular string; months 3 with discount 20 gives the
        // PremiumOrderMonths text for 3 followed by "  -20%".
        var title = LocaleController.formatString(
            if (tier.months == 1) R.string.PremiumOrderMonth else R.string.PremiumOrderMonths, tier.months)
        // A discount of 0 or less adds no suffix.
        if (tier.discount > 0) {
            title += "  -" + tier.discount + "%"
        }
        titleView.text = title
        priceView.text = tier.displayPrice
    }

    fun setChecked(isSelected: Boolean, animateIcon: Boolean) {
        // Colour 0 is a transparent fill, so an unchecked tier shows only the stroke ring.
        checkDrawable.setColor(if (isSelected) Theme.getColor(Theme.key_buttonBackground) else 0)
        checkDrawable.setStroke(AndroidUtilities.dp(2f), Theme.getColor(if (isSelected) Theme.key_buttonBackground else Theme.key_premiumSectionTitleText))
        // The check grows from 80% to full size over 150 ms; without animation the scale is left
        // as it is.
        if (animateIcon) {
            checkView.scaleX = 0.8f
            checkView.scaleY = 0.8f
            checkView.animate().scaleX(1f).scaleY(1f).setDuration(150).start()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is forced to 56dp whatever the parent asks; the width follows the parent's
        // spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(56f), MeasureSpec.EXACTLY))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (needDivider) {
            // The line sits 1px above the bottom edge and runs from 52dp, the title's start
            // margin, to the full width.
            canvas.drawLine(AndroidUtilities.dp(52f).toFloat(), measuredHeight - 1f, measuredWidth.toFloat(), measuredHeight - 1f, Theme.dividerPaint)
        }
    }
}
