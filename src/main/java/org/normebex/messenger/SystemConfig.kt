package org.normebex.messenger

import api.ApiResult

/**
 * The data of a wallet server answer, read from its JSON.
 */
class SystemConfig : ApiResult
