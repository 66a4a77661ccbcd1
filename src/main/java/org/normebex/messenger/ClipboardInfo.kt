/*
 * Pairs an immutable type string with its data string as an ApiResult.
 */
package org.normebex.messenger

import vb.ApiResult

data class ClipboardInfo(val type: String, val data: String): ApiResult
