/*
 * Draws a thin horizontal progress bar over a background strip inside a view, animating the filled
 * part toward a target fraction and fading it out once it is full. The host sets bounds and
 * colours, then calls setTargetProgress. Each draw call paints the bar and calls advance. advance
 * moves progress along a 300 ms eased curve and posts an invalidation of the parent while progress
 * is below 1 or the fade is still running. setTargetProgress and advance share state through
 * startProgress, elapsedTime and lastFrameTime.
 */
package org.normebex.ui.components

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import org.normebex.messenger.AndroidUtilities

class AnimatedSelectionBar(
        private val parentView: View
) {
    private val backgroundPaint = Paint()
    private val progressPaint = Paint()

    private var startProgress = 0f
    /**
     * -1 means no target has been set yet, and draw skips the filled bar until setTargetProgress
     * is called.
     */
    private var targetProgress = -1f
    private var progress = 0f

    private var lastFrameTime: Long = 0
    private var elapsedTime: Long = 0

    private var fadeAlpha = 1f

    private val bounds = RectF()

    private fun invalidateParent() {
        val rad = AndroidUtilities.dpToPx(2f)
        // Invalidates the bounds grown by 2 dp on the left and top and by 4 dp on the right and
        // bottom.
        parentView.postInvalidate(bounds.left
                .toInt() - rad, bounds.top
                .toInt() - rad, bounds.right
                .toInt() + rad
                * 2, bounds.bottom
                .toInt() + rad
                * 2)
    }

    private fun advance(animate: Boolean) {
        val newTime: Long = System.currentTimeMillis()
        val dt: Long = newTime - lastFrameTime
        lastFrameTime = newTime

        if (animate) {
            if (progress != 1f) {
                val maxProgress = targetProgress - startProgress
                if (maxProgress > 0) {
                    elapsedTime += dt
                    // After 300 ms the bar snaps to the target, and the target becomes the start
                    // point for the next animation.
                    if (elapsedTime >= 300) {
                        progress = targetProgress
                        startProgress = targetProgress
                        elapsedTime = 0
                    } else {
                        val t: Float = AndroidUtilities.defaultInterpolator.getInterpolation(
                                elapsedTime / 300f
                        )
                        // For example, with start 0.2 and target 0.6, progress = 0.2 + 0.4 × t,
                        // where t is the interpolated value of elapsed/300.
                        progress = startProgress + maxProgress * t
                    }
                }

                invalidateParent()
            }

            if (progress >= 1f && fadeAlpha != 0f) {
                // Alpha drops by dt/200, so a full fade takes about 200 ms; a 16 ms frame removes
                // 0.08.
                fadeAlpha -= dt / 200f
                if (fadeAlpha < 0f) {
                    fadeAlpha = 0f
                }

                invalidateParent()
            }
        }
    }

    fun draw(canvas: Canvas) {
        canvas.drawRect(
                bounds.left,
                bounds.top + AndroidUtilities.dpToPx(0.5f),
                bounds.right,
                bounds.bottom - AndroidUtilities.dpToPx(0.5f),
                backgroundPaint
        )

        if (targetProgress != -1f) {
            progressPaint.alpha = (fadeAlpha * 255).toInt()
            canvas.drawRect(
                    bounds.left,
                    bounds.top + 0.3f,
                    bounds.left + progress * (bounds.right - bounds.left),
                    bounds.bottom - 0.3f,
                    progressPaint
            )
            advance(true)
        }
    }

    fun setBackgroundColor(color: Int) {
        backgroundPaint.isAntiAlias = true
        backgroundPaint.color = color
    }

    fun setTargetProgress(progress: Float) {
        // Moving backwards jumps down at once and restores full alpha, so a bar that has faded out
        // becomes visible again.
        if (this.progress > progress) {
            this.progress = progress
            fadeAlpha = 1f
        }

        startProgress = this.progress
        targetProgress = progress
        elapsedTime = 0
        // Resetting the frame clock stops the first dt in advance from covering all the time since
        // the last draw.
        lastFrameTime = System.currentTimeMillis()
        invalidateParent()
    }

    fun setBounds(
            left: Int,
            top: Int,
            right: Int,
            bottom: Int
    ) {
        // The indexed assignment calls RectF.set(left, top, right, bottom).
        bounds[left.toFloat(), top.toFloat(), right.toFloat()] = bottom.toFloat()
        progressPaint.color = Color.parseColor("#83D679")
    }
}
