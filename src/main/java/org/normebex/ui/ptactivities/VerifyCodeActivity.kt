package org.normebex.ui.ptactivities

import w260fk.n922gf.e19tb.df20c.R

/**
 * The page shown when a forgotten payment password is to be reset by a code sent to the bound phone.
 */
class VerifyCodeActivity : TextPageActivity("VerifyCodeTitle", R.string.VerifyCodeTitle, "VerifyCodeSentToPhone", R.string.VerifyCodeSentToPhone)
