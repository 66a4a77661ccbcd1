package org.normebex.messenger

import api.ApiResult

/**
 * JSON bodies of the wallet's account requests on the head channel.
 */
class ModelReq {
    /** The account's key id, for the wallet user info. */
    data class InfoReq(val keyid: Long) : ApiResult

    /** Asks the bound pay e-mail of a user ("check"). */
    data class CheckRequest(val uid: Long, val act: String) : ApiResult

    /** Asks a mail code for an address not bound yet ("getcode"). */
    data class EmailCodeRequest(val uid: Long, val act: String, val email: String, val type: Int) : ApiResult
}
