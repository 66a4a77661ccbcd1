/*
 * A video surface that handles tap, long-press and swipe-down-to-dismiss gestures, and copies its
 * own translation and scale onto an optional SmoothImageView so both move together. onTouchEvent
 * records the start point on down and arms a 500 ms long-press timer. A mostly downward move
 * becomes a drag that shifts and shrinks both views and notifies the DragListener. On release the
 * drag either reports a dismiss or returns to place through startRestoreAnimation. isTouching,
 * isLongPressed and mDragging carry state between the phases of a single gesture.
 */
package org.normebex.ui.moment.messenger.video

import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.TextureView
import android.view.ViewConfiguration
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.normebex.messenger.FileLog
import org.normebex.ui.moment.ui.SmoothImageView
import org.normebex.ui.moment.util.RxSchedulers
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class VideoShowView(context: Context, attributeSet: AttributeSet) : TextureView(context, attributeSet) {

    /**
     * Screen coordinates and view translation captured at ACTION_DOWN; every later offset is
     * measured from them, so a gesture starts from wherever the view currently sits.
     */
    private var startRawY = 0f
    private var startRawX = 0f
    private var startTranslationY = 0f
    private var startTranslationX = 0f
    private var mState: StateListener? = null
    private var mDrag: DragListener? = null
    /**
     * Once set, further moves keep dragging whatever their direction ratio, until an upward
     * offset, a release or a cancel clears it.
     */
    private var mDragging = false

    fun setStateListener(stateListener: StateListener) {
        this.mState = stateListener
    }

    interface StateListener {
        fun onStateChanged()
    }

    private var imageView: SmoothImageView? = null
    fun setImageView(imageView: SmoothImageView) {
        this.imageView = imageView
    }

    interface DragListener {
        fun onDragMove()
        fun onRestoreStart()
        fun onDragFinish(stop: Boolean)
    }

    fun setDragListener(listener: DragListener) {
        this.mDrag = listener
    }


    /**
     * Cleared when a drag starts or the finger lifts, so a long-press timer that fires after
     * either of these does nothing.
     */
    private var isTouching = false
    /**
     * Set when the long-press timer fires; it stops ACTION_UP from also treating the same gesture
     * as a tap.
     */
    private var isLongPressed = false
    private var longPressDisposable: Disposable? = null
    /**
     * Returns true for every event, so the view keeps receiving the rest of a gesture after
     * ACTION_DOWN.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startRawX = event.rawX
                startRawY = event.rawY
                startTranslationY = translationY
                startTranslationX = translationX
                // Drops any timer left from an earlier gesture so it cannot fire a long click
                // during this one.
                longPressDisposable?.dispose()
                isTouching = true
                isLongPressed = false
                longPressDisposable = Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(RxSchedulers.scheduler())
                    .subscribe({
                        if (isTouching) {
                            performLongClick()
                            isLongPressed = true
                        }
                    }, errorLogger)
            }
            MotionEvent.ACTION_MOVE -> {
                val offsetX = event.rawX - startRawX
                val offsetY = event.rawY - startRawY
                // With a touch slop of 8 px, a drag needs more than 16 px downward and a
                // horizontal offset under half of that: an offset of (5, 20) starts one, (12, 20)
                // does not; && binds tighter than ||, so an ongoing drag passes on its own.
                if (offsetY > 0 && abs(offsetY) > 2 * ViewConfiguration.get(context).scaledTouchSlop && abs(offsetX) < abs(offsetY) / 2 || mDragging) {
                    isTouching = false
                    mDragging = true
                    translationY = startTranslationY + offsetY
                    translationX = startTranslationX + offsetX
                    imageView?.apply {
                        translationY = startTranslationY + offsetY
                        translationX = startTranslationX + offsetX
                    }
                    mDrag?.onDragMove()
                    // Shrinks with downward distance: with height 1000, an offset of 400 gives
                    // 0.6, and 800 would give 0.2, which is raised to the 0.3 floor.
                    var remain = 1 - offsetY / height
                    if (remain < 0.3) {
                        remain = 0.3f
                    }
                    scaleX = remain
                    scaleY = remain
                    imageView?.apply {
                        scaleX = remain
                        scaleY = remain
                    }
                }
                // Runs after the block above has already moved the view for this event; a finger
                // back above its start point ends the drag and animates the view home.
                if (offsetY < 0 && mDragging) {
                    mDragging = false
                    startRestoreAnimation()
                }
            }
            MotionEvent.ACTION_UP -> {
                val offsetX = event.rawX - startRawX
                val offsetY = event.rawY - startRawY
                // A release within 30 px of the start with no long press counts as a tap, even
                // after a drag.
                if (abs(offsetX) < 30 && abs(offsetY) < 30 && !isLongPressed) {
                    performClick()
                    mDrag?.onDragFinish(false)
                }
                isTouching = false
                if (mDragging) {
                    mDragging = false
                    // height / 3 is integer division: with height 900 the view must have moved
                    // more than 300 px down to dismiss, otherwise it springs back.
                    if (translationY > height / 3) {
                        mDrag?.onDragFinish(true)
                    } else {
                        startRestoreAnimation()
                    }
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                isTouching = false
                longPressDisposable?.dispose()
                if (mDragging) {
                    mDragging = false
                    startRestoreAnimation()
                }
            }
        }
        return true
    }

    /**
     * The ValueAnimator has no target, so the property names only label the values; the update
     * listener applies them to both views over 250 ms, using the scaleX value for both axes.
     */
    private fun startRestoreAnimation() {
        mDrag?.onRestoreStart()
        val valueAnimator = ValueAnimator()
        valueAnimator.setValues(
            PropertyValuesHolder.ofFloat("translationX", translationX, 0f),
            PropertyValuesHolder.ofFloat("translationY", translationY, 0f),
            PropertyValuesHolder.ofFloat("scaleX", scaleX, 1f),
            PropertyValuesHolder.ofFloat("scaleY", scaleY, 1f)
        )
        valueAnimator.duration = 250
        valueAnimator.addUpdateListener {
            val scale = it.getAnimatedValue("scaleX") as Float
            translationX = it.getAnimatedValue("translationX") as Float
            translationY = it.getAnimatedValue("translationY") as Float
            scaleX = scale
            scaleY = scale
            imageView?.apply {
                translationX = it.getAnimatedValue("translationX") as Float
                translationY = it.getAnimatedValue("translationY") as Float
                scaleX = scale
                scaleY = scale
            }
        }
        valueAnimator.start()
    }

    /**
     * Used as the onError handler of the long-press timer and passes any error to FileLog.
     */
    private object errorLogger : (Throwable) -> Unit {
        override fun invoke(t: Throwable) {
            FileLog.error(t)
        }

    }
}
