/*
 * A callback that reloads the activity binding's content view when invoked.
 */
package org.normebex.ui.knockknock

class RefreshBindingAction(
    private val activity: MatchActivity
) : () -> Unit {
    override fun invoke() {
        activity.mBinding.contentView.reload()
    }
}
