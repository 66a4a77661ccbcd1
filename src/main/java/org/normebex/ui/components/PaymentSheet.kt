package org.normebex.ui.components

import android.content.Context
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.myviews.pwlib.PasswordInput
import org.normebex.ui.premium.PremiumOffer
import org.normebex.ui.transfer.PayPanel
import org.normebex.ui.wallet.model.PayConfigRes

/**
 * The pay sheet of a premium purchase: the pay sheet (PayDialog) showing the tier's price; the
 * password typed into it is what the purchase sends, encrypted.
 */
class PaymentSheet(context: Context, fragment: BaseFragment) : PayDialog(context, fragment) {

    fun setQrCodeEnabled(enabled: Boolean) = setQrCodeMode(enabled)

    fun setListener(listener: PayPanel.PayCallback) = setPayListener(listener)

    fun bind(tier: PremiumOffer?, payConfig: PayConfigRes?) {
        showPayInfo(null, "${tier?.displayPerMonth ?: ""} ${tier?.paymentMethod ?: ""}", null, payConfig)
    }

    fun getPayView(): PasswordInput = getPasswordView()

    fun getPublicKey(): String = getPassword() ?: ""
}
