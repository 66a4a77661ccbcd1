/*
 * Keeps one floating window for the process, plus a paused flag. with(context) starts a
 * FloatWindowRequest whose setters store settings and return the request for chaining. Its show()
 * builds a FloatWindowImpl from that request only while no window exists, then shows the window
 * unless paused. pause and resume set the flag and hide or show whatever window exists, so a
 * window built while paused stays hidden until resume.
 */
package org.normebex.ui.floating.view

import android.animation.TimeInterpolator
import android.content.Context
import android.view.View
import org.normebex.ui.floating.FloatWindow
import org.normebex.ui.floating.FloatWindowImpl
import org.normebex.ui.floating.FloatWindowListener

/** Builds the one floating window and keeps it. */
object FloatWindowController {
    private var window: FloatWindow? = null
    private var paused = false

    fun with(context: Context?): FloatWindowRequest? {
        // A null context gives null, so a chain called with ?. builds nothing.
        return if (context == null) null else FloatWindowRequest(context)
    }

    fun getWindow(): FloatWindow? = window

    fun resume() {
        paused = false
        window?.show()
    }

    fun pause() {
        paused = true
        window?.hide()
    }

    /** The settings of the window to build; show() builds it (once) and shows it. */
    class FloatWindowRequest(val context: Context) {
        var anchorView: View? = null
        var width: Int? = null
        var height: Int? = null
        /**
         * Position and margins default to 0, while size, gravity, duration and interpolator stay
         * null until set.
         */
        var x: Int? = 0
        var y: Int? = 0
        var gravity: Int? = null
        var leftMargin: Int? = 0
        var rightMargin: Int? = 0
        var duration: Long? = null
        var interpolator: TimeInterpolator? = null
        var listener: FloatWindowListener? = null
        var draggable = true

        fun addView(view: View): FloatWindowRequest = apply { anchorView = view }
        fun setWidth(value: Int): FloatWindowRequest = apply { width = value }
        fun setHeight(value: Int): FloatWindowRequest = apply { height = value }
        fun setPosX(value: Int): FloatWindowRequest = apply { x = value }
        fun setPosY(value: Int): FloatWindowRequest = apply { y = value }
        /** The gravity, and the margins kept from the left and right edges when snapping. */
        fun setGravity(value: Int, left: Int, right: Int): FloatWindowRequest = apply {
            gravity = value
            leftMargin = left
            rightMargin = right
        }
        fun setDuration(value: Long, timeInterpolator: TimeInterpolator?): FloatWindowRequest = apply {
            duration = value
            interpolator = timeInterpolator
        }
        fun setListener(value: FloatWindowListener?): FloatWindowRequest = apply { listener = value }
        fun setDraggable(value: Boolean): FloatWindowRequest = apply { draggable = value }

        fun show() {
            // Only the first request to reach here builds the window; later requests reuse it, and
            // their settings are not applied.
            if (window == null) {
                window = FloatWindowImpl(this)
            }
            if (!paused) {
                window?.show()
            }
        }
    }
}
