/*
 * Immutable address part with long and short names plus type tags, usable as an ApiResult.
 */
package org.normebex.messenger

import androidx.annotation.Keep
import api.ApiResult

@Keep
data class AddressComponent(val long_name: String, val short_name: String, val types: List<String>) : ApiResult
