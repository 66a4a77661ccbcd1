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
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import tato.app.messenger.res.R

/**
 * Sends a password red packet of the type in the arguments ("rpType" 2 normal, 3 lucky): the coin
 * amount, the number of packets, the password that opens it and a greeting; paid from the wallet.
 */
class PwdRpSendActivity(args: Bundle) : BaseFragment(args) {

    override fun createView(context: Context): View {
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
        fun field(hint: Int, inputType: Int): EditText {
            val edit = EditText(context)
            edit.hint = context.getString(hint)
            edit.inputType = inputType
            layout.addView(edit, LinearLayout.LayoutParams(-1, -2))
            return edit
        }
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
            PwdRpController.getInstance(currentAccount).sendRedPacket(
                type, "USDT-TRC20", amount.text.toString(), count.text.toString().toIntOrNull() ?: 0,
                password.text.toString(), greeting.text.toString(),
                { finishFragment() },
                { _, message -> error.text = message })
        }
        layout.addView(send, LinearLayout.LayoutParams(-1, -2))
        fragmentView = layout
        return layout
    }
}
