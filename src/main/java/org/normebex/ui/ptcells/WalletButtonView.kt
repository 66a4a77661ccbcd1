/*
 * A themed button whose colours come from an XML style attribute and whose font, text size and
 * padding come from dimension resources. The constructor reads the attribute once and applies
 * every visual setting. Each measure pass then writes fixed horizontal margins into the parent's
 * layout params. When those params are of a known type, the button takes the parent's full width;
 * otherwise it falls back to a fixed width. The height is always a fixed dimension.
 */
package org.normebex.ui.ptcells

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import io.tatotalk.app.R as AppR

import org.normebex.messenger.AndroidUtilities

import w260fk.n922gf.e19tb.df20c.R

class WalletButtonView(context: Context, attrs: AttributeSet) : Button(
    context, attrs
) {
    var isMarginApplied : Boolean = false
    var buttonStyle : Int = 0
    init {
        // The constructor requires an AttributeSet, so the button can only be built with
        // attributes, for example from XML inflation.
        val a = context.obtainStyledAttributes(attrs, AppR.styleable.WalletButtonCell)
        try {
            // The style is read as the integer at index 0 of the styleable and defaults to 0 when
            // the attribute is absent.
            buttonStyle = a.getInteger(0, 0)
        } finally {
            a.recycle()
        }
        setTypeface(AndroidUtilities.getTypeface("fonts/PingFangMedium.ttf"))
        // Values other than 0 and 1 fall through, and the button keeps the Button background and
        // text colour from its theme.
        when(buttonStyle) {
            0 -> {
                setBackgroundColor(AndroidUtilities.getColor(R.color.BaseColorGreenTheme))
                setTextColor(Color.WHITE)
            }
            1-> {
                setBackgroundColor(AndroidUtilities.getColor(R.color.colorPrimaryDark))
                setTextColor(AndroidUtilities.getColor(R.color.CommonColorHint))
            }
        }

        // The pixel dimension is divided by density and then passed as sp. For example, a
        // dimension of 60px on a density-2 screen gives 30sp, which again scales with the user's
        // font size.
        setTextSize(TypedValue.COMPLEX_UNIT_SP,
            resources.getDimension(R.dimen.px30) / AndroidUtilities.density)
        setPadding(
            resources.getDimension(R.dimen.px14).toInt(),
            resources.getDimension(R.dimen.px8).toInt(),
            resources.getDimension(R.dimen.px14).toInt(),
            resources.getDimension(R.dimen.px20).toInt())
    }

    /**
     * Applies horizontal margins for the parent's layout params type and sets a fixed height before measuring
     *
     * @param widthMeasureSpec the horizontal space requirements as imposed by the parent
     * @param heightMeasureSpec the vertical space requirements as imposed by the parent
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Margins are written only into LinearLayout, FrameLayout or RelativeLayout params. The
        // flag stays true once it is set, even if the params are later replaced with another type.
        if (layoutParams is LinearLayout.LayoutParams) {
            (layoutParams as LinearLayout.LayoutParams).leftMargin = resources.getDimension(R.dimen.px32).toInt()
            (layoutParams as LinearLayout.LayoutParams).rightMargin = resources.getDimension(R.dimen.px32).toInt()
            isMarginApplied = true
        } else if (layoutParams is FrameLayout.LayoutParams) {
            (layoutParams as FrameLayout.LayoutParams).leftMargin = resources.getDimension(R.dimen.px32).toInt()
            (layoutParams as FrameLayout.LayoutParams).rightMargin = resources.getDimension(R.dimen.px32).toInt()
            isMarginApplied = true
        } else if (layoutParams is RelativeLayout.LayoutParams) {
            (layoutParams as RelativeLayout.LayoutParams).leftMargin = resources.getDimension(R.dimen.px32).toInt()
            (layoutParams as RelativeLayout.LayoutParams).rightMargin = resources.getDimension(R.dimen.px32).toInt()
            isMarginApplied = true

        }
        if (isMarginApplied) {
            // The width spec keeps the parent's size but is forced to EXACTLY, so the button
            // ignores its text width and fills whatever space the parent offered.
            super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(resources.getDimension(R.dimen.px124).toInt(), MeasureSpec.EXACTLY))
        } else {
            // This branch is reached when no supported params type was ever seen. It gives a fixed
            // 350dp width.
            super.onMeasure(MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(350f), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(resources.getDimension(R.dimen.px124).toInt(), MeasureSpec.EXACTLY))
        }
    }
}
