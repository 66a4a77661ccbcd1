/*
 * Shows a centered modal alert with a title, a message and one or two text buttons, all set
 * through constructor arguments. onCreate styles the window and fills the views of the
 * dialog_tato_alert layout. Each button click first dismisses the dialog and then runs its
 * optional callback.
 */
package org.normebex.ui.tatologin

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.ui.ActionBar.Theme
import w260fk.n922gf.e19tb.df20c.R

class TatoAlertDialog(
    context: Context,
    private val title: String,
    private val message: CharSequence,
    private val confirmText: String? = null,
    private val onConfirm: (() -> Unit)? = null,
    private val cancelText: String? = null,
    private val onCancel: (() -> Unit)? = null,
    private val enableUrl: Boolean = false,
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_tato_alert)

        // The transparent background lets the layout's own shape show, while a 0.5 dim darkens the
        // screen behind; the width is fixed at 312dp and the height wraps the content.
        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(0.5f)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setLayout(AndroidUtilities.dp(312f), ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }

        findViewById<TextView>(R.id.tv_dialog_title).text = title

        val tvMessage = findViewById<TextView>(R.id.tv_dialog_message)
        tvMessage.text = message
        // Without LinkMovementMethod, link spans in the message are drawn but do not react to
        // taps.
        if (enableUrl) tvMessage.movementMethod = LinkMovementMethod.getInstance()

        val mainColor = Theme.getColor("mainColor")

        findViewById<TextView>(R.id.btn_dialog_confirm).apply {
            // A null confirmText falls back to the localized OK string.
            text = confirmText ?: LocaleController.getString("OK", R.string.OK)
            setTextColor(mainColor)
            setOnClickListener { onConfirmClicked(it) }
        }

        // The cancel button is only shown when a cancel text is given
        findViewById<TextView>(R.id.btn_dialog_cancel).apply {
            // When cancelText is null, the button keeps whatever visibility the layout gives it
            // and gets no listener.
            if (cancelText != null) {
                visibility = View.VISIBLE
                text = cancelText
                setTextColor(mainColor)
                setOnClickListener { onCancelClicked(it) }
            }
        }
    }

    /**
     * Dismisses before invoking onConfirm, so the callback runs with the dialog already closed; a
     * null callback only closes it.
     */
    private fun onConfirmClicked(v: View) {
        dismiss()
        onConfirm?.invoke()
    }

    /**
     * Same order as onConfirmClicked: dismiss first, then onCancel if it is set.
     */
    private fun onCancelClicked(v: View) {
        dismiss()
        onCancel?.invoke()
    }
}
