package org.normebex.messenger

import api.ApiResult

/**
 * The recharge centre's setup: its channels, the server's notice and the FAQ address. loadState is
 * the client's own: 0 loaded, 1 failed.
 */
data class WalletInfo(
    val channels: List<RechargeArgsData> = emptyList(),
    val notice: String = "",
    val faqUrl: String = "",
    var loadState: Int = 0
) : ApiResult
