package org.normebex.ui.walletactivities

import android.content.Context
import android.view.View
import android.widget.TextView
import io.tatotalk.app.R
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.BaseFragment

/**
 * The forgotten pay password page: tells how the password is reset.
 */
class ForgotPayPasswordActivity : BaseFragment() {

    override fun createView(context: Context): View {
        actionBar.setTitle(LocaleController.getString("ForgotPassword", R.string.ForgotPassword))
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        val text = TextView(context)
        val padding = AndroidUtilities.dp(24f)
        text.setPadding(padding, padding, padding, padding)
        text.text = LocaleController.getString("ForgotPayPasswordHint", R.string.ForgotPayPasswordHint)
        fragmentView = text
        return text
    }
}
