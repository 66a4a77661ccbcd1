/*
 * Pairs a public key id with its key text, and toString labels the pair ExchgPubKeyData.
 */
package org.normebex.messenger

import vb.DataEntity

data class ExchangePubKeyData (val pubkeyid: Int, val publickey: String) : DataEntity {
    override fun toString(): String = "ExchgPubKeyData(pubkeyid=$pubkeyid, publickey=$publickey)"
}
