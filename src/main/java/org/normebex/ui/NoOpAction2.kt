/*
 * Second singleton no-argument function that also does nothing when invoked.
 */
package org.normebex.ui

object NoOpAction2: () -> Unit {
    fun noOp() {}
    override fun invoke() {
        noOp()
    }

}
