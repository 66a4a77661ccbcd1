/*
 * Shows one floating item as a round 57 dp icon that starts at origin's y and slides to target's y
 * on startExpandAnimation. A gesture that stays within the touch slop becomes a click, and a
 * longer one drags the view. While dragging it reports when the drag starts and ends, and whether
 * its bottom edge lies in the remove band. On release the remove callback learns the outcome, and
 * an item that was not removed snaps back to origin.x and target.y.
 */
package org.normebex.ui.floating.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import org.normebex.messenger.AndroidUtilities
import org.normebex.ui.components.ActionCallback
import org.normebex.ui.components.BackupImageView
import org.normebex.ui.floating.FloatWindowManager
import org.normebex.ui.floating.model.FloatingItem
import kotlin.math.abs

/**
 * One fanned-out item of the bubble: it slides from origin to target, opens on a tap, and can be
 * dragged; dropped over the remove zone it is removed, else it slides back.
 */
@SuppressLint("ViewConstructor")
class FloatItemView(context: Context, val item: FloatingItem, private val origin: Point, private val target: Point) : FrameLayout(context) {
    private var dragCallback: ActionCallback? = null
    private var removeCallback: ActionCallback? = null
    private var overBottomCallback: ActionCallback? = null
    /**
     * The distance in pixels a finger may travel before a gesture counts as a drag, so a slightly
     * shaky tap still clicks.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    init {
        val size = AndroidUtilities.dp(57f)
        val icon = BackupImageView(context)
        icon.setRoundRadius(AndroidUtilities.dp(60f))
        icon.setBitmap(item.icon?.bitmap)
        addView(icon, LayoutParams(size, size))
        contentDescription = item.miniProgram?.name
        y = origin.y.toFloat()
    }

    fun setOnDragCallback(callback: ActionCallback?) {
        dragCallback = callback
    }

    fun setOnRemoveCallback(callback: ActionCallback?) {
        removeCallback = callback
    }

    fun setOnOverBottomCallback(callback: ActionCallback?) {
        overBottomCallback = callback
    }

    fun startExpandAnimation() {
        // Animates y only, from origin.y to target.y over 200 ms; x is not set until a drag.
        val animator = ValueAnimator.ofInt(origin.y, target.y)
        animator.addUpdateListener { y = (it.animatedValue as Int).toFloat() }
        animator.duration = 200
        animator.start()
    }

    private fun isOverBottom(): Boolean {
        // The item is over the bottom once its bottom edge enters a band as tall as
        // FloatWindowManager.getWidth(). On a 2000 px display with a 200 px band, a 150 px item at
        // y 1700 ends at 1850, which is past 1800.
        return y + height >= AndroidUtilities.getDisplaySize().y - FloatWindowManager.getWidth()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downX
                val dy = event.rawY - downY
                if (!dragging && (abs(dx) > touchSlop || abs(dy) > touchSlop)) {
                    dragging = true
                    dragCallback?.onAction(true)
                }
                if (dragging) {
                    // Follows the finger from the expanded spot, not from where the view was at
                    // touch down: dx 30, dy -40, origin.x 100 and target.y 500 give (130, 460).
                    x = origin.x + dx
                    y = target.y + dy
                    overBottomCallback?.onAction(isOverBottom())
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!dragging) {
                    if (event.action == MotionEvent.ACTION_UP) performClick()
                    return true
                }
                dragging = false
                val removed = isOverBottom()
                dragCallback?.onAction(false)
                overBottomCallback?.onAction(false)
                if (!removed) {
                    x = origin.x.toFloat()
                    y = target.y.toFloat()
                }
                // Also called with false after a snap back, so the listener hears of every drop.
                removeCallback?.onAction(removed)
            }
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()
}
