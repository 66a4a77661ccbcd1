package org.normebex.messenger

import api.ApiResult

/**
 * A recharge order: the amount in cents, the user, the time in milliseconds and the channel; or,
 * with a coin, an order to buy that amount of the coin, paid through the channel.
 */
data class RechargeRequest(val money: String, val uid: Int, val time: Long, val channelId: Int, val coin: String = "") : ApiResult
