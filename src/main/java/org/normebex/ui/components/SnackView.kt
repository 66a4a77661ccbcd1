/*
 * Shows one short message bar per host content view. The companion `show` methods find or create a
 * SnackView inside the host's content root, then call `showUndo`. `showUndo` sets the text, shows
 * or hides the Undo button, stores the commit and undo actions and starts a timer of 5 s with undo
 * or 2 s without. `hide(commit)` stops the timer and clears both actions, and it runs the commit
 * action only when asked to. A timeout, a new message or leaving the window commits the pending
 * action, while a tap on Undo drops it and runs the undo action.
 */
package org.normebex.ui.components

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.ui.ActionBar.Theme

/**
 * A bar at the bottom of a screen with a short message. With undo it offers an Undo button: the
 * action runs when the bar times out, and is dropped when the user taps Undo.
 */
class SnackView(context: Context) : FrameLayout(context) {

    enum class Type { COPY_TEXT }

    private val textView = TextView(context)
    private val undoView = TextView(context)
    private var onCommit: Runnable? = null
    private var onUndo: Runnable? = null
    /**
     * A single instance is kept so that `cancelRunOnUIThread` removes exactly the timer that
     * `showUndo` scheduled; when it fires, the pending action is committed.
     */
    private val hideRunnable = Runnable { hide(true) }

    init {
        val bar = LinearLayout(context)
        bar.gravity = Gravity.CENTER_VERTICAL
        bar.background = Theme.createRoundRectDrawable(AndroidUtilities.dp(8), 0xe6222222.toInt())
        textView.setTextColor(0xffffffff.toInt())
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        bar.addView(textView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        undoView.text = LocaleController.getString("Undo", 0)
        undoView.setTextColor(Theme.getColor(Theme.key_featuredStickers_addButton))
        undoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        undoView.setPadding(AndroidUtilities.dp(12), 0, 0, 0)
        undoView.setOnClickListener {
            // The undo action is read first because `hide(false)` clears both fields, and clearing
            // `onCommit` here makes sure this message's commit never runs.
            val undo = onUndo
            onCommit = null
            onUndo = null
            hide(false)
            undo?.run()
        }
        bar.addView(undoView)
        bar.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12))
        addView(bar, LayoutHelper.createFrame(-1, -2, Gravity.BOTTOM, 8, 8, 8, 8))
        // The bar stays hidden until `showUndo` makes it visible.
        visibility = GONE
    }

    /** Shows the text; with undo, onCommit runs when the bar times out and onUndo when Undo is tapped. */
    fun show(text: CharSequence?, subtitle: Any?, document: Any?, undo: Boolean, onCommit: () -> Any?, onUndo: () -> Any?) {
        // Wraps the Kotlin lambdas in Runnables so that every show path goes through `showUndo`.
        showUndo(text, undo, Runnable { onCommit() }, Runnable { onUndo() })
    }

    private fun showUndo(text: CharSequence?, undo: Boolean, commit: Runnable?, undoAction: Runnable?) {
        // A message that is still showing is committed before its actions are replaced, so its
        // pending action runs instead of being lost.
        if (visibility == VISIBLE) {
            hide(true)
        }
        textView.text = text
        undoView.visibility = if (undo) VISIBLE else GONE
        onCommit = commit
        onUndo = undoAction
        visibility = VISIBLE
        bringToFront()
        // Any earlier timer is removed so the new message gets its full time, for example 5000 ms
        // when undo is true and 2000 ms otherwise.
        AndroidUtilities.cancelRunOnUIThread(hideRunnable)
        AndroidUtilities.runOnUIThread(hideRunnable, if (undo) 5000L else 2000L)
    }

    /** Hides the bar; when committing, the pending action runs. */
    fun hide(commit: Boolean) {
        AndroidUtilities.cancelRunOnUIThread(hideRunnable)
        visibility = GONE
        // The action is taken and both fields are cleared before it runs, so an action that calls
        // `showUndo` again sets fresh fields that this call does not wipe.
        val action = onCommit
        onCommit = null
        onUndo = null
        if (commit) {
            action?.run()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Leaving the window commits the pending action and stops the timer, so the timer does not
        // fire later on a detached view.
        hide(true)
    }

    companion object {

        /** The snack bar of the host: a SnackView itself, or a new one at the bottom of the host's window. */
        private fun snackFor(host: Any?): SnackView? {
            // A SnackView that is passed as the host is used as it is.
            if (host is SnackView) {
                return host
            }
            val root: View? = when (host) {
                is Activity -> host.findViewById(android.R.id.content)
                is View -> host.rootView.findViewById(android.R.id.content) ?: host
                else -> null
            }
            // A null host, or a root that is not a ViewGroup, gives no bar, and the callers' `?.`
            // then does nothing.
            val container = root as? ViewGroup ?: return null
            // Only direct children are searched, so each container reuses the one bar it already
            // holds.
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                if (child is SnackView) {
                    return child
                }
            }
            val snack = SnackView(container.context)
            // The new bar is added at full width (-1 is MATCH_PARENT) with wrapped height (-2 is
            // WRAP_CONTENT), anchored to the bottom.
            container.addView(snack, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
            return snack
        }

        @JvmStatic
        fun show(host: Any?, icon: Any?, text: CharSequence?, subtitle: Any?, document: Any?, undo: Boolean, onCommit: Runnable?) {
            // No undo action is passed here, so a tap on Undo only hides the bar.
            snackFor(host)?.showUndo(text, undo, onCommit, null)
        }

        @JvmStatic
        fun show(host: Any?, text: CharSequence?, type: Type) {
            // A plain message with no actions, shown for 2 s.
            snackFor(host)?.showUndo(text, false, null, null)
        }

        @JvmStatic
        fun showUndo(host: Any?, text: CharSequence?, subtitle: Any?, document: Any?, undo: Boolean, onCommit: Runnable?, onUndo: Runnable?) {
            snackFor(host)?.showUndo(text, undo, onCommit, onUndo)
        }
    }
}
