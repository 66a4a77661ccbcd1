/*
 * Shows a horizontal bar in which the message view takes all spare width (weight 1) and the close
 * label sits at the end. setFraudAlert stores the alert and shows its message. Tapping close sets
 * closed on the stored alert and hands it to the listener from setOnAlertChanged. show and hide
 * switch visibility and then call onEnd at once, in the same call.
 */
package org.normebex.ui.Cells

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.tgnet.AuthTypes
import w260fk.n922gf.e19tb.df20c.R

/**
 * The fraud warning over a payment: the alert's message and a close button. Closing marks the
 * alert closed and tells the owner (onAlertChanged).
 */
class FraudFloatView(context: Context) : LinearLayout(context) {

    private val messageView = TextView(context)
    private val closeView = TextView(context)
    private var alert: AuthTypes.FraudAlert? = null
    private var onAlertChanged: ((AuthTypes.FraudAlert?) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = AndroidUtilities.dp(12f)
        // The vertical padding is half the horizontal: 12dp at the sides, 6dp at top and bottom.
        setPadding(padding, padding / 2, padding, padding / 2)
        addView(messageView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        closeView.text = LocaleController.getString("Close", R.string.Close)
        closeView.setPadding(padding, 0, 0, 0)
        closeView.setOnClickListener {
            // If no alert has been set, the tap still calls the listener, and it passes null.
            alert?.closed = true
            onAlertChanged?.invoke(alert)
        }
        addView(closeView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setButtonColor(color: Int) {
        closeView.setTextColor(color)
    }

    /** The message takes the close button's colour. */
    fun applyStyle() {
        // This reads the colour the close view has right now, so it must follow setButtonColor; a
        // later setButtonColor does not recolour the message.
        messageView.setTextColor(closeView.currentTextColor)
    }

    fun setContentTextSize(size: Float) {
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
    }

    fun setOnAlertChanged(listener: (AuthTypes.FraudAlert?) -> Unit) {
        onAlertChanged = listener
    }

    fun setFraudAlert(alert: AuthTypes.FraudAlert) {
        this.alert = alert
        messageView.text = alert.message
    }

    fun show(animated: Boolean, onEnd: () -> Unit) {
        visibility = VISIBLE
        onEnd()
    }

    fun hide(animated: Boolean, onEnd: () -> Unit) {
        visibility = GONE
        onEnd()
    }
}
