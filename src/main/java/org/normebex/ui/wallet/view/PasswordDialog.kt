/*
 * Shows a full-width dialog anchored to the bottom of the screen with a password field, and passes
 * the entered text to a callback once it reaches the configured length. setCallback installs the
 * callback and the length. Until it is called, the callback does nothing and the length is 6.
 * onCreate requests focus on the input, then opens the keyboard 150 ms later on the UI thread.
 * clearInput empties the field so the password can be entered again.
 */
package org.normebex.ui.wallet.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.myviews.pwlib.PasswordInput
import w260fk.n922gf.e19tb.df20c.R

class PasswordDialog(context: Context) : Dialog(context, R.style.loadingDialog) {

    private var passwordInput: PasswordInput? = null
    private var callback: (String) -> Unit = {}
    private var maxLength = 6

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = View.inflate(context, R.layout.dialog_wallet_password, null)
        view.setBackgroundColor(Theme.getColor("key_walletAssetDetailContentBg"))
        setContentView(view)

        val window = window!!
        val lp = window.attributes
        lp.gravity = Gravity.BOTTOM
        // Setting the width to the display width makes the dialog span the whole screen. BOTTOM
        // gravity pins it to the lower edge.
        lp.width = AndroidUtilities.displayMetrics.widthPixels
        window.attributes = lp

        view.findViewById<TextView>(org.litepal.R.id.title).text = LocaleController.getString("PayPassword1", R.string.PayPassword1)
        view.findViewById<TextView>(org.litepal.R.id.title).setTextColor(Theme.getColor("key_walletTransferTextNormal"))
        passwordInput = view.findViewById(R.id.passwordInput)
        passwordInput?.setTextColor(Theme.getColor("key_walletTransferTextNormal"))
        passwordInput?.setCursorColor(Theme.getColor("key_walletTransferTextNormal"))
        passwordInput?.setOnPasswordChangedListener { pwd, length -> onPasswordChanged(pwd, length) }
        passwordInput?.requestFocus()
        // Focus is requested at once, but showKeyboard is posted to run 150 ms after onCreate.
        AndroidUtilities.runOnUIThread({
            focusInput()
        }, 150)
    }

    private fun onPasswordChanged(pwd: CharSequence, length: Int) {
        // Fires only when the length equals maxLength exactly. With maxLength 6, the callback gets
        // the text as the sixth character is typed, and shorter lengths are ignored.
        if (length == maxLength) {
            callback.invoke(pwd.toString())
        }
    }

    /**
     * The listener reads callback and maxLength on every change, so values set here apply from the
     * next keystroke, even after the dialog is shown.
     */
    fun setCallback(callback: (String) -> Unit, maxLength: Int = 6) {
        this.callback = callback
        this.maxLength = maxLength
    }

    private fun focusInput() {
        //openKeyboard wallet password input
        AndroidUtilities.showKeyboard(passwordInput)
    }

    fun clearInput() {
        passwordInput?.clear()
    }
}
