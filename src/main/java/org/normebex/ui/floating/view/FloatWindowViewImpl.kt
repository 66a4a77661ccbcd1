/*
 * Puts an anchor view in a system overlay window through WindowManager, using one LayoutParams
 * object that every setter edits. An added flag makes addWindow add the view only once and lets
 * removeWindow remove only what was added. The same flag decides whether updatePosition pushes the
 * new params at once. hideWindow and cancelTracking change only the anchor view, not the window.
 */
package org.normebex.ui.floating.view

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import org.normebex.messenger.ApplicationLoader

/** The bubble's overlay window, through the WindowManager. */
class FloatWindowViewImpl(context: Context?) : FloatWindowView {
    private val context: Context = context ?: ApplicationLoader.applicationContext
    private val windowManager = this.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val params = WindowManager.LayoutParams().apply {
        // Android O and later require TYPE_APPLICATION_OVERLAY for overlays; older versions use
        // the phone type.
        type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
        // Not focusable, so key input stays with the app below; no-limits lets the window extend
        // past the screen edges.
        flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        format = PixelFormat.TRANSLUCENT
        gravity = Gravity.START or Gravity.TOP
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
    }
    private var anchor: View? = null
    private var added = false

    override fun setSize(width: Int?, height: Int?) {
        if (width != null) params.width = width
        if (height != null) params.height = height
    }

    override fun setPosition(gravity: Int?, x: Int, y: Int) {
        // Gravity.LEFT is treated like null and becomes START or TOP, so x and y count from the
        // top-left corner.
        params.gravity = if (gravity == null || gravity == Gravity.LEFT) Gravity.START or Gravity.TOP else gravity
        updatePosition(x, y)
    }

    override fun setAnchor(view: View?) {
        anchor = view
    }

    override fun updatePosition(x: Int, y: Int) {
        params.x = x
        params.y = y
        // Before addWindow the coordinates are only stored, and they apply once the window is
        // added.
        if (added) {
            windowManager.updateViewLayout(anchor, params)
        }
    }

    override fun addWindow() {
        val view = anchor ?: return
        if (!added) {
            windowManager.addView(view, params)
            added = true
        }
    }

    override fun removeWindow() {
        if (added) {
            windowManager.removeViewImmediate(anchor)
            added = false
        }
    }

    override fun hideWindow() {
        anchor?.visibility = View.GONE
    }

    override fun cancelTracking() {
        anchor?.isPressed = false
    }

    override fun currentX(): Int = params.x

    override fun currentY(): Int = params.y
}
