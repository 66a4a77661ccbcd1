package org.normebex.messenger

import org.normebex.ui.ActionBar.BaseFragment

/** Wallet prompts shared by the payment screens. */
object WalletHelper {

    /** Tells the user the wallet is not activated yet. */
    @JvmStatic
    fun showActivateTip(fragment: BaseFragment, text: String) {
        fragment.showAlert(text)
    }
}
