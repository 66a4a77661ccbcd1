/*
 * Limits the edited field to 20 bytes in GBK, measuring the whole resulting text after the edit.
 */
package org.normebex.ui.wallet

import android.text.InputFilter
import android.text.Spanned

import java.nio.charset.Charset

class MaxBytesInputFilter : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val destText = dest?.let { it.replaceRange(dstart, dend, source?.subSequence(start, end) ?: "") } ?: "" as? CharSequence
        val destStr = destText.toString()
        val cs = (destStr) as? CharSequence
        val charset = Charset.forName("GBK")
        val bytes = cs?.toString()?.toByteArray(charset)
        val exceeds = bytes != null && bytes.size > 20
        // Returning "" drops the entire insertion, so an over-long paste is discarded rather than
        // cut short; 21 ASCII characters fail.
        val result = if (exceeds) "" else source
        return result
    }
}
