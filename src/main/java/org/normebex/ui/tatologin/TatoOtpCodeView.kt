/*
 * Shows a one-time-code entry screen where a single EditText holds the typed code and a row of
 * TextView boxes mirrors it character by character. showAccount must be called before the view is
 * used: it sets the code length, rebuilds the boxes, fills in the texts and starts two
 * CountDownTimers. One timer keeps the resend link disabled for a set time, and the other, for
 * email only, reveals a "not received" link after 30 seconds with no input. Each text change
 * re-renders the boxes, cancels the tip timer once anything has been typed, and fires
 * onCodeComplete when the length reaches codeLength. cancelTimers, also run from onDetach, stops
 * both timers.
 */
package org.normebex.ui.tatologin

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import org.normebex.PhoneFormat.PhoneFormat
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.ThemedLayout
import w260fk.n922gf.e19tb.df20c.R

class TatoOtpCodeView(context: Context) : ThemedLayout(context) {

    companion object {
        const val TYPE_EMAIL = 0
        const val TYPE_PHONE = 1
    }

    var onCodeComplete: ((String) -> Unit)? = null
    var onResend: (() -> Unit)? = null
    var onNotReceived: (() -> Unit)? = null

    private val titleView: TextView
    private val subtitleView: TextView
    private val codeInput: EditText
    private val resendView: TextView
    private val tipView: TextView
    private val notReceivedView: TextView
    private val boxesLayout: LinearLayout

    private var resendTimer: CountDownTimer? = null
    private var tipTimer: CountDownTimer? = null
    private var resendEnabled = false
    private var tipEnabled = false

    private val codeBoxes = mutableListOf<TextView>()

    /**
     * Stays 5 until showAccount sets it, and drives the input filter, the box count and the
     * completion check.
     */
    private var codeLength = 5

    init {
        inflate(context, R.layout.view_tato_otp_code, this)
        titleView = findViewById(R.id.tv_title)
        subtitleView = findViewById(R.id.tv_subtitle)
        codeInput = findViewById(R.id.et_code)
        resendView = findViewById(R.id.tv_resend)
        tipView = findViewById(R.id.tv_code_tip)
        notReceivedView = findViewById(R.id.tv_not_received)
        boxesLayout = findViewById(R.id.ll_otp_boxes)

        notReceivedView.text = LocaleController.getString("emailNotReceived", R.string.emailNotReceived)
        notReceivedView.setTextColor(Theme.getColor("mainColor"))

        // Clicks are ignored until the resend countdown finishes; clearing the input runs the
        // watcher, which empties the boxes.
        resendView.setOnClickListener {
            if (resendEnabled) {
                codeInput.setText("")
                onResend?.invoke()
            }
        }
        notReceivedView.setOnClickListener {
            onNotReceived?.invoke()
        }

        codeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The boxes are rendered before the completion check, so the last digit is visible
            // when onCodeComplete runs. Because the LengthFilter caps the input, with codeLength 5
            // typing the fifth digit fires onCodeComplete("12345"), and deleting then retyping a
            // digit fires it again.
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString().orEmpty()
                renderCode(text)
                if (text.isNotEmpty()) {
                    tipTimer?.cancel()
                    notReceivedView.visibility = View.GONE
                }
                if (codeLength > 0 && text.length == codeLength) {
                    onCodeComplete?.invoke(text)
                }
            }
        })
    }

    fun showKeyboard() {
        codeInput.requestFocus()
        AndroidUtilities.showKeyboard(codeInput)
    }

    fun showAccount(account: String, type: Int, codeLen: Int, resendSeconds: Int) {
        // A non-positive codeLen falls back to 5, and the filter is replaced before the boxes are
        // rebuilt and the input cleared, so both use the new length.
        codeLength = if (codeLen > 0) codeLen else 5
        codeInput.filters = arrayOf(InputFilter.LengthFilter(codeLength))
        setupCodeBoxes()
        // Clearing runs the watcher, which renders the empty code into the fresh boxes with only
        // the first highlighted.
        codeInput.setText("")

        val accountDisplay = if (type == TYPE_EMAIL) {
            AndroidUtilities.formatEmail(account)
        } else {
            // The formatted phone number has its dashes replaced by spaces for display.
            PhoneFormat.getInstance().format(account).replace("-", " ")
        }
        tipView.visibility = View.GONE

        if (type == TYPE_EMAIL) {
            subtitleView.text =
                LocaleController.formatString("VerificationCodeSent", R.string.VerificationCodeSent, accountDisplay)
            tipView.text = LocaleController.getString("emailNotTip", R.string.emailNotTip)
        } else {
            subtitleView.text =
                LocaleController.formatString(
                    "VerificationCodeSentPhone",
                    R.string.VerificationCodeSentPhone,
                    accountDisplay
                )
            tipView.text = LocaleController.getString("phoneNotTip", R.string.phoneNotTip)
        }
        // Only email enables the tip timer; for phone the tip text is set, but tipView stays
        // hidden.
        tipEnabled = type == TYPE_EMAIL

        titleView.text = if (type == TYPE_EMAIL) {
            LocaleController.getString("TatoOtpEmailTitle", R.string.TatoOtpEmailTitle)
        } else {
            LocaleController.getString("TatoOtpTitle", R.string.TatoOtpTitle)
        }

        notReceivedView.visibility = View.GONE
        // A non-positive resendSeconds falls back to 60.
        startResendCountdown(if (resendSeconds > 0) resendSeconds else 60)
        startTipTimer()
    }

    // Shows the "not received" link if no code was typed within 30 seconds.
    private fun startTipTimer() {
        tipTimer?.cancel()
        // The old timer is cancelled before the tipEnabled check, so switching to phone also stops
        // an email timer that is still pending.
        if (!tipEnabled) return
        tipTimer = object : CountDownTimer(30000L, 30000L) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                if (codeInput.text.isNullOrEmpty()) {
                    notReceivedView.visibility = View.VISIBLE
                }
            }
        }.start()
    }

    fun startResendCountdown(seconds: Int) {
        // Any running countdown is replaced, and the link is greyed out and disabled until the new
        // one finishes.
        resendTimer?.cancel()
        resendEnabled = false
        resendView.isEnabled = false
        resendView.setTextColor(Color.parseColor("#979799"))

        resendTimer = object : CountDownTimer(seconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds the remaining time up to whole seconds: 59,990 ms shows 60, and 500 ms
                // shows 1.
                val sec = (millisUntilFinished / 1000 + 1).toInt()
                resendView.text =
                    LocaleController.formatString(
                        "TatoOtpResendWithCount",
                        R.string.TatoOtpResendWithCount,
                        LocaleController.getString("resendVcode", R.string.resendVcode),
                        sec
                    )
            }

            // Only here does the link become clickable again and switch to the theme colour.
            override fun onFinish() {
                resendEnabled = true
                resendView.isEnabled = true
                resendView.text = LocaleController.getString("resendVcode", R.string.resendVcode)
                resendView.setTextColor(Theme.getColor("mainColor"))
            }
        }.start()
    }

    fun cancelTimers() {
        resendTimer?.cancel()
        resendTimer = null
        tipTimer?.cancel()
        tipTimer = null
    }

    override fun onDetach() {
        cancelTimers()
    }

    fun clearCode() {
        codeInput.setText("")
        renderCode("")
    }

    private fun setupCodeBoxes() {
        boxesLayout.removeAllViews()
        codeBoxes.clear()
        val gapPx = AndroidUtilities.dp(10f)
        // Width left for the boxes after 48dp of padding and the gaps; e.g. at density 1 on a
        // 360px screen with 5 boxes, 360 − 48 − 40 = 272.
        val totalW = context.resources.displayMetrics.widthPixels - AndroidUtilities.dp(48f) - gapPx * (codeLength - 1)
        // Each box is capped at 44dp: 272 / 5 = 54 gives 44, while 8 boxes give (360 − 48 − 70) /
        // 8 = 30.
        val boxW = minOf(AndroidUtilities.dp(44f), totalW / codeLength)

        repeat(codeLength) { i ->
            val box = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(boxW, AndroidUtilities.dp(52f)).apply {
                    // The last box gets no end margin, so there are exactly codeLength − 1 gaps,
                    // as assumed in totalW.
                    if (i < codeLength - 1) marginEnd = gapPx
                }
                gravity = Gravity.CENTER
                textSize = 22f
                setTextColor(Color.parseColor("#222222"))
                background = createBoxBackground(i == 0)
            }
            codeBoxes.add(box)
            boxesLayout.addView(box)
        }
    }

    // Filled boxes and the next box to fill are highlighted.
    private fun renderCode(text: String) {
        codeBoxes.forEachIndexed { index, tv ->
            tv.text = if (index < text.length) text[index].toString() else ""
            // For codeLength 5 and text "12", boxes 0 and 1 are filled, box 2 is the next one and
            // highlighted, and boxes 3 and 4 stay grey; with all 5 filled, no extra box is
            // highlighted.
            val isFocused = index < text.length || (index == text.length && text.length < codeLength)
            tv.background = createBoxBackground(isFocused)
        }
    }

    /**
     * Builds a new drawable on every call, so no boxes share the same background instance.
     */
    private fun createBoxBackground(isFocused: Boolean): GradientDrawable {
        return android.graphics.drawable.GradientDrawable().apply {
            shape = android.graphics.drawable.GradientDrawable.RECTANGLE
            setColor(Color.WHITE)
            cornerRadius = AndroidUtilities.dp(12f).toFloat()
            val stroke = if (isFocused) Color.parseColor("#007EE5") else Color.parseColor("#CCCCCC")
            setStroke(AndroidUtilities.dp(1.5f), stroke)
        }
    }
}
