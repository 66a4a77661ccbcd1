package org.normebex.ui.components

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout

/**
 * A frame that is one step of a multi-step screen: the screen hands it its arguments, asks whether
 * it offers more than one choice, and it is told when it leaves the window.
 */
open class ThemedLayout(context: Context) : FrameLayout(context) {

    open fun hasMultipleOptions(): Boolean = false

    open fun restoreArguments(bundle: Bundle?, force: Boolean) {}

    open fun onDetach() {}

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onDetach()
    }
}
