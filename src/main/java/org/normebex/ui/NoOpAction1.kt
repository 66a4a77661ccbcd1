/*
 * Singleton no-argument function whose invoke calls an empty method and does nothing.
 */
package org.normebex.ui

object NoOpAction1: () -> Unit {

    fun noOp() {}
    override fun invoke() {
        noOp()
    }
}
