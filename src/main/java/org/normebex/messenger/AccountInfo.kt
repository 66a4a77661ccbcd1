/*
 * Wraps a UserState payload as the data field of an ApiResponse.
 */
package org.normebex.messenger

data class AccountInfo(
    val data: UserState
) : ApiResponse()
