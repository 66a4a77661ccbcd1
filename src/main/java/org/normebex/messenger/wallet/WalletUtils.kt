package org.normebex.messenger.wallet

import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText
import io.tatotalk.app.R
import org.normebex.messenger.LocaleController

/**
 * The wallet's error texts and input rules.
 */
object WalletUtils {

    /** The code WalletRequestManager gives a request that got no answer. */
    const val NO_ANSWER_CODE = -20

    /** The text of a wallet error code: no answer reads as a network error, else the code is named. */
    @JvmStatic
    fun getErrorMessage(code: Int): String {
        if (code == NO_ANSWER_CODE) {
            return LocaleController.getString("WalletNetError", R.string.WalletNetError)
        }
        return LocaleController.formatString("WalletErrorCode", R.string.WalletErrorCode, code)
    }

    /** The text of an RPC error: a numeric text is a wallet error code. */
    @JvmStatic
    fun getErrorText(text: String?): String {
        val code = text?.trim()?.toIntOrNull()
        if (code != null) {
            return getErrorMessage(code)
        }
        return if (text.isNullOrBlank()) getErrorMessage(NO_ANSWER_CODE) else text
    }

    /** Lets the field take an amount: digits with at most two decimals. */
    @JvmStatic
    fun setAmountFilter(edit: EditText) {
        edit.filters = arrayOf<InputFilter>(AmountFilter())
    }

    private class AmountFilter : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            val result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
            return if (result.isEmpty() || Regex("\\d+(\\.\\d{0,2})?").matches(result)) null else ""
        }
    }
}
