/*
 * Kotlin extensions that pass dp and px conversions to AndroidUtilities, set a view's visibility,
 * and place an EditText cursor after its text.
 */
package org.normebex.messenger

import android.view.View
import android.widget.EditText

fun Float.dpToPx() = AndroidUtilities.dp(this)
fun Int.dpToPxInt() = AndroidUtilities.dp(this)
fun Int.pxToDp() = AndroidUtilities.pxToDp(this)

fun View.setGone() {
    visibility = View.GONE
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun EditText.moveCursorToEnd() {
    setSelection(text.length)
}
