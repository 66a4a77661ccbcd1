/*
 * Draws a two-option switch between the potato and web3 pay types and reports a user's change to
 * PayTypeListener. onCheckChanged accepts a switch only when the matching feature is enabled for
 * the selected account; otherwise it checks the other button back and shows a toast. ignoreChange
 * is raised around programmatic checks so that those reverts, and selectType by default, do not
 * reach the listener. selectedId records the last accepted choice, so repeating that choice is
 * ignored.
 */
package org.normebex.ui.wallet.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioGroup
import io.tatotalk.app.databinding.PayTypeSwitcherBinding
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.messenger.MessagesController
import org.normebex.messenger.UserConfig
import org.normebex.ui.components.LayoutHelper
import w260fk.n922gf.e19tb.df20c.R

class PayTypeSwitcherView(context: Context) : FrameLayout(context) {

    private val binding = PayTypeSwitcherBinding.inflate(LayoutInflater.from(context))
    private var dialog: PayTypeListener? = null
    /**
     * While true, onCheckChanged returns at once; it is raised only around programmatic changes to
     * the checked button.
     */
    private var ignoreChange = false
    /**
     * Starts on potato, so a first check of the potato button counts as no change.
     */
    private var selectedId = R.id.btnPotato

    init {
        addView(binding.root, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        binding.group.setOnCheckedChangeListener(this::onCheckChanged)
        binding.web3Button.apply {
            // Checked text is dark grey over the white box below, and unchecked text is white over
            // a transparent background.
            setTextColor(
                ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_checked),
                        intArrayOf(-android.R.attr.state_checked)
                    ),
                    intArrayOf(0xFF323232.toInt(), 0xFFFFFFFF.toInt())
                )
            )

            // The checked state draws a white box with 9dp corners, and the unchecked state draws
            // nothing, so the root background shows through.
            val stateBg = StateListDrawable()
            stateBg.apply {
                addState(
                    intArrayOf(android.R.attr.state_checked),
                    GradientDrawable().apply {
                        cornerRadius = AndroidUtilities.dp(9f).toFloat()
                        setColor(Color.WHITE)
                    }
                )
                addState(
                    intArrayOf(-android.R.attr.state_checked),
                    ColorDrawable(Color.TRANSPARENT)
                )
            }

            background = stateBg
        }

        // Same text colours and backgrounds as the web3 button.
        binding.potatoButton.apply {
            setTextColor(
                ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_checked),
                        intArrayOf(-android.R.attr.state_checked)
                    ),
                    intArrayOf(0xFF323232.toInt(), 0xFFFFFFFF.toInt())
                )
            )
            val stateBg = StateListDrawable()
            stateBg.apply {
                addState(
                    intArrayOf(android.R.attr.state_checked),
                    GradientDrawable().apply {
                        cornerRadius = AndroidUtilities.dp(9f).toFloat()
                        setColor(Color.WHITE)
                    }
                )
                addState(
                    intArrayOf(-android.R.attr.state_checked),
                    ColorDrawable(Color.TRANSPARENT)
                )
            }
            background = stateBg
        }

        binding.root.background = GradientDrawable().apply {
            cornerRadius = AndroidUtilities.dp(10f).toFloat()
            // Alpha 51 of 255 makes the white track about 20% opaque.
            alpha = 51
            setColor(Color.WHITE)
        }
    }

    private fun onCheckChanged(group: RadioGroup, checkedId: Int) {
        if (ignoreChange) return
        // Skips hiding the keyboard and calling the listener when the accepted choice has not
        // changed.
        if (this.selectedId == checkedId) return
        AndroidUtilities.hideKeyboard(this)
        when (checkedId) {
            R.id.btnPotato -> {
                if (MessagesController.getInstance(UserConfig.selectedAccount).isPotatoEnabled) {
                    this.selectedId = checkedId
                    dialog?.onPotatoSelected()
                } else {
                    // Example: with selectedId on web3, checking potato while it is disabled
                    // checks web3 again with ignoreChange set. The nested callback returns early,
                    // selectedId stays web3 and no listener runs.
                    ignoreChange = true
                    binding.web3Button.isChecked = true
                    // This must be cleared here, or every later user change would be ignored.
                    ignoreChange = false
                    AndroidUtilities.showToast(LocaleController.getString("FunctionDisable", R.string.FunctionDisable))
                }

            }

            R.id.btnWeb3 -> {
                if (MessagesController.getInstance(UserConfig.selectedAccount).isWeb3Enabled) {
                    this.selectedId = checkedId
                    dialog?.onWeb3Selected()
                } else {
                    ignoreChange = true
                    binding.potatoButton.isChecked = true
                    ignoreChange = false
                    AndroidUtilities.showToast(LocaleController.getString("FunctionDisable", R.string.FunctionDisable))
                }

            }
        }
    }

    /**
     * Exposes the private dialog field; the setter's parameter shadows that field, so the
     * assignment has to be qualified.
     */
    var listener: PayTypeListener?
        get() {
            return dialog
        }
        set(dialog) {
            this@PayTypeSwitcherView.dialog = dialog
        }

    /**
     * Index 0 selects potato, and any other value selects web3. By default ignore is true and no
     * listener is called. With false, the check first passes through onCheckChanged, and
     * selectedId then follows whichever button stays checked.
     */
    fun selectType(index: Int, ignore: Boolean = true) {
        if (index == 0) {
            ignoreChange = ignore
            binding.potatoButton.isChecked = true
            selectedId = if (binding.potatoButton.isChecked) R.id.btnPotato else R.id.btnWeb3
            ignoreChange = false
        } else {
            ignoreChange = ignore
            binding.web3Button.isChecked = true
            selectedId = if (binding.web3Button.isChecked) R.id.btnWeb3 else R.id.btnPotato
            ignoreChange = false
        }
    }

    /**
     * Reads the button itself, so it reflects a revert made by onCheckChanged.
     */
    fun isWeb3Checked(): Boolean {
        return binding.web3Button.isChecked
    }

    interface PayTypeListener {
        fun onPotatoSelected()
        fun onWeb3Selected()
    }
}
