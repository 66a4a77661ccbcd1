package org.normebex.ui.floating.view

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.ApplicationLoader
import org.normebex.ui.components.ActionCallback

/**
 * The full-screen overlay that the bubble's items fan out on, with the remove zone at the bottom
 * that shows while something is dragged (red while it is over the zone). A tap on the overlay
 * outside the items calls the action callback.
 */
class FloatContainer(context: Context?) {
    private val context: Context = context ?: ApplicationLoader.applicationContext
    private val windowManager = this.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var overlay: FrameLayout? = null
    private var removeZone: View? = null
    private var actionCallback: ActionCallback? = null
    private var overlayShown = false
    private var zoneShown = false
    private var overBottom = false

    private fun params(height: Int, gravity: Int) = WindowManager.LayoutParams().apply {
        type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
        flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        format = PixelFormat.TRANSLUCENT
        width = WindowManager.LayoutParams.MATCH_PARENT
        this.height = height
        this.gravity = gravity
    }

    fun prepareViews() {
        if (overlay == null) {
            overlay = FrameLayout(context).apply {
                setBackgroundColor(0x66000000)
                setOnClickListener { actionCallback?.onAction() }
            }
        }
        overlay!!.removeAllViews()
    }

    fun setActionCallback(callback: ActionCallback?) {
        actionCallback = callback
    }

    fun showContainer() {
        val view = overlay ?: return
        if (!overlayShown) {
            windowManager.addView(view, params(WindowManager.LayoutParams.MATCH_PARENT, Gravity.TOP))
            overlayShown = true
        }
    }

    /** Adds an item view at its origin's x (its y is set by the item's animation). */
    fun addView(view: View, x: Int) {
        val parent = overlay ?: return
        parent.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        view.x = x.toFloat()
    }

    fun setDragged(dragged: Boolean) {
        if (dragged && !zoneShown) {
            val zone = View(context)
            removeZone = zone
            windowManager.addView(zone, params(AndroidUtilities.dp(80f), Gravity.BOTTOM))
            zoneShown = true
        } else if (!dragged && zoneShown) {
            windowManager.removeViewImmediate(removeZone)
            removeZone = null
            zoneShown = false
        }
        updateZone()
    }

    fun setOverBottom(over: Boolean) {
        overBottom = over
        updateZone()
    }

    private fun updateZone() {
        removeZone?.setBackgroundColor(if (overBottom) 0xccff3b30.toInt() else 0x99000000.toInt())
    }

    /** Folds the items away: the overlay and the remove zone leave the screen. */
    fun resetBounds() {
        setDragged(false)
        overBottom = false
        removeFromParent()
    }

    fun removeFromParent() {
        if (overlayShown) {
            windowManager.removeViewImmediate(overlay)
            overlayShown = false
        }
    }

    fun clearListeners() {
        actionCallback = null
    }

    fun release() {
        resetBounds()
        clearListeners()
        overlay = null
    }
}
