/*
 * Builds the send form in one column, in this order: coin picker, amount, count, password,
 * greeting, an error line and the Send button. Send opens the wallet's pay password dialog. The
 * entered password is encrypted with the first exchange public key and handed with the form values
 * to PwdRpController.sendRedPacket. Success closes the page, and failure puts the returned message
 * in the error line.
 */
package org.normebex.ui.pwdRp

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import org.normebex.messenger.LocaleController
import org.normebex.messenger.pwdRp.PwdRpController
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.transfer.CoinAdapter
import org.normebex.ui.wallet.BaseWalletFragment
import org.normebex.ui.wallet.model.TransferConfigRes
import org.normebex.ui.wallet.model.WalletManager
import org.normebex.ui.wallet.view.PasswordDialog
import tato.app.messenger.res.R

/**
 * Sends a password red packet of the type in the arguments ("rpType" 2 normal, 3 lucky): the coin
 * picked from the wallet's, the amount, the number of packets, the password that opens it and a
 * greeting; paid from the wallet with the pay password.
 */
class PwdRpSendActivity(args: Bundle) : BaseWalletFragment() {

    /**
     * The base class is built without arguments, so the bundle is attached here before any view is
     * created.
     */
    init {
        arguments = args
    }

    override fun onCreateView(context: Context): View {
        // Falls back to 2 only when there are no arguments; a bundle without rpType gives 0.
        val type = arguments?.getInt("rpType") ?: 2
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("PwdRpSend", R.string.PwdRpSend))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setBackgroundColor(Theme.getColor(Theme.key_windowBackgroundWhite))
        layout.setPadding(40, 24, 40, 24)
        // Each call adds its field to the column at once, so the order of the calls below sets the
        // on-screen order.
        fun field(hint: Int, inputType: Int): EditText {
            val edit = EditText(context)
            edit.hint = context.getString(hint)
            edit.inputType = inputType
            layout.addView(edit, LinearLayout.LayoutParams(-1, -2))
            return edit
        }
        // Each wallet balance becomes a picker entry that carries its coin type and balance.
        val coins = ArrayList(WalletManager.assets.balance.map { b -> TransferConfigRes.Data().also { it.COIN_TYPE = b.coin_type; it.BALANCE = b.amount } })
        // With no balances, a blank entry is selected so the form still builds.
        var coin = coins.firstOrNull() ?: TransferConfigRes.Data()
        val coinPicker = CoinAdapter(context, coins, coin)
        coinPicker.setOnItemClick(object : CoinAdapter.OnItemClick {
            override fun onItemClick(i: Int) {
                // Reassigning the captured var makes the Send handler use the latest pick.
                coin = coins[i]
                coinPicker.setSelected(coin)
            }
        })
        layout.addView(coinPicker)
        val amount = field(R.string.PwdRpAmount, InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        val count = field(R.string.PwdRpCount, InputType.TYPE_CLASS_NUMBER)
        val password = field(R.string.PwdRpPassword, InputType.TYPE_CLASS_TEXT)
        val greeting = field(R.string.PwdRpGreeting, InputType.TYPE_CLASS_TEXT)
        val error = TextView(context)
        error.setTextColor(Theme.getColor(Theme.key_errorColor))
        layout.addView(error)
        val send = TextView(context)
        send.text = LocaleController.getString("Send", R.string.Send)
        send.gravity = Gravity.CENTER
        send.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        send.setTextColor(Theme.getColor(Theme.key_buttonText))
        send.setBackgroundColor(Theme.getColor(Theme.key_buttonEnabled))
        send.setPadding(0, 24, 0, 24)
        send.setOnClickListener {
            // This is the wallet's pay password dialog, not the password red packet dialog of the
            // pwdRp package.
            val dialog = PasswordDialog(context)
            dialog.setCallback({ payPassword ->
                dialog.dismiss()
                showProgress { }
                // Only the first returned key is used, and only if it is an exchange key;
                // otherwise no send request is made.
                requestExchangePublicKey { keys ->
                    val key = keys.firstOrNull() as? BaseWalletFragment.ExchangePublicKeyData ?: return@requestExchangePublicKey
                    // The amount goes as typed, and a count that is empty or not an integer goes
                    // as 0. The pay password is passed as encryptWithExchangeKey's result together
                    // with the key's id.
                    PwdRpController.getInstance(currentAccount).sendRedPacket(
                        type, coin.COIN_TYPE, amount.text.toString(), count.text.toString().toIntOrNull() ?: 0,
                        password.text.toString(), greeting.text.toString(), key.keyId, encryptWithExchangeKey(payPassword, key),
                        { hideProgress(); finishFragment() },
                        { _, message -> hideProgress(); error.text = message })
                }
            })
            showDialog(dialog)
        }
        layout.addView(send, LinearLayout.LayoutParams(-1, -2))
        fragmentView = layout
        return layout
    }
}
