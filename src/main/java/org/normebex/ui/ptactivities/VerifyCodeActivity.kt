package org.normebex.ui.ptactivities

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import org.normebex.messenger.LocaleController
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.LayoutHelper
import w260fk.n922gf.e19tb.df20c.R

/**
 * The page shown when a forgotten payment password is to be reset by a code sent to the bound phone.
 */
class VerifyCodeActivity : BaseFragment() {

    override fun createView(context: Context): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("VerifyCodeTitle", R.string.VerifyCodeTitle))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        val frame = FrameLayout(context)
        frame.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite))
        val text = TextView(context)
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        text.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteGrayText))
        text.text = LocaleController.getString("VerifyCodeSentToPhone", R.string.VerifyCodeSentToPhone)
        frame.addView(text, LayoutHelper.createFrame(-2, -2f, Gravity.CENTER_HORIZONTAL or Gravity.TOP, 16f, 24f, 16f, 0f))
        fragmentView = frame
        return frame
    }
}
