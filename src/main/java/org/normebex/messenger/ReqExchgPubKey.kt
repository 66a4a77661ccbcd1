/*
 * Carries a public key string and its Long key id as an ApiResult.
 */
package org.normebex.messenger

import vb.ApiResult

data class ReqExchgPubKey(val keyid:Long,val publickey: String):ApiResult
