/*
 * Drives an emailed code step: an EditText receives the characters, and a row of boxes built for
 * the code length mirrors them, highlighting the filled boxes and the next empty one. Nothing is
 * rendered or reported until showCodeSent sets codeLength, builds the boxes and starts two timers.
 * One is a resend cooldown that gates handleResendClick through canResend; the other reveals the
 * cannot-access link after 30 seconds. Each time the input reaches codeLength characters,
 * onCodeEntered receives the code, and stopTimers, also run from onDetach, cancels both timers.
 */
package org.normebex.ui.tatologin

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.ThemedLayout
import w260fk.n922gf.e19tb.df20c.R

class TatoRecoveryCodeView(context: Context) : ThemedLayout(context) {

    private val subtitleView: TextView
    private val codeInput: EditText
    private val resendButton: TextView
    private val tipView: TextView
    private val notReceivedView: TextView

    private val boxesLayout: LinearLayout
    private val codeBoxes = mutableListOf<TextView>()
    /**
     * Zero until showCodeSent runs. While it is zero, the watcher neither renders nor reports, and
     * buildBoxes divides by it, so buildBoxes runs only after this is set to at least 1.
     */
    private var codeLength = 0

    private val actionButton: TextView

    var onCodeEntered: ((code: String) -> Unit)? = null
    var onResendClick: (() -> Unit)? = null
    var onNotReceivedClick: (() -> Unit)? = null

    /**
     * Becomes true only when the resend countdown finishes and is reset by startResendCountdown;
     * handleResendClick ignores taps while it is false.
     */
    private var canResend = false

    private var resendTimer: CountDownTimer? = null
    private var notReceivedTimer: CountDownTimer? = null

    init {
        View.inflate(context, R.layout.view_tato_otp_code, this)

        // Assumes the layout's root view is a LinearLayout, since any other root makes this cast
        // throw; the action button is appended to it below the inflated content.
        val container = getChildAt(0) as LinearLayout

        val titleView = findViewById<TextView>(R.id.tv_title)
        subtitleView = findViewById(R.id.tv_subtitle)
        codeInput = findViewById(R.id.et_code)
        resendButton = findViewById(R.id.tv_resend)
        tipView = findViewById(R.id.tv_code_tip)
        tipView.visibility = View.GONE
        notReceivedView = findViewById(R.id.tv_not_received)
        boxesLayout = findViewById(R.id.ll_otp_boxes)

        titleView.text = LocaleController.getString("EmailVerificationTitle", R.string.EmailVerificationTitle)
        codeInput.hint = LocaleController.getString("TatoOtpHint", R.string.TatoOtpHint)
        resendButton.text = LocaleController.getString("resendVcode", R.string.resendVcode)
        tipView.text = LocaleController.getString("emailNotTip", R.string.emailNotTip)
        notReceivedView.text = LocaleController.getString("RecoveryEmailCannotAccess", R.string.RecoveryEmailCannotAccess)
        notReceivedView.setTextColor(Theme.getColor("mainColor"))
        notReceivedView.visibility = View.GONE

        actionButton = TextView(context).apply {
            gravity = android.view.Gravity.CENTER
            textSize = 15f
            setTypeface(typeface, android.graphics.Typeface.BOLD)
            text = LocaleController.getString("PhoneNextStep", R.string.PhoneNextStep)
            background = GradientDrawable().apply {
                cornerRadius = AndroidUtilities.dp(12f).toFloat()
            }
        }
        // The button is 44dp tall and full width minus 24dp side margins, with 20dp above and
        // below, and it starts GONE.
        container.addView(actionButton, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            AndroidUtilities.dp(44f)
        ).apply {
            topMargin = AndroidUtilities.dp(20f)
            bottomMargin = AndroidUtilities.dp(20f)
            marginStart = AndroidUtilities.dp(24f)
            marginEnd = AndroidUtilities.dp(24f)
        })

        actionButton.visibility = View.GONE

        resendButton.setOnClickListener(::handleResendClick)
        notReceivedView.setOnClickListener(::handleNotReceivedClick)

        // Mirrors the hidden input into the boxes and reports a complete code
        codeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val code = s?.toString() ?: ""
                if (codeLength > 0) renderCode(code)
                // The length filter set in showCodeSent keeps the text from exceeding codeLength,
                // so equality marks a complete code; with codeLength 6, typing the sixth character
                // passes all six to onCodeEntered.
                if (codeLength > 0 && code.length == codeLength) {
                    onCodeEntered?.invoke(code)
                }
            }
        })
    }

    // Reveals the "cannot access" link after 30 seconds
    private fun startNotReceivedTimer() {
        // Cancelling first leaves at most one pending timer; the tick interval equals the
        // duration, so only onFinish matters.
        notReceivedTimer?.cancel()
        notReceivedTimer = object : CountDownTimer(30_000, 30_000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                notReceivedView.visibility = View.VISIBLE
            }
        }.start()
    }

    private fun renderCode(code: String) {
        // Example with codeLength 6 and code "12": boxes 0 and 1 show digits with the focused
        // border, box 2 gets the focused border as the next slot, and boxes 3 to 5 keep the plain
        // border; once all six are typed, every box is highlighted.
        codeBoxes.forEachIndexed { index, box ->
            val char = when {
                index < code.length -> code[index].toString()
                else -> ""
            }
            box.text = char
            box.background = createBoxBackground(
                isFocused = index < code.length || (index == code.length && code.length < codeLength)
            )
        }
    }

    private fun handleResendClick(view: View) {
        // Clearing the input also re-renders empty boxes through the watcher. This does not
        // restart the countdown, so canResend stays true until startResendCountdown or
        // showCodeSent runs again.
        if (!canResend) return
        codeInput.setText("")
        onResendClick?.invoke()
    }

    private fun handleNotReceivedClick(view: View) {
        onNotReceivedClick?.invoke()
    }

    private fun buildBoxes() {
        // Rebuilding from scratch lets a later showCodeSent with another length replace the old
        // boxes.
        boxesLayout.removeAllViews()
        codeBoxes.clear()

        // Each box is as wide as the smaller of 44dp and an even share of the screen width left
        // after 48dp padding and 8dp gaps. Example at 3x density on a 1080px screen with 6 boxes:
        // 1080 - 144 - 5*24 = 816, and 816 / 6 = 136, so each box is min(132, 136) = 132px.
        val boxGap = AndroidUtilities.dp(8f)
        val screenWidth = context.resources.displayMetrics.widthPixels
        val totalPadding = AndroidUtilities.dp(48f)
        val totalGaps = boxGap * (codeLength - 1)
        val availableWidth = screenWidth - totalPadding - totalGaps
        val boxWidth = minOf(AndroidUtilities.dp(44f), availableWidth / codeLength)
        val boxHeight = AndroidUtilities.dp(52f)

        repeat(codeLength) { index ->
            val box = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(boxWidth, boxHeight).apply {
                    if (index < codeLength - 1) marginEnd = boxGap
                }
                gravity = android.view.Gravity.CENTER
                textSize = 22f
                setTextColor(Color.parseColor("#222222"))
                // Only the first box starts highlighted, as the slot for the first character.
                background = createBoxBackground(isFocused = index == 0)
            }
            codeBoxes.add(box)
            boxesLayout.addView(box)
        }
    }

    /**
     * Each call creates a new drawable, so boxes never share background state.
     */
    private fun createBoxBackground(isFocused: Boolean): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(Color.WHITE)
            cornerRadius = AndroidUtilities.dp(12f).toFloat()
            val borderColor = if (isFocused) Color.parseColor("#007EE5") else Color.parseColor("#CCCCCC")
            setStroke(AndroidUtilities.dp(1.5f), borderColor)
        }
    }

    fun focusCodeInput() {
        codeInput.requestFocus()
        AndroidUtilities.showKeyboard(codeInput)
    }

    fun showCodeSent(emailPattern: String, expiresInSeconds: Int, otpLength: Int = 6) {
        // A zero or negative otpLength falls back to 6.
        codeLength = if (otpLength > 0) otpLength else 6

        val resolvedLength = codeLength
        codeInput.filters = arrayOf(InputFilter.LengthFilter(resolvedLength))

        buildBoxes()

        val masked = AndroidUtilities.maskEmail(emailPattern)
        subtitleView.text = LocaleController.formatString(
            "VerificationCodeSent", R.string.VerificationCodeSent, masked
        )
        // The input is cleared after buildBoxes, so the watcher renders the empty state against
        // the new boxes and length.
        codeInput.setText("")
        notReceivedView.visibility = View.GONE

        // The expiry value doubles as the resend cooldown and falls back to 60 seconds when it is
        // not positive.
        val cooldown = if (expiresInSeconds > 0) expiresInSeconds else 60
        startResendCountdown(cooldown)
        startNotReceivedTimer()
    }

    fun startResendCountdown(seconds: Int) {
        resendTimer?.cancel()
        canResend = false
        resendButton.isEnabled = false
        resendButton.setTextColor(Color.parseColor("#979799"))

        resendTimer = object : CountDownTimer(seconds * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The division truncates, so adding 1 rounds up: 59 990 ms remaining gives 59 + 1
                // = 60 on the first tick of a 60-second countdown.
                val remaining = (millisUntilFinished / 1000) + 1
                resendButton.text = LocaleController.formatString(
                    "TatoOtpResendWithCount",
                    R.string.TatoOtpResendWithCount,
                    LocaleController.getString("resendVcode", R.string.resendVcode),
                    remaining.toInt()
                )
            }

            override fun onFinish() {
                // Only this callback re-enables resending; cancelling the timer leaves canResend
                // false.
                canResend = true
                resendButton.isEnabled = true
                resendButton.text = LocaleController.getString("resendVcode", R.string.resendVcode)
                resendButton.setTextColor(Theme.getColor("mainColor"))
            }
        }.start()
    }

    fun stopTimers() {
        // Nulling the fields after cancelling makes later cancel calls no-ops; showCodeSent and
        // startResendCountdown create fresh timers.
        resendTimer?.cancel()
        resendTimer = null
        notReceivedTimer?.cancel()
        notReceivedTimer = null
    }

    /**
     * Cancels both timers so that neither callback updates the view after it is detached.
     */
    override fun onDetach() {
        stopTimers()
    }

    fun resetCode() {
        codeInput.setText("")
        // Before showCodeSent there are no boxes, so this render changes nothing.
        renderCode("")
    }
}
