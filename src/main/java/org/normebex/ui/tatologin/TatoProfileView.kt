/*
 * Collects a first and last name and hands them to onSubmit. The init block inflates
 * view_tato_profile, sets localized texts and length limits, and keeps the next button disabled
 * until the trimmed first name is non-empty. A click then checks again, hides the keyboard and
 * reports both trimmed names.
 */
package org.normebex.ui.tatologin

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.ui.components.ThemedLayout
import w260fk.n922gf.e19tb.df20c.R

class TatoProfileView(context: Context) : ThemedLayout(context) {

    private val firstNameField: EditText
    private val lastNameField: EditText
    private val nextButton: TextView

    /**
     * Receives trimmed names, and lastName may be empty because only the first name is required.
     * While it is null, a valid click still hides the keyboard but submits nothing.
     */
    var onSubmit: ((firstName: String, lastName: String) -> Unit)? = null

    init {
        View.inflate(context, R.layout.view_tato_profile, this)

        findViewById<TextView>(R.id.tv_profile_title).apply {
            text = LocaleController.getString("TatoProfileTitle", R.string.TatoProfileTitle)
        }

        firstNameField = findViewById(R.id.et_first_name)
        lastNameField = findViewById(R.id.et_last_name)
        nextButton = findViewById(R.id.btn_next)

        firstNameField.hint = LocaleController.getString("TatoFirstNameHint", R.string.TatoFirstNameHint)
        lastNameField.hint = LocaleController.getString("TatoLastNameHint", R.string.TatoLastNameHint)
        nextButton.text = LocaleController.getString("PhoneNextStep", R.string.PhoneNextStep)

        // The filters cut input at 16 and 24 characters, so neither submitted name is longer than
        // that.
        firstNameField.filters = arrayOf(InputFilter.LengthFilter(16))
        lastNameField.filters = arrayOf(InputFilter.LengthFilter(24))

        // setButtonEnabled recolors only a GradientDrawable background, so this drawable must be
        // assigned before the first call below.
        nextButton.background = GradientDrawable().apply {
            cornerRadius = AndroidUtilities.dp(8f).toFloat()
        }

        nextButton.setButtonEnabled(false)

        // The next button is only enabled once a first name has been entered
        firstNameField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Whitespace-only input counts as empty, which matches the check in
                // handleNextClick.
                nextButton.setButtonEnabled(s.toString().trim().isNotEmpty())
            }
        })

        nextButton.setOnClickListener { handleNextClick(it) }
    }

    private fun handleNextClick(v: View) {
        val name = firstNameField.text.toString().trim()
        // A second guard besides the disabled button: an empty or whitespace-only first name
        // shakes the field and submits nothing.
        if (name.isEmpty()) {
            AndroidUtilities.shakeView(firstNameField, 2f, 0)
            return
        }
        val lastName = lastNameField.text.toString().trim()
        AndroidUtilities.hideKeyboard(firstNameField)
        AndroidUtilities.hideKeyboard(lastNameField)
        onSubmit?.invoke(name, lastName)
    }

    fun clearFields() {
        // Clearing the first name fires the watcher, which disables the next button again.
        firstNameField.setText("")
        lastNameField.setText("")
    }

    fun focusFirstName() {
        firstNameField.requestFocus()
        AndroidUtilities.showKeyboard(firstNameField)
    }
}
