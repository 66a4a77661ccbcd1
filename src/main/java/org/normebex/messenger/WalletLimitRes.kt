package org.normebex.messenger

/**
 * The wallet's setup with its limits.
 */
data class WalletLimitRes(val data: WalletInfo?) : ApiResponse()
