/*
 * Binds an e-mail address in two steps on one screen. The user types an address and taps Get Code,
 * which sends a "getcode" request with an empty code. The user then types the numeric code and
 * taps Done, which sends "modifyemail" with that code and closes the screen on success. Both
 * buttons go through send. It builds the request from the client user id, the action and the typed
 * address, and posts it as JSON. The reply is handled on the UI thread: the error line is cleared
 * on success or filled from WalletAlerts otherwise.
 */
package org.normebex.ui.walletactivities

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import io.tatotalk.app.R
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.EmailRequest
import org.normebex.messenger.EmailSet
import org.normebex.messenger.LocaleController
import org.normebex.messenger.wallet.WalletAlerts
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.components.ActionCallback

/**
 * Binds a pay e-mail to a wallet that has none: the address gets a mailed code ("getcode"), and
 * the address with the code is set ("modifyemail" from no address).
 */
class BindPayEmailActivity(args: Bundle?) : BaseFragment(args) {

    private lateinit var emailView: EditText
    private lateinit var codeView: EditText
    private lateinit var errorView: TextView

    override fun createView(context: Context): View {
        actionBar.setTitle(LocaleController.getString("BindEmail", R.string.BindEmail))
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // Only id -1 closes the screen; other menu ids are ignored.
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val padding = AndroidUtilities.dp(24f)
        layout.setPadding(padding, padding, padding, padding)
        emailView = EditText(context)
        emailView.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        codeView = EditText(context)
        codeView.inputType = InputType.TYPE_CLASS_NUMBER
        errorView = TextView(context)
        val getCode = Button(context)
        getCode.text = LocaleController.getString("GetCode", R.string.GetCode)
        // The success callback does nothing here, so a sent code only clears the error line and
        // the screen stays open.
        getCode.setOnClickListener { send("getcode", "") { } }
        val done = Button(context)
        done.text = LocaleController.getString("Done", R.string.Done)
        // The code is read when Done is tapped, and only a successful reply closes the screen.
        done.setOnClickListener { send("modifyemail", codeView.text.toString()) { finishFragment() } }
        layout.addView(emailView)
        layout.addView(getCode)
        layout.addView(codeView)
        layout.addView(errorView)
        layout.addView(done)
        fragmentView = layout
        return layout
    }

    private fun send(act: String, code: String, onOk: () -> Unit) {
        // The address is read anew for each request, so an address edited between Get Code and
        // Done is sent as edited.
        val request = EmailRequest(userConfig.clientUserId.toLong(), act, emailView.text.toString(), "", 2, code)
        // The reply arrives in the callback, which may run off the main thread, so all view
        // changes are posted to the UI thread.
        walletRequestManager.sendBindRequest(1, Gson().toJson(request), ActionCallback { args ->
            AndroidUtilities.runOnUIThread {
                // A missing first argument, or one that is not an EmailSet, gives a null answer
                // and falls to the error branch with a null errno.
                val answer = args.firstOrNull() as? EmailSet
                // Only the exact text "ERR_OK" counts as success.
                if (answer?.errno == "ERR_OK") {
                    errorView.text = ""
                    onOk()
                } else {
                    errorView.text = WalletAlerts.errorMessage(answer?.errno)
                }
            }
        })
    }
}
