package org.normebex.ui.transfer

import java.security.Signature

/** The pay panel's callbacks. */
object PayPanel {

    interface PayCallback {
        /** The user paid by method (pwdpay, fingerpay, qrcode_pay); sig is the fingerprint's signature. */
        fun onPay(method: String, sig: Signature?, waitPwd: Boolean)

        fun onDismiss()
    }
}
