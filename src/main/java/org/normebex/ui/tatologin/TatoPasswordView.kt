/*
 * Shows a two-step verification password screen with one input field, a hint line, a forgot link
 * and a next button. The watcher enables the button only while the field is non-empty, and a click
 * passes the typed text to onPasswordSubmit. The forgot link calls onForgot, and the owner can
 * call showPasswordHint, focusPassword and clearPassword to drive the screen.
 */
package org.normebex.ui.tatologin

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.ThemedLayout
import w260fk.n922gf.e19tb.df20c.R

class TatoPasswordView(context: Context) : ThemedLayout(context) {

    var onPasswordSubmit: ((String) -> Unit)? = null
    var onForgot: (() -> Unit)? = null

    private val passwordInput: EditText
    private val hintView: TextView
    private val forgotView: TextView
    private val nextButton: TextView

    init {
        inflate(context, R.layout.view_tato_password, this)
        val titleView: TextView = findViewById(R.id.tv_password_title)
        val subtitleView: TextView = findViewById(R.id.tv_password_subtitle)
        passwordInput = findViewById(R.id.et_password)
        hintView = findViewById(R.id.tv_password_hint_label)
        forgotView = findViewById(R.id.tv_forgot_password)
        nextButton = findViewById(R.id.btn_password_next)

        titleView.text = LocaleController.getString("TwoStepVerificationTitle", R.string.TwoStepVerificationTitle)
        subtitleView.text = LocaleController.getString("TwoStepVerificationSubtitle", R.string.TwoStepVerificationSubtitle)
        passwordInput.hint = LocaleController.getString("TwoStepVerificationInputHint", R.string.TwoStepVerificationInputHint)
        forgotView.text = LocaleController.getString("TwoStepVerificationForgot", R.string.TwoStepVerificationForgot)
        forgotView.setTextColor(Theme.getColor("mainColor"))

        val bg = GradientDrawable().apply {
            cornerRadius = AndroidUtilities.dp(12f).toFloat()
        }
        nextButton.background = bg
        nextButton.text = LocaleController.getString("PhoneNextStep", R.string.PhoneNextStep)
        // Starts disabled because the field is empty; from then on the watcher keeps the button in
        // step with the text.
        nextButton.setButtonEnabled(false)

        passwordInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                nextButton.setButtonEnabled(s.isNotEmpty())
            }
        })

        forgotView.setOnClickListener { onForgot?.invoke() }
        // The click checks for an empty field again, so onPasswordSubmit never receives an empty
        // string.
        nextButton.setOnClickListener {
            val password = passwordInput.text.toString()
            if (password.isNotEmpty()) {
                onPasswordSubmit?.invoke(password)
            }
        }
    }

    fun clearPassword() {
        // Clearing the text runs the watcher, which disables the next button again.
        passwordInput.text.clear()
    }

    fun focusPassword() {
        passwordInput.requestFocus()
        AndroidUtilities.showKeyboard(passwordInput)
    }

    fun showPasswordHint(hint: String?) {
        // Removes line breaks and then trims, e.g. "  my\r\nhint " becomes "myhint"; a null or
        // blank hint hides the line.
        val cleanHint = hint?.replace("\n", "")
            ?.replace("\r", "")
            ?.trim()
        if (!cleanHint.isNullOrEmpty()) {
            hintView.text = LocaleController.formatString(
                "TwoStepVerificationPasswordHint",
                R.string.TwoStepVerificationPasswordHint,
                cleanHint
            )
            hintView.visibility = View.VISIBLE
        } else {
            hintView.visibility = View.GONE
        }
    }
}
