package org.normebex.messenger

import api.ApiResult

/**
 * A pay e-mail request on the head channel: act is "getcode", "checkemail" or "modifyemail".
 */
data class EmailRequest(
    val uid: Long,
    val act: String,
    val email: String,
    val oldemail: String = "",
    val type: Int = 0,
    val vcode: String = ""
) : ApiResult
