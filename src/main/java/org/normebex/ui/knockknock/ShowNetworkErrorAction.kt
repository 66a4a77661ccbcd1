/*
 * A callback that shows an alert on the activity's parent activity, with a fixed title and the
 * localized network-error text as its message.
 */
package org.normebex.ui.knockknock

import io.tatotalk.app.R
import org.normebex.messenger.LocaleController
import org.normebex.messenger.wallet.WalletAlerts

class ShowNetworkErrorAction(
    private val activity: MatchActivity
) : () -> Unit {
    override fun invoke() {
        val fa = activity.parentActivity()
        val msg = LocaleController.getString("networkError", R.string.WalletNetError)
        WalletAlerts
            .showAlert(fa, "Quokka",msg)
    }
}
