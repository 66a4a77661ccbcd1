package org.normebex.messenger

import api.ApiResult

/**
 * The amount of a withdrawal, taken off the cached balance once it succeeds.
 */
data class SystemPayData(val money: Double) : ApiResult
