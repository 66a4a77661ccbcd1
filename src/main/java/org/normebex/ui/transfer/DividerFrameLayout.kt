/*
 * The paint is set up once, on the first onDraw, behind the drawn flag. The line is redrawn on
 * every pass at y equal to the current height, so it follows size changes. The owner must call
 * setWillNotDraw(false), or onDraw never runs.
 */
package org.normebex.ui.transfer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.widget.FrameLayout
import org.normebex.ui.ActionBar.Theme

/**
 * Container of the amount input row; draws a divider line along its bottom edge.
 */
class DividerFrameLayout(context: Context) : FrameLayout(context) {
    val paint = Paint()
    var drawn = false

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!drawn) {
            drawn = true
            paint.isAntiAlias = true
            paint.strokeWidth = 1f
            paint.color = Theme.getColor("key_dayededed_night414141")
        }
        canvas.drawLine(
            0f,
            height.toFloat(),
            width.toFloat(),
            height.toFloat(),
            paint
        )
    }
}
