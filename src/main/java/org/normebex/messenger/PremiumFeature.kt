package org.normebex.messenger

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.widget.GridLayout
import android.widget.TextView

/**
 * The status emoji picker: a grid of emoji; a tap hands the chosen emoji (a String) to the
 * callback. The listener given to show is told a sticker set's id when one is to be opened.
 */
class PremiumFeature(activity: Activity) : Dialog(activity) {

    private var callback: ((Any) -> Unit)? = null
    private var onOpenStickerSet: ((Long) -> Unit)? = null

    fun setCallback(callback: (Any) -> Unit) {
        this.callback = callback
    }

    fun show(onOpenStickerSet: (Long) -> Unit) {
        this.onOpenStickerSet = onOpenStickerSet
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val grid = GridLayout(context)
        grid.columnCount = 5
        val pad = AndroidUtilities.dp(12f)
        grid.setPadding(pad, pad, pad, pad)
        for (emoji in EMOJI) {
            val cell = TextView(context)
            cell.text = emoji
            cell.gravity = Gravity.CENTER
            cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f)
            cell.setPadding(pad / 2, pad / 2, pad / 2, pad / 2)
            cell.setOnClickListener { callback?.invoke(emoji) }
            grid.addView(cell)
        }
        setContentView(grid)
    }

    companion object {
        private val EMOJI = arrayOf(
            "\uD83D\uDE03", "\uD83D\uDE0A", "\uD83D\uDE0E", "\uD83D\uDE34", "\uD83E\uDD12",
            "\uD83D\uDCBC", "\uD83C\uDFAE", "\uD83C\uDF54", "\uD83C\uDFC3", "\u2708\uFE0F"
        )
    }
}
