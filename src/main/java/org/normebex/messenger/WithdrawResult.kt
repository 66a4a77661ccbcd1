/*
 * Wraps a WithdrawData payload as the data field of an ApiResponse.
 */
package org.normebex.messenger

data class WithdrawResult(
    val data: WithdrawData
) : ApiResponse()
