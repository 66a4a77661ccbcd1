/*
 * Abstracts the overlay window that holds the bubble: sizing it, placing it with a gravity,
 * adding, removing and hiding it, and reading back its position.
 */
package org.normebex.ui.floating.view

import android.view.View

/** The system window that carries the floating bubble. */
interface FloatWindowView {
    fun setSize(width: Int?, height: Int?)
    fun setPosition(gravity: Int?, x: Int, y: Int)
    fun setAnchor(view: View?)
    fun updatePosition(x: Int, y: Int)
    fun addWindow()
    fun removeWindow()
    fun hideWindow()
    fun cancelTracking()
    fun currentX(): Int
    fun currentY(): Int
}
