/*
 * Server reply that adds a WithdrawLimitData payload to the common ApiResponse fields.
 */
package org.normebex.messenger

data class WithdrawLimit(
    val data: WithdrawLimitData
) : ApiResponse()
