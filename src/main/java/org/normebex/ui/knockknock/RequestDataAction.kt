/*
 * A callback that starts a data request through the NetworkHub singleton, handing it a success
 * action and a failure action. On success the activity's content view is reloaded; on failure an
 * alert with the localized network-error text is shown. Both actions are private nested classes,
 * so inside this class their names refer to these and not to the package-level classes of the same
 * names.
 */
package org.normebex.ui.knockknock

import io.tatotalk.app.R
import org.normebex.messenger.LocaleController
import org.normebex.messenger.wallet.WalletAlerts

class RequestDataAction(
    private val activity: MatchActivity
) : () -> Unit {
    override fun invoke() {
        NetworkHub
            .getInstance()
            .requestData(RefreshBindingAction(activity), ShowNetworkErrorAction(activity))
    }

    private class RefreshBindingAction(
        private val activity: MatchActivity
    ): () -> Unit {
        override fun invoke() {
            activity.mBinding.contentView.reload()
        }
    }

    private class ShowNetworkErrorAction(
        private val activity: MatchActivity
    ): () -> Unit {
        override fun invoke() {
            val fa = activity.parentActivity()
            val msg = LocaleController.getString("networkError", R.string.WalletNetError)
            WalletAlerts
                .showAlert(fa, "Quokka",msg)
        }
    }
}
