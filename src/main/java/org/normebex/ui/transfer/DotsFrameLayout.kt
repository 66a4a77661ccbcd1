/*
 * Backs the payment progress popup that ChatTransferFragment builds, which turns drawing on with
 * setWillNotDraw(false). Each onDraw paints three filled circles of radius 5 pixels, 90 dp from
 * the top: one at the horizontal centre and one 30 pixels to either side. A 300-pixel-wide view,
 * for example, puts them at x = 120, 150 and 180.
 */
package org.normebex.ui.transfer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.widget.FrameLayout
import org.normebex.messenger.AndroidUtilities

/**
 * FrameLayout that draws three small white dots, centered horizontally,
 * on the payment progress popup.
 */
 class DotsFrameLayout(context: Context) : FrameLayout(context) {
     val paint = Paint()
     var drawn = false

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!drawn) {
            paint.isAntiAlias = true
            paint.style = Paint.Style.FILL
            paint.strokeWidth = 5f
            paint.color = Color.WHITE
        }
        canvas.drawCircle(
            width / 2f,
            AndroidUtilities.dp(90f).toFloat(),
            5f,
            paint
        )
        canvas.drawCircle(
            width / 2f + 30f,
            AndroidUtilities.dp(90f).toFloat(),
            5f,
            paint
        )
        canvas.drawCircle(
            width / 2f - 30f,
            AndroidUtilities.dp(90f).toFloat(),
            5f,
            paint
        )
    }
}
