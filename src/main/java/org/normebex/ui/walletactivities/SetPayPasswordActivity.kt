/*
 * Sets a new six-digit pay password that the user enters twice. submit checks the two entries and
 * creates an EC key pair. It sends the public key to the server, derives a shared key from the
 * server's reply, and sends the server's key id with the password hashed by hashPassword using
 * that shared key. The outcome does not come back through that call. It arrives as a setPwdSuccess
 * or setPwdFailed notification, which the screen observes from onFragmentCreate until
 * onFragmentDestroy. Success shows a toast and closes the screen, and failure shows the first
 * argument as the error text.
 */
package org.normebex.ui.walletactivities

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import io.tatotalk.app.R
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.ExchgPubKey
import org.normebex.messenger.LocaleController
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.Utilities
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.components.ActionCallback
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey

/**
 * Sets the pay password: six digits entered twice, sent hashed (SHA-256 of the SHA-256 and
 * "PCPAY") and encrypted for a key exchanged with the server (head 3177503579).
 */
class SetPayPasswordActivity(args: Bundle? = null) : BaseFragment(args), NotificationCenter.NotificationCenterDelegate {

    private lateinit var passwordView: EditText
    private lateinit var repeatView: EditText
    private lateinit var errorView: TextView

    /**
     * The observers are registered for the fragment's whole life, because the result notifications
     * can arrive any time after submit.
     */
    override fun onFragmentCreate(): Boolean {
        notificationCenter.addObserver(this, NotificationCenter.setPwdSuccess)
        notificationCenter.addObserver(this, NotificationCenter.setPwdFailed)
        return true
    }

    override fun onFragmentDestroy() {
        notificationCenter.removeObserver(this, NotificationCenter.setPwdSuccess)
        notificationCenter.removeObserver(this, NotificationCenter.setPwdFailed)
        // The observers are removed here so notifications stop reaching the fragment once it is
        // destroyed.
        super.onFragmentDestroy()
    }

    override fun createView(context: Context): View {
        actionBar.setTitle(LocaleController.getString("SetPayPassword", R.string.SetPayPassword))
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val padding = AndroidUtilities.dp(24f)
        layout.setPadding(padding, padding, padding, padding)
        passwordView = digits(context, LocaleController.getString("EnterNewPayPassword", R.string.EnterNewPayPassword))
        repeatView = digits(context, LocaleController.getString("RepeatPayPassword", R.string.RepeatPayPassword))
        errorView = TextView(context)
        val done = Button(context)
        done.text = LocaleController.getString("Done", R.string.Done)
        done.setOnClickListener { submit() }
        layout.addView(passwordView)
        layout.addView(repeatView)
        layout.addView(errorView)
        layout.addView(done)
        fragmentView = layout
        return layout
    }

    /**
     * Builds a masked numeric field; the length filter stops input at six digits, so submit's
     * length check only catches shorter entries.
     */
    private fun digits(context: Context, hint: String): EditText {
        val edit = EditText(context)
        edit.hint = hint
        edit.gravity = Gravity.CENTER
        edit.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        edit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
        return edit
    }

    private fun submit() {
        val password = passwordView.text.toString()
        // Both "12345" (too short) and "123456" against "123465" (no match) end here with the same
        // message.
        if (password.length != 6 || password != repeatView.text.toString()) {
            errorView.text = LocaleController.getString("PayPasswordsDiffer", R.string.PayPasswordsDiffer)
            return
        }
        // If no key pair is produced, submit returns without a message.
        val keyPair = Utilities.generateKeyPair() ?: return
        // The public point is sent in its compressed encoding, as hex text.
        val publicKey = Utilities.bytesToHex((keyPair.public as BCECPublicKey).q.getEncoded(true))
        walletRequestManager.exchangePublicKey(publicKey, ActionCallback { args ->
            val key = args.firstOrNull() as? ExchgPubKey
            if (key == null) {
                showExchangeError(null)
                return@ActionCallback
            }
            val shared = Utilities.computeSharedKey(keyPair.private, key.data.publickey)
            // A shared key that is null or shorter than 16 bytes is treated like a failed
            // exchange.
            if (key.errno != "ERR_OK" || shared == null || shared.size < 16) {
                // An "ERR_OK" reply with an unusable shared key shows the generic InternalError
                // text, because takeIf drops "ERR_OK" to null.
                showExchangeError(key.errno?.takeIf { it != "ERR_OK" })
                return@ActionCallback
            }
            // pubkeyid tells the server which exchanged key the hash was made with.
            val json = Gson().toJson(mapOf("kid" to key.data.pubkeyid, "pwd" to walletRequestManager.hashPassword(password, shared)))
            // No callback is passed; the result comes back as the setPwdSuccess or setPwdFailed
            // notification.
            walletRequestManager.sendRequestWithFlags(walletRequestManager.newInputPayment(3177503579L), json)
        })
    }

    private fun showExchangeError(message: String?) {
        // post moves the text change onto the view's thread, since the exchange callback may run
        // elsewhere.
        errorView.post { errorView.text = message ?: LocaleController.getString("InternalError", R.string.InternalError) }
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.setPwdSuccess) {
            AndroidUtilities.showToast(LocaleController.getString("PayPasswordSet", R.string.PayPasswordSet))
            finishFragment()
        } else if (id == NotificationCenter.setPwdFailed) {
            // With no argument, the error line is cleared instead.
            errorView.text = args.firstOrNull()?.toString() ?: ""
        }
    }
}
