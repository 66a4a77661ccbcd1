/*
 * Settings screen with four tappable rows, each opening a wallet screen: set pay password, pay
 * without password, the bank list, and change pay e-mail.
 */
package org.normebex.ui.wallet

import org.normebex.ui.walletactivities.BankListFragment
import org.normebex.ui.walletactivities.ChangePayEmailActivity
import org.normebex.ui.walletactivities.PayWithoutPasswordFragment
import org.normebex.ui.walletactivities.SetPayPasswordActivity
import org.normebex.messenger.LocaleController
import w260fk.n922gf.e19tb.df20c.R

/**
 * The wallet's settings: the pay password, pay without password and the bank list, the pay e-mail.
 */
class WalletSettingsFragment : RowListFragment("Settings", R.string.Settings) {

    override fun fillRows() {
        // Rows appear in the order they are added, and each tap presents a new screen instance.
        addRow(LocaleController.getString("SetPayPassword", R.string.SetPayPassword)) { presentFragment(SetPayPasswordActivity()) }
        addRow(LocaleController.getString("PayWithoutPassword", R.string.PayWithoutPassword)) { presentFragment(PayWithoutPasswordFragment()) }
        addRow("选择银行") { presentFragment(BankListFragment()) }
        addRow(LocaleController.getString("ChangePayEmail", R.string.ChangePayEmail)) { presentFragment(ChangePayEmailActivity(android.os.Bundle().apply { putInt("type", 0) })) }
    }
}
