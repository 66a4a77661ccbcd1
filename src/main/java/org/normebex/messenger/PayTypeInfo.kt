package org.normebex.messenger

import api.ApiResult

/**
 * The pay type a bind-count query was sent for.
 */
data class PayTypeInfo(val type: Int) : ApiResult
