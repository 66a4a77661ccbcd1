package org.normebex.messenger

/**
 * The wallet data of the account.
 */
data class WalletDataResult(val data: Any?) : ApiResponse()
