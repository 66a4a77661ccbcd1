package org.normebex.ui.floating.clickhandler

/** A link of the chain that handles a tap on an item of the floating bubble. */
abstract class FloatClickHandler {
    protected var nextHandler: FloatClickHandler? = null

    fun setNext(handler: FloatClickHandler) {
        nextHandler = handler
    }

    abstract fun click(obj: Any?)
}
