/*
 * A bottom-sheet dialog that offers three options from a view-binding layout and reports a tap as
 * index 0, 1 or 2 to a delegate. The constructor inflates and themes the layout and wires the
 * click handlers. The caller must set delegate and can set the first two labels. The dialog itself
 * only forwards the tap and does not dismiss itself in the shown code.
 */
package org.normebex.ui.pwdRp

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog

import io.tatotalk.app.databinding.DialogRpTypeSelectBinding

import org.normebex.messenger.AndroidUtilities
import org.normebex.ui.ActionBar.Theme

import w260fk.n922gf.e19tb.df20c.R

class RpTypeSelectDialog(context: Context) : BottomSheetDialog(context, R.style.BottomDialogStyle) {
    /**
     * The binding is assigned once in init, and every later method reaches the views through it.
     */
    private var binding: DialogRpTypeSelectBinding

    init {
        binding = DialogRpTypeSelectBinding.inflate(LayoutInflater.from(context), null, false)
        setContentView(binding.root)
        binding.root.background = GradientDrawable().apply {
            setColor(Theme.getColor("key_rpm_type_select_bg_color"))
            // The radii come in x,y pairs in the order top-left, top-right, bottom-right,
            // bottom-left. Only the first two pairs are 14dp, so the top corners are rounded and
            // the bottom edge stays square.
            cornerRadii = floatArrayOf(
                AndroidUtilities.dpf(14f),
                AndroidUtilities.dpf(14f),
                AndroidUtilities.dpf(14f),
                AndroidUtilities.dpf(14f),
                0f,
                0f,
                0f,
                0f
            )
        }

        // Options one and two are forced visible here. Option three keeps the visibility given by
        // its layout.
        binding.optionOne.visibility = View.VISIBLE
        binding.optionTwo.visibility = View.VISIBLE
        binding.optionOne.setTextColor(Theme.getColor("key_chat_potato_rpm_event_text_color"))
        binding.optionTwo.setTextColor(Theme.getColor("key_chat_potato_rpm_event_text_color"))
        binding.optionThree.setTextColor(Theme.getColor("key_chat_potato_rpm_event_text_color"))
        binding.dividerTop.setBackgroundColor(Theme.getColor("key_rpm_type_select_divider_color"))
        binding.dividerBottom.setBackgroundColor(Theme.getColor("key_rpm_type_select_divider_color"))

        // The handlers only map the tap to its index. The tapped view argument is not used.
        binding.optionOne.setOnClickListener(::onFirstOptionClick)
        binding.optionTwo.setOnClickListener(::onSecondOptionClick)
        binding.optionThree.setOnClickListener(::onThirdOptionClick)
    }

    /**
     * This must be assigned before any option is tapped. Otherwise the first tap throws an
     * UninitializedPropertyAccessException.
     */
    lateinit var delegate: SelectionDelegate

    private fun onFirstOptionClick(view: View) {
        delegate.onOptionSelected(0)
    }

    private fun onSecondOptionClick(view: View) {
        delegate.onOptionSelected(1)
    }

    private fun onThirdOptionClick(view: View) {
        delegate.onOptionSelected(2)
    }

    /**
     * Only the first two labels can be set here. The third keeps its text from the layout.
     */
    fun setOptionTexts(item1 : String, item2 : String) {
        binding.optionOne.setText(item1)
        binding.optionTwo.setText(item2)
    }

    interface SelectionDelegate {
        fun onOptionSelected(index: Int)
    }
}
