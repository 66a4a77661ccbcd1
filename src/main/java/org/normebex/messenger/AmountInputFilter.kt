package org.normebex.messenger

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps an amount field to digits with one decimal point and at most [setDecimals] digits after
 * it; an edit that would break that is refused.
 */
class AmountInputFilter : InputFilter {
    private var decimals = 2

    fun setDecimals(decimals: Int): AmountInputFilter {
        this.decimals = decimals
        return this
    }

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        val pattern = if (decimals > 0) Regex("\\d*(\\.\\d{0,$decimals})?") else Regex("\\d*")
        return if (pattern.matches(result)) null else ""
    }
}
