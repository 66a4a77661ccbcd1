/*
 * Text span that paints a rounded rectangle in the given color behind its characters and then
 * draws the text on top. getSize reports the measured text width, so layout reserves exactly that
 * space and leaves the font metrics unchanged.
 */
package org.normebex.messenger

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

class RoundedBackgroundSpan(val radius: Float, val color: Int) :
    ReplacementSpan() {
    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        return paint.measureText(text, start, end).toInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val oldColor = paint.color
        paint.color = color
        canvas.drawRoundRect(
            RectF(x, top.toFloat(), x + paint.measureText(text, start, end), bottom.toFloat()),
            radius, radius, paint
        )
        // The original color is restored before drawText, so the glyphs keep the text color
        // instead of taking the background color.
        paint.color = oldColor
        if (text != null) {
            canvas.drawText(text, start, end, x, y.toFloat(), paint)
        }
    }
}
