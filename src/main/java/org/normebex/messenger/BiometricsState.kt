/*
 * Wraps one immutable result string as an ApiResult value.
 */
package org.normebex.messenger

import api.ApiResult

data class BiometricsState(
	val result: String
):ApiResult
