/*
 * Draws a centered row of dots for the banner's position and redraws on each setPosition; a single
 * item or none draws nothing.
 */
package org.normebex.ui.banner.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import org.normebex.messenger.AndroidUtilities

/** The dots under a banner: one per item, the shown one filled. */
class BannerIndicator(context: Context) : View(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var position = 0
    private var count = 0

    fun setPosition(position: Int, count: Int) {
        this.position = position
        this.count = count
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (count < 2) return
        val r = AndroidUtilities.dp(3f).toFloat()
        val step = r * 4
        // This centers the row: with r = 3dp the step is 12dp, so 3 dots span 24dp and the first
        // sits at (width - 24dp)/2.
        var x = (width - step * (count - 1)) / 2f
        for (i in 0 until count) {
            paint.color = if (i == position) 0xFFFFFFFF.toInt() else 0x80FFFFFF.toInt()
            canvas.drawCircle(x, height / 2f, r, paint)
            x += step
        }
    }
}
