package org.normebex.ui.wallet.model

/**
 * The wallet's state held for the screens: whether a pay password is set (1) or not (0).
 */
object WalletManager {

    @JvmField
    var password_state: Int = 0

    @JvmStatic
    fun getInstance(): WalletManager = this
}
