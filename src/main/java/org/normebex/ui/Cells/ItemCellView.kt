/*
 * Provides one general-purpose settings-style row whose optional parts are a left icon, a title, a
 * left end text, a right text, a centre text, a switch, an arrow or right image, a divider and a
 * dot. Callers usually call resetViews to hide every part and restore default colours, then use
 * one or more setters to show the parts a row needs. While attached, the view listens for global
 * and account-0 layout notifications and re-stretches the title to the screen width. The view has
 * two checked values that are not linked: isChecked only stores a flag, while isSwitchChecked
 * reads the switch widget.
 */
package org.normebex.ui.Cells

import android.content.Context
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import io.tatotalk.app.databinding.CellItemBinding
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.browser.BrowserDrawableUtils
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.Switch
import app.resources.generated.main.R

class ItemCellView(context: Context) : FrameLayout(context), NotificationCenter.NotificationCenterDelegate {
    /**
     * The binding is inflated without attaching it, so the init block at the bottom adds
     * binding.root itself.
     */
    private val binding = CellItemBinding.inflate(LayoutInflater.from(context), this, false)
    private val rightImageView: ImageView = binding.rightImage
    private val dividerView: View = binding.divider
    private val arrowView: ImageView = binding.arrow
    private val leftEndTextView: TextView = binding.leftTextViewEnd
    private val leftImageView: ImageView = binding.leftImageView
    val rightTextView: TextView = binding.rightTextView
    private val switchButton: Switch = binding.switchBtn
    /**
     * titleTextView, centerTextView and newVersionDot are assigned in the init block. Kotlin runs
     * property initializers and init blocks in source order, so that block runs after every
     * binding lookup above.
     */
    var titleTextView: TextView
    var offsetX = 0f
    var offsetY = 0f
    private var checked = false
    private val newVersionDot: TextView
    private val centerTextView: TextView
    /**
     * This only stores a flag. It neither reads nor changes switchButton.
     */
    var isChecked: Boolean
        get() = checked
        set(value) {
            checked = value
        }

    /**
     * The Paint uses dp(30) as its size in pixels, not the title's own text size. The result only
     * feeds the threshold test in updateLeftEndVisibility.
     */
    private fun measureTextWidth(text: String): Float {
        val paint = Paint()
        paint.textSize = AndroidUtilities.dp(30f).toFloat()
        return paint.measureText(text)
    }

    /**
     * The cast needs the title's layout params to be LinearLayout.LayoutParams, or it throws
     * ClassCastException. For example, a 1080px-wide screen at density 3 gives a width of 1080 -
     * 120 = 960px.
     */
    private fun adjustTitleWidth() {
        val params = titleTextView.layoutParams as LinearLayout.LayoutParams
        val displayWidth = AndroidUtilities.getScreenSize().x
        params.height = LayoutParams.WRAP_CONTENT
        params.width = displayWidth - AndroidUtilities.dp(40f)
        titleTextView.requestLayout()
        titleTextView.invalidate()
    }

    fun setTitleAndIcon(text: String?, imageResId: Drawable?) {
        titleTextView.text = text
        titleTextView.visibility = VISIBLE
        // A null drawable hides the icon. Otherwise the drawable is multiplied by the theme's
        // light colour, which darkens it toward that colour.
        if (imageResId != null) {
            leftImageView.visibility = VISIBLE
            leftImageView.setImageDrawable(imageResId)
            leftImageView.setColorFilter(PorterDuffColorFilter(Theme.getColor("key_global_light_color"), PorterDuff.Mode.MULTIPLY))
        } else {
            leftImageView.visibility = GONE
        }
    }

    fun setTitleRightTextAndIcon(leftText: String?, rightText: String?, imageResId: Drawable?) {
        rightTextView.text = rightText
        rightTextView.visibility = VISIBLE
        setTitleAndIcon(leftText, imageResId)
    }

    /**
     * The result is never null; returning this lets calls be chained. The arrow image is set even
     * when the arrow is hidden.
     */
    fun setArrowShown(show: Boolean): ItemCellView? {
        arrowView.setImageResource(R.drawable.btn_menulist_arrow_r)
        arrowView.visibility = if (show) VISIBLE else GONE
        return this
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        // Either notification re-applies the screen-based title width, so the title follows
        // screen-size changes while the view is attached.
        if (id == NotificationCenter.globalLayoutChanged || id == NotificationCenter.accountLayoutChanged) {
            adjustTitleWidth()
        }
    }

    val isSwitchChecked: Boolean
        get() = switchButton.isChecked()

    /**
     * Besides hiding every optional part, this unchecks the switch and restores the default title
     * and right-text colours that other setters may have changed.
     */
    fun resetViews() {
        dividerView.visibility = GONE
        switchButton.visibility = GONE
        switchButton.setChecked(false)
        leftImageView.visibility = GONE
        rightTextView.visibility = GONE
        centerTextView.visibility = GONE
        arrowView.visibility = GONE
        leftEndTextView.visibility = GONE
        titleTextView.visibility = GONE
        newVersionDot.visibility = GONE
        rightImageView.visibility = GONE
        titleTextView.setTextColor(Theme.getColor("key_global_general_text_color"))
        rightTextView.setTextColor(Theme.getColor("key_item_right_text_gray_color"))
    }

    fun setCenterText(text: String?, color: Int) {
        centerTextView.text = text
        centerTextView.visibility = VISIBLE
        centerTextView.setTextColor(color)
        // INVISIBLE hides the arrow but keeps its space in the layout, unlike the GONE used by the
        // other setters.
        arrowView.visibility = INVISIBLE
    }

    fun showSwitch(checked: Boolean) {
        arrowView.visibility = GONE
        switchButton.visibility = VISIBLE
        switchButton.setChecked(checked)
    }

    /**
     * Unlike setTitleText, this also hides the icon and arrow and stretches the title to the
     * screen width.
     */
    fun setSourceText(text: String) {
        arrowView.visibility = GONE
        leftImageView.visibility = GONE
        titleTextView.visibility = VISIBLE
        titleTextView.text = text
        adjustTitleWidth()
    }

    fun setIconWithTint(resId: Int, colorKey: String?, text: String?) {
        leftImageView.visibility = VISIBLE
        titleTextView.visibility = VISIBLE
        leftImageView.setImageResource(resId)
        // SRC_IN replaces the icon's colour with the theme colour and keeps only its shape, unlike
        // the MULTIPLY tint in setTitleAndIcon.
        leftImageView.setColorFilter(Theme.getColor(colorKey), PorterDuff.Mode.SRC_IN)
        titleTextView.text = text
    }

    fun setTitleText(title: String?) {
        titleTextView.visibility = VISIBLE
        titleTextView.text = title
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Observers are added here and removed in onDetachedFromWindow with the same instance and
        // id pairs, so notifications only arrive while the view is attached.
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.globalLayoutChanged)
        NotificationCenter.getInstance(0).addObserver(this, NotificationCenter.accountLayoutChanged)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.globalLayoutChanged)
        NotificationCenter.getInstance(0).removeObserver(this, NotificationCenter.accountLayoutChanged)
    }

    fun setTitleColor(textColor: Int) {
        titleTextView.setTextColor(textColor)
    }

    fun hideLeftEndText() {
        leftEndTextView.visibility = GONE
    }

    // Shows the end text only when the title would fill the available width.
    fun updateLeftEndVisibility(visibility: Int) {
        // For example, with the 960px threshold from adjustTitleWidth, a title measuring 1000px
        // shows the end text with the given visibility, and one measuring 900px hides it. The
        // passive contact-source string always hides it, whatever its width.
        val textWidth = measureTextWidth(titleTextView.text.toString())
        if (titleTextView.text != LocaleController.getString("contactSourceChatPassive", R.string.contactSourceChatPassive) &&
            textWidth >= AndroidUtilities.getScreenSize().x - AndroidUtilities.dp(40f)) {
            leftEndTextView.visibility = visibility
        } else {
            leftEndTextView.visibility = GONE
        }
    }

    fun setDividerVisible(visible: Boolean) {
        dividerView.visibility = if (visible) VISIBLE else GONE
    }

    fun setArrowImage(imageResId: Int) {
        arrowView.visibility = VISIBLE
        arrowView.setImageResource(imageResId)
    }

    fun setArrowDrawable(drawable: Drawable?) {
        arrowView.visibility = VISIBLE
        arrowView.setImageDrawable(drawable)
    }

    fun setRightImageDrawable(drawable: Drawable?) {
        rightImageView.visibility = VISIBLE
        rightImageView.setImageDrawable(drawable)
    }

    fun setTitleAndRightText(title: String?, value: String?) {
        titleTextView.visibility = VISIBLE
        rightTextView.visibility = VISIBLE
        titleTextView.text = title
        rightTextView.text = value
    }

    init {
        // binding.root is added first, and everything after this line styles children that are
        // already in place.
        addView(binding.root)
        setBackgroundColor(Theme.getColor("key_global_item_bg"))
        titleTextView = binding.leftTextView
        titleTextView.setTextColor(Theme.getColor("key_global_general_text_color"))
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.getScaledTextSize(30).toFloat())
        centerTextView = binding.centerTextView
        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.getScaledTextSize(30).toFloat())
        val drawable = GradientDrawable()
        // The corner radius comes from BrowserDrawableUtils.tintAndGetCornerRadius, which receives
        // the drawable, a theme key and 2f.
        drawable.cornerRadius = BrowserDrawableUtils.tintAndGetCornerRadius("chats_unreadCounter", drawable, 2f)
        newVersionDot = binding.newVersionDot
        newVersionDot.background = drawable
        rightTextView.setTextColor(Theme.getColor("key_item_right_text_gray_color"))
        // Dark themes use the "divider" key; all other themes use "key_global_divider".
        if (Theme.isCurrentThemeDark()) {
            dividerView.setBackgroundColor(Theme.getColor("divider"))
        } else {
            dividerView.setBackgroundColor(Theme.getColor("key_global_divider"))
        }
    }
}
