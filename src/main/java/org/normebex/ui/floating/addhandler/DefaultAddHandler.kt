/*
 * Takes only mini-program info objects and wraps each in an item with no icon yet. Any other
 * object goes to the next link, or gives null when there is none.
 */
package org.normebex.ui.floating.addhandler

import org.normebex.ui.floating.model.FloatingItem
import org.normebex.ui.floating.view.FloatWindowController
import org.normebex.ui.miniProgram.MiniProgramInfo2

/** Adds a mini-program to the bubble's window. */
class DefaultAddHandler : FloatAddHandler() {
    override fun canAdd(obj: Any): Boolean? {
        if (obj !is MiniProgramInfo2) {
            return nextHandler?.canAdd(obj)
        }
        // With no window the object is still claimed, but it is reported as not added.
        val window = FloatWindowController.getWindow() ?: return false
        return window.addItem(FloatingItem(obj, null))
    }
}
