/*
 * Handles taps on mini-program info only. Other objects go down the chain and are dropped when no
 * link follows.
 */
package org.normebex.ui.floating.clickhandler

import org.normebex.ui.floating.FloatWindowManager
import org.normebex.ui.miniProgram.MiniProgramInfo2
import org.normebex.ui.miniProgram.MiniProgramManager

/** A tapped mini-program leaves the bubble and opens again. */
class DefaultClickHandler : FloatClickHandler() {
    override fun click(obj: Any?) {
        if (obj !is MiniProgramInfo2) {
            nextHandler?.click(obj)
            return
        }
        // The item leaves the bubble first, then the program opens again.
        FloatWindowManager.removeFloating(obj)
        MiniProgramManager.openMiniProgram(obj)
    }
}
