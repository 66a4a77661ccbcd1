package org.normebex.ui.wallet

import org.normebex.messenger.UserConfig
import org.normebex.messenger.LocaleController
import w260fk.n922gf.e19tb.df20c.R

/**
 * Receiving coins: the code (the account's user id) another user sends coins to.
 */
class ReceiveFragment : RowListFragment("ReceivedMoney", R.string.ReceivedMoney) {

    override fun fillRows() {
        addRow(LocaleController.getString("ReceivedCode", R.string.ReceivedCode) + ": " + UserConfig.getInstance(currentAccount).getClientUserId())
    }
}
