/*
 * Draws two small triangles, one pointing up above the middle of the bounds and one pointing down
 * below it, and colours them by the set direction. The paths are rebuilt from the bounds on every
 * draw, so the arrow follows any size it is given; setDirection and setColor redraw at once.
 */
package org.normebex.ui.myviews

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * A sort arrow in its bounds: up (direction 1), down (-1), or both (0). The arrow that points is
 * drawn in strokeColor, the others in the plain colour.
 */
class ArrowDrawable : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var direction = 0
    private var color = 0
    var strokeColor = 0

    fun setDirection(direction: Int) {
        this.direction = direction
        invalidateSelf()
    }

    fun setColor(color: Int) {
        this.color = color
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        val mid = b.top + b.height() / 2f
        // The bases sit one pixel above and below the middle, leaving a 2px gap: in bounds
        // 0,0,20,20 the up base lies at y 9 with its tip at (10,0), the down base at y 11 with its
        // tip at (10,20).
        val up = Path().apply {
            moveTo(b.left.toFloat(), mid - 1); lineTo(b.right.toFloat(), mid - 1); lineTo(b.exactCenterX(), b.top.toFloat()); close()
        }
        val down = Path().apply {
            moveTo(b.left.toFloat(), mid + 1); lineTo(b.right.toFloat(), mid + 1); lineTo(b.exactCenterX(), b.bottom.toFloat()); close()
        }
        // A positive direction paints the up triangle in strokeColor and a negative one the down
        // triangle; 0 leaves both in the plain colour.
        paint.color = if (direction > 0) strokeColor else color
        canvas.drawPath(up, paint)
        paint.color = if (direction < 0) strokeColor else color
        canvas.drawPath(down, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
