/*
 * A list row for a payment option: it inflates its own layout and keeps the name, description,
 * arrow and two divider views for the caller to use. Each show method changes one of those views
 * and returns the cell, so calls can be chained. The description and the arrow share the trailing
 * slot: showDescription hides the arrow and showArrow(true) hides the description, so the later of
 * the two calls decides which one is shown.
 */
package org.normebex.ui.ptcells

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import org.normebex.ui.ActionBar.Theme

import w260fk.n922gf.e19tb.df20c.R

class PaymentOptionCell : RelativeLayout {
    private var hasDivider = false
    private var hasArrow = false
    private var hasTitle = false

    var nameView: TextView? = null

    var descriptionView: TextView? = null

    var arrowView: ImageView? = null

    var dividingLineView: View? = null

    var topDivider: View? = null

    constructor(context: Context?) : this(context, null)

    /**
     * Inflating with attachToRoot true makes the layout's views children of this cell before the
     * lookups run. Every other method relies on these fields being filled here.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_payment, this, true)
        nameView = findViewById<TextView>(R.id.optionNameView)
        descriptionView = findViewById<TextView>(R.id.optionDescriptionView)
        arrowView = findViewById<ImageView>(R.id.arrowView)
        dividingLineView = findViewById<View>(R.id.dividingLineView)
        topDivider = findViewById<View>(R.id.top_divider)
    }

    /**
     * The description replaces the arrow. A later showArrow(true) reverses this.
     */
    fun showDescription(value: String): PaymentOptionCell {
        arrowView!!.setVisibility(GONE)
        descriptionView!!.setVisibility(VISIBLE)
        descriptionView!!.setText(value)
        return this
    }

    fun showName(value: String): PaymentOptionCell {
        nameView!!.setVisibility(VISIBLE)
        nameView!!.setText(value)
        return this
    }

    fun showArrow(show: Boolean): PaymentOptionCell {
        if (show) {
            descriptionView!!.setVisibility(GONE)
            // Set to VISIBLE; a hidden cell still hides the arrow along with itself, and the
            // arrow shows once the cell is made visible.
            arrowView!!.setVisibility(VISIBLE)
            // The tint is set again each time the arrow is shown, so it uses the theme colour
            // current at that call.
            arrowView!!.setColorFilter(
            PorterDuffColorFilter(Theme.getColor("windowBackgroundWhiteGrayIcon"), PorterDuff.Mode.MULTIPLY)
        )
        } else {
            arrowView!!.setVisibility(GONE)
        }
        return this
    }

    fun showDividingLine(show: Boolean): PaymentOptionCell {
        dividingLineView!!.setVisibility(if (show) VISIBLE else GONE)
        return this
    }

    fun showTopDivider(show: Boolean): PaymentOptionCell {
        // Only the top divider is null-checked, so this call is skipped quietly when the inflated
        // layout has no such view. The other methods use !! and throw in that case.
        if (topDivider != null) {
            topDivider!!.setVisibility(if (show) VISIBLE else GONE)
        }
        return this
    }
}
