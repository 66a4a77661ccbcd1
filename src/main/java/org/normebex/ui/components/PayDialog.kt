/*
 * Builds a payment dialog with a title, a line naming the payee and amount, and a password field.
 * Typing into the field calls the PayCallback once the text reaches six characters. The callback
 * is told "qrcode_pay" or "pwdpay" according to the mode flag at that moment. Callers should set
 * the listener and mode before the user types, because no call is made when the listener is null.
 * Cancelling the dialog reports onDismiss through the same listener.
 */
package org.normebex.ui.components

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.messenger.UserObjectUtils
import org.normebex.tgnet.TLRPC
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.myviews.pwlib.PasswordInput
import org.normebex.ui.transfer.PayPanel
import org.normebex.ui.wallet.model.PayConfigRes
import org.normebex.ui.wallet.model.TransferConfigRes
import w260fk.n922gf.e19tb.df20c.R

/**
 * The pay sheet of a payment: whom and how much is paid, and the 6-digit pay password. The sixth
 * digit pays (pwdpay, or qrcode_pay in QR code mode).
 */
open class PayDialog(context: Context, val fragment: BaseFragment) : Dialog(context) {

    /**
     * Shows the text built in showPayInfo. Until that is called, it stays empty.
     */
    private val infoView = TextView(context)
    private val passwordView = PasswordInput(context)
    private var listener: PayPanel.PayCallback? = null
    /**
     * This flag is read only when the sixth character arrives, so changing it later does not
     * affect a payment already sent.
     */
    private var qrCodeMode = false

    init {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER_HORIZONTAL
        val padding = AndroidUtilities.dp(20f)
        layout.setPadding(padding, padding, padding, padding)
        layout.setBackgroundColor(Theme.getColor("key_dayffffff_night1C1C1E"))
        val title = TextView(context)
        title.text = LocaleController.getString("PayTitle", R.string.PayTitle)
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        title.setTextColor(Theme.getColor(Theme.key_primaryText))
        layout.addView(title)
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        infoView.setTextColor(Theme.getColor(Theme.key_primaryText))
        infoView.setPadding(0, padding / 2, 0, padding / 2)
        layout.addView(infoView)
        // The field gets a fixed height of 48 dp and stretches to the padded width of the dialog.
        layout.addView(passwordView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(48f)))
        passwordView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The callback fires each time the length becomes exactly 6. A seventh character
                // does not fire it, but deleting back to five and typing again fires it once more.
                if (s != null && s.length == 6) {
                    listener?.onPay(if (qrCodeMode) "qrcode_pay" else "pwdpay", null, false)
                }
            }
        })
        setContentView(layout)
        // The listener is told only when the dialog is cancelled, by back or by an outside touch.
        // A dismiss() made from code does not reach this listener.
        setOnCancelListener { listener?.onDismiss() }
    }

    fun setQrCodeMode(qrCodeMode: Boolean) {
        this.qrCodeMode = qrCodeMode
    }

    fun setPayListener(listener: PayPanel.PayCallback) {
        this.listener = listener
    }

    /** Shows to whom, how much of which coin is paid. */
    fun showPayInfo(user: TLRPC.User?, amount: String, coin: TransferConfigRes.Data?, payInfo: PayConfigRes?) {
        // A null user gives an empty name. For example, amount "10" with coin type "X" shows as "
        // 10 X", and a null coin leaves a trailing space.
        val name = if (user != null) UserObjectUtils.getDisplayName(user) else ""
        infoView.text = "$name  $amount ${coin?.COIN_TYPE ?: ""}"
    }

    /**
     * Returns null when the field has no text object, so callers must handle null.
     */
    fun getPassword(): String? = passwordView.text?.toString()

    fun getPasswordView(): PasswordInput = passwordView

    /**
     * Emptying the field fires the watcher with length 0, so clearing never triggers a payment.
     */
    fun clearInput() {
        passwordView.clear()
    }

    /** The screen went to the background: the typed digits are dropped. */
    fun onPause() {
        // Uses the same clearing as clearInput, so digits typed before the pause are not kept.
        passwordView.clear()
    }
}
