/*
 * ApiResult that wraps one Long keyid, compared by value.
 */
package org.normebex.messenger

import api.ApiResult

data class Keyid(
    val keyid: Long,
) : ApiResult
