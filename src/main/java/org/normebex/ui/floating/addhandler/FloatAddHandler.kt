package org.normebex.ui.floating.addhandler

/** A link of the chain that puts things into the floating bubble. */
abstract class FloatAddHandler {
    protected var nextHandler: FloatAddHandler? = null

    fun setNext(handler: FloatAddHandler) {
        nextHandler = handler
    }

    /** Adds obj to the bubble: true when added, false when the bubble is full, null when no link takes obj. */
    abstract fun canAdd(obj: Any): Boolean?
}
