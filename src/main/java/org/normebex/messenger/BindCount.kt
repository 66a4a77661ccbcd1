/*
 * Wraps a BindCountData payload as the data field of an ApiResponse.
 */
package org.normebex.messenger

data class BindCount(
    val data: BindCountData
) : ApiResponse()
