/*
 * A callback that closes the given progress dialog when invoked.
 */
package org.normebex.ui.knockknock

import org.normebex.ui.components.dialog.ProgressDialog

class DismissLoadingAction(
    private val loading: ProgressDialog
) : () -> Unit {
    override fun invoke() = loading.dismiss()
}
