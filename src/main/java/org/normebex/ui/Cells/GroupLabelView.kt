/*
 * Builds a themed row with a fixed label on the left and a group-name value, plus a bottom line
 * whose visibility the caller sets. The init block inflates GroupLabelBinding into this
 * FrameLayout and styles the value as a rounded chip. setGroupName then switches the value between
 * that chip showing the title and a plain hint-coloured text shown when there is no title. The two
 * size setters change the label and value text sizes independently, in dip.
 */
package org.normebex.ui.Cells

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import io.tatotalk.app.databinding.GroupLabelBinding
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.ui.ActionBar.Theme
import app.resources.generated.main.R

class GroupLabelView(context: Context) : FrameLayout(context) {
    private val binding: GroupLabelBinding

    init {
        // Passing true attaches the inflated layout straight to this FrameLayout, so no later
        // addView is needed.
        binding = GroupLabelBinding.inflate(LayoutInflater.from(context), this, true)
        binding.divider.setBackgroundColor(Theme.getColor("key_global_divider"))
        binding.label.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"))
        binding.value.setTextColor(ContextCompat.getColor(context, R.color.color007ee5))
        val gradientDrawable = GradientDrawable()
        gradientDrawable.cornerRadius = AndroidUtilities.dp(2f).toFloat()
        gradientDrawable.setColor(Theme.getColor("key_group_info_label_bg"))
        binding.value.background = gradientDrawable
        binding.label.text = LocaleController.getString("groupLabel", R.string.groupLabel)
    }

    fun setGroupName(title: String?, isShown: Boolean) {
        // Null and "" both take this branch. It clears padding and background because an earlier
        // call, or init, may have left the chip styling in place.
        if (title.isNullOrEmpty()) {
            binding.value.visibility = VISIBLE
            binding.value.text = LocaleController.getString("groupNone", R.string.groupNone)
            binding.value.setPadding(0, 0, 0, 0)
            binding.value.background = null
            binding.value.setTextColor(Theme.getColor("windowBackgroundWhiteHintText2"))
        } else {
            binding.value.setTextColor(ContextCompat.getColor(context, R.color.color007ee5))
            // This padding is in raw pixels, not dp, unlike the 2dp corner radius. The chip and
            // colour are rebuilt here because the empty branch removes them.
            binding.value.setPadding(7, 0, 7, 0)
            val gradientDrawable = GradientDrawable()
            gradientDrawable.cornerRadius = AndroidUtilities.dp(2f).toFloat()
            gradientDrawable.setColor(Theme.getColor("key_group_info_label_bg"))
            binding.value.background = gradientDrawable
            binding.value.text = title
            binding.value.visibility = VISIBLE
        }
        // Both branches end here, so every call sets the bottom line.
        binding.bottomLine.visibility = if (isShown) VISIBLE else GONE
    }

    fun setGroupValueTextSize(size: Int) {
        binding.value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
    }

    fun setGroupLabelTextSize(size: Int) {
        binding.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
    }
}
