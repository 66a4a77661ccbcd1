package org.normebex.ui.wallet

import android.text.InputFilter
import android.text.Spanned

class LeadingNonSpaceInputFilter : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val inserted = (source ?: "").subSequence(start, end)
        val destStr = (dest ?: "").replaceRange(dstart, dend, inserted)
        // The resulting text must start with a non-whitespace character. An empty result does not
        // match.
        val regex = Regex("\\S(\\s|\\S)*")
        val matches = regex.matches(destStr)
        val result = if (matches) {
            source
        } else {
            // If the edit would lead with whitespace, it is trimmed, so a lone space typed into an
            // empty field inserts nothing.
            // If trimming still leaves leading whitespace, the edit is rejected.
            val trimmed = inserted.trim()
            val trimmedStr = (dest ?: "").replaceRange(dstart, dend, trimmed)
            if (trimmedStr.isEmpty() || regex.matches(trimmedStr)) {
                trimmed
            } else {
                (dest ?: "").subSequence(dstart, dend)
            }
        }
        return result
    }
}
