package org.normebex.ui.components

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

/**
 * The round state button drawn inside a view (the play/pause thumb of a voice line), and the
 * kinds of feedback a chat cell gives (VOICE_TO_TEXT). The icon is drawn centred in the rect.
 */
class ChatFeedbackType(private val parent: View) {

    companion object {
        /** The style of an audio line's thumb. */
        const val AUDIO_STYLE = 1

        /** The feedback of a voice message turned into text. */
        const val VOICE_TO_TEXT = 1
    }

    private var style = 0
    private var icon: Drawable? = null
    private val rect = Rect()

    /** A short vibration of the view for a kind of feedback (VOICE_TO_TEXT). */
    fun performFeedback(type: Int) {
        parent.performHapticFeedback(android.view.HapticFeedbackConstants.KEYBOARD_TAP)
    }

    fun setStyle(style: Int) {
        this.style = style
    }

    fun setIcon(drawable: Drawable?, animated: Boolean, notify: Boolean) {
        icon = drawable
        parent.invalidate()
    }

    fun setRect(left: Int, top: Int, right: Int, bottom: Int) {
        rect.set(left, top, right, bottom)
    }

    fun draw(canvas: Canvas) {
        val drawable = icon ?: return
        val w = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else rect.width()
        val h = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else rect.height()
        val x = rect.centerX() - w / 2
        val y = rect.centerY() - h / 2
        drawable.setBounds(x, y, x + w, y + h)
        drawable.draw(canvas)
    }
}
