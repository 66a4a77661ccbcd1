/*
 * Builds a rounded, themed list row in code: a FrameLayout whose icon, label, right text, arrow,
 * dot, bottom divider and switch overlap and are placed by gravity and margins. The row is styled
 * as first, middle or last in a group by rebuilding its ripple background with different corner
 * radii. Callers fill it through chainable setters; setItem, setCheckedItem and setArrowItem each
 * change visibility and margins in their own way, and reset restores the init layout so a reused
 * cell does not carry over state. onMeasure limits the right text's width against the label and
 * fixes the row height at 56dp.
 */
package org.normebex.ui.Cells

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.AppState
import org.normebex.messenger.LocaleController
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.LayoutHelper
import org.normebex.ui.components.Switch
import org.normebex.ui.myviews.DotCounterView

import w260fk.n922gf.e19tb.df20c.R

class RoundedIconTextCell(context: Context) : FrameLayout(context) {
    val iconView: ImageView = ImageView(context)
    val labelView: TextView
    private val rightTextView: TextView
    private val arrowView: ImageView
    private val dotView: DotCounterView
    private val dividerView: View
    private val switchView: Switch
    /**
     * Read only in setEnabled, so it must be set before setEnabled is called to have any effect.
     */
    private var dimWhenDisabled = false

    init {
        iconView.scaleType = ImageView.ScaleType.CENTER_INSIDE

        labelView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
            setTextColor(Theme.getColor("key_global_general_text_color"))
            isSingleLine = true
        }

        rightTextView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setTextColor(0xFFBBBBBB.toInt())
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
        }

        arrowView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageResource(R.drawable.btn_menulist_arrow_r)
        }

        dotView =DotCounterView(context).apply { setDotMode()
            hideCountText()
            visibility = GONE
        }

        dividerView = View(context).apply {
            setBackgroundColor(Theme.getColor("divider_global"))
        }

        switchView = Switch(context).apply {
            // The switch only displays state: it does not mirror the cell's pressed state, take
            // focus or take clicks, so taps reach the cell. Its checked state changes only through
            // setSwitchChecked or setCheckedItem.
            setDuplicateParentStateEnabled(false)
            isFocusable =false
            isFocusableInTouchMode =false
            isClickable =false
            visibility = GONE
        }

        // These 16dp side margins apply only while the cell keeps these params; a parent that
        // assigns its own params replaces them.
        val marginParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            leftMargin = AndroidUtilities.dp(16f)
            rightMargin = AndroidUtilities.dp(16f)
        }
        layoutParams = marginParams
        applyRoundedBackground(
            AndroidUtilities.dp(16f).toFloat(), AndroidUtilities.dp(16f).toFloat(),
            AndroidUtilities.dp(16f).toFloat(), AndroidUtilities.dp(16f).toFloat(),
            color = Theme.getColor("key_profile_container_bg")
        )
        // The label's 61dp start margin leaves room for the 29dp icon placed 16dp in. The right
        // text's 36dp end margin leaves room for the 16dp arrow placed 16dp from the end.
        addView(iconView, LayoutHelper.createFrame(29, 29f, Gravity.START or Gravity.CENTER_VERTICAL, 16f, 0f, 0f, 0f))
        addView(labelView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), Gravity.START or Gravity.CENTER_VERTICAL, 61f, 0f, 20f, 0f))
        addView(rightTextView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), Gravity.END or Gravity.CENTER_VERTICAL, 56f, 0f, 36f, 0f))
        addView(arrowView, LayoutHelper.createFrame(16f, 16f, Gravity.END or Gravity.CENTER_VERTICAL, 0f, 0f, 16f, 0f))
        addView(dotView, LayoutHelper.createFrame(4, 4f, Gravity.END or Gravity.CENTER_VERTICAL, 0f, 0f, 6f, 0f))
        addView(dividerView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 0.5f, Gravity.BOTTOM, 56f, 0f, 0f, 0f))
        // Unlike the other children, the switch's side is chosen with absolute LEFT or RIGHT from
        // LocaleController.isRTL rather than START or END.
        addView(switchView, LayoutHelper.createFrame(34, 17f, (if (LocaleController.isRTL) Gravity.LEFT else  Gravity.RIGHT) or Gravity.CENTER_VERTICAL, 56f, 0f, 16f, 0f))
    }

    /**
     * Creates new drawables on every call, replacing the previous background. Every group-position
     * setter and reset go through here, so corner shape and fill color are always set together.
     */
    private fun applyRoundedBackground(
        topLeftRadius: Float,
        topRightRadius: Float,
        bottomLeftRadius: Float,
        bottomRightRadius: Float,
        color: Int
    ) {
        // Radii are in pixels
        val radii = floatArrayOf(
            topLeftRadius, topLeftRadius,         // topLeft
            topRightRadius, topRightRadius,       // topRight
            bottomRightRadius, bottomRightRadius, // bottomRight
            bottomLeftRadius, bottomLeftRadius    // bottomLeft
        )
        // ✅ Create base shape
        val baseShape = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // cornerRadii takes x,y pairs in the order top-left, top-right, bottom-right,
            // bottom-left. That is why the array puts bottomRight before bottomLeft, even though
            // the parameters list bottomLeft first.
            cornerRadii = radii
            setColor(color)
        }

        // ✅ Create mask shape (same shape, same radii)
        val maskShape = GradientDrawable().apply {
            // The mask only bounds the ripple to the same rounded shape; its color is not drawn.
            shape = GradientDrawable.RECTANGLE
            cornerRadii = radii
            setColor(0xFFFFFFFF.toInt()) // any opaque color works
        }

        // ✅ Ripple color from theme
        val rippleColor = Theme.getColor("listSelectorSDK21")

        // ✅ Create RippleDrawable with mask
        val ripple = RippleDrawable(
            ColorStateList.valueOf(rippleColor),
            baseShape,
            maskShape
        )

        this.background =ripple
        // ✅ Ensure proper clipping and outline
        clipToOutline = true
        // Using the background as the outline and clipping to it keeps the ripple and the child
        // views inside the rounded corners. invalidateOutline makes the view pick up the new shape
        // after the background has just been replaced.
        outlineProvider = ViewOutlineProvider.BACKGROUND
        invalidateOutline()

        // ✅ Remove elevation and state list animator
        elevation = 0f
        stateListAnimator= null
    }

    /**
     * Reads the switch even while it is hidden, so it reports the last value passed to
     * setCheckedItem or setSwitchChecked.
     */
    val isSwitchChecked: Boolean
        get() = switchView.isChecked()

    /**
     * Square top corners and rounded bottom ones, and the divider is hidden. setFirstInGroup and
     * setMiddleInGroup leave divider visibility as it is.
     */
    fun setLastInGroup() {
        applyRoundedBackground(0f,0f,AndroidUtilities.dp(16f).toFloat(), AndroidUtilities.dp(16f).toFloat(), color = Theme.getColor("key_profile_container_bg"))
        dividerView.visibility =GONE
    }

    fun setFirstInGroup() {
        applyRoundedBackground(AndroidUtilities.dp(16f).toFloat(), AndroidUtilities.dp(16f).toFloat(),0f,0f, color  = Theme.getColor("key_profile_container_bg"))
    }

    fun setMiddleInGroup() {
        applyRoundedBackground(0f, 0f, 0f, 0f, color = Theme.getColor("key_profile_container_bg"))
    }

    /**
     * Restores the init defaults so the cell can be reused: all corners rounded, an empty visible
     * icon, label margins of 61dp and 20dp, cleared texts and a shown right text (a switch row
     * hides it). Divider visibility and margin, alpha and dimWhenDisabled are not reset.
     */
    fun reset(): RoundedIconTextCell {
        applyRoundedBackground(
            AndroidUtilities.dp(16f).toFloat(), AndroidUtilities.dp(16f).toFloat(),
            AndroidUtilities.dp(16f).toFloat(), AndroidUtilities.dp(16f).toFloat(),
            color = Theme.getColor("key_profile_container_bg")
        )
        iconView.visibility = VISIBLE
        iconView.setImageDrawable(null)
        (labelView.layoutParams as LayoutParams).apply {
            // Inside this FrameLayout, LayoutParams resolves to FrameLayout.LayoutParams.
            // Assigning the mutated params back is what triggers a new layout; mutating them alone
            // does not.
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            leftMargin = AndroidUtilities.dp(61f)
            rightMargin = AndroidUtilities.dp(20f)
            labelView.layoutParams = this
        }
        labelView.text = ""
        labelView.setTextColor(Theme.getColor("key_global_general_text_color"))
        rightTextView.text = ""
        rightTextView.visibility = VISIBLE
        (rightTextView.layoutParams as MarginLayoutParams).apply {
            // setArrowItem may have left this at 16dp; 36dp again clears the arrow, which is made
            // visible a few lines below.
            rightMargin = AndroidUtilities.dp(36f)
            rightTextView.layoutParams = this
        }
        dotView.visibility = GONE
        arrowView.visibility = VISIBLE
        switchView.visibility = GONE
        return this
    }


    fun setDimWhenDisabled(dimWhenDisabled: Boolean) {
        this.dimWhenDisabled = dimWhenDisabled
    }

    fun setSwitchChecked(checked: Boolean) {
        switchView.setChecked(checked, false)
    }

    fun setIconResource(resId: Int): RoundedIconTextCell {
        iconView.setImageResource(resId)
        return this
    }

    fun setIconDrawable(drawable: Drawable): RoundedIconTextCell {
        iconView.setImageDrawable(drawable)
        return this
    }

    /**
     * Only non-null arguments change the cell, so one call can update a single part. iconResId
     * wins over iconDrawable when both are given. Icon visibility and label margin are not
     * touched, so once setCheckedItem or setArrowItem has hidden the icon, it stays gone until
     * reset.
     */
    fun setItem(
        labelText: CharSequence? = null,
        rightText: CharSequence? = null,
        iconResId: Int? = null,
        iconDrawable: Drawable? = null,
        showDot: Boolean? = null,
        showArrow: Boolean? = null,
        showDivider: Boolean? = null
    ): RoundedIconTextCell {
        if (labelText != null) {
            labelView.text = labelText
        }
        if (rightText != null) {
            rightTextView.text = rightText
        }
        if (iconResId != null) {
            iconView.setImageResource(iconResId)
        } else if (iconDrawable != null) {
            iconView.setImageDrawable(iconDrawable)
        }
        if (showDot != null) {
            dotView.visibility = if (showDot) VISIBLE else GONE
        }
        if (showArrow != null) {
            arrowView.visibility = if (showArrow) VISIBLE else GONE
        }

        if (showDivider != null){
            dividerView.visibility= if (showDivider) VISIBLE else GONE
        }
        return this
    }

    fun setLabelText(text: CharSequence): RoundedIconTextCell {
        labelView.text = text
        return this
    }

    fun setLabelColor(color: Int) {
        labelView.setTextColor(color)
    }

    /**
     * Turns the row into a switch row by hiding the right text and showing the switch. The icon is
     * shown only when a resource or drawable is passed, with the resource winning. For example,
     * setCheckedItem(label, true) without an icon leaves the icon gone and moves the label to
     * 16dp. With an icon, the label keeps its current margin, which reset sets to 61dp.
     */
    fun setCheckedItem(
        labelText: CharSequence? = null,
        checked: Boolean,
        iconResId: Int? = null,
        iconDrawable: Drawable? = null,
        showArrow: Boolean? = null,
        showDivider: Boolean? = null
    ): RoundedIconTextCell {
        if (labelText != null) {
            labelView.text = labelText
        }
        rightTextView.visibility = GONE
        switchView.visibility = VISIBLE
        switchView.setCheckedState(checked)

        iconView.visibility = GONE
        if (iconResId != null) {
            iconView.setImageResource(iconResId)
            iconView.visibility = VISIBLE
        } else if (iconDrawable != null) {
            iconView.setImageDrawable(iconDrawable)
            iconView.visibility = VISIBLE
        }

        if (iconView.visibility == GONE) {
            (labelView.layoutParams as LayoutParams).apply {
                leftMargin = AndroidUtilities.dp(16f)
                labelView.layoutParams = this
            }
        }

        if (showArrow != null) {
            arrowView.visibility = if (showArrow) VISIBLE else GONE
        }
        // The divider margin changes only when showDivider is given. It is 16dp without an icon
        // and 61dp with one, the same offsets used for the label.
        if (showDivider != null) {
            dividerView.visibility = if (showDivider) VISIBLE else GONE
            (dividerView.layoutParams as MarginLayoutParams).apply {
                if (iconDrawable == null && iconResId == null) {
                    leftMargin = AndroidUtilities.dp(16f)
                } else {
                    leftMargin = AndroidUtilities.dp(61f)
                }
                dividerView.layoutParams = this
            }
        }
        return this
    }

    fun setRightText(text: CharSequence): RoundedIconTextCell {
        rightTextView.text = text
        return this
    }

    /**
     * Always hides the icon and moves the label to 16dp. A null rightText leaves the right text
     * untouched, an empty one hides it, and any other text shows it.
     */
    fun setArrowItem(labelText: CharSequence? = null,rightText: CharSequence? = null,showArrow: Boolean? = null,showDivider: Boolean? = null): RoundedIconTextCell {
        if (labelText!= null) {
            labelView.text = labelText
        }
        if (rightText!= null) {
            if (TextUtils.isEmpty(rightText)) {
                rightTextView.visibility = GONE
            } else {
                rightTextView.visibility = VISIBLE
                rightTextView.text = rightText
            }

            (rightTextView.layoutParams as MarginLayoutParams).apply {
                // The margin is computed before the arrow's visibility is updated below, so it
                // uses showArrow if given and otherwise the arrow's current state. Example:
                // showArrow = false gives 16dp, and a null showArrow with the arrow visible gives
                // 36dp.
                if (showArrow ?: (arrowView.visibility == VISIBLE)) {
                    rightMargin = AndroidUtilities.dp(36f)
                } else {
                    rightMargin = AndroidUtilities.dp(16f)
                }
                rightTextView.layoutParams = this
            }
        }

        iconView.visibility = GONE
        (labelView.layoutParams as LayoutParams).let { lp ->
            lp.leftMargin = AndroidUtilities.dp(16f)
            labelView.layoutParams = lp
        }

        if (showArrow != null){
            arrowView.visibility= if (showArrow) VISIBLE else GONE
        }

        if (showDivider != null){
            dividerView.visibility= if (showDivider) VISIBLE else GONE

            (dividerView.layoutParams as MarginLayoutParams).apply {
                // A shown divider starts at 16dp, in line with the label moved there above. When
                // hidden it gets 61dp, which has no visible effect while it stays gone.
                if (showDivider) {
                    leftMargin = AndroidUtilities.dp(16f)
                } else {
                    leftMargin = AndroidUtilities.dp(61f)
                }
                dividerView.layoutParams = this
            }
        }
        return this
    }


    /**
     * Dims to half alpha only when the cell is disabled and dimWhenDisabled is set, and otherwise
     * restores full alpha. The right text and icon are updated only when VISIBLE, so a view hidden
     * during this call keeps its old alpha when it is shown later.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        labelView.alpha = if (!enabled && dimWhenDisabled) 0.5f else 1.0f
        if (rightTextView.visibility ==VISIBLE){
            rightTextView.alpha = if (!enabled && dimWhenDisabled) 0.5f else 1.0f
        }
        if (iconView.visibility ==VISIBLE){
            iconView.alpha = if (!enabled && dimWhenDisabled) 0.5f else 1.0f
        }

    }

    fun setRightTextColor(color: Int) {
        rightTextView.setTextColor(color)
    }

    fun setArrowVisible(show: Boolean): RoundedIconTextCell {
        arrowView.visibility = if (show) VISIBLE else GONE
        return this
    }

    fun setDividerVisible(show: Boolean): RoundedIconTextCell {
        dividerView.visibility = if (show) VISIBLE else GONE
        return this
    }

    fun setDotVisible(show: Boolean): RoundedIconTextCell {
        dotView.visibility = if (show) VISIBLE else GONE
        return this
    }

    /**
     * Only ever shows the dot, when AppState.shouldShowDot() is true. Hiding it again takes
     * setDotVisible(false), setItem or reset.
     */
    fun updateDotVisibility(){
        if (AppState.shouldShowDot()){
            dotView.visibility=VISIBLE
        }
    }

    /**
     * Before the normal measure pass, limits the right text's maxWidth to the space left after the
     * label, its margins and the arrow. This only applies when both texts can take space.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (rightTextView.visibility == VISIBLE && labelView.visibility != GONE) {
            measureChild(labelView, widthMeasureSpec, heightMeasureSpec)

            val totalWidth = MeasureSpec.getSize(widthMeasureSpec)
            val labelParams = labelView.layoutParams as MarginLayoutParams
            val rightTextParams = rightTextView.layoutParams as MarginLayoutParams

            var maxWidth = totalWidth

            // When the arrow is shown, its 16dp plus another 8dp are taken off the available
            // width.
            val rightMarginToAccount = if (arrowView.visibility == VISIBLE) {
                AndroidUtilities.dp(16f)+  AndroidUtilities.dp(8f)
            }else{
                0
            }

            // Example at density 3 with a width of 1080px and the arrow visible: 72 (arrow), 183
            // and 60 (label margins), 300 (measured label) and 108 (right text margin) leave 1080
            // - 723 = 357px.
            maxWidth -= rightMarginToAccount + labelParams.leftMargin + labelView.measuredWidth + labelParams.rightMargin + rightTextParams.rightMargin

            // A label wider than the row would make the result negative, so it is clamped to 0.
            maxWidth = if (maxWidth >= 0) maxWidth else 0

            rightTextView.maxWidth = maxWidth
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // super.onMeasure has already measured the children against the parent's height spec. The
        // cell's own height is then overridden to 56dp regardless of that spec.
        val height = AndroidUtilities.dp(56f)
        setMeasuredDimension(measuredWidth, height)
    }
}
