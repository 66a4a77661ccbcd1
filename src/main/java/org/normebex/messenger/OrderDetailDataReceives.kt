/*
 * Immutable ApiResult record of one trade: tradeId, userId, integer money, time and extra.
 */
package org.normebex.messenger

import api.ApiResult

data class OrderDetailDataReceives(

		val extra: String,

		val money: Int,

		val time: String,

		val tradeId: Long,

		val userId: Int
) : ApiResult
