package org.normebex.messenger

import java.security.Signature

/**
 * Signs payments with the key the fingerprint unlocked: the signature object comes from the
 * fingerprint prompt, ready to sign.
 */
class FingerprintHelper private constructor() {

    /** The signature of data as hex, or "" when there is no unlocked signature. */
    fun sign(data: ByteArray, signature: Signature?): String {
        if (signature == null) return ""
        signature.update(data)
        return Utilities.bytesToHex(signature.sign())
    }

    companion object {
        private val instance = FingerprintHelper()

        @JvmStatic
        fun getInstance(): FingerprintHelper = instance
    }
}
