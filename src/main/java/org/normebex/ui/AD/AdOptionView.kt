/*
 * Ad mark whose icon toggles a drop-down popup containing an AdOptionMenuView. The popup and its
 * menu view are built once in init. Icon clicks then either show the popup under this view or
 * dismiss it. A close listener from the caller is wired to the menu row: it dismisses the popup,
 * runs the callback and logs.
 */
package org.normebex.ui.AD

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import io.tatotalk.app.databinding.AdMarkBinding
import org.normebex.messenger.FileLog
import org.normebex.messenger.LocaleController
import io.tatotalk.app.R

class AdOptionView(context: Context?, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {
    
    private val binding = AdMarkBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Assigned in init through setupPopupWindow, so it is set before any icon click can reach
     * toggleMenu.
     */
    lateinit var menuPopWindow: PopupWindow
    private val adOptionMenuView: AdOptionMenuView = AdOptionMenuView(context, attrs)

    init {
        binding.text.text = LocaleController.getString("ADMark", R.string.ADMark)
        setupPopupWindow(context)
        setupClickListener()
    }

    private fun setupPopupWindow(context: Context?) {
        menuPopWindow = PopupWindow(context).apply {
            contentView = adOptionMenuView
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isFocusable = true
            isTouchable = true
            // Focusable and outside-touchable with a transparent background, so a touch outside
            // the popup dismisses it.
            isOutsideTouchable = true
            setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        }
    }

    private fun setupClickListener(){
        binding.icon.setOnClickListener{
            toggleMenu()
        }
    }

    private fun toggleMenu() {
        if (menuPopWindow.isShowing) {
            dismissMenu()
        } else {
            showMenu()
        }
    }

    private fun showMenu() {
        menuPopWindow.showAsDropDown(this)
    }

    private fun dismissMenu() {
        menuPopWindow.dismiss()
    }

    fun setOnCloseListener(closeSuccess: () -> Unit){
        adOptionMenuView.setOnCloseListener {
            menuPopWindow.dismiss()
            closeSuccess.invoke()
            FileLog.d("close ad")
        }
    }

}
