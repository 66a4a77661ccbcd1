package org.normebex.messenger

import api.ApiResult

/**
 * The answer to a recharge order: the payment URI to hand to the system, or, for code 35, the
 * hours in which recharging is open.
 */
data class RechargeResult(val data: Data) : ApiResponse() {
    data class Data(val uri: String = "", val timeBegin: String = "", val timeEnd: String = "") : ApiResult
}
