package org.normebex.messenger

/**
 * The server's answer to a public key exchange: its EC public key and the id to send back.
 */
data class ExchgPubKey(val data: ExchangePubKeyData) : ErrorInfo()
