package org.normebex.messenger

import api.ApiResult

/**
 * Holds two immutable Long values, keyid and action, as an ApiResult.
 */
data class ReqArgsLimit(
	val keyid: Long,
	val action: Long) : ApiResult
