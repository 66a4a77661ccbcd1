package org.normebex.ui.ptactivities

import org.normebex.ui.walletactivities.ForgotPayPasswordActivity
import w260fk.n922gf.e19tb.df20c.R

/**
 * The payment settings' reset of a forgotten pay password: a code sent to the bound phone, then a
 * new pay password.
 */
class VerifyCodeActivity : ForgotPayPasswordActivity("VerifyCodeTitle", R.string.VerifyCodeTitle)
