/*
 * Builds a dialog of three stacked views: the sender name, the greeting and an Open button.
 * setSender fills the first two from a user and a text, and setListener supplies what the button
 * does. Both can be called after construction, because the views already exist.
 */
package org.normebex.ui.pwdRp

import android.app.Dialog
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import org.normebex.messenger.LocaleController
import org.normebex.messenger.UserObjectUtils
import org.normebex.tgnet.TLRPC
import org.normebex.ui.ActionBar.Theme
import tato.app.messenger.res.R

/** The found password red packet: its sender and greeting, and the button that opens it. */
class PasswordDialog(context: Context) : Dialog(context) {

    interface Listener {
        fun onConfirm()
    }

    private val senderView = TextView(context)
    private val messageView = TextView(context)
    /**
     * Stays null until setListener is called; a tap on Open before that does nothing.
     */
    private var listener: Listener? = null

    init {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER_HORIZONTAL
        // These paddings are raw pixels, not dp, so their size varies with screen density.
        layout.setPadding(48, 48, 48, 48)
        layout.setBackgroundColor(Theme.getColor("key_dayffffff_night1C1C1E"))
        senderView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        senderView.setTextColor(Theme.getColor(Theme.key_primaryText))
        layout.addView(senderView)
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        messageView.setTextColor(Theme.getColor(Theme.key_primaryText))
        messageView.setPadding(0, 24, 0, 24)
        layout.addView(messageView)
        val open = TextView(context)
        open.text = LocaleController.getString("Open", R.string.Open)
        open.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        open.setTextColor(Theme.getColor(Theme.KEY_ON_ACCENT))
        open.setBackgroundColor(Theme.getColor(Theme.key_buttonEnabled))
        open.gravity = Gravity.CENTER
        open.setPadding(24, 24, 24, 24)
        // The click only calls the listener; nothing in this class dismisses the dialog.
        open.setOnClickListener { listener?.onConfirm() }
        // -1 by -2 makes the button as wide as the column and as tall as its text.
        layout.addView(open, LinearLayout.LayoutParams(-1, -2))
        setContentView(layout)
    }

    fun setSender(user: TLRPC.User, message: String) {
        senderView.text = UserObjectUtils.getDisplayName(user)
        messageView.text = message
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }
}
