/*
 * ApiResult carrying two Long values, fromTradeAction and fromTradeTo, both non-null.
 */
package org.normebex.messenger

import api.ApiResult

data class RefundExtra(
    val fromTradeAction: Long,
    val fromTradeTo: Long
): ApiResult
