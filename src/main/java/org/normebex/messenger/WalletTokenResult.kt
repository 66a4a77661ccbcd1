package org.normebex.messenger

import api.ApiResult

/**
 * A wallet token.
 */
data class WalletTokenResult(val data: Data) : ApiResponse() {
    data class Data(val token: String) : ApiResult
}
