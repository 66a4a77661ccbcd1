package org.normebex.messenger.config

import org.normebex.messenger.MessagesController
import org.normebex.messenger.UserConfig

/** The wallet tab's settings of an account: which sides are on, and how the assets show. */
class WalletConfig(private val account: Int) {

    /** How the asset header shows the balance (0: the sum in the chosen currency). */
    var assetDisplayMode = 0

    fun isWalletEnabled(): Boolean = MessagesController.getInstance(account).isPotatoEnabled

    fun isWeb3Enabled(): Boolean = MessagesController.getInstance(account).isWeb3Enabled

    /** The wallet tab was shown. */
    fun onWalletShown() {
        UserConfig.getInstance(account).markWalletSeen()
    }
}
