package org.normebex.ui.walletactivities

import android.content.Context
import android.view.View
import io.tatotalk.app.R
import org.normebex.messenger.LocaleController
import org.normebex.ui.TowStep.TwoStepVerificationActivity

/**
 * The forgotten pay password: a code sent by SMS to the account's phone and typed back (as the
 * two-step check does), then a new pay password (SetPayPasswordActivity), which the server takes
 * only after that code.
 */
open class ForgotPayPasswordActivity(private val titleKey: String = "ForgotPassword", private val titleRes: Int = R.string.ForgotPassword) :
    TwoStepVerificationActivity(1) {

    override fun createView(context: Context): View {
        val view = super.createView(context)
        actionBar.setTitle(LocaleController.getString(titleKey, titleRes))
        return view
    }

    override fun onPhoneChecked() {
        presentFragment(SetPayPasswordActivity(), true)
    }
}
